/*
 * Records short videos or takes still photos from a live camera preview run by an
 * NvsStreamingContext, then hands the result to a publish screen or a video editor. Pressing the
 * record area starts recording after a 200 ms grow animation, and progressHandler then moves the
 * arc progress bar every 100 ms until the press is released or the length limit is reached (60 s
 * for topics, 15 s for stories). On release, a tap shorter than 300 ms becomes a photo; otherwise
 * the engine's recording-finished callback chooses between a still frame (under 2.5 s) and a
 * video. Switching camera while recording stops the current segment, and the same callback starts
 * the next one. The fields recordStartTime, lastFilePath, pendingCameraSwitches and
 * tapToPhotoEnabled carry state between the touch handler, the message handler and the engine
 * callbacks.
 */
package com.prinofen.fyoung.activity.camera;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.prinofen.album.Photo;
import com.prinofen.fyoung.R;
import com.prinofen.fyoung.commonbase.component.BaseActivity;
import com.prinofen.fyoung.commonbase.interfaces.BaseInitialization;
import com.prinofen.fyoung.constant.Constant;
import com.prinofen.ugc.utilslib.AppContextHolder;
import com.prinofen.ugc.utilslib.BitmapUtils;
import com.prinofen.ugc.utilslib.DensityUtils;
import com.prinofen.fyoung.util.StorageUtils;
import com.prinofen.ugc.utilslib.LogUtils;
import com.prinofen.ugc.viewslib.customview.ColorArcProgressBar;
import com.prinofen.ugc.viewslib.slidingpanel.SlidingUpPanelLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the engine's capture callback, so the end of a recording and recording errors come
 * back to onCaptureRecordingFinished and onCaptureRecordingError, which decide what is handed on.
 */
public class CameraActivity extends BaseActivity implements View.OnClickListener, NvsStreamingContext.CaptureDeviceCallback {
    private static final String LOG_TAG = "CameraActivity";

    /**
     * The action and URI pairs below open the publish screen and the video editor; both screens
     * are started for a result with REQUEST_CODE_EDIT.
     */
    private static final String ACTION_FILTER = "com.prinofen.materialprocessor.ACTION_FILTER";
    private final static String PUBLISH_URI = "fyoungs://com.prinofen.fyoung/publish";
    private static final String ACTION_VIDEO_EDITOR = "com.prinofen.materialprocessor.VIDEO_EDITOR";
    private final static String VIDEO_EDITOR_URI = "fyoungs://com.prinofen.fyoung/video_editor";
    private static final String COVER_FILE_NAME = "video_cover.jpg";

    /**
     * Replaced in initContent by the launching intent's extra, which is null when the caller put
     * none.
     */
    private Constant.PostType postType = Constant.PostType.TOPIC;

    //Streaming engine state
    private static final int STREAMING_IDLE = 0;
    /**
     * Compared against getStreamingEngineState(); STREAMING_RECORDING gates stopRecording and the
     * camera-switch logic.
     */
    private static final int STREAMING_PREVIEW = 1;
    private static final int STREAMING_RECORDING = 2;
    /**
     * What values progressHandler handles: press down and press up come from the end of the scale
     * animations, and START and UPDATE drive the progress ticks.
     */
    private static final int MSG_PRESS_DOWN = 1001;
    private static final int MSG_START_PROGRESS = 1002;
    private static final int MSG_UPDATE_PROGRESS = 1003;
    private static final int MSG_PRESS_UP = 1004;
    /**
     * Limits in milliseconds for elapsed time; the matching limits in seconds for the progress bar
     * are TOPIC_MAX_SECONDS and STORY_MAX_SECONDS further down.
     */
    private static final int TOPIC_MAX_DURATION_MS = 60 * 1000;
    private static final int STORY_MAX_DURATION_MS = 15 * 1000;

