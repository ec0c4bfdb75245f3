/*
 * Plays audio from the URL given in the "mp3url" start extra, using either a PLMediaPlayer or the
 * system MediaPlayer; usePLPlayer selects which one most controls act on. Clients bind through
 * PlayerBinder to call the playback methods directly, or broadcast ACTION_TO_SERVICE with
 * EXTRA_ACTION set to a STATE_ constant. onCreate registers that receiver, enters and leaves the
 * foreground (also through InnerService) and starts listening to call state. Audio-focus changes
 * and calls pause and resume playback. Each change is broadcast as "player_action" with an int
 * "playstate" extra. onDestroy releases both players and marks the music widget as stopped.
 */
package com.prinofen.fyoung.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.PLOnBufferingUpdateListener;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.PlayerState;
import com.prinofen.fyoung.widget.muisc.MusicAppWidgetProvider;

import java.io.IOException;

public class PlayerService extends Service {


    /**
     * Action and int extra key for commands sent to actionReceiver; the extra holds one of the
     * STATE_ values below.
     */
    public static String ACTION_TO_SERVICE = "to_service";
    public static String EXTRA_ACTION = "key_usr_action";

    /**
     * These values serve both as incoming commands and as the "playstate" in outgoing broadcasts;
     * STATE_IDLE is not handled by the receiver and falls to the default branch.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_STOPPED = 3;

    public static final String CHANNEL_ID = "CHANNEL_ID_STRING";     // 通知的渠道ID
    public static final String CHANNEL_NAME = "CHANNEL_ID_NAME";       // 通知的渠道名称
    /**
     * InnerService posts its notification under this same id.
     */
    private static final int FOREGROUND_NOTIFICATION_ID = 1002;

    private PLMediaPlayer plMediaPlayer;
    private MediaPlayer mediaPlayer;
    private AVOptions avOptions;
    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;
    private AudioManager audioManager;

