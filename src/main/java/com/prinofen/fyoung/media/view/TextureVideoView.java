/*
 * Plays one video address into this view's texture: setVideoURI builds a fresh player and prepares
 * it asynchronously, and a start asked for before the player is ready is remembered and run from
 * the prepared callback. currentState follows the player's callbacks and gates every control call,
 * so seeks, positions and durations outside a playback state are ignored or read as defaults. The
 * texture's Surface is handed to the player whenever both exist, in either order. A
 * self-rescheduling task reports position while playing, and a static weak reference to the last
 * started view lets the volume keys unmute it.
 */
package com.prinofen.fyoung.media.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.TextureView;

import com.prinofen.fyoung.media.VideoCacheManager;
import com.prinofen.fyoung.media.a.SystemMediaPlayer;
import com.prinofen.fyoung.media.a.VideoController;
import com.prinofen.fyoung.media.a.VideoPlayer;

import java.lang.ref.WeakReference;

/**
 * Video view over a TextureView and a VideoPlayer. States: 0 idle, 1 preparing, 2 prepared,
 * 3 playing, 4 paused, 5 completed, -1 error. While playing, the position is reported every
 * 500 ms to the PositionUpdateListener.
 */
public class TextureVideoView extends TextureView
        implements VideoController, TextureView.SurfaceTextureListener {

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;

    /**
     * Milliseconds between position reports, so a listener gets about two per second while
     * playing.
     */
    private static final int POSITION_UPDATE_INTERVAL = 500;

    /** The view that started playing last; volume keys go to it first. */
    private static WeakReference<TextureVideoView> current;

    public interface PositionUpdateListener {
        void onPositionUpdate(int currentPosition, int duration);
    }

    private VideoPlayer player;
    private Surface surface;
    private Uri uri;
    /**
     * Holds one of the STATE_ values; every control call checks it through isInPlaybackState.
     */
    private int currentState = STATE_IDLE;
    /**
     * Set when start comes before the player is ready, and acted on by the prepared callback.
     */
    private boolean startWhenPrepared;
    private boolean mutePlay;
    private boolean looping;
    private int bufferPercentage;

    private VideoPlayer.PreparedListener preparedListener;
    private VideoPlayer.CompletionListener completionListener;
    private PositionUpdateListener positionUpdateListener;

    private final Runnable positionUpdate = new Runnable() {
        @Override
        public void run() {
            // The task reschedules itself only while playing, so the loop ends on its own once
            // playback pauses, completes or fails.
            if (isPlaying()) {
                if (positionUpdateListener != null) {
                    positionUpdateListener.onPositionUpdate(getCurrentPosition(), getDuration());
                }
                postDelayed(this, POSITION_UPDATE_INTERVAL);
            }
        }
    };

    public TextureVideoView(Context context) {
        this(context, null);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextureVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSurfaceTextureListener(this);
    }

    /**
     * A muted view that is playing takes the volume keys: the first press turns its sound on.
     * Returns false when no such view plays, so the caller's default handling runs.
     */
    public static boolean dispatchVolumeKeyEvent(int keyCode) {
        // Other keys return false at once, leaving them to the caller.
        if (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) {
            return false;
        }
        TextureVideoView view = current != null ? current.get() : null;
        // The weak reference may be cleared once the view is collected; a collected, paused or
        // unmuted view leaves the key to the system.
        if (view == null || !view.isPlaying() || !view.mutePlay) {
            return false;
        }
        view.setMutePlay(false);
        return true;
    }

    public void setVideoURI(Uri uri) {
        setVideoURI(uri, false);
    }

    /**
     * With cache, http(s) addresses are played through the video cache's local proxy, which keeps
     * what it has fetched.
     */
    public void setVideoURI(Uri uri, boolean cache) {
        // getScheme can be null for a bare path, hence the check; startsWith lets both http and
        // https through, while file or content addresses play directly.
        if (cache && uri != null && uri.getScheme() != null && uri.getScheme().startsWith("http")) {
            uri = Uri.parse(VideoCacheManager.getInstance().getProxy(getContext(), null)
                    .getProxyUrl(uri.toString()));
        }
        this.uri = uri;
        // A new address does not play on its own; a later start, before or after preparation,
        // decides that.
        startWhenPrepared = false;
        openVideo();
    }

    private void openVideo() {
        if (uri == null) {
            return;
        }
        // Frees any earlier player so each address gets a fresh one, and leaves the state idle
        // until preparation begins.
        release(false);
        player = new SystemMediaPlayer();
        player.setOnPreparedListener(new VideoPlayer.PreparedListener() {
            @Override
            public void onPrepared(VideoPlayer mp) {
                // The state must change before start is called below, or start would still see a
                // non-playback state and only set the flag again.
                currentState = STATE_PREPARED;
                if (preparedListener != null) {
                    preparedListener.onPrepared(mp);
                }
                if (startWhenPrepared) {
                    start();
                }
            }
        });
        player.setOnCompletionListener(new VideoPlayer.CompletionListener() {
            @Override
            public void onCompletion(VideoPlayer mp) {
                currentState = STATE_PLAYBACK_COMPLETED;
                removeCallbacks(positionUpdate);
                if (completionListener != null) {
                    completionListener.onCompletion(mp);
                }
            }
        });
        player.setOnErrorListener(new VideoPlayer.ErrorListener() {
            @Override
            public boolean onError(VideoPlayer mp, int what, int extra) {
                // The error state makes isInPlaybackState false, so later start calls only set the
                // flag, while position reads 0 and duration -1.
                currentState = STATE_ERROR;
                removeCallbacks(positionUpdate);
                return true;
            }
        });
        player.setOnBufferingUpdateListener(new VideoPlayer.BufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(VideoPlayer mp, int percent) {
                bufferPercentage = percent;
            }
        });
        try {
            player.setDataSource(getContext(), uri);
            // Without a texture yet, the player is prepared with no surface;
            // onSurfaceTextureAvailable attaches one when the texture appears.
            if (surface != null) {
                player.setSurface(surface);
            }
            player.setLooping(looping);
            applyVolume();
            player.prepareAsync();
            // Set only after prepareAsync returns; a failure in any setup call above leaves
            // STATE_ERROR instead.
            currentState = STATE_PREPARING;
        } catch (Exception e) {
            currentState = STATE_ERROR;
        }
    }

    private boolean isInPlaybackState() {
        // True for prepared, playing, paused and completed, the states in which the player takes
        // control calls.
        return player != null && currentState != STATE_ERROR && currentState != STATE_IDLE
                && currentState != STATE_PREPARING;
    }

    private void applyVolume() {
        if (player != null) {
            // Both channels get the same gain: 0 when muted and 1 otherwise.
            float volume = mutePlay ? 0f : 1f;
            player.setVolume(volume, volume);
        }
    }

    public void setMutePlay(boolean mute) {
        mutePlay = mute;
        applyVolume();
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (player != null) {
            player.setLooping(looping);
        }
    }

    public void setOnPreparedListener(VideoPlayer.PreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(VideoPlayer.CompletionListener listener) {
        completionListener = listener;
    }

    public void setOnPositionUpdateListener(PositionUpdateListener listener) {
        positionUpdateListener = listener;
    }

    public int getCurrentState() {
        return currentState;
    }

    @Override
    public void start() {
        // Before preparation, or after an error or a release, the call is remembered rather than
        // sent to the player.
        if (isInPlaybackState()) {
            player.start();
            currentState = STATE_PLAYING;
            // Marks this view as the volume-key target; the weak reference does not keep a
            // discarded view alive.
            current = new WeakReference<>(this);
            // Removing before posting keeps repeated start calls from running two report loops at
            // once.
            removeCallbacks(positionUpdate);
            post(positionUpdate);
        } else {
            startWhenPrepared = true;
        }
    }

    @Override
    public void pause() {
        // Only a view that is really playing becomes paused; a prepared or completed one keeps its
        // state.
        if (isInPlaybackState() && player.isPlaying()) {
            player.pause();
            currentState = STATE_PAUSED;
        }
        // Clearing the flag means a pause before preparation cancels an earlier start request.
        startWhenPrepared = false;
        removeCallbacks(positionUpdate);
    }

    public void stopPlayback() {
        if (player != null) {
            player.stop();
        }
        release(true);
    }

    public void release() {
        release(true);
    }

    private void release(boolean clearStart) {
        removeCallbacks(positionUpdate);
        if (player != null) {
            // Both reset and release go to the old player before the reference is dropped; with
            // player null, isInPlaybackState stays false until openVideo builds a new one.
            player.reset();
            player.release();
            player = null;
        }
        currentState = STATE_IDLE;
        if (clearStart) {
            startWhenPrepared = false;
        }
    }

    @Override
    public void seekTo(int position) {
        if (isInPlaybackState()) {
            player.seekTo(position);
        }
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && player.isPlaying();
    }

    @Override
    public boolean canPause() {
        // All three capability checks answer true in any state; seekTo and pause themselves ignore
        // calls made at the wrong time.
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return player != null ? player.getAudioSessionId() : 0;
    }

    @Override
    public int getBufferPercentage() {
        return player != null ? bufferPercentage : 0;
    }

    @Override
    public int getCurrentPosition() {
        return isInPlaybackState() ? player.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        // -1 marks an unknown duration before preparation or after a release or an error, when the
        // position reads 0.
        return isInPlaybackState() ? player.getDuration() : -1;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // A new Surface wraps the texture; if no player exists yet, openVideo sets it on the next
        // one.
        surface = new Surface(surfaceTexture);
        if (player != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The Surface is released and detached from the player; returning true lets the
        // TextureView release the SurfaceTexture as well.
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (player != null) {
            player.setSurface(null);
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