    private ImageView switchCameraButton;
    private ColorArcProgressBar progressBar;
    private ImageView flashButton;
    private NvsStreamingContext streamingContext;
    private View recordButton;
    private boolean hasPermissions;
    private SlidingUpPanelLayout slidingLayout;
    private NvsLiveWindow liveWindow;
    private NvsRational previewResolution;
    /**
     * Passed as the device index to startCapturePreview; it is 0 at start and becomes 1 when the
     * switch button turns selected.
     */
    private int cameraFacing;
    /**
     * Armed on start and in onRestart, and cleared once a quick tap or a recording error has
     * handed a photo on, so at most one result is handed on per arming.
     */
    private boolean tapToPhotoEnabled = true;
    /**
     * Counts camera switches made during the current recording; while it is above zero, the end of
     * a recording starts the next segment instead of handing the file on.
     */
    private int pendingCameraSwitches;
    /**
     * Start of the first segment of the current press; the progress, the 300 ms tap test and the
     * 2.5 s frame-or-video test all measure from it.
     */
    private long recordStartTime;
    private ImageView coverImage;

    /**
     * Path of the file most recently written or started: a recording segment or the lastframe.jpg
     * screenshot.
     */
    private String lastFilePath;

    /**
     * Kept so the previous click sound pool can be released on the next photo and in onDestroy.
     */
    private SoundPool clickSoundPool;

