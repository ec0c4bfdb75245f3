/*
 * Decides which feed item in a RecyclerView plays media while the list scrolls, and starts, stops,
 * pauses or resumes it. The target is either a MediaFloatVideo or a RecallView; each switch method
 * stops whatever is held before taking the new one. postScrollCheck debounces scrolling by
 * re-posting ScrollCheckTask 300 ms out. The task measures each child's visible media height,
 * picks the tallest child and calls the switch methods. currentIndex holds the adapter position
 * read from the chosen view's tag, or -1 when nothing is selected.
 */
package com.prinofen.fyoung.media;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.prinofen.fyoung.feed.FeedAdapter;
import com.prinofen.fyoung.util.ViewUtils;
import com.prinofen.fyoung.ui.MediaFloatLayout;
import com.prinofen.fyoung.ui.MediaFloatVideo;
import com.prinofen.fyoung.widget.RecallView;
import com.prinofen.ugc.utilslib.DeviceUtils;

/**
 * 滚动播放控制器
 */
public class ScrollPlayController {

    private RecyclerView recyclerView;
    /**
     * -1 means no item is selected; otherwise it is the Integer tag of the current view, which
     * ScrollCheckTask compares to decide whether to force a restart.
     */
    private int currentIndex = -1;
    private MediaFloatVideo floatVideo;
    private RecallView recallView;
    private ScrollCheckTask scrollCheck = new ScrollCheckTask();

