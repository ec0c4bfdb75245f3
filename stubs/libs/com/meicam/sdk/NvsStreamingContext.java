// Plain stand-in for the Meicam SDK's NvsStreamingContext (com.meicam.sdk), a capture and streaming
// engine that no registry serves: it drives the device camera (android.hardware.Camera) for the
// preview in an NvsLiveWindow, the torch, and MediaRecorder for recording to a file, and reports
// to the CaptureDeviceCallback on the main thread. No effects, no licence.
package com.meicam.sdk;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

public class NvsStreamingContext {
    public static final int STREAMING_ENGINE_STATE_STOPPED = 0;
    public static final int STREAMING_ENGINE_STATE_CAPTUREPREVIEW = 1;
    public static final int STREAMING_ENGINE_STATE_CAPTURERECORDING = 2;

    public interface CaptureDeviceCallback {
        void onCaptureDeviceCapsReady(int captureDeviceIndex);

        void onCaptureDevicePreviewResolutionReady(int captureDeviceIndex);

        void onCaptureDevicePreviewStarted(int captureDeviceIndex);

        void onCaptureDeviceError(int captureDeviceIndex, int errorCode);

        void onCaptureDeviceStopped(int captureDeviceIndex);

        void onCaptureDeviceAutoFocusComplete(int captureDeviceIndex, boolean succeeded);

        void onCaptureRecordingFinished(int captureDeviceIndex);

        void onCaptureRecordingError(int captureDeviceIndex);
    }

    private static NvsStreamingContext instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CaptureDeviceCallback callback;
    private NvsLiveWindow liveWindow;
    private Camera camera;
    private MediaRecorder recorder;
    private int deviceIndex = -1;
    private int state = STREAMING_ENGINE_STATE_STOPPED;

    private NvsStreamingContext() {
    }

    /** The one engine; licensePath and flags are not used by this stand-in. */
    public static synchronized NvsStreamingContext init(Context context, String licensePath, int flags) {
        if (instance == null) instance = new NvsStreamingContext();
        return instance;
    }

    public static synchronized void close() {
        if (instance != null) {
            instance.stop();
            instance.callback = null;
            instance.liveWindow = null;
            instance = null;
        }
    }

    public void setCaptureDeviceCallback(CaptureDeviceCallback callback) {
        this.callback = callback;
    }

    public int getCaptureDeviceCount() {
        return Camera.getNumberOfCameras();
    }

    public boolean isCaptureDeviceBackFacing(int captureDeviceIndex) {
        if (captureDeviceIndex < 0 || captureDeviceIndex >= getCaptureDeviceCount()) return false;
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(captureDeviceIndex, info);
        return info.facing == Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    public boolean connectCapturePreviewWithLiveWindow(NvsLiveWindow liveWindow) {
        this.liveWindow = liveWindow;
        return liveWindow != null;
    }

    public int getStreamingEngineState() {
        return state;
    }

    /** Opens camera captureDeviceIndex and shows its preview in the connected live window. */
    public boolean startCapturePreview(final int captureDeviceIndex, int videoResolutionGrade, int flags,
                                       NvsRational aspectRatio) {
        // videoResolutionGrade, flags and aspectRatio are ignored in this stub, so the preview
        // keeps the camera's default size and shape, whereas the SDK uses them to choose the
        // capture resolution and aspect ratio.
        if (captureDeviceIndex < 0 || captureDeviceIndex >= getCaptureDeviceCount()) return false;
        stop();
        try {
            camera = Camera.open(captureDeviceIndex);
            deviceIndex = captureDeviceIndex;
            notify(new Event() {
                public void send(CaptureDeviceCallback c) {
                    c.onCaptureDeviceCapsReady(captureDeviceIndex);
                    c.onCaptureDevicePreviewResolutionReady(captureDeviceIndex);
                }
            });
            // Only a live window whose surface texture already exists receives the preview here,
            // and a texture that appears later is never attached, unlike the SDK, which draws into
            // its live window once that window is ready.
            SurfaceTexture texture = liveWindow == null ? null : liveWindow.getSurfaceTexture();
            if (texture != null) camera.setPreviewTexture(texture);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            releaseCamera();
            notify(new Event() {
                public void send(CaptureDeviceCallback c) {
                    c.onCaptureDeviceError(captureDeviceIndex, 1);
                }
            });
            return false;
        }
        state = STREAMING_ENGINE_STATE_CAPTUREPREVIEW;
        notify(new Event() {
            public void send(CaptureDeviceCallback c) {
                c.onCaptureDevicePreviewStarted(captureDeviceIndex);
            }
        });
        return true;
    }

    public void toggleFlash(boolean on) {
        if (camera == null) return;
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            // a camera without a torch
        }
    }

    /** Records the previewing camera, with sound, to an MPEG-4 file at outputFilePath. */
    public boolean startRecording(String outputFilePath) {
        if (state != STREAMING_ENGINE_STATE_CAPTUREPREVIEW || camera == null) return false;
        final int index = deviceIndex;
        try {
            camera.unlock();
            recorder = new MediaRecorder();
            recorder.setCamera(camera);
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(outputFilePath);
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            releaseRecorder();
            notify(new Event() {
                public void send(CaptureDeviceCallback c) {
                    c.onCaptureRecordingError(index);
                }
            });
            return false;
        }
        state = STREAMING_ENGINE_STATE_CAPTURERECORDING;
        return true;
    }

    /** Ends the recording; the file is complete when onCaptureRecordingFinished comes. */
    public void stopRecording() {
        if (state != STREAMING_ENGINE_STATE_CAPTURERECORDING) return;
        final int index = deviceIndex;
        boolean written;
        try {
            recorder.stop();
            written = true;
        } catch (RuntimeException e) {
            written = false;
        }
        releaseRecorder();
        state = STREAMING_ENGINE_STATE_CAPTUREPREVIEW;
        final boolean finished = written;
        notify(new Event() {
            public void send(CaptureDeviceCallback c) {
                if (finished) c.onCaptureRecordingFinished(index);
                else c.onCaptureRecordingError(index);
            }
        });
    }

    /** Ends a recording without onCaptureRecordingFinished, stops the preview and frees the camera. */
    public void stop() {
        if (state == STREAMING_ENGINE_STATE_STOPPED && camera == null) return;
        final int index = deviceIndex;
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // nothing was recorded yet
            }
            releaseRecorder();
        }
        releaseCamera();
        state = STREAMING_ENGINE_STATE_STOPPED;
        notify(new Event() {
            public void send(CaptureDeviceCallback c) {
                c.onCaptureDeviceStopped(index);
            }
        });
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (camera != null) {
            try {
                camera.lock();
            } catch (RuntimeException e) {
                // already locked
            }
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (RuntimeException e) {
                // not previewing
            }
            camera.release();
            camera = null;
        }
    }

    private interface Event {
        void send(CaptureDeviceCallback callback);
    }

    private void notify(final Event event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                CaptureDeviceCallback c = callback;
                if (c != null) event.send(c);
            }
        });
    }
}
