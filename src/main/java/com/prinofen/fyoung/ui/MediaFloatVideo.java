/*
 * Floating video view that plays a muted, looping clip over a thumbnail, with loading, info and
 * play-button overlays from its content layout. setVideoUrl must come before startPlayback, which
 * reads the URL back from the video view. Playback hides the thumbnail at the first position above
 * zero and the info overlay after 5000 ms, and stopPlayback restores the idle overlays. The play
 * button, when shown, starts playback on tap.
 */
package com.prinofen.fyoung.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prinofen.fyoung.R;
import com.prinofen.fyoung.media.a.VideoPlayer;
import com.prinofen.fyoung.media.view.ContinueTextureVideoView;
import com.prinofen.fyoung.media.view.TextureVideoView;
import com.prinofen.fyoung.widget.ShuImageView;

public class MediaFloatVideo extends MediaFloatLayout
        implements View.OnClickListener {

    private ContinueTextureVideoView videoView;
    private ShuImageView videoThumb;
    private View loadingView;
    private VideoInfoView videoInfo;
    private ImageView playButton;
    private String videoThumbUrl;
    private String videoUrl;
    private ImageView coverView;
    private boolean playButtonVisible;

    public MediaFloatVideo(@NonNull Context context) {
        this(context, null);
    }

    public MediaFloatVideo(@NonNull Context context, @Nullable AttributeSet attr) {
        this(context, attr, 0);
    }

    public MediaFloatVideo(@NonNull Context context, @Nullable AttributeSet attr,
            int defStyleAttr) {
        super(context, attr, defStyleAttr);
        videoView = findChildView(R.id.video);
        videoThumb = findChildView(R.id.video_thumb);
        coverView = findChildView(R.id.cover);
        // The cover is only shown while attachTo runs, so it starts hidden.
        coverView.setVisibility(GONE);
        playButton = findChildView(R.id.play_btn);
        playButton.setOnClickListener(this);
        loadingView = findChildView(R.id.video_loading);
        videoInfo = findChildView(R.id.video_info);
    }

    @Override
    public void attachTo(ViewGroup group, int targetId, int duration,
            boolean mute) {
        // Before the delegate moves the view, the cover shows the video view's current frame on
        // top, and a delayed task hides it 43 ms later; the visibility check skips the change if
        // something already hid it.
        coverView.setVisibility(VISIBLE);
        Bitmap previousFrame = videoView.getBitmap();
        coverView.setImageBitmap(previousFrame);
        super.attachTo(group, targetId, duration, mute);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (coverView.getVisibility() != GONE) {
                    coverView.setVisibility(GONE);
                }
            }
        }, 43);
    }

    @Override
    public int getContentLayoutResId() {
        return R.layout.media_float_video_content;
    }

    public void setVideoThumbUrl(String videoThumbUrl) {
        this.videoThumbUrl = videoThumbUrl;
        videoThumb.setImageUrl(videoThumbUrl, R.drawable.ic_photo_default);
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
        videoView.setUrl(videoUrl);
    }

    public void startPlayback() {
        videoView.setMutePlay(true);
        videoView.setOnPreparedListener(new VideoPlayer.PreparedListener() {
            @Override
            public void onPrepared(VideoPlayer vp) {
                loadingView.setVisibility(GONE);
                videoView.setLooping(true);
                videoView.start();
            }
        });
        videoView.setOnPositionUpdateListener(
                new TextureVideoView.PositionUpdateListener() {
                    @Override
                    public void onPositionUpdate(int currentPosition, int dur) {
                        // Position updates at zero are ignored, so the thumbnail stays until the
                        // video has actually advanced.
                        if (currentPosition > 0) {
                            if (videoThumb.getVisibility() != GONE) {
                                videoThumb.setVisibility(GONE);
                            }
                            // Past 5000 ms the info overlay is hidden; before that it shows
                            // remaining whole seconds, e.g. duration 15000 and position 3200 give
                            // 11800 / 1000 = 11. Once hidden, later updates fall to the else
                            // branch and keep setting the hidden view's text.
                            if (currentPosition > 5000
                                    && videoInfo.getVisibility() != GONE) {
                                videoInfo.setVisibility(GONE);
                            } else {
                                videoInfo.setVideoTime(
                                        (dur - currentPosition) / 1000);
                            }
                        }
                    }
                });
        // The overlays are made visible after the URI is set, so loading and thumbnail cover the
        // view until onPrepared hides the loading view.
        videoView.setVideoURI(Uri.parse(videoView.getUrl()), true);
        videoThumb.setVisibility(VISIBLE);
        loadingView.setVisibility(VISIBLE);
        videoInfo.setVisibility(VISIBLE);
    }

    public void stopPlayback() {
        videoView.stopPlayback();
        videoView.clearUris();
        loadingView.setVisibility(GONE);
        videoThumb.setVisibility(VISIBLE);
        videoInfo.setVisibility(VISIBLE);
        // Restores the play button to the choice last made through setPlayButtonVisible, since
        // onClick hid it.
        playButton.setVisibility(playButtonVisible ? VISIBLE : GONE);
    }

    public ContinueTextureVideoView getVideoView() {
        return this.videoView;
    }

    public ShuImageView getVideoThumb() {
        return videoThumb;
    }

    public View getVideoLoading() {
        return loadingView;
    }

    public VideoInfoView getVideoInfo() {
        return videoInfo;
    }

    public void setPlayButtonVisible(boolean visible) {
        playButtonVisible = visible;
        playButton.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        // Only the play button uses this listener, so any click here means start.
        playButton.setVisibility(GONE);
        startPlayback();
    }
}
