/*
 * Audio player screen that shows a track's title, narrator and cover and drives playback through a
 * bound PlayerService. onCreate reads the track from the launch extras and binds the service,
 * directly on WiFi or after the user confirms a dialog otherwise; the connection callback points
 * the service at the URL and starts media playback. A Handler loop refreshes the seek bar (scaled
 * 0–1000) and time labels about once a second while the player is playing, and seek-bar drags
 * suspend that loop and seek the service. A broadcast receiver for "player_action" turns the
 * service's play state into UI updates and pause flags, which onClickPlay then reads to choose
 * between resuming and pausing.
 */
package com.prinofen.fyoung.activity.audio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnBufferingUpdateListener;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.prinofen.fyoung.R;
import com.prinofen.fyoung.commonbase.component.BaseActivity;
import com.prinofen.fyoung.netnew.NetworkChecker;
import com.prinofen.fyoung.service.PlayerService;
import com.prinofen.fyoung.widget.ShadowImageView;

import java.util.Locale;

public class MusicPlayerActivity extends BaseActivity implements View.OnClickListener {
    private final static String TAG = MusicPlayerActivity.class.getSimpleName();
    private String audioUrl;//音频URL
    private String audioTitle = "";//音频标题
    private String audioCover = "";//音频封面
    private String audioNarrator = "";//音频解说
    private PlayerService playerService;
    private PlayStateReceiver playStateReceiver;
    private ShadowImageView albumImage;
    private View backButton;
    private TextView titleView;
    private TextView nameView;
    private TextView durationView;
    private TextView progressView;
    private TextView artistView;
    private SeekBar seekBar;
    private View loadingView;
    private ImageView playModeToggle;
    private ImageView playToggle;
    private ImageView favoriteToggle;
    /**
     * Set by the receiver when a playstate 3 broadcast arrives and cleared whenever onClickPlay
     * resumes; while set, the next play click resumes rather than toggles.
     */
    private boolean pausedByPlayer = false;
    /**
     * Same role as pausedByPlayer but set by a playstate 2 broadcast; it is checked first in
     * onClickPlay.
     */
    private boolean pausedByCall = false;
    private Toast toast = null;
    private AVOptions avOptions;
    private static final int MSG_HIDE = 1;
    private static final int MSG_PROGRESS = 2;
    /**
     * Debounce window for seeks while dragging: only the last position within 200 ms of the
     * previous change is sent to the service.
     */
    private static final int SEEK_DELAY_MS = 200;
    private static final long ONE_SECOND_MS = 1000;
    /**
     * Once true it stays true, and the tick loop only reschedules itself while it is set.
     */
    private boolean progressActive;
    /**
     * Last duration in ms read by refreshProgress; the seek listener uses it to turn per-mille
     * progress back into a position.
     */
    private long duration;
    /**
     * True while the user drags the seek bar; refreshProgress then skips UI updates so the dragged
     * time is not overwritten.
     */
    private boolean seeking;
    /**
     * The seek currently waiting in the handler, kept so the next progress change can cancel it.
     */
    private Runnable seekRunnable;
    private  boolean  pausedByUser=false;
    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneListener;
    /**
     * When true, seeks happen during the drag after the debounce; when false, one seek happens on
     * release.
     */
    private boolean autoProgress=true;
    private static int HIDE_DELAY_MS = 3000;//3秒
    private boolean networkWarned = false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music);
        //获取参数
        Bundle bundle =getIntent().getExtras();
        // Requires the launching intent to carry extras, as start provides; a missing bundle fails
        // here.
        audioUrl =bundle.getString("mp3url");
        audioTitle =bundle.getString("audioTitle");
        audioCover=bundle.getString("audioCover");
        audioNarrator=bundle.getString("audioNarrator");
        initViews();
        //判断是否是WIFI状态，如果不是弹框提示，点击确定后再播放
        if(new NetworkChecker().isWifiConnected(this))
            bindPlayerService();
        else
        {
            // Off WiFi, nothing is bound until the user confirms; cancelling leaves playerService
            // null, and a later play click binds instead.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(android.R.drawable.ic_dialog_info);
            builder.setTitle("当前为非WiFi环境");
            builder.setMessage("您确定要继续播放吗？");
            builder.setCancelable(true);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton){
                    bindPlayerService();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    //开始播放
    private void bindPlayerService() {
         Intent intent=new Intent(MusicPlayerActivity.this,PlayerService.class);
         intent.putExtra("mp3url",audioUrl);
         intent.putExtra("liveStreaming",0);
         // Recorded so onDestroy unbinds only when binding actually succeeded; BIND_AUTO_CREATE
         // creates the service if it is not running.
         serviceBound = bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }

    private boolean serviceBound;

    /**
     * Undoes the onStart receiver registration and the service binding before the activity goes
     * away.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(playStateReceiver);
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
        super.onDestroy();
    }

    //播放服务建立连接回调
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Both branches end with media playback started for this activity's URL and
            // usePLPlayer cleared; the first one also stops the PL player before switching.
            playerService = ((PlayerService.PlayerBinder) service).getService();
            if (playerService.usePLPlayer) {
                playerService.stopPLPlayer();
                playerService.mp3Url = audioUrl;
                playerService.startMediaPlayback();
                playerService.usePLPlayer = false;

            } else {
                playerService.mp3Url = audioUrl;
                playerService.startMediaPlayback();
                playerService.usePLPlayer = false;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            playerService = null;
        }
    };

    private void initViews() {
        this.backButton = findViewById(R.id.back_btn);
        this.titleView = (TextView)findViewById(R.id.top_title);
        this.seekBar = (SeekBar)findViewById(R.id.seek_bar);
        // The bar works in per-mille of the track duration, e.g. 30 s of 120 s is 250.
        seekBar.setMax(1000);
        this.playModeToggle = (ImageView)findViewById(R.id.button_play_mode_toggle);
        this.playToggle = (ImageView)findViewById(R.id.button_play_toggle);
        this.playToggle.setOnClickListener(this);
        this.favoriteToggle = (ImageView)findViewById(R.id.button_favorite_toggle);
        this.progressView = (TextView)findViewById(R.id.text_view_progress);
        this.durationView = (TextView)findViewById(R.id.text_view_duration);
        this.albumImage = (ShadowImageView)findViewById(R.id.image_view_album);
        albumImage.setImageResource(R.drawable.default_record_album);
        this.nameView = (TextView)findViewById(R.id.text_view_name);
        this.artistView =(TextView) findViewById(R.id.text_view_artist);
        nameView.setText(audioTitle);
        artistView.setText(audioNarrator);
        if (audioCover != null && !audioCover.isEmpty()) {
            albumImage.setNetImageUrl(audioCover);
        }
        titleView.setText("正在播放");
        backButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this.seekBarListener);
    }

    //刷新进度条和时间
    public void resetProgress() {
        // Fills the bar and shows the cached duration, as at the end of a track.
        seekBar.setProgress(1000);
        durationView.setText(formatTime(duration));
    }

    /**
     * Starts the tick loop at once; a nonzero delay also replaces any pending MSG_HIDE, so only
     * the latest delay stands.
     */
    public void showProgress(int delay) {
        if (!progressActive) {
            progressActive = true;
        }
        onProgressTick();
        progressHandler.sendEmptyMessage(MSG_PROGRESS);
        if (delay != 0) {
            progressHandler.removeMessages(MSG_HIDE);

            Message msg = progressHandler.obtainMessage(MSG_HIDE);
            progressHandler.sendMessageDelayed(msg, delay);
        }

    }


    //刷新语音进度
    private long refreshProgress() {
        // Returns 0 and leaves the labels alone while dragging, so the handler still reschedules
        // but the drag text stays.
        if (playerService.getMediaPlayer() == null || seeking) {
            return 0;
        }
        long position = playerService.getMediaPlayer().getCurrentPosition();
        long duration = playerService.getMediaPlayer().getDuration();

        if (seekBar != null) {
            // Skips the bar when the duration is not positive, which avoids dividing by zero; e.g.
            // 45000 of 180000 ms gives 1000*45000/180000 = 250.
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                seekBar.setProgress((int) pos);
            }
        }

        // Cached for the seek listener, which has no other source of the track length.
        this.duration =duration;
        if (durationView != null) {
            //更新语音时长
            durationView.setText(formatTime(duration));
        }
        if (progressView != null) {
            //更新语音播放时间
            progressView.setText(formatTime(position));
        }

        // Returned so the handler can align the next tick to the next whole second of playback.
        return position;
    }


    //格式化时间显示
    private static String formatTime(long timeMs) {
        // Splits milliseconds into h:m:s, e.g. 3725000 ms gives 3725 s, then "01:02:05"; 65000 ms
        // gives "01:05". Locale.US keeps the digits ASCII.
        int totalSeconds = (int) (timeMs / ONE_SECOND_MS);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return String.format(Locale.US, "%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * Launch helper; the bundle must hold the mp3url, audioTitle, audioCover and audioNarrator
     * keys that onCreate reads.
     */
    public static void start(Activity activity,Bundle bundle) {
        Intent intent = new Intent(activity, MusicPlayerActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    protected void onStart() {
//注册广播接收控制播放的暂停
         // Registered on the first start only, and paired with unregisterReceiver in onDestroy.
         if (playStateReceiver == null) {
             IntentFilter filter = new IntentFilter();
             playStateReceiver =new PlayStateReceiver();
             filter.addAction("player_action");
             registerReceiver(playStateReceiver, filter);
         }
         super.onStart();
    }

    /**
     * Decides between binding, switching off the PL player, resuming after a broadcast pause, or
     * toggling by the player's current state.
     */
    public void onClickPlay(View button) {
        // Not bound yet, for example after the non-WiFi dialog was cancelled; playback will start
        // in onServiceConnected, so nothing more happens here.
        if (playerService == null) {
            bindPlayerService();
            return;
        }

        // Switches the service from the PL player to media playback for this URL and clears both
        // pause flags, so the toggle branch below decides the rest.
        if (playerService.usePLPlayer) {
            playerService.stopAll(); //停止pl
            playerService.mp3Url = audioUrl;
            playerService.startMediaPlayback();
            playerService.usePLPlayer = false;
            pausedByCall = false;
            pausedByPlayer = false;

        }

        // Both pause flags lead to the same resume path, and both are cleared so the next click
        // toggles normally.
        if (pausedByCall) {
            playerService.resumePlayback();
            pausedByCall = false;
            pausedByPlayer = false;
            updatePlayState(true);
            showProgress(HIDE_DELAY_MS);
        } else if (pausedByPlayer) {
            playerService.resumePlayback();
            pausedByCall = false;
            pausedByPlayer = false;
            updatePlayState(true);
            showProgress(HIDE_DELAY_MS);
        }else {
            // Pausing only changes the icon and rotation; the tick loop stops by itself on its
            // next tick when it sees the paused player.
            if (playerService.getMediaPlayer().isPlaying()) {
                playerService.getMediaPlayer().pause();
                updatePlayState(false);
            } else if(!playerService.getMediaPlayer().isPlaying()) {
                playerService.resumePlayback();
                updatePlayState(true);
                showProgress(HIDE_DELAY_MS);
            }
        }
    }

    /**
     * Pauses without touching the icon, rotation or pause flags.
     */
    public void onClickPause(View button) {
        if(playerService.getMediaPlayer()!=null) {
            playerService.getMediaPlayer().pause();
        }
    }


    public void setAutoProgress(boolean autoProgress) {
        this.autoProgress = autoProgress;
    }

    private PLOnBufferingUpdateListener bufferingListener = new PLOnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(int precent) {

        }
    };

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();


    }

    private PLOnInfoListener infoListener = new PLOnInfoListener() {
        @Override
        public void onInfo(int what, int extra) {
            Log.i(TAG, "OnInfo, what = " + what + ", extra = " + extra);
            switch (what) {
                case PLOnInfoListener.MEDIA_INFO_BUFFERING_START:
                    loadingView.setVisibility(View.VISIBLE);
                    break;
                case PLOnInfoListener.MEDIA_INFO_BUFFERING_END:
                case PLOnInfoListener.MEDIA_INFO_AUDIO_RENDERING_START:
                    break;
                default:
                    break;
            }

        }
    };
    /**
     * Reaching the end of the audio closes the screen, and finish then stops the service.
     */
    private PLOnCompletionListener completionListener = new PLOnCompletionListener() {
        @Override
        public void onCompletion() {
            Log.d(TAG, "Play Completed !");
            //audio play completed
            finish();
        }
    };
    /**
     * Returning false on an IO error skips finish and keeps the screen open; every other code
     * shows a toast, closes the screen and returns true.
     */
    private PLOnErrorListener errorListener = new PLOnErrorListener() {
        @Override
        public boolean onError(int errorCode) {
            Log.e(TAG, "Error happened, errorCode = " + errorCode);
            switch (errorCode) {
                case PLOnErrorListener.ERROR_CODE_IO_ERROR:
                    showToast(MusicPlayerActivity.this,"IO Error !");
                    return false;
                case PLOnErrorListener.ERROR_CODE_OPEN_FAILED:
                    showToast(MusicPlayerActivity.this,"failed to open player !");
                    break;
                case PLOnErrorListener.ERROR_CODE_SEEK_FAILED:
                    showToast(MusicPlayerActivity.this,"failed to seek !");
                    break;
                default:
                    showToast(MusicPlayerActivity.this,"unknown error !");
                    break;
            }
            finish();
            return true;
        }
    };


    /**
     * Only MSG_PROGRESS does work; other messages reach the default branch.
     */
    @SuppressLint("HandlerLeak")
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_PROGRESS:
                    // Ticking stops once a paused player is seen; showProgress starts
                    // it again.
                    // Nothing is bound while the non-WiFi dialog was cancelled.
                    if (playerService == null || playerService.getMediaPlayer() != null && !playerService.getMediaPlayer().isPlaying()) {
                        return;
                    }
                    long pos = refreshProgress();
                    if (pos == -1) {
                        return;
                    }
                    if (!seeking && progressActive) {
                        msg = obtainMessage(MSG_PROGRESS);
                        // Lands the next tick on a whole second of playback, e.g. pos 12345 waits
                        // 1000 - 345 = 655 ms.
                        sendMessageDelayed(msg, ONE_SECOND_MS - pos % ONE_SECOND_MS);
                        onProgressTick();
                    }

                    break;
                default:
                    break;
            }
        }
    };
   //拖拽条监听
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            // Stops refreshProgress from writing the labels during the drag.
            seeking = true;
            // The one-hour delay keeps any hide message away for the drag; the tick queued by
            // showProgress is removed on the next line, so no refresh runs while dragging.
            showProgress(1 * 3600 * 1000);
            progressHandler.removeMessages(MSG_PROGRESS);
        }
        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (!fromuser) {
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return;
            }
            // The long duration keeps the product from overflowing, e.g. 200000 ms at progress 500
            // gives 100000 ms, shown as "01:40".
            final long pos = duration * progress / 1000;
            final String text = formatTime(pos);
            if (autoProgress) {
                // Each change cancels the seek still waiting, so a quick drag sends only its final
                // position after 200 ms.
                progressHandler.removeCallbacks(seekRunnable);
                seekRunnable =new Runnable() {
                    @Override
                    public void run() {
                        if (playerService != null) playerService.seekTo((int) pos);
                    }
                };
                progressHandler.postDelayed(seekRunnable, SEEK_DELAY_MS);
            }
            if (progressView != null) {
                progressView.setText(text);
            }

        }
        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            // When auto-seeking is off, the only seek is made here on release, using the bar's
            // final position.
            if (!autoProgress && playerService != null) {
                playerService.seekTo((int) (duration *(long) bar.getProgress() / 1000));
            }
            showProgress(HIDE_DELAY_MS);
            // Removes the immediate tick queued by showProgress, so the first refresh after
            // release comes one second later instead of at once.
            progressHandler.removeMessages(MSG_PROGRESS);
            seeking = false;
            progressHandler.sendEmptyMessageDelayed(MSG_PROGRESS, ONE_SECOND_MS);
        }
    };

    /**
     * Stops all playback in the service before closing, so back, completion and errors all end the
     * audio.
     */
    @Override
    public void finish() {
        //停止播放
        if (playerService != null) playerService.stopAll();
        super.finish();
    }

    /**
     * Only the back button and play toggle have this activity registered as their click listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                //点击返回
                finish();
                break;

            case R.id.button_play_toggle:
                //点击播放/暂停
                onClickPlay(v);
                break;
        }
    }

    /**
     * The button shows the next action: the pause icon while playing and the play icon otherwise.
     */
    public void updatePlayState(boolean isPlaying) {
        playToggle.setImageResource(isPlaying ? R.drawable.ic_pause : R.drawable.ic_play);
        if (isPlaying) {
            albumImage.startRotation();
        } else {
            albumImage.resetRotation();
        }
    }

    /**
     * Chosen only for int arguments; calls with a long, as in refreshProgress, resolve to the
     * static overload. For example, 65000 gives "01:05".
     */
    public String formatTime(int time) {           //毫秒 转换为：带冒号的普通时间格式

        time/=1000;                                //毫秒转换为秒
        int minute = time / 60;
        int hour = minute / 60;
        int second = time % 60;
        minute %= 60;
        if (hour != 0) {
            return String.format("%2d:%02d:%02d",hour,minute,second);
        } else {
            return String.format("%02d:%02d", minute,second);
        }
    }

    private void onProgressTick() {

    }
    private void onPlayerStopped() {

    }



    /**
     * Turns "player_action" broadcasts into UI state, and into the pause flags that onClickPlay
     * reads.
     */
    class PlayStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null) {
            // 判断intent的name值执行不同操作
            String actionStr = intent.getAction();

            switch (actionStr) {
                // 音乐播放状态
                case "player_action":
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        // A missing key reads as 0, which matches no branch, so the broadcast is
                        // ignored.
                        int playState =bundle.getInt("playstate");
                        // State 1 first pauses the rotation and then restarts it, the pause icon
                        // and the tick loop only if the bound player is actually playing.
                        if (playState==1)
                        {
                            // 判断播放状态 进行更新ui
                            albumImage.pauseRotation();
                            if (playerService != null && playerService.getMediaPlayer().isPlaying()) {
                                albumImage.startRotation();
                                playToggle.setImageResource(R.drawable.ic_pause);
                                showProgress(HIDE_DELAY_MS );
                            }
                        }
                        else
                        {
                            // States 2 and 3 differ only in which pause flag they set; any other
                            // value changes nothing.
                            if (playState==2)
                            {
                                pausedByCall = true;
                                updatePlayState(false);

                            }
                            else  if (playState==3)
                            {
                                pausedByPlayer = true;
                                updatePlayState(false);
                            }

                        }
                    }
                    break;
            }
        }
        }
    }
}
