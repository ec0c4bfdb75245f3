/*
 * Takes one photo with a CameraView, crops it to a square and returns its file path to the caller.
 * Camera and storage permissions are checked through EasyPermissions when the screen resumes, and
 * the camera runs only while both are held; the buttons and volume keys either act or ask for the
 * permissions again. The picture callback decodes, crops and saves the image on the application's
 * executor, then returns to the main thread to set the result code REQUEST_TAKE_PHOTO and finish.
 */
package com.prinofen.fyoung.activity.camera;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.prinofen.fyoung.R;
import com.prinofen.fyoung.ShuApplication;
import com.prinofen.fyoung.commonbase.component.BaseActivity;
import com.prinofen.fyoung.util.StorageUtils;
import com.prinofen.fyoung.widget.camera.CameraView;
import com.prinofen.materialprocessor.graphicslib.graffiti.ImageUtils;
import com.prinofen.ugc.utilslib.DensityUtils;

import java.io.File;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Result screen for a square photo: the caller reads the image_path extra, which comes back with
 * result code REQUEST_TAKE_PHOTO.
 */
public class TakePhotoActivity extends BaseActivity implements
        ActivityCompat.OnRequestPermissionsResultCallback, View.OnClickListener {

    /**
     * Used as the result code passed to setResult, not as a request code.
     */
    public static final int REQUEST_TAKE_PHOTO = 666;
    private static final int REQUEST_CAMERA_PERMISSION = 11;
    // Flash modes in the order of FLASH_ICONS
    private static final int[] FLASH_MODES = new int[]{
            3,
            0,
            1,
    };

    private static final int[] FLASH_ICONS = new int[]{
            R.drawable.flashlight_auto,
            R.drawable.flashlight_off,
            R.drawable.flashlight_on,
    };

    /**
     * Index into FLASH_MODES and FLASH_ICONS; each flash tap advances it as 0, 1, 2, then back to
     * 0.
     */
    private int flashModeIndex;

    private FrameLayout previewContainer;
    private CameraView cameraView;
    private ImageButton takePictureButton;
    private ImageButton switchCameraButton;
    private ImageButton flashButton;
    /**
     * Set when the first picture arrives and cleared after finishing, so further pictures are
     * ignored while one is being saved.
     */
    private boolean capturing;
    /**
     * True only after checkPermissions has found both permissions and started the camera; onPause
     * and the buttons rely on it.
     */
    private boolean hasPermissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_photos);
        findViews();
        bindListeners();
    }

    private void findViews() {
        previewContainer = findViewById(R.id.cameraViewLayout);
        cameraView = findViewById(R.id.camera);

        ViewGroup.LayoutParams params = previewContainer.getLayoutParams();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The preview area's height is set to the screen width, which makes it square like the
        // saved photo.
        params.height = metrics.widthPixels;

        takePictureButton = findViewById(R.id.take_picture);
        switchCameraButton = findViewById(R.id.take_picture_switch);
        flashButton = findViewById(R.id.take_picture_flashlight);
    }

    private void bindListeners() {
        cameraView.addCallback(pictureCallback);
        takePictureButton.setOnClickListener(this);
        switchCameraButton.setOnClickListener(this);
        flashButton.setOnClickListener(this);
    }

    /**
     * Only onPictureTaken does any work; the open and close events are ignored.
     */
    private CameraView.Callback pictureCallback = new CameraView.Callback() {

        @Override
        public void onCameraOpened(CameraView cameraView) {
        }

        @Override
        public void onCameraClosed(CameraView cameraView) {
        }

        @Override
        public void onPictureTaken(CameraView cameraView, byte[] data) {
            if (capturing) {
                return;
            }
            capturing = true;
            showLoadingCancelable(false);
            ShuApplication.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    String directory = StorageUtils.getImageCacheDir();
                    String filename = StorageUtils.generateImageFileName();
                    final File file = new File(directory, filename);
                    // Decoding asks for half the screen width on each side; for example, a
                    // 1080-pixel-wide screen gives 540.
                    final int scale = DensityUtils.getScreenWidth() >> 1;
                    Bitmap tempBitmap = ImageUtils.Companion.decodeBitmap(data, scale, scale);
                    // The crop is a square whose side is the shorter edge, taken from the top-left
                    // corner, so for a 540×720 bitmap it keeps 540×540.
                    int side = Math.min(tempBitmap.getWidth(), tempBitmap.getHeight());
                    Bitmap modifiedBitmap = ImageUtils.Companion.cropBitmap(tempBitmap, 0, 0, side, side, true);
                    ImageUtils.Companion.saveBitmap(modifiedBitmap, file, Bitmap.CompressFormat.JPEG, true);

                    // The result is set and the screen finished on the main thread once the file
                    // has been written.
                    ShuApplication.getInstance().postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            Intent intent = new Intent();
                            String imagePath = file.getAbsolutePath();
                            intent.putExtra("image_path", imagePath);
                            setResult(REQUEST_TAKE_PHOTO, intent);
                            finish();
                            capturing = false;
                        }
                    });
                }
            });
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Requests on the first resume only; later resumes start the camera when permissions are held.
        if (!permissionRequested || EasyPermissions.hasPermissions(this,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissionRequested = true;
            checkPermissions();
        }
    }

    /**
     * False until the first onResume; after that, resumes start the camera only when both
     * permissions are already held.
     */
    private boolean permissionRequested;

    private void checkPermissions() {
        String[] perms = new String[2];
        perms[0] = Manifest.permission.CAMERA;
        perms[1] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // The camera starts only when both permissions are held; otherwise actions request them
        // again instead.
        if (EasyPermissions.hasPermissions(this, perms)) {
            hasPermissions = true;
            cameraView.start();
        } else {
            hasPermissions = false;
            EasyPermissions.requestPermissions(this, getString(R.string.camera_premission_tip),
                    REQUEST_CAMERA_PERMISSION, perms);
        }
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial leads to the app-settings dialog; otherwise the user is asked
        // again on the next action.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    protected void onPause() {
        // The camera is stopped only when checkPermissions started it.
        if (hasPermissions) {
            cameraView.stop();
        }
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.take_picture_flashlight:
                if (cameraView != null) {
                    if (hasPermissions) {
                        // Cycles through auto, off and on, keeping the icon and the camera mode at
                        // the same index.
                        flashModeIndex = (flashModeIndex + 1) % FLASH_MODES.length;
                        flashButton.setImageResource(FLASH_ICONS[flashModeIndex]);
                        cameraView.setFlash(FLASH_MODES[flashModeIndex]);
                    } else {
                        checkPermissions();
                    }
                }
                break;

            case R.id.take_picture_switch:
                if (cameraView != null) {
                    if (hasPermissions) {
                        // Toggle between the two camera facings
                        int facing = cameraView.getFacing();
                        cameraView.setFacing(facing == 1 ? 0 : 1);
                    } else {
                        checkPermissions();
                    }
                }
                break;

            case R.id.take_picture:
                takePicture();
                break;

            // Goes back like the system back button.
            case R.id.titlebar_btn_left:
                onBackPressed();
                break;

            default:
                break;
        }
    }

    private void takePicture() {
        // A capture is started only when none is being processed; without permissions the tap asks
        // for them instead.
        if (cameraView != null && !capturing) {
            if (hasPermissions) {
                cameraView.takePicture();
            } else {
                checkPermissions();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both volume keys take a picture and consume the event.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                takePicture();
                return true;

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                takePicture();
                return true;

            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }
}
