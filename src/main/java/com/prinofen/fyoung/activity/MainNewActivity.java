/*
 * Home screen with an auto-scrolling banner, navigation buttons and a bottom bar for a live FM
 * stream. On create it loads the banner images into the ViewPager and requests a schedule window
 * two days wide. The first station's address is handed to a started and bound PlayerService, and
 * the program airing now is shown and stored as the feedback button's tag. The play button toggles
 * the service's player and asks for confirmation when not on Wi-Fi. A receiver registered from
 * onStart to onStop keeps the play icon in step with player broadcasts and re-picks the current
 * program every minute.
 */
package com.prinofen.fyoung.activity;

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
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.PlayerState;
import com.prinofen.fyoung.R;
import com.prinofen.fyoung.ShuApplication;
import com.prinofen.fyoung.activity.audio.AudioCategoryActivity;
import com.prinofen.fyoung.activity.audio.AudioSearchActivity;
import com.prinofen.fyoung.activity.audio.FmIndexActivity;
import com.prinofen.fyoung.activity.club.ClubFeedDetailActivity;
import com.prinofen.fyoung.activity.detail.AudioDetailActivity;
import com.prinofen.fyoung.activity.media.StoreAudioActivity;
import com.prinofen.fyoung.adapter.AudioFeedAdapter;
import com.prinofen.fyoung.adapter2.ImagePagerAdapter;
import com.prinofen.fyoung.commonbase.component.BaseActivity;
import com.prinofen.fyoung.config.ApiUrls;
import com.prinofen.fyoung.db.MyUserDao;
import com.prinofen.fyoung.entities.FmResultEntity;
import com.prinofen.fyoung.entities.RepResult;
import com.prinofen.fyoung.entities.account.FriendInfo;
import com.prinofen.fyoung.entities.account.MyUserInfo;
import com.prinofen.fyoung.entities.media.FmProgram;
import com.prinofen.fyoung.entities.media.FoucsImag;
import com.prinofen.fyoung.friend.api.FriendInfoLoader;
import com.prinofen.fyoung.feed2.AudioHomeModel;
import com.prinofen.fyoung.presenter.media.FmModel;
import com.prinofen.fyoung.net.HttpCallback;
import com.prinofen.fyoung.net.ShuHttpException;
import com.prinofen.fyoung.netnew.HttpRequest;
import com.prinofen.fyoung.netnew.NetworkChecker;
import com.prinofen.fyoung.netnew.callback.NetCallback;
import com.prinofen.fyoung.netnew.http.HttpResponse;
import com.prinofen.fyoung.netnew.http.NetRequest;
import com.prinofen.fyoung.service.PlayerService;
import com.prinofen.fyoung.util.DateUtil;
import com.prinofen.fyoung.util.ToastUtil;
import com.prinofen.fyoung.util.json.GsonUtil;
import com.prinofen.fyoung.widget.CircleIndicator;
import com.prinofen.fyoung.widget.QaPublishDialog;
import com.prinofen.fyoung.widget.ShuImageView;
import com.prinofen.ugc.viewslib.adapter.BaseListAdapter;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MainNewActivity extends BaseActivity implements View.OnClickListener {
    private ShuImageView musicIcon;
    private ViewPager viewPager;
    private CircleIndicator indicator;
    /**
     * Replaced wholesale when the banner loads; a clicked page's Integer tag is used as an index
     * into this list, so tags must match list positions.
     */
    private List<FoucsImag> focusImages = new ArrayList<FoucsImag>();
    private BaseListAdapter.LoadMoreScrollListener loadMoreScrollListener;
    /**
     * Number of banner pages, used as the modulus for auto-scrolling; stays 0 until the banner
     * loads.
     */
    private int bannerCount = 0;
    private Handler handler = new Handler();
    /**
     * Milliseconds between automatic banner page changes.
     */
    private static final int AUTO_SCROLL_INTERVAL = 1700;
    /**
     * Grows without bound; only its remainder modulo bannerCount picks a page.
     */
    private int autoScrollIndex;
    private View clubButton;
    private View audioButton;
    private View nearbyButton;
    private View storeButton;
    private View mineButton;
    private AudioFeedAdapter homeFeedAdapter;
    private TextView fmDescView;
    private TextView musicNameView;
    private ImageView playButton;
    private ImageView qaButton;
    private PlaybackReceiver playbackReceiver;
    private PLMediaPlayer mediaPlayer;
    private View bottomPlayer;
    /**
     * Null until the bound service connects and again after it disconnects, so the click handler,
     * onResume and the receiver check it before use.
     */
    private PlayerService playerService;
    /**
     * Last schedule loaded; the minute-tick handler reads its programs to refresh the
     * current-program text.
     */
    private FmResultEntity fmResult;
    /**
     * Id of the first station in the schedule, sent to the FM index screen when the bottom bar is
     * tapped; 0 before a schedule arrives.
     */
    private int fmId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new);
        findViewById(R.id.btn_go_audiotype).setOnClickListener(this);
        findViewById(R.id.btn_go_audiosearch).setOnClickListener(this);
        findViewById(R.id.btn_go_audiosearch_speech).setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.vp_focus);
        indicator = (CircleIndicator) findViewById(R.id.indicator);
        clubButton = findViewById(R.id.btn_club);
        audioButton = findViewById(R.id.btn_audio);
        nearbyButton = findViewById(R.id.btn_nearby);
        storeButton = findViewById(R.id.btn_store);
        mineButton = findViewById(R.id.btn_mine);
        audioButton.setOnClickListener(this);
        nearbyButton.setOnClickListener(this);
        storeButton.setOnClickListener(this);
        mineButton.setOnClickListener(this);
        clubButton.setOnClickListener(this);
        // Must run before the schedule request, because its success callback writes to
        // bottomPlayer, musicNameView, fmDescView, musicIcon and qaButton.
        initPlayerViews();
        loadBanner();
        // This loads the FM schedule and starts the player service.
        loadFmSchedule();
    }

    /**
     * Opens the home screen with the slide-left transition.
     */
    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, MainNewActivity.class));
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Copies the given bundle onto the launching intent and uses the same slide transition as
     * launch.
     */
    public static void launchWithExtras(Activity activity, Bundle extras, int requestCode) {
        Intent intent = new Intent(activity, MainNewActivity.class);
        intent.putExtras(extras);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Fetches the focus images, builds one network image view per entry and sets them as pages
     * with a shared click handler. It then starts the auto-scroll loop.
     */
    private void loadBanner() {
        AudioHomeModel feedModel = new AudioHomeModel();
        feedModel.loadFocusImages(new HttpCallback<ArrayList<FoucsImag>>() {
            @Override
            public void onSuccess(ArrayList<FoucsImag> feedentries, int arg1, Object param) {
                focusImages = feedentries;
                ArrayList<ShuImageView> views = new ArrayList<ShuImageView>();
                for (int i = 0; i < focusImages.size(); i++) {
                    ShuImageView imageView = new ShuImageView(self);
                    imageView.setNetImageUrl(focusImages.get(i).getImgUrl());
                    views.add(imageView);
                }
                // Fixed here to the page count the modulo in autoScrollTask wraps around.
                bannerCount = views.size();
                ImagePagerAdapter adapter = new ImagePagerAdapter(views, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (Integer) v.getTag();
                        FoucsImag imag = focusImages.get(position);
                        // Target type 1 opens audio detail with targetId as "audioid", type 2
                        // opens a club feed with it as "feedid", and any other type does nothing.
                        if (imag.getTargetType() == 1) {
                            Bundle extras = new Bundle();
                            extras.putInt("audioid", imag.getTargetId());
                            // Inside this anonymous listener, hashCode() is the listener's own and
                            // is what gets passed as the request-code argument.
                            AudioDetailActivity.startDetailWithBundle(MainNewActivity.this, extras, hashCode());
                        } else if (imag.getTargetType() == 2) {
                            Bundle extras = new Bundle();
                            extras.putInt("feedid", imag.getTargetId());
                            ClubFeedDetailActivity.startWithExtras(MainNewActivity.this, extras, hashCode());
                        }
                    }
                });
                viewPager.setAdapter(adapter);
                indicator.setViewPager(viewPager);
                // The first page change happens one interval after the adapter is set; from then
                // on the task reposts itself.
                handler.postDelayed(autoScrollTask, AUTO_SCROLL_INTERVAL);
            }

            // On failure the pager has no adapter and auto-scroll is never started.
            @Override
            public void onFailure(ShuHttpException arg0, Object param) {
            }
        });
    }

    /**
     * Requests the schedule from today to two days later, both formatted yyyy-MM-dd: for a day D
     * the window is D to D+2.
     */
    private void loadFmSchedule() {
        Date curDate = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String beginTime = dateFormat.format(curDate);

        Calendar curCalendar = Calendar.getInstance();
        curCalendar.setTime(curDate);
        curCalendar.add(Calendar.DATE, +2);//日期加2天
        String endTime = dateFormat.format(curCalendar.getTime());
        FmModel fmlistModel = new FmModel();
        fmlistModel.loadFmByTime(beginTime, endTime, new HttpCallback<FmResultEntity>() {
            @Override
            public void onSuccess(FmResultEntity fmListEntity, int code, Object param) {
                // A failed load comes here with no schedule (code 400): the bottom player stays hidden.
                if (fmListEntity == null) {
                    return;
                }
                fmResult = fmListEntity;

                // Only the first station in the list is used; an empty list leaves the bottom bar
                // untouched.
                if (fmResult.getFmlist().size() > 0) {
                    fmAddress = fmResult.getFmlist().get(0).getFmAddress();
                    fmId = fmResult.getFmlist().get(0).getFmid();
                    // With an empty address the service is not started and the bottom bar is never
                    // made visible here.
                    if (!TextUtils.isEmpty(fmAddress)) {
                        // startPlayerService reads fmAddress, so the assignment above must come
                        // first.
                        startPlayerService();
                        bottomPlayer.setVisibility(View.VISIBLE);
                        musicNameView.setText(fmResult.getFmlist().get(0).getFmName());
                        musicIcon.setNetImageUrl(fmResult.getFmlist().get(0).getFmLogo());
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date curDate = new Date(System.currentTimeMillis());
                        // Finds the program with start <= now < end. A 10:00–11:00 program matches
                        // at 10:00 and 10:59:59 but not at 11:00. The first match sets the text,
                        // marquee and tag and returns. With no match, qaButton keeps no tag.
                        for (int i = 0; i < fmResult.getPrograms().size(); i++) {
                            try {
                                Date date_program_start = fmResult.getPrograms().get(i).getStartTime();
                                Date date_program_end = fmResult.getPrograms().get(i).getEndTime();
                                if (date_program_start.getTime() <= curDate.getTime() && curDate.getTime() < date_program_end.getTime()) {
                                    fmDescView.setText("播放:" + fmResult.getPrograms().get(i).getTitle());
                                    //启用跑马灯滚动
                                    fmDescView.setSelected(true);
                                    qaButton.setTag(fmResult.getPrograms().get(i));
                                    return;
                                } else {
                                    continue;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(ShuHttpException shuHttpException, Object o) {
            }
        });
    }

    private void initPlayerViews() {
        musicIcon = (ShuImageView) findViewById(R.id.music_icon);
        musicIcon.setPlaceholderImage(R.drawable.fmlogo);
        fmDescView = (TextView) findViewById(R.id.fm_desc);
        musicNameView = (TextView) findViewById(R.id.music_name);
        // TextView marquee scrolling only runs while the view is selected.
        fmDescView.setSelected(true);
        playButton = (ImageView) findViewById(R.id.muisc_button_play);
        playButton.setOnClickListener(this);
        qaButton = (ImageView) findViewById(R.id.muisc_button_qa);
        qaButton.setOnClickListener(this);
        bottomPlayer = findViewById(R.id.bottom_player);
        bottomPlayer.setOnClickListener(this);
    }

    private boolean playOnConnect = true;
    /**
     * Stream URL of the first station. It is sent to the service as the "mp3url" extra and copied
     * into the service's mp3Url when playback is restarted from onClickPlay.
     */
    String fmAddress = "";
    /**
     * Set once bindService is called; onDestroy unbinds only when it is true.
     */
    private boolean serviceBound;
    /**
     * On connect, plays at once on Wi-Fi; otherwise a dialog asks first, and declining stops
     * everything in the service.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            playerService = null;
        }

        @Override
        public void onServiceConnected(ComponentName arg0, IBinder binder) {
            playerService = ((PlayerService.PlayerBinder) binder).getService();
            // Set before the Wi-Fi check, so the flag is true whether or not the user confirms
            // playback.
            playerService.usePLPlayer = true;
            NetworkChecker networkChecker = new NetworkChecker();
            if (networkChecker.isWifiConnected(self)) {
                playerService.startPLPlayback();
                playerService.usePLPlayer = true;
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(self);
                builder.setIcon(android.R.drawable.ic_dialog_info);
                builder.setTitle("当前为非WiFi环境");
                builder.setMessage("您确定要继续播放吗？");
                builder.setCancelable(true);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        playerService.startPLPlayback();
                        playerService.usePLPlayer = true;
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        {
                            playerService.stopAll();
                            playerService.usePLPlayer = true;
                        }
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        }
    };

    /**
     * startService keeps the service running apart from this binding, and bindService delivers the
     * binder that sets playerService. The intent carries the stream URL and a "liveStreaming"
     * value of 1.
     */
    private void startPlayerService() {
        Intent intent = new Intent(self, PlayerService.class);
        intent.putExtra("mp3url", fmAddress);
        intent.putExtra("liveStreaming", 1);
        self.startService(intent);
        self.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        serviceBound = true;
    }

    /**
     * Does nothing until the service has connected. After that there are three cases: the service
     * is not in this player mode, no player exists yet, or a player exists and is toggled by its
     * state.
     */
    public void onClickPlay(View view) {
        if (playerService == null) {
            return;
        }
        // The service is retargeted: it stops everything, takes this station's address, then
        // starts on Wi-Fi or after confirmation. This branch returns without changing the play
        // icon.
        if (!playerService.usePLPlayer) {
            playerService.stopAll();
            playerService.mp3Url = fmAddress;
            NetworkChecker networkChecker = new NetworkChecker();
            if (networkChecker.isWifiConnected(self)) {
                playerService.startPLPlayback();
                playerService.usePLPlayer = true;
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(self);
                builder.setIcon(android.R.drawable.ic_dialog_info);
                builder.setTitle("当前为非WiFi环境");
                builder.setMessage("您确定要继续播放吗？");
                builder.setCancelable(true);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        playerService.startPLPlayback();
                        playerService.usePLPlayer = true;
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
            return;
        }
        // Connected but no player created yet: start fresh, with the same Wi-Fi confirmation.
        if (playerService.getPLMediaPlayer() == null) {
            NetworkChecker networkChecker = new NetworkChecker();
            if (networkChecker.isWifiConnected(self)) {
                playerService.startPLPlayback();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(self);
                builder.setIcon(android.R.drawable.ic_dialog_info);
                builder.setTitle("当前为非WiFi环境");
                builder.setMessage("您确定要继续播放吗？");
                builder.setCancelable(true);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        playerService.startPLPlayback();

                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        } else {
            // PLAYING or BUFFERING pauses and switches the icon to play.
            if (playerService.getPLMediaPlayer().getPlayerState() == PlayerState.PLAYING || playerService.getPLMediaPlayer().getPlayerState() == PlayerState.BUFFERING) {
                playerService.getPLMediaPlayer().pause();
                playButton.setImageResource(R.drawable.ic_fm_play);
            } else if (playerService.getPLMediaPlayer().getPlayerState() == PlayerState.COMPLETED || playerService.getPLMediaPlayer().getPlayerState() == PlayerState.PAUSED || playerService.getPLMediaPlayer().getPlayerState() == PlayerState.RECONNECTING) {
                NetworkChecker networkChecker = new NetworkChecker();
                if (networkChecker.isWifiConnected(self)) {
                    playerService.resumePlayback();
                    playButton.setImageResource(R.drawable.ic_fm_pause);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(self);
                    builder.setIcon(android.R.drawable.ic_dialog_info);
                    builder.setTitle("当前为非WiFi环境");
                    builder.setMessage("您确定要继续播放吗？");
                    builder.setCancelable(true);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            playerService.resumePlayback();
                            playButton.setImageResource(R.drawable.ic_fm_pause);
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            }
        }
    }


    /**
     * Advances the banner one page per interval, wrapping back to the first page.
     */
    Runnable autoScrollTask = new Runnable() {

        @Override
        public void run() {
            try {
                autoScrollIndex++;
                // Reposting before the page change keeps the loop alive even when setCurrentItem
                // throws. With zero banners the modulo throws ArithmeticException, the catch below
                // logs it, and the task is already rescheduled.
                handler.postDelayed(this, AUTO_SCROLL_INTERVAL);
                // With 3 banners, index values 1, 2, 3, 4 select pages 1, 2, 0, 1.
                viewPager.setCurrentItem(autoScrollIndex % bannerCount);
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_store:
                // The store screen opens only when checkLogin returns true.
                if (ShuApplication.getInstance().checkLogin(self)) {
                    StoreAudioActivity.start(self, hashCode());
                }
                break;
            case R.id.btn_nearby:
                NearbyActivity.start(self);
                break;
            case R.id.btn_audio:
                AudioActivity.start(self);
                break;
            case R.id.btn_mine:
                MineActivity.launch(self);
                break;
            case R.id.btn_go_audiosearch:
            case R.id.btn_go_audiosearch_speech:
                AudioSearchActivity.start(self, hashCode());
                break;
            case R.id.btn_go_audiotype:
                AudioCategoryActivity.launch(self, hashCode());
                break;
            case R.id.btn_club:
                ClubActivity.start(self);
                break;
            // Opens the FM index with the station name as currently shown in musicNameView and
            // fmId.
            case R.id.bottom_player:
                Bundle extras = new Bundle();
                extras.putString("fmname", musicNameView.getText().toString());
                extras.putInt("fmid", fmId);
                FmIndexActivity.start(self, extras);
                break;
            case R.id.muisc_button_qa:
                // Feedback needs a login and a current program stored as this view's tag; without
                // a tag only a toast is shown.
                if (!ShuApplication.getInstance().checkLogin(self)) {
                    break;
                }
                if (v.getTag() == null){
                    ToastUtil.show("当前时段无节目播出");
                    break;
                }
                // Held as final so the submit callback can send this program's fmid, id and ymd
                // together with the typed text.
                final FmProgram program = (FmProgram) v.getTag();
                String message = "您对今日\n节目"+program.getTitle()+"的意见:";
                QaPublishDialog qaPublishDialog = new QaPublishDialog.Builder(self)
                        .setTitle("收听反馈")
                        .setMessage(message)
                        .setNegativeButton("取消", new QaPublishDialog.NegativeListener() {
                            @Override
                            public void onNegativeClick(QaPublishDialog dialog) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("提交", new QaPublishDialog.PositiveListener() {
                            @Override
                            public void onPositiveClick(QaPublishDialog dialog, String content) {
                                submitFeedback(program.getFmid(), program.getId(), program.getYmd(), content);
                                dialog.dismiss();
                            }
                        })
                        .create();
                qaPublishDialog.show();
                break;
            case R.id.muisc_button_play:
                // Falls through to default, which only breaks.
                onClickPlay(v);
            default:
                break;
        }
    }

    /**
     * Posts uid, scheduleId, ymd, fmid and the question text to the feedback URL. A response whose
     * parsed code is 0 shows success. Any other code, or a request error, shows failure.
     */
    private void submitFeedback(String fmid, int scheduleId, String ymd, String content) {
        NetRequest params = (NetRequest) HttpRequest.post(ApiUrls.getFeedbackAddUrl())
                .addParam("uid", ShuApplication.getInstance().getUid())
                .addParam("scheduleId", scheduleId)
                .addParam("ymd", ymd)
                .addParam("fmid", fmid)
                .addParam("question", content);
        params.execute(new NetCallback() {
            @Override
            public void onError(boolean isSuccess, HttpResponse response, Exception e) {
                ToastUtil.show("反馈失败");
            }

            @Override
            public void onSuccess(boolean isSuccess, String body, HttpResponse response) {
                Gson gson = GsonUtil.getInstance().getGson();
                Type repResultType = new TypeToken<RepResult<Object>>(){}.getType();
                RepResult<Object> repResult = gson.fromJson(body, repResultType);
                if (repResult.getCode() == 0) {
                    ToastUtil.show("反馈成功");
                } else {
                    ToastUtil.show("反馈失败");
                }
            }
        });
    }

    @Override
    public void onStart() {
        // Registered here and unregistered in onStop, so the receiver only runs while the screen
        // is started.
        IntentFilter localIntentFilter = new IntentFilter();
        this.playbackReceiver = new PlaybackReceiver();
        localIntentFilter.addAction("player_action");
        // The system sends ACTION_TIME_TICK once a minute, and only to receivers registered at
        // runtime like this one.
        localIntentFilter.addAction(Intent.ACTION_TIME_TICK);
        self.registerReceiver(this.playbackReceiver, localIntentFilter);
        super.onStart();
    }

    @Override
    public void onResume() {
        // Re-syncs the icon because playback may have changed while the screen was not in front.
        if (playerService != null && playerService.getPLMediaPlayer() != null) {
            if (playerService.getPLMediaPlayer().isPlaying()) {
                playButton.setImageResource(R.drawable.ic_fm_pause);
            } else if (!playerService.getPLMediaPlayer().isPlaying()) {
                playButton.setImageResource(R.drawable.ic_fm_play);
            }
        }
        super.onResume();
        // Rechecks the signed-in user's VIP status on every resume.
        refreshVipStatus();
        MobclickAgent.onPageStart("MainScreen");
    }

    @Override
    public void onStop() {
        self.unregisterReceiver(this.playbackReceiver);
        // Nulling after unregistering lets onDestroy skip a second unregister.
        this.playbackReceiver = null;
        super.onStop();
    }

    /**
     * Handles player-state broadcasts and the minute tick while the screen is started.
     */
    class PlaybackReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context paramContext, Intent intent) {
            if (intent == null) {
                return;
            }
            String str = intent.getAction();
            switch (str) {
                case "player_action": {
                        Bundle extras = intent.getExtras();
                        if (extras == null) {
                            return;
                        } else {
                            // Value 1 shows the pause icon only if the player really is playing,
                            // and value 2 shows the play icon only if it is not. A missing key
                            // reads as 0, which like any other value is ignored.
                            int playState = extras.getInt("playstate");
                            if (playerService == null || playerService.getPLMediaPlayer() == null) {
                                return;
                            }
                            if (playState == 1) {
                                if (playerService.getPLMediaPlayer().isPlaying()) {
                                    playButton.setImageResource(R.drawable.ic_fm_pause);
                                }
                            } else if (playState == 2) {
                                if (!playerService.getPLMediaPlayer().isPlaying()) {
                                    playButton.setImageResource(R.drawable.ic_fm_play);
                                }
                            }
                        }
                    }
                    return;
                // This literal is the action string of Intent.ACTION_TIME_TICK.
                case "android.intent.action.TIME_TICK": {
                        Date curDate = new Date(System.currentTimeMillis());
                        if (fmResult == null) {
                            Log.e("ACTION_TIME_TICK", "fm_data=null");
                            return;
                        }
                        if (fmResult.getPrograms() == null) {
                            Log.e("ACTION_TIME_TICK", "fm_datagetPrograms=null");
                            return;
                        }
                        // Uses the same start <= now < end match as the schedule load, but it
                        // breaks instead of returning and does not touch the marquee. If nothing
                        // matches, the previous text and tag stay.
                        for (int i = 0; i < fmResult.getPrograms().size(); i++) {
                            try {
                                Date date_program_start = fmResult.getPrograms().get(i).getStartTime();
                                Date date_program_end = fmResult.getPrograms().get(i).getEndTime();
                                if (date_program_start.getTime() <= curDate.getTime() && curDate.getTime() < date_program_end.getTime()) {
                                    fmDescView.setText("播放:" + fmResult.getPrograms().get(i).getTitle());
                                    qaButton.setTag(fmResult.getPrograms().get(i));
                                    break;
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                        return;

                    }
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
    }

    /**
     * Stops the banner loop and unbinds only if a bind happened. It unregisters the receiver only
     * if onStop has not already done so.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(autoScrollTask);
        if (serviceConnection != null && serviceBound) {
            unbindService(serviceConnection);
        }
        if (this.playbackReceiver != null) {
            self.unregisterReceiver(this.playbackReceiver);
        }
    }


    /**
     * For a signed-in user, loads their profile and treats them as VIP when vipExpire is non-empty
     * and parses to a time after now. A date a day ahead gives level 1; an empty or past date
     * gives 0. The level is written to the in-memory user and the local store, along with the
     * level explanation.
     */
    private void refreshVipStatus() {
        final MyUserInfo user = ShuApplication.getInstance().getMyUserInfo();
        if (user == null) {
            return;
        }
        FriendInfoLoader friendInfoLoader = new FriendInfoLoader();
        friendInfoLoader.loadFriendInfo(user.getUid(), new HttpCallback<FriendInfo>() {
            @Override
            public void onSuccess(FriendInfo friendInfo, int code, Object param) {
                // A null result, like a failure, leaves the stored level unchanged.
                if (friendInfo == null) {
                    return;
                }
                MyUserDao dao = new MyUserDao();
                boolean isVip = !TextUtils.isEmpty(friendInfo.getVipExpire())
                        && DateUtil.toMillis(friendInfo.getVipExpire()) > System
                        .currentTimeMillis();
                user.setVlevel(isVip ? 1 : 0);
                dao.updateVlevel(friendInfo.getUid(),
                        isVip ? 1 : 0, friendInfo
                                .getVlevelExplain());
                dao.updateUserProfile(user);
            }

            @Override
            public void onFailure(ShuHttpException e, Object param) {
            }
        });
    }
}
