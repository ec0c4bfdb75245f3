/*
 * Plays an image item as a timed playback through PlayPhotoView, so it fits the same play, pause
 * and status interface as video items. bindContent sets the image and starts loading it with a
 * listener that forwards progress to the play listener with this row's adapter position, and
 * reports completion to the completion listener with a null player. Each status check compares the
 * view's current status code with one fixed value, the same values VideoRecallHolder checks.
 */
package com.prinofen.fyoung.feed.recall.holder;

import android.content.Context;
import android.view.View;

import com.prinofen.fyoung.R;
import com.prinofen.fyoung.entities.Content;
import com.prinofen.fyoung.media.a.VideoPlayer;
import com.prinofen.fyoung.ui.PlayPhotoView;
import com.prinofen.fyoung.widget.RecallView;

/**
 * 图片条目 Holder
 */

public class ImageRecallHolder extends AbstractRecallHolder {

    private PlayPhotoView photoView;
    private VideoPlayer.CompletionListener completionListener;
    private RecallView.OnViewPlayListener recallListener;

    public ImageRecallHolder(Context context, View view, VideoPlayer.CompletionListener completionListener, RecallView.OnViewPlayListener recallListener) {
        super(context, view);
        photoView = (PlayPhotoView) view.findViewById(R.id.imageView);
        this.recallListener = recallListener;
        this.completionListener = completionListener;
    }

    @Override
    public void bindContent(Content content) {
        super.bindContent(content);
        photoView.setImageUrl(content.getUrl(), R.drawable.default_image_bg);
        photoView.loadPhoto(content.getUrl(), new PlayPhotoView.PlaybackListener() {
            @Override
            public boolean shouldHold() {
                return false;
            }

            @Override
            public void onLoadError() {

            }

            @Override
            public void onProgress(int cp, int d) {
                if (recallListener != null) {
                    // The adapter position is read at each callback, so progress follows the row
                    // if the adapter moves it; cp and d pass through unchanged.
                    recallListener.onPlay(getAdapterPosition(), cp, d);
                }
            }

            @Override
            public void onComplete() {
                if (completionListener != null) {
                    // There is no VideoPlayer for an image, so the completion listener receives
                    // null and has to accept it.
                    completionListener.onCompletion(null);
                }
            }
        });
    }

    @Override
    public void prepare() {
        // prepare and start both call play, so the image path has no separate preparation step.
        photoView.play();
    }

    @Override
    public void start() {
        photoView.play();
    }

    @Override
    public boolean isPlaying() {
        return photoView.getCurrentStatus() == 3;
    }

    @Override
    public boolean isCompleted() {
        return photoView.getCurrentStatus() == 5;
    }

    @Override
    public boolean isIdle() {
        return photoView.getCurrentStatus() == 0;
    }

    @Override
    public boolean isPaused() {
        return photoView.getCurrentStatus() == 4;
    }

    @Override
    public void pause() {
        // Pausing maps to stop on the photo view.
        photoView.stop();
    }

    @Override
    public void reset() {
        photoView.reset();
    }

    @Override
    public void release() {

    }

    @Override
    public boolean isBuffering() {
        return photoView.getCurrentStatus() == 2;
    }
}
