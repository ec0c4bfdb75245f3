/*
 * Declares the playback controls and state queries that each photo or video row must supply, so a
 * list can start, pause and free media without knowing which kind of row it holds.
 */
package com.prinofen.fyoung.feed.recall.holder;

import android.content.Context;
import android.view.View;

import com.prinofen.fyoung.feed.BaseViewHolder;

/**
 * A row of RecallAdapter that plays its photo or video.
 */
public abstract class AbstractRecallHolder extends BaseViewHolder {

    public AbstractRecallHolder(Context context, View itemView) {
        super(context, itemView);
    }

    public abstract void prepare();

    public abstract void start();

    public abstract void pause();

    public abstract void reset();

    public abstract void release();

    /**
     * The state queries are left to subclasses; nothing here ties them together.
     */
    public abstract boolean isPlaying();

    public abstract boolean isCompleted();

    public abstract boolean isIdle();

    public abstract boolean isPaused();

    public abstract boolean isBuffering();
}
