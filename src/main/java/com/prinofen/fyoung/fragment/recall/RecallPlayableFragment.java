package com.prinofen.fyoung.fragment.recall;

import com.prinofen.fyoung.media.a.VideoPlayer;
import com.prinofen.fyoung.widget.RecallView;

/**
 * A page of RecallView that plays its photo or video; RecallView drives it through these calls.
 */
public interface RecallPlayableFragment {

    void startPlayback();

    void resumePlayback();

    void pausePlayback();

    void stopPlayback();

    void releasePlayer();

    boolean isPlaying();

    boolean isCompleted();

    boolean isIdle();

    boolean isPaused();

    boolean isPrepared();

    void setPositionListener(RecallView.OnViewPlayListener listener);

    void setCompletionListener(VideoPlayer.CompletionListener listener);
}
