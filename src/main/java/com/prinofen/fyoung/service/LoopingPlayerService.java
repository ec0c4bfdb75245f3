/*
 * Plays one audio URL on a looping android.media.MediaPlayer inside a bindable service.
 * onStartCommand stores the "mp3url" extra, requests audio focus and registers a phone-state
 * listener. A bound client then reaches the service through LocalBinder and calls startPlayback,
 * togglePlayPause, resume, seekTo or stopPlayback. During a call the listener pauses a playing
 * player and records that in pausedByCall; on hang-up it restarts playback only if that flag is
 * set. onDestroy gives up focus, unregisters the listener and releases the player.
 */
package com.prinofen.fyoung.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnBufferingUpdateListener;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;

import java.io.IOException;

public class LoopingPlayerService extends Service {

    public MediaPlayer mediaPlayer;//播放器
    private AVOptions avOptions;
    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;
    /**
     * Set only when a call paused the player; cleared on hang-up and by stopPlayback, so a stopped
     * player is not restarted when a call ends.
     */
    private boolean pausedByCall = false;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY 重启服务时 intent 可能为 null
        if (intent != null) {
            mp3Url = intent.getStringExtra("mp3url");
            intent.getIntExtra("liveStreaming", 1);
        }

        // These options are rebuilt on every start command.
        avOptions = new AVOptions();
        avOptions.setInteger("timeout", 10 * 1000);
        avOptions.setInteger("mediacodec", 0);
        avOptions.setInteger("start-position", 0);

        //请求音频
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Focus is requested with a null listener, so focus changes are not reported to this
        // service.
        am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        //监听手机电话状态
        listenPhoneState();
        // START_STICKY lets the system restart the service after it is killed; on restart the
        // intent is null.
        return Service.START_STICKY;
    }

    public String mp3Url = "";
    public boolean paused = false;
    public Boolean isLive = false;     //是否为直播

    public void startPlayback() {
        // The player and its prepared listener are made once and reused by later calls.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    // Playback starts only once asynchronous preparation completes; looping is
                    // then turned on, so the track repeats until stopped or paused.
                    mediaPlayer.start();
                    mediaPlayer.setLooping(true);
                }
            });
        }

        // reset returns a reused or stopped player to idle, so a new source can be set.
        // prepareAsync returns at once, and onPrepared starts playback. An IOException from
        // setDataSource is only logged.
        try {
            /*使用音乐流类型播放*/
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(mp3Url);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * togglePlayPause, resume and seekTo expect startPlayback to have created the player; they do
     * not check for null.
     */
    public void togglePlayPause() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        } else {
            mediaPlayer.start();
        }
    }

    public void resume() {
        mediaPlayer.start();
    }

    /**
     * The long position is cast to int, so values beyond Integer.MAX_VALUE wrap.
     */
    public void seekTo(long time) {
        mediaPlayer.seekTo((int) time);
    }

    /**
     * After stop the player cannot start again until startPlayback resets and prepares it. The
     * rewind that follows is wrapped because seeking a stopped player can throw, and any exception
     * is only logged.
     */
    public void stopPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            pausedByCall = false;
            try {
                mediaPlayer.seekTo(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public LoopingPlayerService() {
    }

    public class LocalBinder extends Binder {
        public LoopingPlayerService getService() {
            return LoopingPlayerService.this;
        }
    }

    /**
     * Each bind gets a new LocalBinder, separate from the playerBinder field, but all of them
     * return this same service.
     */
    @Override
    public IBinder onBind(Intent arg0) {
        return new LocalBinder();
    }

    public LocalBinder playerBinder = new LocalBinder();

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //取消音频的监听
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Focus is abandoned with the same null listener it was requested with.
        audioManager.abandonAudioFocus(null);
        if (telephonyManager != null && phoneStateListener != null)
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }


    /*七牛视频播放部分*/
    private PLOnPreparedListener preparedListener = new PLOnPreparedListener() {
        // When called, starts the system player, clears paused and broadcasts "player_action" with
        // an int "playstate" of 1.
        @Override
        public void onPrepared(int i) {
            mediaPlayer.start();
            paused = false;

            Intent intent = new Intent();
            intent.setAction("player_action");
            Bundle bundle = new Bundle();
            bundle.putInt("playstate", 1);
            intent.putExtras(bundle);
            sendBroadcast(intent);       //发送广播
        }
    };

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

    /* 监听电话状态，接听时暂停播放，挂断后继续播放 */
    private void listenPhoneState() {
        // 获取电话通讯服务
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Without a telephony service, call handling is skipped.
        if (telephonyManager == null)
            return;
        // onStartCommand can run many times, so any earlier listener is unregistered before a new
        // one replaces it, keeping a single registration.
        if (phoneStateListener != null)
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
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
                        // On hang-up, playback resumes only if the call had paused it.
                        if (mediaPlayer != null && pausedByCall) {
                            pausedByCall = false;
                            mediaPlayer.start();   // 相当于点击按钮再次播放
                        }
                        break;
                    /**
                     * 接听
                     */
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        // Only a playing player is paused, and only then is pausedByCall set.
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();  // 相当于点击暂停
                            pausedByCall = true;
                        }
                        break;
                }
            }
        };

        // An exception from registering is only logged, leaving call handling off.
        try {
            // 通过telephonyManager注册接受电话状态事件的 PhoneStateListener监听对象
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private int startId = 0;
}
