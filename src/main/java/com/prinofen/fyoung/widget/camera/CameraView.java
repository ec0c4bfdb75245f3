package com.prinofen.fyoung.widget.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Camera preview over android.hardware.Camera: start opens the camera of the chosen facing and
 * shows its preview, stop releases it, takePicture hands the JPEG bytes to the callbacks. Facing
 * and flash may change while the camera is open.
 */
public class CameraView extends FrameLayout {
    private static final String TAG = "CameraView";

    public static final int FACING_BACK = 0;
    public static final int FACING_FRONT = 1;

    public static final int FLASH_OFF = 0;
    public static final int FLASH_ON = 1;
    public static final int FLASH_TORCH = 2;
    public static final int FLASH_AUTO = 3;

    // Camera.Parameters flash modes, indexed by FLASH_*
    private static final String[] FLASH_PARAMETERS = new String[]{
            Camera.Parameters.FLASH_MODE_OFF,
            Camera.Parameters.FLASH_MODE_ON,
            Camera.Parameters.FLASH_MODE_TORCH,
            Camera.Parameters.FLASH_MODE_AUTO,
    };

    public abstract static class Callback {
        public void onCameraOpened(CameraView cameraView) {
        }

        public void onCameraClosed(CameraView cameraView) {
        }

        public void onPictureTaken(CameraView cameraView, byte[] data) {
        }
    }

    private final TextureView textureView;
    private final List<Callback> callbacks = new ArrayList<>();
    private Camera camera;
    private int facing = FACING_BACK;
    private int flash = FLASH_AUTO;
    private boolean takingPicture;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                if (camera != null) {
                    startPreview(surface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    /** Opens the camera of the current facing and starts its preview; nothing when there is none. */
    public void start() {
        if (camera != null) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        int id = -1;
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == (facing == FACING_FRONT ? Camera.CameraInfo.CAMERA_FACING_FRONT
                    : Camera.CameraInfo.CAMERA_FACING_BACK)) {
                id = i;
                break;
            }
        }
        if (id < 0) {
            return;
        }
        camera = Camera.open(id);
        // the preview upright on a portrait screen, and the JPEG turned as the sensor is
        camera.setDisplayOrientation(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? (360 - info.orientation) % 360 : info.orientation);
        Camera.Parameters parameters = camera.getParameters();
        parameters.setRotation(info.orientation);
        camera.setParameters(parameters);
        applyFlash();
        if (textureView.isAvailable()) {
            startPreview(textureView.getSurfaceTexture());
        }
        for (Callback callback : callbacks) {
            callback.onCameraOpened(this);
        }
    }

    /** Stops the preview and releases the camera. */
    public void stop() {
        if (camera == null) {
            return;
        }
        camera.stopPreview();
        camera.release();
        camera = null;
        takingPicture = false;
        for (Callback callback : callbacks) {
            callback.onCameraClosed(this);
        }
    }

    /** Takes one JPEG; the callbacks get its bytes, then the preview goes on. */
    public void takePicture() {
        if (camera == null || takingPicture) {
            return;
        }
        takingPicture = true;
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera taken) {
                takingPicture = false;
                for (Callback callback : callbacks) {
                    callback.onPictureTaken(CameraView.this, data);
                }
                if (camera != null) {
                    camera.startPreview();
                }
            }
        });
    }

    public int getFacing() {
        return facing;
    }

    /** FACING_BACK or FACING_FRONT; an open camera is reopened on the other side. */
    public void setFacing(int facing) {
        if (this.facing == facing) {
            return;
        }
        this.facing = facing;
        if (camera != null) {
            stop();
            start();
        }
    }

    /** One of FLASH_*; applied at once when the camera is open and supports it. */
    public void setFlash(int flash) {
        this.flash = flash;
        applyFlash();
    }

    private void applyFlash() {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        if (modes != null && modes.contains(FLASH_PARAMETERS[flash])) {
            parameters.setFlashMode(FLASH_PARAMETERS[flash]);
            camera.setParameters(parameters);
        }
    }

    private void startPreview(SurfaceTexture surface) {
        try {
            camera.setPreviewTexture(surface);
            camera.startPreview();
        } catch (IOException e) {
            Log.e(TAG, "preview failed", e);
        }
    }
}