    public String mp3Url = "";
    public boolean loading = false;
    /**
     * Selects the player that resumePlayback, seekTo and the hang-up branch act on. It is set only
     * when a player is first created: true in startPLPlayback, false in startMediaPlayback.
     */
    public Boolean usePLPlayer = true; //使用七牛播放器 否则使用系统自带

    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_TO_SERVICE.equals(action)) {
                // A missing extra gives -1, which reaches the default branch and is ignored.
                int state = intent.getIntExtra(EXTRA_ACTION, -1);             //获得传过来的播放操作
                switch (state) {
                    // Commands from the receiver drive only the PL player; a play command with no
                    // PL player creates one through startPLPlayback using the current mp3Url.
                    case STATE_PLAYING:           //播放
                        if (plMediaPlayer != null) plMediaPlayer.start();
                        else startPLPlayback();
                        break;
                    case STATE_PAUSED:       //暂停
                        if (plMediaPlayer != null) plMediaPlayer.pause();
                        break;
                    case STATE_STOPPED:             //继续播放
                        if (plMediaPlayer != null) plMediaPlayer.start();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    public PlayerService() {
    }

    /**
     * Each bind returns a new PlayerBinder, separate from the playerBinder field, but every one
     * returns this same service.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return new PlayerBinder();
    }

    public PlayerBinder playerBinder = new PlayerBinder();
    public class PlayerBinder extends Binder {
        public PlayerService getService() {
            return PlayerService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered here and unregistered in onDestroy; the pair must stay together, since
        // unregistering a receiver that was never registered throws.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_TO_SERVICE);
        registerReceiver(actionReceiver, filter);      //注册服务的广播

        //兼容
        createNotificationChannel();
        startInnerService();

        //音频服务
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        //监听手机电话状态
        listenPhoneState();
    }

    /**
     * On API 26 and above this creates the low-importance channel, then goes foreground and at
     * once leaves it with the notification removed. Below API 26 it does nothing. It runs before
     * startInnerService because InnerService builds its notification on this channel.
     */
    private void createNotificationChannel() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
            Notification notification = new Notification.Builder(getApplicationContext(), CHANNEL_ID).build();
            startForeground(FOREGROUND_NOTIFICATION_ID, notification);
            stopForeground(STOP_FOREGROUND_REMOVE);
        }
    }

    private void startInnerService() {
        Intent innerIntent = new Intent(this, InnerService.class);
        // From API 26 a service started this way is expected to call startForeground soon after it
        // starts, which InnerService does in onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(innerIntent);
        } else {
            startService(innerIntent);
        }
    }

    /**
     * Has no binding and ignores its commands; onCreate enters the foreground and stops the
     * service, and START_NOT_STICKY keeps the system from restarting it.
     */
    public static class InnerService extends Service {
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            return Service.START_NOT_STICKY;
        }

        @Override
        public void onCreate() {
            super.onCreate();
            // Uses the same FOREGROUND_NOTIFICATION_ID as PlayerService, then stops itself right
            // away. From API 26 the notification needs the channel PlayerService created.
            startForeground(FOREGROUND_NOTIFICATION_ID, Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? new Notification.Builder(this, CHANNEL_ID).build() : new Notification());
            stopSelf();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent stops both players and abandons focus. Otherwise only mp3Url changes, and
        // it becomes null if the extra is absent. Playback itself waits for startPLPlayback or
        // startMediaPlayback.
        if (intent == null) {
            stopAll();
        }else {
            mp3Url = intent.getStringExtra("mp3url");
            intent.getIntExtra("liveStreaming", 1);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The call listener is unregistered only when telephony was available, because
        // listenPhoneState returns early without it.
        unregisterReceiver(actionReceiver);
        if (telephonyManager != null) telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        if (plMediaPlayer != null) plMediaPlayer.release();
        if (mediaPlayer != null) mediaPlayer.release();
        //取消音频的监听
        audioManager.abandonAudioFocus(null);
        // Static state shared with the music widget is set to not playing and idle once the
        // service is gone.
        MusicAppWidgetProvider.playing = false;
        MusicAppWidgetProvider.idle = true;
    }

    /**
     * The system player is stopped first so only one player sounds; then the PL player starts,
     * loading is cleared and STATE_PLAYING is broadcast.
     */
    private PLOnPreparedListener preparedListener = new PLOnPreparedListener() {
        @Override
        public void onPrepared(int i) {
            stopMediaPlayer();  //关闭其他的MediaPlayer
            plMediaPlayer.start();
            loading = false;
            broadcastState(STATE_PLAYING);
        }
    };

    /**
     * One flag for both players: set when a call pauses either of them, and cleared when the
     * hang-up branch restarts the selected player.
     */
    private boolean pausedByCall = false;
    private PLOnInfoListener infoListener = new PLOnInfoListener() {
        @Override
        public void onInfo(int what, int extra) {
            if (what != 10002) {
                switch (what) {
                    default:
                        break;
                }
            }
        }
    };

    private PLOnBufferingUpdateListener bufferingListener = new PLOnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(int i) {
        }
    };

    private PLOnCompletionListener completionListener = new PLOnCompletionListener() {
        @Override
        public void onCompletion() {

        }
    };

    /**
     * Returns false for error code -3 and true for any other code.
     */
    private PLOnErrorListener errorListener = new PLOnErrorListener() {

        @Override
        public boolean onError(int errorCode) {
            boolean handleAutomatically = true;
            switch (errorCode) {
                case -3:
                    handleAutomatically = false;
                    break;
                default:
                    handleAutomatically = true;
                    break;
            }

            return handleAutomatically;
        }
    };

    /**
     * The PL player is built and configured once; later calls reuse it and only set the data
     * source and prepare again. Playback starts in preparedListener after prepareAsync completes.
     * The timeout option is 10 * 1000 = 10000, and the partial wake lock keeps the CPU running
     * while it plays.
     */
    public void startPLPlayback() {
        if (plMediaPlayer == null) {
            usePLPlayer = true;
            avOptions = new AVOptions();
            avOptions.setInteger("timeout", 10 * 1000);
            avOptions.setInteger("mediacodec", 0);
            avOptions.setInteger("start-position", 0); //起始播放位置

            plMediaPlayer = new PLMediaPlayer(getApplicationContext(), avOptions);
            plMediaPlayer.setLooping(false);
            plMediaPlayer.setOnPreparedListener(preparedListener);
            plMediaPlayer.setOnCompletionListener(completionListener);
            plMediaPlayer.setOnErrorListener(errorListener);
            plMediaPlayer.setOnInfoListener(infoListener);
            plMediaPlayer.setOnBufferingUpdateListener(bufferingListener);
            plMediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        }

        // Focus is requested after preparation has started; an IOException from setDataSource is
        // only logged and leaves focus unrequested.
        try {
            plMediaPlayer.setDataSource(mp3Url);
            plMediaPlayer.prepareAsync();
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The PL player is stopped before the system player is used. Focus is requested only when the
     * system player is first created, not on later calls.
     */
    public void startMediaPlayback() {
        stopPLPlayer(); //关闭七牛播放器
        if (mediaPlayer == null) {
            usePLPlayer = false;
            mediaPlayer = new MediaPlayer();
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // The PL player is stopped again when preparation ends, in case it was started
                    // while the system player was preparing.
                    stopPLPlayer();  //关闭七牛播放器
                    mediaPlayer.start();
                    loading = false;
                    broadcastState(STATE_PLAYING);
                }
            });
        }

        try {
            // A player stopped before takes a new source only after reset().
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(mp3Url);
            mediaPlayer.prepareAsync();
            // A new completion listener is set on each call and broadcasts STATE_STOPPED when the
            // track ends.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    broadcastState(STATE_STOPPED);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only on the PL player and expects it to exist.
     */
    public void togglePlayPause() {
        if (plMediaPlayer.isPlaying()) {
            plMediaPlayer.pause();
        } else {
            plMediaPlayer.start();
        }
    }

    /**
     * The player not selected by usePLPlayer is stopped first, then the selected one resumes;
     * focus is requested again even when neither player exists.
     */
    public void resumePlayback() {
        if (usePLPlayer && mediaPlayer != null) {
            mediaPlayer.stop();
        } else if (!usePLPlayer && plMediaPlayer != null) plMediaPlayer.stop();

        if (usePLPlayer && plMediaPlayer != null) {
            // A paused player goes on where it was; a stopped one is prepared again and starts in
            // onPrepared.
            if (plMediaPlayer.getPlayerState() == PlayerState.PAUSED) plMediaPlayer.start();
            else plMediaPlayer.prepareAsync();
        } else if (!usePLPlayer && mediaPlayer != null) mediaPlayer.start();

        audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * Pauses the system player if it exists, otherwise the PL player, without consulting
     * usePLPlayer.
     */
    public void pausePlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        } else if (plMediaPlayer != null) plMediaPlayer.pause();
    }

    /**
     * The PL player takes the position as a long; the system player gets it cast to int, which
     * wraps above Integer.MAX_VALUE.
     */
    public void seekTo(long time) {
        if (usePLPlayer && plMediaPlayer != null) plMediaPlayer.seekTo(time);
        else if (!usePLPlayer && mediaPlayer != null) mediaPlayer.seekTo((int) time);
    }

    /**
     * Stops the PL player and rewinds it to 0. A rewind error is only logged. Its state is then
     * not PAUSED, so resumePlayback prepares it again.
     */
    public void stopPLPlayer() {
        if (plMediaPlayer != null) {
            plMediaPlayer.stop();
            try {
                plMediaPlayer.seekTo(0L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void stopMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            try {
                mediaPlayer.seekTo(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Both players are stopped, not paused, and focus is given up.
     */
    public void stopAll() {
        stopPLPlayer();
        stopMediaPlayer();
        audioManager.abandonAudioFocus(audioFocusListener);
    }

    /**
     * Stops the PL player but only pauses the system player, so after this resumePlayback
     * re-prepares the PL player, while the system player goes on from where it was.
     */
    public void pauseAll() {
        stopPLPlayer();
        if (mediaPlayer != null) mediaPlayer.pause();
        audioManager.abandonAudioFocus(audioFocusListener);
    }

    /**
     * A transient loss pauses through pausePlayback. A gain calls resumePlayback. A permanent
     * loss, a can-duck loss or a failed request all go through pauseAll. Each case broadcasts the
     * matching state, and a permanent loss also abandons focus.
     */
    AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                //暂时失去AudioFocus，但是很快就会重新获得
                pausePlayback();
                broadcastState(STATE_PAUSED);
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                //获得音频焦点
                resumePlayback();
                broadcastState(STATE_PLAYING);
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                //失去他会长时间 你必须释放
                pauseAll();
                broadcastState(STATE_PAUSED);
                audioManager.abandonAudioFocus(audioFocusListener);
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                pauseAll();
                broadcastState(STATE_PAUSED);
            } else if (focusChange == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
                //请求焦点失败
                pauseAll();
                broadcastState(STATE_PAUSED);
            }
        }
    };

    /**
     * Sends an implicit broadcast with action "player_action" and the state in the int extra
     * "playstate".
     */
    private void broadcastState(int loadingState) {
        final Intent stateEvent = new Intent();
        stateEvent.setAction("player_action");
        Bundle bundle = new Bundle();
        bundle.putInt("playstate", loadingState);
        stateEvent.putExtras(bundle);
        sendBroadcast(stateEvent);
    }

    /* 监听电话状态，接听时暂停播放，挂断后恢复被暂停的播放 */
    private void listenPhoneState() {
        // 获取电话通讯服务
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Without a telephony service no listener is made or registered.
        if (telephonyManager == null) return;
        // 创建一个监听对象，监听电话状态改变事件
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                super.onCallStateChanged(state, incomingNumber);
                switch (state) {
                    /**
                     * 挂断
                     */
                    case TelephonyManager.CALL_STATE_IDLE:
                        // On hang-up only the player selected by usePLPlayer is restarted, and
                        // only if a call paused it.
                        if (usePLPlayer && plMediaPlayer != null) {
                            if (pausedByCall) {
                                pausedByCall = false;
                                plMediaPlayer.start();
                            }
                        } else if (!usePLPlayer && mediaPlayer != null) {
                            if (pausedByCall) {
                                pausedByCall = false;
                                mediaPlayer.start();
                            }
                        }
                        break;
                    /**
                     * 接听
                     */
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        // Either player that is playing when a call is answered is paused, and
                        // pausedByCall records it.
                        if (plMediaPlayer != null && plMediaPlayer.isPlaying()) {
                            pausedByCall = true;
                            plMediaPlayer.pause();
                        }
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            pausedByCall = true;
                            mediaPlayer.pause();
                        }
                        break;
                }
            }
        };
        try {
            // 通过telephonyManager注册接受电话状态事件的 PhoneStateListener 监听对象
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each getter returns the current player, or null if it has not been created yet.
     */
    public PLMediaPlayer getPLMediaPlayer() {
        return plMediaPlayer;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

}
