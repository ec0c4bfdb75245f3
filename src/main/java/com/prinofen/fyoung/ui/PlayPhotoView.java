/*
 * Presents a still photo as a fixed 3000 ms clip with playback-style state and progress. loadPhoto
 * starts the image load and marks the view ready; play starts a java.util.Timer whose 20 ms task
 * posts onTick to the UI thread, and onTick advances position by elapsed wall-clock time,
 * reporting progress and completion to the PlaybackListener. stop pauses without touching the
 * position, while reset rewinds it to zero and returns to idle.
 */
package com.prinofen.fyoung.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.prinofen.fyoung.R;
import com.prinofen.fyoung.widget.ShuImageView;

import java.util.Timer;
import java.util.TimerTask;

public class PlayPhotoView extends ShuImageView {

    public interface PreparedListener {
        void onPrepared();
    }

    public int flag;

    private static final int FRAME_INTERVAL_MS = 20;
    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_READY = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_COMPLETED = 5;
    public static final int DURATION = 3000;
    /**
     * One of the STATE_ constants; startTimer sets PLAYING, stopTimer PAUSED, and onTick COMPLETED
     * once the duration is reached.
     */
    private int status = STATE_IDLE;
    private TimerTask timerTask;
    private Timer timer = new Timer();
    private int position;
    private long lastTickTime;
    private boolean loaded;
    private boolean playRequested;
    private PlaybackListener playbackListener;
    private PreparedListener preparedListener;
    private boolean stopped;

    public PlayPhotoView(Context context) {
        super(context);
    }

    public PlayPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayPhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void loadPhoto(String url, PlaybackListener listener) {
        playbackListener = listener;
        playRequested = false;
        // Marked loaded before the image arrives, so a play call right after loadPhoto starts
        // counting at once rather than waiting for onImageLoaded.
        loaded = true;
        status = STATE_READY;
        super.setImageUrl(url, R.drawable.sotry_photo_default,
                new com.prinofen.ugc.viewslib.customview.ShuImageView.ImageLoadListener() {
                    @Override
                    public void onImageLoaded(String url,
                            com.prinofen.ugc.viewslib.customview.ShuImageView.ImageSize imageSize) {
                        if (playRequested) {
                            startTimer();
                            if (preparedListener != null) {
                                preparedListener.onPrepared();
                            }
                        } else {
                            loaded = true;
                        }
                    }

                    @Override
                    public void onImageLoadFailed(String url, Throwable t) {
                        if (playbackListener != null) {
                            playbackListener.onLoadError();
                        }
                    }
                });
    }

    public void setOnPreparedListener(PreparedListener listener) {
        preparedListener = listener;
    }

    public int getCurrentPosition() {
        return position;
    }

    public void stop() {
        stopTimer();
    }

    public void play() {
        if (loaded) {
            // Read before startTimer, which switches the state to PLAYING; onPrepared fires only
            // when the state was READY, and it fires even if shouldHold made startTimer return
            // without starting.
            boolean ready = status == STATE_READY;
            startTimer();
            if (ready && preparedListener != null) {
                preparedListener.onPrepared();
            }
        } else {
            playRequested = true;
        }
    }

    /**
     * stopTimer sets PAUSED, so IDLE must be assigned after it. The photo stays loaded, so a later
     * play starts counting again from 0.
     */
    public void reset() {
        playRequested = false;
        position = 0;
        stopTimer();
        status = STATE_IDLE;
    }

    private void startTimer() {
        if (playbackListener != null && playbackListener.shouldHold()) {
            return;
        }
        // Cancels any running timer first; a cancelled java.util.Timer cannot schedule again, so a
        // new one is created on each start.
        stopTimer();
        stopped = false;
        lastTickTime = System.currentTimeMillis();
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the timer's background thread, so the tick is posted to
                // the view's thread, where position and listeners are touched.
                PlayPhotoView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        onTick();
                    }
                });
            }
        };
        timer.schedule(timerTask, 0, FRAME_INTERVAL_MS);
        status = STATE_PLAYING;
    }

    private void stopTimer() {
        // Ticks already posted before the cancel still run, and this flag makes onTick drop them.
        stopped = true;
        if (timer != null) {
            timer.cancel();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
        status = STATE_PAUSED;
    }

    private void onTick() {
        if (stopped) {
            return;
        }
        long now = System.currentTimeMillis();
        long dur = now - lastTickTime;
        // Ticks come every 20 ms but position only moves once more than 33 ms have passed, so it
        // usually steps every second tick: last tick at 0, a tick at 20 is skipped, one at 40 adds
        // 40.
        if (dur > 33) {
            lastTickTime = now;
            position += dur;
            if (position < 200 || position > (DURATION - 200)) {
                Log.i("StoryLogTag",
                        "onTimeChange: current " + position + " dur " + dur);
            }
            // On reaching 3000 the timer stops, position returns to 0, the listener gets a final
            // 3000 of 3000 and then onComplete, and COMPLETED is set after stopTimer's PAUSED so
            // it is the state that remains.
            if (position >= DURATION) {
                stopTimer();
                position = 0;
                Log.i("StoryLogTag", "onPlayComplete " + playbackListener);
                if (playbackListener != null) {
                    playbackListener.onProgress(DURATION, DURATION);
                    playbackListener.onComplete();
                }
                status = STATE_COMPLETED;
            } else {
                if (playbackListener != null) {
                    playbackListener.onProgress(position, DURATION);
                }
                lastTickTime = now;
            }
        }
    }

    public interface PlaybackListener {
        boolean shouldHold();

        void onComplete();

        void onProgress(int currentPosition, int duration);

        void onLoadError();
    }

    public int getCurrentStatus() {
        return status;
    }
}
