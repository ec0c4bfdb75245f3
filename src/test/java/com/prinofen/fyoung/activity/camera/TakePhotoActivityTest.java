/*
 * Tests the square photo screen with a shadowed camera whose shutter returns a known picture. The
 * result can then be checked by pixel colour: a shutter press must save a square crop and finish
 * with its path. The tests also check that a denied permission is asked for again on the next
 * shutter press, that the switch opens the front camera, and that the flash button cycles through
 * three modes. setUp mounts external storage and registers the back camera as id 0 and the front
 * camera as id 1.
 */
package com.prinofen.fyoung.activity.camera;

import android.os.Environment;
import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.View;

import com.prinofen.fyoung.AppHarness;
import com.prinofen.fyoung.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode is used so that setPixel, JPEG compression and decoding work on real
 * pixels, which the colour checks depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = TakePhotoActivityTest.PhotoCamera.class)
public class TakePhotoActivityTest {

    /** A device camera whose shutter gives a 4:3 JPEG: left half red, right half blue. */
    @Implements(Camera.class)
    public static class PhotoCamera extends ShadowCamera {
        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                                   Camera.PictureCallback jpeg) {
            Bitmap picture = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.BLUE);
            // Paints columns 0 to 799 red, the left half of the 1600-pixel width.
            for (int x = 0; x < 800; x++) {
                for (int y = 0; y < 1200; y++) {
                    picture.setPixel(x, y, Color.RED);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
            // Only the JPEG callback is called. The shutter and raw callbacks are ignored, and the
            // Camera argument is null.
            jpeg.onPictureTaken(out.toByteArray(), null);
        }
    }

    @Before
    public void setUp() {
        AppHarness.server();
        // Mounted external storage lets the screen write the photo file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
    }

    @Test
    public void theShutterReturnsTheSavedSquarePhoto() throws Exception {
        AppHarness.grantAll();
        TakePhotoActivity screen = open();
        screen.findViewById(R.id.take_picture).performClick();
        AppHarness.waitFor(screen::isFinishing);

        assertEquals(TakePhotoActivity.REQUEST_TAKE_PHOTO, shadowOf(screen).getResultCode());
        byte[] saved = Files.readAllBytes(Paths.get(shadowOf(screen).getResultIntent().getStringExtra("image_path")));
        Bitmap square = BitmapFactory.decodeByteArray(saved, 0, saved.length);
        assertEquals(square.getWidth(), square.getHeight());
        // the crop keeps the top-left square: mostly the red half, the blue one at its right edge
        int left = square.getPixel(square.getWidth() / 4, square.getHeight() / 2);
        int right = square.getPixel(square.getWidth() - 2, square.getHeight() / 2);
        // If the square keeps the full 1200-pixel height, the sample at side/4 = 300 falls in the
        // red columns and the one at side − 2 = 1198 falls in the blue columns. The 200 and 60
        // thresholds leave room for JPEG colour bleed.
        assertTrue(Color.red(left) > 200 && Color.blue(left) < 60);
        assertTrue(Color.blue(right) > 200 && Color.red(right) < 60);
    }

    @Test
    public void afterADenialTheShutterAsksForTheCameraAgain() {
        // Without grantAll, opening the screen requests permissions at once. The request is kept
        // so the next one can be told apart from it.
        TakePhotoActivity screen = open();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        // Both requested permissions are denied.
        AppHarness.answer(screen, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED);
        screen.findViewById(R.id.take_picture).performClick();
        // A new request object proves that the shutter press asked again, not that the first
        // request was read twice.
        assertNotSame(asked, shadowOf(screen).getLastRequestedPermission());
        assertEquals(Manifest.permission.CAMERA, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void theSwitchOpensTheFrontCamera() throws Exception {
        AppHarness.grantAll();
        TakePhotoActivity screen = open();
        // The back camera, id 0, is the one opened first.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        screen.findViewById(R.id.take_picture_switch).performClick();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void theFlashButtonTurnsTheFlashOffThenOnThenBackToAuto() throws Exception {
        AppHarness.grantAll();
        View flash = open().findViewById(R.id.take_picture_flashlight);
        String[] modes = new String[3];
        for (int i = 0; i < 3; i++) {
            flash.performClick();
            // Reads camera 0's flash mode after each click. The expected order is off, on, then
            // auto.
            modes[i] = Camera.open(0).getParameters().getFlashMode();
        }
        assertArrayEquals(new String[]{Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_ON,
                Camera.Parameters.FLASH_MODE_AUTO}, modes);
    }

    private static TakePhotoActivity open() {
        return Robolectric.buildActivity(TakePhotoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TakePhotoActivity.class)).setup().get();
    }
}
