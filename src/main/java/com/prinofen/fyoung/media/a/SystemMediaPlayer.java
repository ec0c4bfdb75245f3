/*
 * Adapts android.media.MediaPlayer to the VideoPlayer interface by forwarding calls to one
 * MediaPlayer created in the constructor. Each listener setter wraps the given VideoPlayer
 * listener in a MediaPlayer listener that passes this adapter, not the MediaPlayer, back to the
 * caller and accepts a null listener. Only setDataSource(String) records the source for
 * getDataSource. The subtitle, timed-text-enable, subtitle-index and track-count members throw
 * UnsupportedOperationException. Call order follows MediaPlayer's state rules: set a data source,
 * call prepareAsync, then start once onPrepared fires.
 */
package com.prinofen.fyoung.media.a;

import android.content.Context;
import android.media.MediaDataSource;
import android.media.MediaPlayer;
import android.media.TimedText;
import android.net.Uri;
import android.support.annotation.RequiresApi;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;

public class SystemMediaPlayer implements VideoPlayer {

    private MediaPlayer mediaPlayer;
    /**
     * Set only by setDataSource(String); the Uri, FileDescriptor and MediaDataSource overloads
     * leave it unchanged, so getDataSource can return an earlier path or null.
     */
    private String dataSource;

    public SystemMediaPlayer() {
        // No new player is ever created, so after release() every later call goes to the released
        // MediaPlayer.
        mediaPlayer = new MediaPlayer();
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        mediaPlayer.setDisplay(sh);
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        mediaPlayer.setDataSource(context, uri);
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        mediaPlayer.setDataSource(context, uri, headers);
    }

    @Override
    public void setDataSource(FileDescriptor fd) throws IOException, IllegalArgumentException, IllegalStateException {
        mediaPlayer.setDataSource(fd);
    }

    @Override
    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        dataSource = path;
        mediaPlayer.setDataSource(path);
    }

    @Override
    public String getDataSource() {
        return dataSource;
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        // Preparation finishes asynchronously; start is valid only after the PreparedListener has
        // fired.
        mediaPlayer.prepareAsync();
    }

    @Override
    public void start() throws IllegalStateException {
        mediaPlayer.start();
    }

    @Override
    public void stop() throws IllegalStateException {
        mediaPlayer.stop();
    }

    @Override
    public void pause() throws IllegalStateException {
        mediaPlayer.pause();
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        mediaPlayer.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public int getVideoWidth() {
        return mediaPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mediaPlayer.getVideoHeight();
    }

    @Override
    public boolean isPlaying() {
        // MediaPlayer throws IllegalStateException when queried in some states, for example after
        // release, so those cases are reported as not playing.
        try {
            return mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void seekTo(long time) throws IllegalStateException {
        // The long time is narrowed to int milliseconds, so values above Integer.MAX_VALUE (about
        // 24.8 days) wrap around.
        mediaPlayer.seekTo((int) time);
    }

    @Override
    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return mediaPlayer.getDuration();
    }

    @Override
    public void release() {
        mediaPlayer.release();
    }

    @Override
    public void reset() {
        mediaPlayer.reset();
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        mediaPlayer.setVolume(leftVolume, rightVolume);
    }

    @Override
    public int getAudioSessionId() {
        return mediaPlayer.getAudioSessionId();
    }

    @Override
    public void setAudioSessionId(int sessionId) {
        mediaPlayer.setAudioSessionId(sessionId);
    }

    /**
     * Unsupported
     */
    @Override
    public void setSubtitleEnabled(boolean subTitle) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isSubtitleEnabled() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setOnPreparedListener(final PreparedListener listener) {
        // Each setter replaces the earlier MediaPlayer listener of the same kind; the wrapper
        // passes this adapter back, so listeners receive a VideoPlayer.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if(listener != null) {
                    listener.onPrepared(SystemMediaPlayer.this);
                }
            }
        });
    }

    @Override
    public void setOnCompletionListener(final CompletionListener listener) {
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if(listener != null) {
                    listener.onCompletion(SystemMediaPlayer.this);
                }
            }
        });
    }

    @Override
    public void setOnBufferingUpdateListener(final BufferingUpdateListener listener) {
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if(listener != null) {
                    // percent is MediaPlayer's 0-100 buffered share, passed through unchanged.
                    listener.onBufferingUpdate(SystemMediaPlayer.this, percent);
                }
            }
        });
    }

    @Override
    public void setOnSeekCompleteListener(final SeekCompleteListener listener) {
        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if(listener != null) {
                    listener.onSeekComplete(SystemMediaPlayer.this);
                }
            }
        });
    }

    @Override
    public void setOnVideoSizeChangedListener(final VideoSizeChangedListener listener) {
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                if(listener != null) {
                    listener.onVideoSizeChanged(SystemMediaPlayer.this, width, height);
                }
            }
        });
    }

    @Override
    public void setOnErrorListener(final ErrorListener listener) {
        // If onError returns false, MediaPlayer also calls its completion listener, so with a null
        // listener an error is followed by onCompletion.
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if(listener != null) {
                    return listener.onError(SystemMediaPlayer.this, what, extra);
                }
                return false;
            }
        });
    }

    @Override
    public void setOnInfoListener(final InfoListener listener) {
        // what and extra are MediaPlayer's own codes; VideoPlayer's INFO_BUFFERING_START (701) and
        // INFO_BUFFERING_END (702) use the same values.
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if(listener != null) {
                    return listener.onInfo(SystemMediaPlayer.this, what, extra);
                }
                return false;
            }
        });
    }

    /**
     * Timed-text callbacks exist only from API 16, so callers must check the device level before
     * calling this.
     */
    @RequiresApi(api = 16)
    @Override
    public void setOnTimedTextListener(final TimedTextListener listener) {
        mediaPlayer.setOnTimedTextListener(new MediaPlayer.OnTimedTextListener() {
            @Override
            public void onTimedText(MediaPlayer mp, TimedText text) {
                if(listener != null) {
                    listener.onTimedText(SystemMediaPlayer.this, text);
                }
            }
        });
    }

    @Override
    public void setAudioStreamType(int streamtype) {
        mediaPlayer.setAudioStreamType(streamtype);
    }

    /**
     * Unsupported
     */
    @Override
    public void setTimedTextEnabled(boolean enabled) {
        throw new UnsupportedOperationException();
    }

    /**
     * Unsupported
     */
    @Override
    public int getSubtitleTrackIndex() {
        throw new UnsupportedOperationException();
    }

    /**
     * Unsupported
     */
    @Override
    public int getTrackCount() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setWakeMode(Context context, int mode) {
        mediaPlayer.setWakeMode(context, mode);
    }

    @Override
    public void setLooping(boolean looping) {
        mediaPlayer.setLooping(looping);
    }

    @Override
    public boolean isLooping() {
        return mediaPlayer.isLooping();
    }

    /**
     * Requires API 16, like the timed-text listener.
     */
    @RequiresApi(api = 16)
    @Override
    public MediaPlayer.TrackInfo[] getTrackInfo() {
        return mediaPlayer.getTrackInfo();
    }

    @Override
    public void setSurface(Surface surface) {
        mediaPlayer.setSurface(surface);
    }

    /**
     * Requires API 23, the level at which MediaDataSource exists.
     */
    @RequiresApi(api = 23)
    @Override
    public void setDataSource(MediaDataSource dataSource) {
        mediaPlayer.setDataSource(dataSource);
    }

}