    /**
     * Opens this screen in story mode, which sets the 15 s limit and the story shutter label in
     * initContent.
     */
    public static void launch(BaseActivity activity) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("post_type", Constant.PostType.STORY);
        activity.openPage(CameraActivity.class, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init returns null when the engine cannot start; the calls below check for that.
        streamingContext = NvsStreamingContext.init(this, null, 1);
        // setupViews must run before initContent, because initContent sets the progress bar's
        // maximum and progressBar is assigned in setupViews.
        setContentView(R.layout.activity_camera_layout);
        setupViews();
        initContent();
        cameraFacing = 0;
        hasPermissions = false;

        if (streamingContext == null) {
            return;
        }

        // Registers this activity for device and recording events before any preview or recording
        // starts.
        streamingContext.setCaptureDeviceCallback(this);

        // Retrieve the number of the capture devices
        if (0 == streamingContext.getCaptureDeviceCount()) {
            return;
        }

        // Connect the preview output of capture device to the livewindow
        if (!streamingContext.connectCapturePreviewWithLiveWindow(liveWindow)) {
            Log.e(LOG_TAG, "Failed to connect capture preview with livewindow!");
            return;
        }

        // The switch button is enabled only when there is more than one capture device to switch
        // to.
        if (streamingContext.getCaptureDeviceCount() > 1) {
            switchCameraButton.setEnabled(true);
        }
        previewResolution = new NvsRational(1, 1);

        // Determine whether app holds the CAMERA, RECORD_AUDIO and WRITE_EXTERNAL_STORAGE permissions or not
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        hasPermissions = true;
                        if (!startPreview(false)) {
                            return;
                        }
                    } else {
                        setControlsEnabled(false);
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                    }
                } else {
                    setControlsEnabled(false);
                    requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 1);
                }
            } else {
                setControlsEnabled(false);
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 0);
            }
        } else {
            hasPermissions = true;
            if (!startPreview(false)) {
                return;
            }
        }
        // Reached whether or not permissions are held, but skipped by every early return above,
        // for example when there is no capture device or the preview fails to start.
        switchCameraButton.setOnClickListener(this);
    }

    @Override
    protected void initContent() {
        // When the extra is missing, postType is null, so isTopicPage is false and the story label
        // and 15 s limits apply.
        postType = (Constant.PostType) getIntent().getSerializableExtra("post_type");
        boolean isTopicPage = postType == Constant.PostType.TOPIC;

        TextView shutterView = findViewById(R.id.shutter_lable);
        shutterView.setText(isTopicPage ? "" : getString(R.string.story));

        // The bar counts seconds, so its maximum is 60 or 15, while maxDurationMs holds the same
        // limit in milliseconds.
        progressBar.setMaxValues(isTopicPage ? 60F : 15F);
        maxDurationMs = isTopicPage ? TOPIC_MAX_DURATION_MS : STORY_MAX_DURATION_MS;
        maxSeconds = isTopicPage ? TOPIC_MAX_SECONDS : STORY_MAX_SECONDS;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("post_type", postType);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Only postType is restored; the label and limits set by initContent keep what onCreate
        // read from the intent.
        postType = (Constant.PostType) savedInstanceState.getSerializable("post_type");
    }

    @Override
    protected void setupViews() {
        slidingLayout = findViewById(R.id.sliding_layout);
        liveWindow = findViewById(R.id.liveWindow);
        recordButton = findViewById(R.id.record_button);
        switchCameraButton = findViewById(R.id.record_switch_camera);
        flashButton = findViewById(R.id.record_switch_flash);
        progressBar = findViewById(R.id.record_progress);
        coverImage = findViewById(R.id.camera_cover);

        // Fades the cover image as the panel slides and switches which controls are shown once the
        // panel settles or starts moving.
        slidingLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            float lastAlpha = 0f;

            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                LogUtils.logInfoFormat(LOG_TAG, "onPanelSlide, offset " + slideOffset);
                // The alpha falls with the square of the offset: an offset of 0.5 gives 0.75,
                // which sets the view alpha to 0.6 and the image alpha to 150 of 255.
                float alpha = 1 - slideOffset * slideOffset;
                if (lastAlpha != alpha) {
                    lastAlpha = alpha;
                    coverImage.setAlpha(0.8f * alpha);
                    coverImage.setImageAlpha((int) ((200 * alpha)));
                }
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                Log.i(LOG_TAG, "onPanelStateChanged " + "previous state " + previousState + ", new state " + newState);
                // Only the DRAGGING-to-EXPANDED and EXPANDED-to-DRAGGING transitions change
                // anything; other state pairs leave the cover and controls as they are.
                if (previousState == SlidingUpPanelLayout.PanelState.DRAGGING && newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    coverImage.setVisibility(View.GONE);
                    setPanelControlsVisible(true);
                } else if (previousState == SlidingUpPanelLayout.PanelState.EXPANDED && newState == SlidingUpPanelLayout.PanelState.DRAGGING) {
                    coverImage.setAlpha(0f);
                    coverImage.setVisibility(View.VISIBLE);
                    setPanelControlsVisible(false);
                }
            }
        });

        // Tapping the faded area collapses the panel.
        slidingLayout.setFadeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });

        recordLayout = findViewById(R.id.record_layout);
        // Recording is driven by raw touches on the record area rather than clicks, so a hold
        // records and a release stops.
        recordLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Every action returns true, so the layout keeps receiving the rest of the gesture
                // after ACTION_DOWN.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // Recording starts only when the 200 ms grow animation ends, which is why
                        // a quick tap measures under 300 ms from recordStartTime.
                        progressBar.animate()
                                .scaleX(1.3f)
                                .scaleY(1.3f)
                                .setDuration(200)
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        progressHandler.sendEmptyMessage(MSG_PRESS_DOWN);
                                    }
                                }).start();
                    }
                    return true;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Also receives the synthetic ACTION_CANCEL that MSG_UPDATE_PROGRESS sends
                        // when the limit is reached, so reaching the limit ends recording the same
                        // way as letting go.
                        progressBar.animate()
                                .scaleX(1f)
                                .scaleY(1f)
                                .setDuration(200)
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        progressHandler.sendEmptyMessage(MSG_PRESS_UP);
                                    }
                                }).start();
                        return true;

                    default:
                        return true;
                }
            }
        });

        findViewById(R.id.record_back).setOnClickListener(this);
        flashButton.setOnClickListener(this);

        // The panel takes the screen height minus the gallery height and starts expanded.
        int height = DensityUtils.getScreenHeight() - DensityUtils.getDimensionPixels(R.dimen.gallery_height);
        slidingLayout.setPanelHeight(height);
        slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
    }

    @SuppressLint("HandlerLeak")
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_PRESS_DOWN: {
                    // Index 0 names the first segment file of a press; later segments after camera
                    // switches use the switch count.
                    startRecording(0);
                }
                break;

                case MSG_START_PROGRESS: {
                    // The first progress tick comes 100 ms after recording starts.
                    sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 100);
                }
                break;

                case MSG_UPDATE_PROGRESS: {
                    long time = System.currentTimeMillis();
                    long cost = time - recordStartTime;
                    // Keeps ticking while both limits hold. For a topic, a tick at 59,950 ms sets
                    // the bar to 59.95 and schedules another, while a tick at 60,050 ms ends
                    // recording.
                    if (cost <= maxDurationMs && !(progressBar.getCurValues() >= maxSeconds)) {
                        progressBar.setCurrentValues(cost / 1000F);
                        sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 100);
                    } else {
                        // Simulates the finger leaving, so the touch listener runs its cancel
                        // branch: shrink animation, then MSG_PRESS_UP.
                        MotionEvent up = MotionEvent.obtain(time, System.currentTimeMillis(),
                                MotionEvent.ACTION_CANCEL,
                                recordButton.getX() + 10, recordButton.getY() + 10, 0
                        );
                        recordLayout.dispatchTouchEvent(up);
                        removeMessages(MSG_UPDATE_PROGRESS);
                    }
                }
                break;

                case MSG_PRESS_UP: {
                    // Cleared first so that the end of this recording hands the file on instead of
                    // starting another segment.
                    pendingCameraSwitches = 0;
                    removeMessages(MSG_UPDATE_PROGRESS);
                    long now = System.currentTimeMillis();
                    // recordStartTime is set when recording actually starts, after the 200 ms
                    // press animation. A quick tap takes at most one photo until onRestart re-arms
                    // the flag. The recording is still stopped afterwards, and its end hands
                    // nothing on while the flag is down.
                    if (now - recordStartTime < 300 && tapToPhotoEnabled) {
                        tapToPhotoEnabled = false;
                        takePhoto();
                    }
                    // Stopping only asks the engine; the result is handled later in
                    // onCaptureRecordingFinished, or in onCaptureRecordingError.
                    stopRecording();
                }
                break;

                default:
                    break;
            }
        }
    };

    /**
     * Replaced by initContent according to postType; the topic values apply until then.
     */
    private int maxDurationMs = TOPIC_MAX_DURATION_MS;
    private int maxSeconds = TOPIC_MAX_SECONDS;
    private static final int TOPIC_MAX_SECONDS = 60;
    private static final int STORY_MAX_SECONDS = 15;

    private static final int REQUEST_CODE_EDIT = 100;

    /**
     * Recordings shorter than this are handed on as a single screenshot frame instead of as a
     * video.
     */
    private static final int MIN_VIDEO_DURATION_MS = 2500;

    /**
     * All segments and the lastframe.jpg screenshot are written to this one directory.
     */
    private static final String RECORD_DIR = Constant.videoDir + "/record";

    private View recordLayout;

    /**
     * Each successfully started segment is added here, and the list is emptied once the result has
     * been handed on.
     */
    private ArrayList<String> recordedPaths = new ArrayList<>();

    /**
     * Format string that takes the segment index to build each recording's file name.
     */
    private final String fileNameFormat = AppContextHolder.Companion.getString(R.string.record_file_name);

    /**
     * 纯拍照
     */
    private void takePhoto() {

        // Only one pool is kept: the previous one is released before a new one is made for this
        // click.
        if (clickSoundPool != null) {
            clickSoundPool.release();
        }
        SoundPool soundPool = new SoundPool(4, AudioManager.STREAM_RING, 100);
        clickSoundPool = soundPool;
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                if (sampleId > 0) {
                    soundPool.play(sampleId, 1, 1, 1, 0, 1);
                }
            }
        });
        // Loading is asynchronous; the sound plays from the load-complete listener when the load
        // returns a positive sample id.
        soundPool.load("/system/media/audio/ui/camera_click.ogg", 1);

        String path = RECORD_DIR;
        StorageUtils.ensureDirExists(path);
        // The photo is a screenshot of the preview; when none is available, nothing is saved or
        // handed on.
        Bitmap bitmap = liveWindow.takeScreenshot();
        if (bitmap == null) {
            return;
        }

        // Each photo overwrites the same lastframe.jpg file.
        path = path + File.separator + "lastframe.jpg";
        BitmapUtils.saveJpeg(bitmap, 90, path);

        lastFilePath = path;
        File lastFile = new File(lastFilePath);
        openPublish(lastFilePath, "file://", lastFile);
    }

    /**
     * 录制视频待编辑
     */
    private void openVideoEdit(boolean hasFrame, long duration) {
        // Hands on the file at lastFilePath: as a photo to the publish screen when hasFrame is
        // set, otherwise as a video with its duration to the editor.
        File file = new File(lastFilePath);
        if (hasFrame) {
            openPublish(lastFilePath, "file://", file);
        } else {
            // A Photo of kind 2 with a fixed 720×1280 size and the measured duration in
            // milliseconds describes the recording to the editor.
            Photo video = new Photo(lastFilePath, null, 2, 720, 1280, file.lastModified());
            video.setVideoTime(duration);
            Intent intent = new Intent(ACTION_VIDEO_EDITOR, Uri.parse(VIDEO_EDITOR_URI));
            intent.putExtra("extra_mode_single_path", video);
            intent.putExtra("post_type", postType);
            intent.putExtra("pre_step_record", true);
            startActivityForResult(intent, REQUEST_CODE_EDIT);
        }

        // Cleared on both paths, so the next press starts a fresh list of segments.
        recordedPaths.clear();
    }

    private void openPublish(String cover, String prefix, File file) {
        Photo photo = new Photo(lastFilePath, prefix + cover, 1,
                720, 1280, file.lastModified());
        Intent intent = new Intent(ACTION_FILTER, Uri.parse(PUBLISH_URI));
        intent.putExtra("extra_mode_single_path", photo);
        intent.putExtra("extra_image_uri", lastFilePath);
        intent.putExtra("post_type", postType);
        startActivityForResult(intent, REQUEST_CODE_EDIT);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (streamingContext == null) {
            return;
        }

        if (streamingContext.getCaptureDeviceCount() > 1) {
            switchCameraButton.setEnabled(true);
        }

        // A plain call restarts the preview only when the engine is not already previewing and
        // permissions are held.
        startPreview(false);
    }

    @Override
    protected void onPause() {
        if (streamingContext != null) {
            // Stops preview and any recording when the screen leaves the foreground; onResume
            // starts the preview again.
            streamingContext.stop();
        }
        super.onPause();
    }


    @Override
    protected void onRestart() {
        super.onRestart();

        // Coming back from the publish or editor screen clears the bar and re-arms tap-to-photo
        // for the next capture.
        progressBar.reset();
        tapToPhotoEnabled = true;
    }

    @Override
    public void finish() {
        // Every finish, including the back button, leaves with the left-in transition.
        finishWithTransition(BaseInitialization.TransitionType.JUST_LEFT_IN);
    }

    @Override
    protected void onDestroy() {
        // Closes the engine that onCreate initialised and releases the last click sound pool.
        NvsStreamingContext.close();
        if (clickSoundPool != null) {
            clickSoundPool.release();
            clickSoundPool = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        return super.dispatchKeyShortcutEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both volume keys take a photo and consume the event; other keys go to the default
        // handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN: {

            }
            takePhoto();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * onCreate asks for CAMERA (0), RECORD_AUDIO (1) and WRITE_EXTERNAL_STORAGE (2) one at a time:
     * each grant asks for the next one still missing, and the last starts the preview.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // For example, when CAMERA (request 0) is granted but audio is still missing, audio is
        // requested next; when audio is already held, the check falls through to storage, and once
        // all three are held the preview starts.
        if (requestCode == 0 && ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 1);
        } else if (requestCode <= 1 && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        } else {
            hasPermissions = true;
            setControlsEnabled(true);
            startPreview(false);
        }
    }

    @Override
    public void onCaptureDeviceCapsReady(int index) {
        LogUtils.logVerboseFormat("jdx", "onCaptureDeviceCapsReady");
    }

    @Override
    public void onCaptureDevicePreviewResolutionReady(int index) {
        LogUtils.logVerboseFormat("jdx", "onCaptureDevicePreviewResolutionReady");
    }

    @Override
    public void onCaptureDevicePreviewStarted(int index) {
        LogUtils.logVerboseFormat("jdx", "onCaptureDevicePreviewStarted");
    }

    @Override
    public void onCaptureDeviceError(int index, int errorCode) {
        LogUtils.logVerboseFormat("jdx", "onCaptureDeviceError");
    }

    @Override
    public void onCaptureDeviceStopped(int index) {
        // Stops progress ticks once the device stops, for example after onPause.
        progressHandler.removeMessages(MSG_UPDATE_PROGRESS);
        LogUtils.logVerboseFormat("jdx", "onCaptureDeviceStopped");
    }

    @Override
    public void onCaptureDeviceAutoFocusComplete(int index, boolean complete) {
        LogUtils.logVerboseFormat("jdx", "onCaptureDeviceAutoFocusComplete");
    }

    @Override
    public void onCaptureRecordingFinished(int index) {
        LogUtils.logVerboseFormat("jdx", "onCaptureRecordingFinished");
        if (pendingCameraSwitches > 0) { // 一段正常录制结束后，立即为了切换相机而开始的下一段录制
            // retry forces the preview to restart with the new cameraFacing, and the next segment
            // is named by the switch count; recordStartTime is not reset, so progress and the
            // limit keep counting from the first segment.
            startPreview(true);
            startRecording(pendingCameraSwitches);
        } else if (tapToPhotoEnabled) { // 拍照已交给发布，不再交一次
            // Time from the first segment's start to this callback, which includes any delay in
            // stopping.
            long cost = System.currentTimeMillis() - recordStartTime;
            boolean photo = false;

            String path = RECORD_DIR;
            StorageUtils.ensureDirExists(path);
            // For example, a 1,800 ms recording is handed on as a screenshot frame, while a 4,000
            // ms recording goes to the editor with a duration of 4,000.
            if (cost < MIN_VIDEO_DURATION_MS) {
                Bitmap bitmap = liveWindow.takeScreenshot();
                LogUtils.logVerboseFormat("jdx", "video frame is null ? " + (bitmap == null) + ", videoDuration is " + cost);
                if (bitmap == null) {
                    return;
                }

                path = path + File.separator + "lastframe" + ".jpg";
                BitmapUtils.saveJpeg(bitmap, 90, path);

                lastFilePath = path;
                photo = true;
            }

            // With several segments from camera switches, only lastFilePath, the most recently
            // started segment, is handed on.
            openVideoEdit(photo, cost);
        }
    }

    @Override
    public void onCaptureRecordingError(int index) {
        LogUtils.logVerboseFormat("jdx", "onCaptureRecordingError device id " + index);
        // On error, a screenshot is published instead of the recording, at most once per arming of
        // the flag.
        if (tapToPhotoEnabled) {
            tapToPhotoEnabled = false;

            String path = RECORD_DIR;
            StorageUtils.ensureDirExists(path);
            Bitmap bitmap = liveWindow.takeScreenshot();
            if (bitmap == null) {
                return;
            }

            path = path + File.separator + "lastframe" + ".jpg";
            BitmapUtils.saveJpeg(bitmap, 90, path);

            lastFilePath = path;
            openPublish(lastFilePath, "file://", new File(lastFilePath));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.record_back: {
                finish();
            }
            break;

            case R.id.record_switch_flash: {
                // The button's selected state tracks the flash, and the engine is told the new
                // state.
                boolean isSelected = flashButton.isSelected();
                flashButton.setSelected(!isSelected);
                if (streamingContext != null) {
                    streamingContext.toggleFlash(!isSelected);
                }
            }
            break;

            case R.id.record_switch_camera: {
                // 还在录制，并且有可能有正常录制的音频，那么等录制停止并写完文件后为了切换相机而开始下一段录制
                if (getEngineState() == STREAMING_RECORDING) {
                    pendingCameraSwitches++;
                }

                boolean selected = switchCameraButton.isSelected();
                // The facing follows the button: when the button becomes selected the facing is 1,
                // otherwise 0.
                cameraFacing = !selected ? 1 : 0;
                switchCameraButton.setSelected(!selected);
                // While recording, the stop leads to onCaptureRecordingFinished, which restarts
                // the preview and recording on the new camera; otherwise the preview is restarted
                // at once with retry set, because it is already running.
                if (pendingCameraSwitches > 0) {
                    stopRecording();
                } else {
                    startPreview(true);
                }
            }
            break;
        }
    }

    /**
     * Starts one recording segment into a file named from index; a file of the same name is
     * deleted first so the segment starts empty.
     */
    private void startRecording(int index) {
        StorageUtils.ensureDirExists(RECORD_DIR);

        // Index 0 is used for the first press, and after two switches the index is 2, so each
        // segment gets its own file name.
        File recordFile = new File(RECORD_DIR, String.format(fileNameFormat, index));
        // Set before the engine call, so lastFilePath names this file even if recording fails to
        // start.
        lastFilePath = recordFile.getAbsolutePath();
        if (recordFile.exists()) {
            recordFile.delete();
        }
        if (streamingContext != null && streamingContext.startRecording(lastFilePath)) {
            recordedPaths.add(lastFilePath);
            LogUtils.logVerboseFormat("jdx", "start recording");
            progressHandler.sendEmptyMessage(MSG_START_PROGRESS);

            // Only the first segment sets the start time; segments started after a camera switch
            // keep the original one.
            if (pendingCameraSwitches == 0) {
                recordStartTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Does nothing unless the engine is recording, so a press-up after a failed start does not
     * touch the engine.
     */
    private void stopRecording() {
        int state = getEngineState();
        if (state == STREAMING_RECORDING) {
            LogUtils.logVerboseFormat("jdx", "stop recording, time is " + System.currentTimeMillis());
            streamingContext.stopRecording();
        }
    }

    /**
     * Returns true without doing anything when permissions are missing, or when the engine is
     * already previewing and retry is false; returns false only when there is no engine or the
     * start fails.
     */
    private boolean startPreview(boolean retry) {
        if (hasPermissions && (retry || getEngineState() != STREAMING_PREVIEW)) {
            if (streamingContext == null || !streamingContext.startCapturePreview(cameraFacing, 2, 0, null)) {
                Log.e(LOG_TAG, "Failed to start capture preview!");
                return false;
            }
        }

        return true;
    }

    private int getEngineState() {
        // A missing engine reads as idle, so the recording checks see no recording.
        return streamingContext == null ? STREAMING_IDLE : streamingContext.getStreamingEngineState();
    }

    /**
     * 设置面板中的切换相机和摄像界面的操作
     */
    private void setControlsEnabled(boolean enable) {
        // Enabling reads device information from streamingContext, so it needs the engine; the
        // disabling branch does not touch it.
        recordButton.setEnabled(enable);

        if (enable) {
            if (streamingContext.getCaptureDeviceCount() > 1) {
                switchCameraButton.setEnabled(true);
            }

            // The button shows selected when device 0 is not back-facing.
            if (streamingContext.isCaptureDeviceBackFacing(0)) {
                switchCameraButton.setSelected(false);
            } else {
                switchCameraButton.setSelected(true);
            }
        } else {
            switchCameraButton.setEnabled(false);
        }
    }

    /**
     * 切换摄像界面和体验界面的显示
     */
    private void setPanelControlsVisible(boolean visible) {
        // Hidden controls use GONE, so they also give up their layout space.
        int visibility = visible ? View.VISIBLE : View.GONE;
        switchCameraButton.setVisibility(visibility);
        flashButton.setVisibility(visibility);
        recordLayout.setVisibility(visibility);
    }

}
