// Stand-in for the Pili (Qiniu) PLDroidPlayer library's PLMediaPlayer, which no registry serves:
// plays a URL or file through android.media.MediaPlayer and reports to the PL listeners, keeping
// the PlayerState that its callers read. AVOptions "timeout" (ms) bounds the preparing and
// "start-position" (ms) is where playback begins; "mediacodec" is left to the platform.
package com.pili.pldroid.player;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.IOException;

public class PLMediaPlayer {
    private final Context context;
    private final AVOptions options;
    private final MediaPlayer player = new MediaPlayer();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private PlayerState state = PlayerState.IDLE;
    private String dataSource;
    private boolean startWhenPrepared;
    private boolean renderingStarted;
    private boolean looping;
    private long pendingSeek;
    private long prepareStartedAt;

    private PLOnPreparedListener onPreparedListener;
    private PLOnInfoListener onInfoListener;
    private PLOnBufferingUpdateListener onBufferingUpdateListener;
    private PLOnCompletionListener onCompletionListener;
    private PLOnErrorListener onErrorListener;

    private final Runnable prepareTimeout = new Runnable() {
        @Override
        public void run() {
            if (state == PlayerState.PREPARING) {
                player.reset();
                dataSource = null;
                fail(PLOnErrorListener.ERROR_CODE_IO_ERROR);
            }
        }
    };

    public PLMediaPlayer(Context context, AVOptions options) {
        this.context = context;
        this.options = options == null ? new AVOptions() : options;
        pendingSeek = this.options.getInteger("start-position", 0);
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                handler.removeCallbacks(prepareTimeout);
                state = PlayerState.PREPARED;
                renderingStarted = false;
                if (pendingSeek > 0) player.seekTo((int) pendingSeek);
                pendingSeek = 0;
                if (startWhenPrepared) start();
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared((int) (SystemClock.elapsedRealtime() - prepareStartedAt));
                }
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == PLOnInfoListener.MEDIA_INFO_BUFFERING_START && state == PlayerState.PLAYING) {
                    state = PlayerState.BUFFERING;
                } else if (what == PLOnInfoListener.MEDIA_INFO_BUFFERING_END && state == PlayerState.BUFFERING) {
                    state = PlayerState.PLAYING;
                }
                if (onInfoListener != null) onInfoListener.onInfo(what, extra);
                return true;
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (onBufferingUpdateListener != null) onBufferingUpdateListener.onBufferingUpdate(percent);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (state == PlayerState.ERROR) return;
                state = PlayerState.COMPLETED;
                if (onCompletionListener != null) onCompletionListener.onCompletion();
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                handler.removeCallbacks(prepareTimeout);
                int code;
                if (extra == MediaPlayer.MEDIA_ERROR_IO || extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
                    code = PLOnErrorListener.ERROR_CODE_IO_ERROR;
                } else if (extra == MediaPlayer.MEDIA_ERROR_UNSUPPORTED || extra == MediaPlayer.MEDIA_ERROR_MALFORMED) {
                    code = PLOnErrorListener.ERROR_CODE_OPEN_FAILED;
                } else {
                    code = PLOnErrorListener.ERROR_CODE_UNKNOWN;
                }
                player.reset();
                dataSource = null;
                fail(code);
                return true;
            }
        });
    }

    private void fail(int code) {
        state = PlayerState.ERROR;
        startWhenPrepared = false;
        if (onErrorListener != null) onErrorListener.onError(code);
    }

    /** A new source may be set in any state: the player is reset first. */
    public void setDataSource(String path) throws IOException {
        handler.removeCallbacks(prepareTimeout);
        player.reset();
        dataSource = path;
        state = PlayerState.IDLE;
        startWhenPrepared = false;
        player.setDataSource(path);
        player.setLooping(looping);
    }

    public void prepareAsync() {
        if (state == PlayerState.PREPARING || dataSource == null) return;
        if (state != PlayerState.IDLE) {
            // prepared before (or stopped): the source is set again so it can be prepared anew
            try {
                setDataSource(dataSource);
            } catch (IOException e) {
                fail(PLOnErrorListener.ERROR_CODE_OPEN_FAILED);
                return;
            }
        }
        state = PlayerState.PREPARING;
        prepareStartedAt = SystemClock.elapsedRealtime();
        int timeout = options.getInteger("timeout", 0);
        if (timeout > 0) handler.postDelayed(prepareTimeout, timeout);
        player.prepareAsync();
    }

    /** Starts or resumes; while preparing, playback starts once prepared. */
    public void start() {
        switch (state) {
            case PREPARING:
                startWhenPrepared = true;
                break;
            case PREPARED:
            case PAUSED:
            case COMPLETED:
                player.start();
                state = PlayerState.PLAYING;
                startWhenPrepared = false;
                // This stub reports MEDIA_INFO_AUDIO_RENDERING_START as soon as start is first
                // called after preparing, rather than when the first audio frame is actually
                // rendered, as the library does.
                if (!renderingStarted) {
                    renderingStarted = true;
                    if (onInfoListener != null) {
                        onInfoListener.onInfo(PLOnInfoListener.MEDIA_INFO_AUDIO_RENDERING_START, 0);
                    }
                }
                break;
            default:
                break;
        }
    }

    public void pause() {
        startWhenPrepared = false;
        if (state == PlayerState.PLAYING || state == PlayerState.BUFFERING) {
            player.pause();
            state = PlayerState.PAUSED;
        }
    }

    /** Stops playback; prepareAsync must be called again before it can start. */
    public void stop() {
        handler.removeCallbacks(prepareTimeout);
        startWhenPrepared = false;
        switch (state) {
            case PREPARED:
            case PLAYING:
            case BUFFERING:
            case PAUSED:
            case COMPLETED:
                player.stop();
                state = PlayerState.IDLE;
                break;
            case PREPARING:
                player.reset();
                state = PlayerState.IDLE;
                if (dataSource != null) {
                    try {
                        player.setDataSource(dataSource);
                        player.setLooping(looping);
                    } catch (IOException e) {
                        dataSource = null;
                    }
                }
                break;
            default:
                break;
        }
    }

    /** Seeks now when prepared, else where the next prepared playback begins. */
    public void seekTo(long position) {
        if (state == PlayerState.PREPARED || state == PlayerState.PLAYING || state == PlayerState.BUFFERING
                || state == PlayerState.PAUSED || state == PlayerState.COMPLETED) {
            try {
                player.seekTo((int) position);
            } catch (IllegalStateException e) {
                if (onErrorListener != null) onErrorListener.onError(PLOnErrorListener.ERROR_CODE_SEEK_FAILED);
            }
        } else {
            pendingSeek = position;
        }
    }

    public boolean isPlaying() {
        return state == PlayerState.PLAYING || state == PlayerState.BUFFERING;
    }

    public PlayerState getPlayerState() {
        return state;
    }

    public void release() {
        handler.removeCallbacks(prepareTimeout);
        player.release();
        dataSource = null;
        state = PlayerState.IDLE;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        player.setLooping(looping);
    }

    public void setWakeMode(Context context, int mode) {
        player.setWakeMode(context == null ? this.context : context, mode);
    }

    public void setOnPreparedListener(PLOnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnInfoListener(PLOnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnBufferingUpdateListener(PLOnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    public void setOnCompletionListener(PLOnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(PLOnErrorListener listener) {
        onErrorListener = listener;
    }
}
