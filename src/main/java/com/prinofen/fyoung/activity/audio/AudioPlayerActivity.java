/*
 * Plays one audio stream, read from the "mp3url" extra, through PLMediaPlayer. onCreate turns the
 * intent extras into player options, takes audio focus and prepares the player. The prepared
 * listener starts playback, the info listener shows the loading view while buffering, and
 * completion or most errors close the screen. A phone listener pauses playback when a call goes
 * off-hook and starts it again when the line is idle. onDestroy removes that listener, releases
 * the player and gives up audio focus.
 */
package com.prinofen.fyoung.activity.audio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.PLOnBufferingUpdateListener;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.prinofen.fyoung.R;
import com.prinofen.fyoung.commonbase.component.BaseActivity;

import java.io.IOException;

public class AudioPlayerActivity extends BaseActivity implements View.OnClickListener {

    public static void launch(final Activity activity, Bundle myBundle) {
        final Intent intent = new Intent(activity, AudioPlayerActivity.class);
        intent.putExtras(myBundle);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_player);

        // The loading view is looked up before preparePlayer because infoListener shows and hides
        // it as soon as buffering events arrive.
        loadingView = findViewById(R.id.LoadingView);

        // getExtras returns null for an intent without extras, so callers must pass a bundle
        // carrying "mp3url".
        mediaUrl = getIntent().getExtras().getString("mp3url");

        playerOptions = new AVOptions();
        // The start position extra is multiplied by 1000, so a "start-pos" of 30 gives a
        // start-position option of 30000. "mediaCodec" defaults to 0.
        playerOptions.setInteger("timeout", 10 * 1000);
        final int codec = getIntent().getIntExtra("mediaCodec", 0);
        playerOptions.setInteger("mediacodec", codec);
        int startPos = getIntent().getIntExtra("start-pos", 0);
        playerOptions.setInteger("start-position", startPos * 1000);
        final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Focus is requested for the music stream with no listener, so losing focus to another app
        // does not pause playback here. onDestroy abandons it with null in the same way.
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        preparePlayer();
        initPhoneListener();

