package com.prinofen.fyoung.media.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;

/**
 * TextureVideoView that keeps playing while it is moved to another parent (MediaFloatLayout's
 * attachTo): its SurfaceTexture outlives the detach and is set again on the next attach. It also
 * keeps the address it plays.
 */
public class ContinueTextureVideoView extends TextureVideoView {

    private String url;
    private SurfaceTexture keptTexture;

    public ContinueTextureVideoView(Context context) {
        super(context);
    }

    public ContinueTextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContinueTextureVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void clearUris() {
        url = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (keptTexture != null && getSurfaceTexture() != keptTexture) {
            setSurfaceTexture(keptTexture);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        if (surfaceTexture != keptTexture) {
            keptTexture = surfaceTexture;
            super.onSurfaceTextureAvailable(surfaceTexture, width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // While a video plays the texture is kept for the next parent; otherwise it goes.
        if (isPlaying()) {
            return false;
        }
        keptTexture = null;
        return super.onSurfaceTextureDestroyed(surfaceTexture);
    }
}
