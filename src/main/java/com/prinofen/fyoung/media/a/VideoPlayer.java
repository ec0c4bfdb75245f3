package com.prinofen.fyoung.media.a;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaDataSource;
import android.media.MediaPlayer;
import android.media.TimedText;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;

/**
 * Player abstraction whose method set follows android.media.MediaPlayer; listeners receive the
 * VideoPlayer, not the engine behind it.
 */
public interface VideoPlayer {

    /**
     * The INFO_ values from 700 to 902 and the ERROR_ values equal MediaPlayer's MEDIA_INFO_ and
     * MEDIA_ERROR_ codes, so a MediaPlayer-backed implementation can forward what and extra
     * unchanged.
     */
    int VIDEO_SCALE_FIT = 2;
    int VIDEO_SCALE_FILL = 3;
    /**
     * Unspecified media player error.
     * @see VideoPlayer.ErrorListener
     */
    int ERROR_UNKNOWN = 1;
    /**
     * Bad interleaving means that a media has been improperly interleaved or
     * not interleaved at all, e.g has all the video samples first then all the audio
     * ones. Video is playing but a lot of disk seek may be happening.
     * @see VideoPlayer.InfoListener
     */
    int INFO_BAD_INTERLEAVING = 800;
    /**
     * 10001, 10002 and 10100 are not among MediaPlayer's public MEDIA_INFO_ codes.
     */
    int INFO_VIDEO_ROTATION_CHANGED = 10001;
    /**
     * Seek has been completed.
     */
    int INFO_SEEK_COMPLETE = 10100;
    int INFO_AUDIO_RENDERING_START = 10002;
    /**
     * Buffering of data has started.
     * @see VideoPlayer.InfoListener
     */
    int INFO_BUFFERING_START = 701;
    /**
     * Buffering has ended.
     * @see VideoPlayer.InfoListener
     */
    int INFO_BUFFERING_END = 702;
    /**
     * Unable to decode a subtitle track.
     * @see VideoPlayer.InfoListener
     */
    int INFO_UNSUPPORTED_SUBTITLE = 901;
    /**
     * Not seekable media.
     * @see VideoPlayer.InfoListener
     */
    int INFO_NOT_SEEKABLE = 801;
    /**
     * @see VideoPlayer.InfoListener
     */
    int INFO_VIDEO_TRACK_LAGGING = 700;
    /**
     * Subtitle track was not timely delivered.
     * @see VideoPlayer.InfoListener
     */
    int INFO_SUBTITLE_TIMED_OUT = 902;
    /**
     * @see VideoPlayer.InfoListener
     */
    int INFO_NETWORK_BANDWIDTH = 703;
    /**
     * @see VideoPlayer.InfoListener
     */
    int INFO_METADATA_UPDATE = 802;
    /**
     * Unable to decode a media timed text track.
     * @see VideoPlayer.InfoListener
     */
    int INFO_UNSUPPORTED_TIMED_TEXT = 900;
    int TYPE_SYSTEM = 1;
    /**
     * File or network related operation errors.
     * @see VideoPlayer.ErrorListener
     */
    int ERROR_IO = -1004;
    /**
     * Bitstream is not conforming to the related coding standard or file spec.
     * @see VideoPlayer.ErrorListener
     */
    int ERROR_MALFORMED = -1007;
    /**
     * Bitstream is conforming to the related coding standard or file spec, but
     * the media framework does not support the feature.
     * @see VideoPlayer.ErrorListener
     */
    int ERROR_UNSUPPORTED = -1010;
    /**
     * Some operation takes too long to complete, usually more than 3-5 seconds.
     * @see VideoPlayer.ErrorListener
     */
    int ERROR_TIMED_OUT = -110;
    /**
     * Server died. In this case, the application must release the VideoPlayer
     * object and instantiate a new one.
     * @see VideoPlayer.ErrorListener
     */
    int ERROR_SERVER_DIED = 100;
    /**
     * The video is streamed and its container is not valid for progressive
     * playback i.e the video's index (e.g moov atom) is not at the start of the file.
     * @see VideoPlayer.ErrorListener
     */
    int ERROR_NOT_VALID_FOR_PROGRESSIVE = 200;

    String getDataSource();

    void setVolume(float leftVolume, float rightVolume);

    /**
     * Takes AudioManager.STREAM_ constants and must be set before preparing to take effect.
     */
    void setAudioStreamType(int streamType);

    void seekTo(long time) throws IllegalStateException;

    @Deprecated
    void setWakeMode(Context context, int mode);

    void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    /**
     * The headers overload needs API 14, as the annotation marks; older callers should use the
     * two-argument form.
     */
    @TargetApi(14)
    void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    /**
     * MediaDataSource exists only from API 23, so callers must check the SDK level first.
     */
    void setDataSource(MediaDataSource dataSource);

    /**
     * setSurface and setDisplay both choose the video output; on MediaPlayer the later call
     * replaces the earlier one.
     */
    void setSurface(Surface surface);

    void setDisplay(SurfaceHolder sh);

    void setOnBufferingUpdateListener(BufferingUpdateListener l);

    void setOnCompletionListener(CompletionListener l);

    void setOnErrorListener(ErrorListener l);

    void setOnInfoListener(InfoListener l);