        initViews();
    }

    private void initViews(){
        backButton = findViewById(R.id.back_btn);
        titleView = (TextView) findViewById(R.id.top_title);
        titleView.setText("正在播放");
        backButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Tears down in the reverse order of onCreate: the phone listener first, then the player,
        // then audio focus.
        super.onDestroy();
        stopPhoneListener();
        releasePlayer();
        final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.abandonAudioFocus(null);

    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.back_btn) {
            finish();
        }
    }


    /**
     * stopped is true only after onClickStop, which left mediaPlayer null, so preparePlayer builds
     * a fresh player and playback begins once it is prepared. Otherwise start resumes the existing
     * player.
     */
    public void onClickPlay(View view) {
        if (stopped) {
            // player was released, build and prepare a new one
            preparePlayer();
        } else {
            mediaPlayer.start();
        }
    }

    public void onClickPause(View view) {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    public void onClickResume(View view) {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    /**
     * Unlike releasePlayer, this marks the player stopped so that onClickPlay rebuilds it. stopped
     * is set even if there was no player.
     */
    public void onClickStop(View view) {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }

        stopped = true;
        mediaPlayer = null;
    }

    /**
     * Used by onDestroy; it leaves stopped unchanged.
     */
    public void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * The player is created only when none exists, so options and listeners are set once per
     * instance. setDataSource and prepareAsync run on every call. An IOException shows a toast
     * and closes the screen.
     */
    private void preparePlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new PLMediaPlayer(getApplicationContext(), playerOptions);
            // Looping comes from the "loop" extra, which defaults to false. The partial wake lock
            // keeps the CPU running during playback, so the stream goes on with the screen off.
            mediaPlayer.setLooping(getIntent().getBooleanExtra("loop", false));
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnInfoListener(infoListener);
            mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
            mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        }

        try {
            mediaPlayer.setDataSource(mediaUrl);
            // For streaming playback:
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            showToast(AudioPlayerActivity.this, "failed to open player !");
            finish();
        }
    }

    private void initPhoneListener() {
        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            Log.e(TAG, "Failed to initialize TelephonyManager!!!");
            return;
        }
        phoneListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                super.onCallStateChanged(state, incomingNumber);
                // Ringing only logs. Off-hook pauses a playing player. Idle calls start on any
                // existing player, whether or not a call had paused it.
                switch (state) {
                    case TelephonyManager.CALL_STATE_RINGING:
                        Log.d(TAG, "PhoneStateListener: CALL_STATE_RINGING: " + incomingNumber);
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        Log.d(TAG, "PhoneStateListener: CALL_STATE_OFFHOOK");
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                        }
                        break;
                    case TelephonyManager.CALL_STATE_IDLE:
                        Log.d(TAG, "PhoneStateListener: CALL_STATE_IDLE");
                        if (mediaPlayer != null) {
                            mediaPlayer.start();
                        }
                        break;
                }
            }
        };

        // Any exception from registering is printed and ignored, and playback then goes on without
        // call handling.
        try {
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopPhoneListener() {
        if (telephonyManager != null && phoneListener != null) {
            // LISTEN_NONE unregisters the listener, and clearing both fields makes a second call
            // do nothing.
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
            telephonyManager = null;
            phoneListener = null;
        }
    }

    private PLMediaPlayer mediaPlayer;
    private String mediaUrl;

    private AVOptions playerOptions;

    private boolean stopped = false;

    private PhoneStateListener phoneListener;
    private TelephonyManager telephonyManager;

    private View loadingView;
    private static final String TAG = "AudioPlayerActivity";

    private Toast toast = null;
    /**
     * stopped is cleared only here, once a rebuilt player has finished preparing.
     */
    private PLOnPreparedListener preparedListener = new PLOnPreparedListener() {
        @Override
        public void onPrepared(int preparedTime) {
            Log.i(TAG, "On Prepared !");
            mediaPlayer.start();
            stopped = false;
        }
    };

    private PLOnInfoListener infoListener = new PLOnInfoListener() {
        @Override
        public void onInfo(int what, int extra) {
            Log.i(TAG, "OnInfo, what = " + what + ", extra = " + extra);
            switch (what) {
                case 701: // buffering started
                    loadingView.setVisibility(View.VISIBLE);
                    break;
                case 702: // buffering ended
                case 10002: // audio rendering started
                    loadingView.setVisibility(View.GONE);
                    break;
            }
        }
    };

    private PLOnBufferingUpdateListener bufferingListener = new PLOnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(int precent) {
            Log.d(TAG, "onBufferingUpdate: " + precent + "%");
        }
    };

    private PLOnCompletionListener completionListener = new PLOnCompletionListener() {
        @Override
        public void onCompletion() {
            Log.d(TAG, "Play Completed !");
            finish();
        }
    };

    private PLOnErrorListener errorListener = new PLOnErrorListener() {
        @Override
        public boolean onError(int errorCode) {
            Log.e(TAG, "Error happened, errorCode = " + errorCode);
            // -3 only shows the IO toast and returns false without finishing. -2, -4 and any other
            // code show their toast, close the screen and return true.
            switch (errorCode) {
                case -3:
                    showToast(AudioPlayerActivity.this,"IO Error !");
                    return false;
                case -2:
                    showToast(AudioPlayerActivity.this,"failed to open player !");

                    break;
                case -4:
                    showToast(AudioPlayerActivity.this,"failed to seek !");

                    break;
                default:
                    showToast(AudioPlayerActivity.this,"unknown error !");
                    break;
            }
            finish();
            return true;
        }
    };

    /**
     * Shows a short toast in the given context. Being static, it can be called from the listeners
     * with the activity passed as the context.
     */
    public static void showToast(Context context, final String tip){
        Toast.makeText(context,tip,Toast.LENGTH_SHORT).show();
    }

    private TextView titleView;
    private View backButton;


}
