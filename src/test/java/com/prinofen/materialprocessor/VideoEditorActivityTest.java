/*
 * Exercises VideoEditorActivity from each side that opens it: a clip recorded in CameraActivity, a
 * clip picked in AlbumActivity, and a ready-made camera intent. The camera test follows the
 * started intent through the manifest to the editor and checks that confirming returns the same
 * clip. The album test passes the editor's result back to the album and checks that the album then
 * finishes with the picked file. The last test checks that pausing the screen pauses the clip.
 */
package com.prinofen.materialprocessor;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.prinofen.album.AlbumActivity;
import com.prinofen.album.Photo;
import com.prinofen.fyoung.TestMediaStore;
import com.prinofen.fyoung.AppHarness;
import com.prinofen.fyoung.R;
import com.prinofen.fyoung.activity.camera.CameraActivity;
import com.prinofen.fyoung.activity.camera.CameraActivityTest;
import com.prinofen.fyoung.constant.Constant;
import com.prinofen.fyoung.media.view.TextureVideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class VideoEditorActivityTest {

    private File clip;

    @Before
    public void setUp() throws IOException {
        AppHarness.server();
        // the camera's recording
        clip = new File(Constant.videoDir + "/record", "record_0.mp4");
        // The record directory may not exist yet, and FileOutputStream cannot create missing
        // parent directories.
        clip.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[1024]);
        }
    }

    /** The intent CameraActivity sends with a clip of 5 s. */
    private Intent cameraIntent() {
        // Built on the file written in setUp, with its path and modification time.
        Photo video = new Photo(clip.getPath(), null, 2, 720, 1280, clip.lastModified());
        video.setVideoTime(5000);
        Intent intent = new Intent("com.prinofen.materialprocessor.VIDEO_EDITOR",
                Uri.parse("fyoungs://com.prinofen.fyoung/video_editor"));
        intent.putExtra("extra_mode_single_path", video);
        intent.putExtra("post_type", Constant.PostType.STORY);
        intent.putExtra("pre_step_record", true);
        return intent;
    }

    @Test
    public void aClipFromTheCameraPlaysAndDoneReturnsIt() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers a back-facing camera at id 0 for CameraActivity to open.
        ShadowCamera.addCameraInfo(0, back);
        AppHarness.grantAll();
        CameraActivity camera = CameraActivityTest.open();
        View record = camera.findViewById(R.id.record_layout);
        long t = SystemClock.uptimeMillis();
        // Down and up share t as their down time and the up is stamped 2800 ms later, matching the
        // time passed between them, so the event times agree with a 2.8 s hold.
        record.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        AppHarness.pass(2800);
        record.dispatchTouchEvent(MotionEvent.obtain(t, t + 2800, MotionEvent.ACTION_UP, 10, 10, 0));
        AppHarness.pass(300);
        Intent intent = shadowOf(camera).getNextStartedActivity();
        // Resolving through the package manager checks that the manifest routes this intent to
        // VideoEditorActivity, not just that the camera built it.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(VideoEditorActivity.class.getName(), info.activityInfo.name);
        // Kept to compare with the Photo the editor hands back.
        Photo recorded = intent.getParcelableExtra("extra_mode_single_path");

        VideoEditorActivity activity = Robolectric.buildActivity(VideoEditorActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        TextureVideoView video = activity.findViewById(R.id.video_view);
        assertTrue(video.isPlaying());

        activity.findViewById(R.id.video_confirm).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("selected", result.getAction());
        Photo returned = result.getParcelableExtra("result_selected_item");
        assertEquals(recorded.getFilePath(), returned.getFilePath());
        assertEquals(recorded.getVideoTime(), returned.getVideoTime());
    }

    @Test
    public void aClipPickedInTheAlbumComesBackToTheAlbumsCaller() throws Exception {
        TestMediaStore store = TestMediaStore.install();
        File picked = TestMediaStore.writeVideo(new File(Environment.getExternalStorageDirectory(), "DCIM/clip.mp4"));
        store.addVideo(picked, 320, 240, 12000, System.currentTimeMillis() / 1000);
        // Gives the metadata retriever shadow a bitmap for the picked file at that time, so frame
        // requests there return an image.
        ShadowMediaMetadataRetriever.addFrame(picked.getPath(), 6000000, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        // Only storage read permission is granted here, unlike grantAll in the camera test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class)
                .putExtra("choice_type", 1).putExtra("extra_content_type", 1).putExtra("use_camera", 0);
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, pick).setup().get();
        RecyclerView grid = album.findViewById(R.id.photo_grid);
        // Waits until the grid's adapter holds the one added video.
        AppHarness.waitFor(() -> grid.getAdapter().getItemCount() == 1);
        // A RecyclerView that has not been measured and laid out has no view holders, and
        // findViewHolderForAdapterPosition would return null.
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(getMainLooper()).idle();
        // The album opens the editor for a result, so the returned record pairs the intent with
        // its request code.
        ShadowActivity.IntentForResult sent = shadowOf(album).getNextStartedActivityForResult();

        // A copy of the sent intent keeps the editor from sharing the instance the album shadow
        // recorded.
        VideoEditorActivity activity = Robolectric.buildActivity(VideoEditorActivity.class, new Intent(sent.intent)).setup().get();
        activity.findViewById(R.id.video_confirm).performClick();
        // receiveResult hands the editor's result code and intent to the album's result handling,
        // closing the loop without a real activity stack.
        shadowOf(album).receiveResult(sent.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());

        assertTrue(album.isFinishing());
        Photo result = shadowOf(album).getResultIntent().getParcelableExtra("result_item");
        assertEquals(picked.getPath(), result.getFilePath());
    }

    @Test
    public void leavingTheScreenPausesTheClip() {
        // setup then pause takes the editor through onPause right after it was set up.
        VideoEditorActivity activity = Robolectric.buildActivity(VideoEditorActivity.class, cameraIntent())
                .setup().pause().get();
        // Runs what the pause posted to the main looper before the state is checked.
        shadowOf(getMainLooper()).idle();

        TextureVideoView video = activity.findViewById(R.id.video_view);
        assertEquals(TextureVideoView.STATE_PAUSED, video.getCurrentState());
    }
}