    public ScrollPlayController(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Any pending check is removed before posting, so a burst of calls runs the check only once,
     * 300 ms after the last call.
     */
    public void postScrollCheck() {
        recyclerView.removeCallbacks(scrollCheck);
        recyclerView.postDelayed(scrollCheck, 300);
    }

    private boolean hasFloatVideo() {
        return floatVideo != null;
    }

    private boolean hasRecallView() {
        return recallView != null;
    }

    /**
     * Forgets the video and the index without stopping playback, unlike stopCurrent.
     */
    public void clearCurrent() {
        floatVideo = null;
        currentIndex = -1;
    }

    /**
     * Adopts a video and index without starting or stopping anything, so later play, pause, stop
     * and scroll-check calls act on it.
     */
    public void setFloatVideoWithIndex(MediaFloatVideo video, int index) {
        floatVideo = video;
        currentIndex = index;
    }

    public void switchToFloatVideo(MediaFloatVideo floatVideo) {
        switchFloatVideo(floatVideo, false);
    }

    /**
     * With replace false, asking for the video already held while it plays does nothing; with
     * replace true, that video is stopped and started again. Otherwise the held video and any
     * RecallView are stopped first, and the new video starts only if DeviceUtils.canAutoPlay()
     * allows it. Passing null only stops what is held.
     */
    public void switchFloatVideo(MediaFloatVideo floatVideo, boolean replace) {
        //播放同一个视频，并且正在播放中,不再进行切换（不需要停掉当前Recall并且播放Recall的视频控件）
        if(!replace && this.floatVideo == floatVideo && this.floatVideo != null
            && this.floatVideo.getVideoView().isPlaying()) {
            return;
        }
        if(this.floatVideo != null) {
            this.floatVideo.stopPlayback();
            this.floatVideo = null;
        }
        if(recallView != null) {
            recallView.stopPlayback(true);
            recallView = null;
        }

        if(floatVideo != null) {
            this.floatVideo = floatVideo;
            if(DeviceUtils.canAutoPlay()) {
                this.floatVideo.startPlayback();
            }
        }
    }

    public void switchToRecallView(RecallView recallView) {
        switchRecallView(recallView, false);
    }

    /**
     * Unlike switchFloatVideo, the early return does not require playback: the same view with
     * replace false returns at once, even when both are null. The held float video is stopped
     * through its video view and released, then set to show its thumbnail and hide its loading
     * view, instead of going through stopPlayback.
     */
    public void switchRecallView(RecallView recallView, boolean replace) {
        if(!replace && this.recallView == recallView) {
            return;
        }
        if(this.recallView != null) {
            this.recallView.stopPlayback(true);
            this.recallView = null;
        }

        if(floatVideo != null) {
            floatVideo.getVideoView().stopPlayback();
            floatVideo.getVideoView().release();
            floatVideo.getVideoLoading().setVisibility(View.GONE);
            floatVideo.getVideoThumb().setVisibility(View.VISIBLE);
            floatVideo = null;
        }

        if(recallView != null) {
            this.recallView = recallView;
            if(DeviceUtils.canAutoPlay()) {
                this.recallView.playCurrent();
            }
        }
    }

    /**
     * The first call clears both targets when given null; the second then finds both recall
     * references null and returns through the identity check.
     */
    public void stopAll() {
        this.switchToFloatVideo(null);
        this.switchToRecallView(null);
    }

    /**
     * The float video takes priority; the RecallView is used only when no float video is held.
     */
    public void playCurrent() {
        if(hasFloatVideo()) {
            floatVideo.getVideoView().start();
        } else if(hasRecallView()) {
            recallView.resumeCurrent();
        }
    }

    public void pauseCurrent() {
        if(hasFloatVideo()) {
            floatVideo.getVideoView().pause();
        } else if(hasRecallView()) {
            recallView.pauseCurrent();
        }
    }

    /**
     * Only the float-video branch clears its reference and currentIndex; the RecallView is stopped
     * but kept, so a later playCurrent calls resumeCurrent on it.
     */
    public void stopCurrent() {
        if(hasFloatVideo()) {
            floatVideo.getVideoView().stopPlayback();
            currentIndex = -1;
            floatVideo = null;
        } else if(hasRecallView()) {
            recallView.stopPlayback(true);
        }
    }

    public MediaFloatLayout getFloatVideo() {
        return floatVideo;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Picks the child whose video area is the most visible and switches playback to it.
     */
    private class ScrollCheckTask implements Runnable {

        @Override
        public void run() {
            // Posted through the RecyclerView, so it runs on the UI thread.
            int count = recyclerView.getChildCount();
            int visibleHeightMax = 0;
            int visibleHeightMaxIndex = -1;
            for(int i = 0; i < count; i++) {
                View childView = recyclerView.getChildAt(i);
                Object tag = childView.getTag();
                // The list's own visible rectangle, used to clip each item's media rectangle.
                Rect rect = ViewUtils.getVisibleRect(recyclerView);
                if(tag != null && tag instanceof FeedAdapter.VideoHolder) {
                    FeedAdapter.VideoHolder holder = (FeedAdapter.VideoHolder) tag;
                    MediaFloatVideo videoView = holder.getVideoView();
                    Rect videoRect = ViewUtils.getVisibleRect(videoView.getVideoView());
                    // Visible height is the overlap of the media rectangle with the list
                    // rectangle: a video at 500..900 in a list at 0..800 gives top 500, bottom 800
                    // and height 300.
                    int top = Math.max(videoRect.top, rect.top);
                    int bottom = Math.min(videoRect.bottom, rect.bottom);
                    if(bottom > 0) {
                        int visibleHeight = bottom - top;
                        // The comparison is strict, so on a tie the earlier child wins; the winner
                        // is stored as a child slot index, not an adapter position.
                        if(visibleHeight > visibleHeightMax) {
                            visibleHeightMax = visibleHeight;
                            visibleHeightMaxIndex = i;
                        }
                    }
                } else if(tag != null && tag instanceof FeedAdapter.RecallHolder) {
                    FeedAdapter.RecallHolder holder = (FeedAdapter.RecallHolder) tag;
                    RecallView recallView = holder.getRecallView();
                    Rect videoRect = ViewUtils.getVisibleRect(recallView);
                    int top = Math.max(videoRect.top, rect.top);
                    int bottom = Math.min(videoRect.bottom, rect.bottom);
                    if(bottom > 0) {
                        int visibleHeight = bottom - top;
                        if(visibleHeight > visibleHeightMax) {
                            visibleHeightMax = visibleHeight;
                            visibleHeightMaxIndex = i;
                        }
                    }
                }
            }
            // The winning slot is resolved to its holder again; the adapter position comes from
            // the player view's Integer tag, and a missing or non-Integer tag leaves the state
            // unchanged.
            if(visibleHeightMaxIndex >= 0) {
                View childView = recyclerView.getChildAt(visibleHeightMaxIndex);
                Object tag = childView.getTag();

                if(tag != null && tag instanceof FeedAdapter.VideoHolder) {
                    FeedAdapter.VideoHolder holder = (FeedAdapter.VideoHolder) tag;
                    MediaFloatVideo videoView = holder.getVideoView();
                    Object positionObj = videoView.getTag();

                    if(positionObj != null && positionObj instanceof Integer) {
                        // A different position forces a restart even when a recycled view object
                        // is reused for a new item; the same position lets switchToFloatVideo skip
                        // a video that is already playing.
                        if(currentIndex != (int) positionObj){
                            switchFloatVideo(videoView, true);
                        } else {
                            switchToFloatVideo(videoView);
                        }

                        currentIndex = (int) positionObj;
                    }
                } else if(tag != null && tag instanceof FeedAdapter.RecallHolder) {
                    FeedAdapter.RecallHolder holder = (FeedAdapter.RecallHolder) tag;
                    RecallView recallView = holder.getRecallView();
                    Object positionObj = recallView.getTag();

                    if(positionObj != null && positionObj instanceof Integer) {
                        if(currentIndex != (int) positionObj){
                            switchRecallView(recallView, true);
                        } else {
                            switchToRecallView(recallView);
                        }
                        // By this point either branch above has made recallView current, so this
                        // call returns through the identity check.
                        switchToRecallView(recallView);

                        currentIndex = (int) positionObj;
                    }
                }
            } else {
                // No child scored any height, so the index is cleared and whichever target is held
                // is stopped, the float video first.
                currentIndex = -1;
                if(hasFloatVideo())
                    switchToFloatVideo(null);
                else if(hasRecallView())
                    switchToRecallView(null);
            }
        }
    }
}