    /**
     * Each setter replaces the previous listener of that kind.
     */
    void setOnPreparedListener(PreparedListener l);

    void setOnSeekCompleteListener(SeekCompleteListener l);

    void setOnTimedTextListener(TimedTextListener l);

    void setOnVideoSizeChangedListener(VideoSizeChangedListener l);

    void setDataSource(FileDescriptor fd) throws IOException, IllegalArgumentException, IllegalStateException;

    void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    void setScreenOnWhilePlaying(boolean screenOn);

    /**
     * Preparation is asynchronous: start() is valid only after PreparedListener.onPrepared fires.
     */
    void prepareAsync() throws IllegalStateException;

    void setAudioSessionId(int sessionId);

    /**
     * The deprecated subtitle and timed-text methods, and the track index and count getters, throw
     * UnsupportedOperationException in SystemMediaPlayer.
     */
    @Deprecated
    void setSubtitleEnabled(boolean enabled);

    void start() throws IllegalStateException;

    @Deprecated
    void setTimedTextEnabled(boolean enabled);

    void stop() throws IllegalStateException;

    void setLooping(boolean looping);

    void pause() throws IllegalStateException;

    int getVideoWidth();

    int getVideoHeight();

    boolean isPlaying();

    int getCurrentPosition();

    int getDuration();

    /**
     * After release() the player cannot be reused; reset() instead returns it to the idle state,
     * ready for a new data source.
     */
    void release();

    void reset();

    int getAudioSessionId();

    @Deprecated
    boolean isSubtitleEnabled();

    int getSubtitleTrackIndex();

    int getTrackCount();

    /**
     * @see VideoPlayer#setLooping(boolean)
     */
    boolean isLooping();

    MediaPlayer.TrackInfo[] getTrackInfo();

    interface PreparedListener {
        /**
         * Called when the media file is ready for playback.
         */
        void onPrepared(VideoPlayer mp);
    }

    interface CompletionListener {

        /**
         * Called when the end of the media file is reached.
         *
         * @param mp the MediaPlayer that reached the end of the file
         */
        void onCompletion(VideoPlayer mp);
    }

    interface BufferingUpdateListener {

        /**
         * Called to update status in buffering a media stream.
         * @param mp the MediaPlayer the update pertains to
         * @param percent the percentage (0-100) of the content that has been buffered
         */
        void onBufferingUpdate(VideoPlayer mp, int percent);
    }

    interface SeekCompleteListener {

        /**
         * Called to indicate the completion of a seek operation.
         * @param mp the MediaPlayer that issued the seek operation
         */
        void onSeekComplete(VideoPlayer mp);
    }

    interface VideoSizeChangedListener {
        /**
         * Called to indicate the video size
         *
         * @param mp the MediaPlayer associated with this callback
         * @param width the width of the video
         * @param height the height of the video
         */
        void onVideoSizeChanged(VideoPlayer mp, int width, int height);
    }

    /**
     * With MediaPlayer, what is ERROR_UNKNOWN or ERROR_SERVER_DIED, while ERROR_IO,
     * ERROR_MALFORMED, ERROR_UNSUPPORTED or ERROR_TIMED_OUT arrive in extra.
     */
    interface ErrorListener {

        /**
         * Called to indicate an error.
         * @param what the type of error that has occurred:
         *
         * <ul><li>{@link VideoPlayer#ERROR_UNKNOWN}
         * <li>{@link VideoPlayer#ERROR_SERVER_DIED}
         * <li>{@link VideoPlayer#ERROR_TIMED_OUT}
         * </ul>
         * @param extra an extra code, specific to the error. Typically
         * implementation dependant.
         * @return True if the method handled the error, false if it didn't.
         */
        boolean onError(VideoPlayer mp, int what, int extra);
    }

    /**
     * Returning false marks the info as unhandled; BUFFERING_START and BUFFERING_END bracket a
     * stall.
     */
    interface InfoListener {

        /**
         * Called to indicate an info or a warning.
         *
         * @param what   the type of info or warning.
         *               <ul>
         *               <li>{@link VideoPlayer#INFO_UNSUPPORTED_SUBTITLE}
         *               <li>{@link VideoPlayer#INFO_VIDEO_TRACK_LAGGING}
         *               <li>{@link VideoPlayer#INFO_BUFFERING_START}
         *               <li>{@link VideoPlayer#INFO_BUFFERING_END}
         *               <li>{@link VideoPlayer#INFO_BAD_INTERLEAVING}
         *               <li>{@link VideoPlayer#INFO_NOT_SEEKABLE}
         *               <li>{@link VideoPlayer#INFO_METADATA_UPDATE}
         *               <li>{@link VideoPlayer#INFO_UNSUPPORTED_SUBTITLE}
         *               <li>{@link VideoPlayer#INFO_UNSUPPORTED_TIMED_TEXT}
         *               </ul>
         * @param extra  an extra code, specific to the info. Typically implementation dependent.
         * @return True if the method handled the info warning, false if it didn't.
         */
        boolean onInfo(VideoPlayer mp, int what, int extra);
    }

    interface TimedTextListener {
        /**
         * Called to indicate an avaliable timed text
         *
         * @param mp   the player associated with this callback
         * @param text the timed text sample which contains the text
         *             needed to be displayed and the display format.
         */
        void onTimedText(VideoPlayer mp, TimedText text);
    }

}
