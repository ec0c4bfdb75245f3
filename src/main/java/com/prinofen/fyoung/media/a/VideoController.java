package com.prinofen.fyoung.media.a;

/**
 * Positions and durations are int milliseconds, capping at Integer.MAX_VALUE, about 24.8 days.
 */
public interface VideoController {

    void start();

    /**
     * @param position Millisecond
     */
    void seekTo(int position);

    void pause();

    boolean isPlaying();

    boolean canPause();

    boolean canSeekBackward();

    boolean canSeekForward();

    int getAudioSessionId();

    /**
     * @return Cache buffer percentage
     */
    int getBufferPercentage();

    /**
     * @return Millisecond
     */
    int getCurrentPosition();

    /**
     * @return Millisecond
     */
    int getDuration();
}
