/*
 * Tests the capture screen, which is reached through its custom action and URI. A tap takes a
 * still that is handed to the filter screen. A hold records a clip for the video editor, and
 * recording stops by itself at fifteen seconds. The tests also cover the order of the permission
 * prompts, switching between the back and front cameras, and the sliding panel that hides the
 * record controls while it is pulled down. setUp registers a back camera as id 0 and a front
 * camera as id 1, and most tests grant every permission before opening so the preview can start.
 */
package com.prinofen.fyoung.activity.camera;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.meicam.sdk.NvsStreamingContext;
import com.prinofen.album.Photo;
import com.prinofen.fyoung.AppHarness;
import com.prinofen.fyoung.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    @Before
    public void setUp() {
        AppHarness.server();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
    }

    /** Opens the camera by the intent the app names for it, as the system resolves it. */
    public static CameraActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("com.prinofen.fyoung.ACTION_CAPTURE_AND_RECORD",
                Uri.parse("fyoungs://com.prinofen.fyoung/camera"));
        // If no activity in the manifest matches this action and URI, the result is null and the
        // next line throws, which fails the test.
        ResolveInfo camera = app.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(app, camera.activityInfo.name);
        return Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // The down time equals the event time, and the point (10, 10) falls inside the record
        // button's area.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
        // the 200 ms scale animation, then the press or the lift reaches the handler
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250));
    }

    @Test
    public void aTapTakesAStillAndSendsItToTheFilterOnce() throws Exception {
        AppHarness.grantAll();
        CameraActivity screen = open();
        View record = screen.findViewById(R.id.record_layout);
        touch(record, MotionEvent.ACTION_DOWN);
        touch(record, MotionEvent.ACTION_UP);
        // The ACTION_UP ends a press that lasted 250 ms, which the screen treats as a tap, so it
        // hands on a still image rather than a clip.
        AppHarness.pass(100);

        Intent still = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.prinofen.materialprocessor.ACTION_FILTER", still.getAction());
        assertEquals("fyoungs://com.prinofen.fyoung/publish", still.getDataString());
        Photo photo = still.getParcelableExtra("extra_mode_single_path");
        // Type 1 marks a photo. Type 2, in the clip tests, marks a video.
        assertEquals(1, photo.getType());
        assertTrue(new File(still.getStringExtra("extra_image_uri")).length() > 0);
        // the stopped recording's end hands nothing on a second time
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void holdingRecordsAClipForTheVideoEditor() throws Exception {
        AppHarness.grantAll();
        CameraActivity screen = open();
        View record = screen.findViewById(R.id.record_layout);
        touch(record, MotionEvent.ACTION_DOWN);
        // Holding for 2600 ms makes a clip. The assertions allow for a start delay by requiring
        // only 2500 ms of video.
        AppHarness.pass(2600);
        touch(record, MotionEvent.ACTION_UP);
        AppHarness.pass(100);

        Intent clip = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.prinofen.materialprocessor.VIDEO_EDITOR", clip.getAction());
        Photo video = clip.getParcelableExtra("extra_mode_single_path");
        assertEquals(2, video.getType());
        assertTrue(video.getFilePath().endsWith("record_0.mp4"));
        assertTrue(video.getVideoTime() >= 2500);
        assertTrue(clip.getBooleanExtra("pre_step_record", false));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /**
     * No permissions are granted here. Each pass reads the permission just requested, checks that
     * recording is still disabled, and then grants it, which leads the screen to ask for the next
     * one.
     */
    @Test
    public void permissionsAreAskedInTurnAndTheLastGrantStartsThePreview() {
        CameraActivity screen = open();
        String[] asked = new String[3];
        for (int i = 0; i < 3; i++) {
            asked[i] = shadowOf(screen).getLastRequestedPermission().requestedPermissions[0];
            assertFalse(screen.findViewById(R.id.record_button).isEnabled());
            AppHarness.allow(screen);
        }
        assertEquals(Manifest.permission.CAMERA, asked[0]);
        assertEquals(Manifest.permission.RECORD_AUDIO, asked[1]);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[2]);
        assertTrue(screen.findViewById(R.id.record_button).isEnabled());
        assertTrue(screen.findViewById(R.id.record_switch_camera).isEnabled());
        // The engine's state is read from the instance that init returns, to show that the final
        // grant moved it into capture preview.
        assertEquals(NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTUREPREVIEW,
                NvsStreamingContext.init(screen, null, 1).getStreamingEngineState());
    }

    @Test
    public void switchTurnsToTheFrontCameraAndBack() throws Exception {
        AppHarness.grantAll();
        CameraActivity screen = open();
        View switchCamera = screen.findViewById(R.id.record_switch_camera);
        switchCamera.performClick();
        // The ids are the ones registered in setUp: 1 is the front camera and 0 is the back
        // camera.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        switchCamera.performClick();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void aStoryStopsRecordingByItselfAtFifteenSeconds() throws Exception {
        AppHarness.grantAll();
        CameraActivity screen = open();
        touch(screen.findViewById(R.id.record_layout), MotionEvent.ACTION_DOWN);
        // The press is never released. After 15.6 simulated seconds the clip must already have
        // been handed on, with a length of at least 15000 ms but under 15600 ms, so the recording
        // stopped on its own time limit.
        AppHarness.pass(15600);

        Intent clip = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.prinofen.materialprocessor.VIDEO_EDITOR", clip.getAction());
        long length = ((Photo) clip.getParcelableExtra("extra_mode_single_path")).getVideoTime();
        assertTrue(length >= 15000 && length < 15600);
    }

    @Test
    public void draggingThePanelDownHidesTheRecordControlsUntilItSettlesBackUp() throws Exception {
        AppHarness.grantAll();
        CameraActivity screen = open();
        View panel = screen.findViewById(R.id.sliding_layout);
        View record = screen.findViewById(R.id.record_layout);
        // Dragging down from y=100 to y=200 hides the record controls and shows the cover while
        // the panel is open.
        drag(panel, 100, 200);
        assertEquals(View.GONE, record.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.camera_cover).getVisibility());
        AppHarness.pass(600);
        View camera = screen.findViewById(R.id.liveWindow);
        // The preview's parent has a top above 0 once the panel has settled lower. The drag back
        // starts 20 pixels below that top and ends at y=10.
        int top = ((View) camera.getParent()).getTop();
        assertTrue(top > 0);
        drag(panel, top + 20, 10);
        AppHarness.pass(600);
        assertEquals(View.VISIBLE, record.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.camera_cover).getVisibility());
    }

    /**
     * Sends a down event, ten moves 10 ms apart along a straight line, and an up event at 110 ms.
     * For example, from 100 to 200 the third move is at 100 + 100 × 3/10 = 130.
     */
    private static void drag(View view, int fromY, int toY) {
        long start = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 10, MotionEvent.ACTION_MOVE,
                    x, fromY + (toY - fromY) * i / 10f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 110, MotionEvent.ACTION_UP, x, toY, 0));
    }
}
