/*
 * Plays a video item in a TextureVideoView, with a cover image shown until playback is under way.
 * bindContent only records the video URL and loads the cover, and prepare loads the video and
 * starts it once prepared, so prepare must follow bindContent. Position updates hide the cover
 * once playback passes zero and are forwarded to the play listener. reset shows the cover again
 * and stops playback so the holder can be reused.
 */
package com.prinofen.fyoung.feed.recall.holder;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;

import com.prinofen.fyoung.R;
import com.prinofen.fyoung.entities.Content;
import com.prinofen.fyoung.media.a.VideoPlayer;
import com.prinofen.fyoung.media.view.TextureVideoView;
import com.prinofen.fyoung.widget.RecallView;
import com.prinofen.fyoung.widget.ShuImageView;

/**
 * 视频条目 Holder
 */

public class VideoRecallHolder extends AbstractRecallHolder {
    private ShuImageView coverImage;
    private FrameLayout coverLayout;
    private TextureVideoView videoView;
    private String videoUrl;
    private RecallView.OnViewPlayListener recallListener;

    public VideoRecallHolder(Context context, View view, VideoPlayer.CompletionListener completionListener, RecallView.OnViewPlayListener recallListener) {
        super(context, view);
        videoView = (TextureVideoView) view.findViewById(R.id.videoView);
        coverLayout = (FrameLayout) view.findViewById(R.id.coverLayout);
        coverImage = (ShuImageView) view.findViewById(R.id.imageView);
        this.recallListener = recallListener;
        // Registered once at construction, since the video view lives as long as the holder.
        videoView.setOnPositionUpdateListener(new TextureVideoView.PositionUpdateListener() {
            @Override
            public void onPositionUpdate(int cp, int d) {
                // The cover layout is hidden only when a position above 0 arrives while the cover
                // image is visible; a report of 0 leaves it up.
                if (cp > 0) {
                    if (coverImage.getVisibility() == View.VISIBLE) {
                        coverLayout.setVisibility(View.INVISIBLE);
                    }
                }
                if (VideoRecallHolder.this.recallListener != null) {
                    VideoRecallHolder.this.recallListener.onPlay(getAdapterPosition(), cp, d);
                }
            }
        });
        // The completion listener goes straight to the video view; this holder does not wrap it.
        videoView.setOnCompletionListener(completionListener);
    }

    @Override
    public void bindContent(Content content) {
        // The cover layout is not touched here; a reused holder relies on reset having made it
        // visible again.
        videoUrl = content.getAttr().getV_src();
        coverImage.setNetImageUrl(content.getUrl(), R.drawable.default_image_bg, 300, 300);
    }

    @Override
    public void prepare() {
        // Needs bindContent first, because Uri.parse throws on a null videoUrl.
        videoView.setVideoURI(Uri.parse(videoUrl), true);
        // Starting is deferred to the prepared callback rather than done here, since the video is
        // not ready yet.
        videoView.setOnPreparedListener(new VideoPlayer.PreparedListener() {
            @Override
            public void onPrepared(VideoPlayer mp) {
                videoView.start();
            }
        });
    }

    @Override
    public void start() {
        videoView.start();
    }

    @Override
    public void pause() {
        videoView.pause();
    }

    @Override
    public boolean isPlaying() {
        // Unlike the other checks, which compare state codes, this asks the view directly.
        return videoView.isPlaying();
    }

    @Override
    public boolean isCompleted() {
        return videoView.getCurrentState() == 5;
    }

    @Override
    public boolean isIdle() {
        return videoView.getCurrentState() == 0;
    }

    @Override
    public boolean isPaused() {
        return videoView.getCurrentState() == 4;
    }

    @Override
    public void release() {

    }

    @Override
    public void reset() {

        // Restores the cover that position updates hid, then stops playback.
        coverLayout.setVisibility(View.VISIBLE);
        videoView.stopPlayback();
    }

    @Override
    public boolean isBuffering() {
        return videoView.getCurrentState() == 2;
    }
}
