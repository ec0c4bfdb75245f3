/*
 * Lets the user pick a photo from a four-column grid, crop it to a square with uCrop and return
 * the cropped image's URI string to the caller. onCreate injects the presenter through Dagger,
 * builds the views, checks storage permission and wires listeners, in that order. The adapter is
 * built with the injected presenter, and the permission check may load photos through it. The
 * presenter answers through showPhotos and startCrop, and the activity passes the URIs on to the
 * crop view. Saving writes a JPEG and finishes with RESULT_CROP_OK and an "image_path" extra.
 */
package com.prinofen.fyoung.activity.gallery;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.prinofen.fyoung.R;
import com.prinofen.fyoung.feed.BaseItemAdapter;
import com.prinofen.fyoung.photo.grid.PhotoGridAdapter;
import com.prinofen.fyoung.commonbase.component.BaseActivity;
import com.prinofen.fyoung.di.gallery.DaggerPhotoGalleryComponent;
import com.prinofen.fyoung.di.gallery.PhotoGalleryModule;
import com.prinofen.fyoung.entities.Photo;
import com.prinofen.fyoung.photopicker.PhotoPickerContract;
import com.prinofen.fyoung.photopicker.PhotoPickerPresenter;
import com.prinofen.fyoung.widget.CustomCoordinatorLayout;
import com.prinofen.ugc.viewslib.customview.TitleBarLayout;
import com.yalantis.ucrop.callback.BitmapCropCallback;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.OverlayView;
import com.yalantis.ucrop.view.TransformImageView;
import com.yalantis.ucrop.view.UCropView;

import java.util.List;

import javax.inject.Inject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class PhotoGalleryActivity extends BaseActivity implements View.OnClickListener,
        BaseItemAdapter.ItemClickListener, PhotoPickerContract.PhotoView2 {

    /**
     * Passed to EasyPermissions with the storage request; onPermissionsGranted does not check it.
     */
    private static final int REQUEST_CODE_STORAGE_PERMISSION = 10;

    // 裁剪结果
    public static final int RESULT_CROP_OK = 777;

    private CustomCoordinatorLayout mainContent;
    private AppBarLayout appBarLayout;
    private TitleBarLayout titleBar;
    private UCropView cropView;
    private GestureCropImageView cropImageView;
    private OverlayView overlayView;
    private FrameLayout cropViewLayout;
    private RecyclerView recyclerView;
    private PhotoGridAdapter adapter;
    private ProgressBar progressBar;

    /**
     * Filled by injectDependencies; it must be set before initViews, which hands it to the grid
     * adapter.
     */
    @Inject
    PhotoPickerPresenter presenter;

    /**
     * Set to true by showPhotos, so later permission checks do not load the photos a second time.
     */
    private boolean photosLoaded = false;
    /**
     * Refreshed on every requestStoragePermission call; the right title button crops only while it
     * is true and asks for permission again otherwise.
     */
    private boolean hasStoragePermission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_gallery);
        injectDependencies();
        initViews();
        initPermissions();
        setupListeners();
    }

    private void injectDependencies() {
        DaggerPhotoGalleryComponent.builder().setPhotoGalleryModule(new PhotoGalleryModule(this)).build().inject(this);
    }

    private void initViews() {
        mainContent = ((CustomCoordinatorLayout) findViewById(R.id.main_content));
        appBarLayout = ((AppBarLayout) findViewById(R.id.app_bar_layout));
        titleBar = (TitleBarLayout) findViewById(R.id.titlebar_layout);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        cropViewLayout = (FrameLayout) findViewById(R.id.ucropViewLayout);
        // The crop area is made as tall as the screen is wide, so it is square, matching the 1:1
        // aspect ratio below; a 1080 px wide screen gives a 1080 px tall crop area.
        cropViewLayout.getLayoutParams().height = getResources().getDisplayMetrics().widthPixels;
        cropView = (UCropView) findViewById(R.id.ucropView);
        mainContent.setActionBarInterceptView(cropView);

        cropImageView = cropView.getCropImageView();
        overlayView = cropView.getOverlayView();
        // The uCrop grid overlay is hidden, the crop frame is fixed to a 1:1 ratio, and the image
        // is kept scaled so that it covers the crop bounds.
        overlayView.setVisibility(View.INVISIBLE);
        cropImageView.setTargetAspectRatio(1);
        cropImageView.setImageToWrapCropBounds();

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        adapter = new PhotoGridAdapter(this, presenter);
        // Four columns. The two decorations, one vertical and one horizontal, use a transparent
        // 1dip drawable, so they add spacing between cells without drawing lines.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        DividerItemDecoration dividerVertical = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerVertical.setDrawable(ContextCompat.getDrawable(this, R.drawable.transparent_divider_1dip));
        recyclerView.addItemDecoration(dividerVertical);
        DividerItemDecoration dividerHorizontal = new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL);
        dividerHorizontal.setDrawable(ContextCompat.getDrawable(this, R.drawable.transparent_divider_1dip));
        recyclerView.addItemDecoration(dividerHorizontal);
        recyclerView.setAdapter(adapter);
    }

    private void requestStoragePermission() {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // hasPermissions is true only when both read and write are granted.
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Already have permission, do the thing
            hasStoragePermission = true;
            if (!photosLoaded) {
                presenter.loadPhotos();
            }
        } else {
            // Do not have permissions, request them now
            hasStoragePermission = false;
            EasyPermissions.requestPermissions(this, getString(R.string.storage_premission_tip), REQUEST_CODE_STORAGE_PERMISSION,
                    perms);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // once both storage permissions are held, load the grid as requestStoragePermission does
        if (EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Calling requestStoragePermission again sets hasStoragePermission and loads photos
            // once, guarded by photosLoaded.
            requestStoragePermission();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial opens the app settings dialog. Otherwise nothing happens:
        // hasStoragePermission stays false, and the right button asks again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    private void initPermissions() {
        requestStoragePermission();
    }

    private void setupListeners() {
        View leftButton = titleBar.getLeftButton();
        // The title bar may return no button, so each listener is attached only when its button
        // exists.
        if (leftButton != null) {
            leftButton.setOnClickListener(this);
        }
        View rightButton = titleBar.getRightButton();
        if (rightButton != null) {
            rightButton.setOnClickListener(this);
        }
        cropImageView.setTransformImageListener(transformListener);
        adapter.setOnItemClickListener(this);
    }

    /**
     * Only load results matter here. Success hides the progress bar that onItemClick showed, and
     * failure shows the photo loading error.
     */
    private TransformImageView.TransformImageListener transformListener = new TransformImageView.TransformImageListener() {
        @Override
        public void onLoadComplete() {
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onScale(float currentScale) {
        }

        @Override
        public void onRotate(float currentAngle) {
        }

        @Override
        public void onLoadFailure(@NonNull Exception e) {
            showMessage(R.string.photo_loading_error, true);
        }
    };

    /**
     * Left empty; the presenter reaches this activity through injection instead.
     */
    @Override
    public void setPresenter(PhotoPickerContract.PhotoPresenter presenter) {

    }

    @Override
    public void startCrop(Uri sourceUri, Uri dstUri) {
        // A missing source or destination URI gets the same error message as a failed load.
        if (sourceUri != null && dstUri != null) {
            try {
                // setImageUri may throw, so a failure turns into the loading error message rather
                // than a crash.
                cropImageView.setImageUri(sourceUri, dstUri);
            } catch (Exception e) {
                showMessage(R.string.photo_loading_error, true);
            }
        } else {
            showMessage(R.string.photo_loading_error, true);
        }
    }

    @Override
    public void showPhotos(List<Photo> photos, boolean refresh) {
        // Posted to the UI thread because the presenter may call this from elsewhere. It starts a
        // crop of the photo at position 0 and then redraws the grid.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                presenter.cropPhoto(0);
                adapter.notifyDataSetChanged();
                photosLoaded = true;
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        // The progress bar stays up until onLoadComplete. Marking the bitmap as not laid out makes
        // uCrop fit the next image anew, and expanding the app bar brings the crop view back into
        // sight if the grid had scrolled it away.
        progressBar.setVisibility(View.VISIBLE);
        cropImageView.setBitmapLaidOut(false);
        presenter.cropPhoto(position);
        appBarLayout.setExpanded(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_btn_left:
                finish();
                break;
            case R.id.titlebar_btn_right:
                // Without storage permission, the save is replaced by a new permission request.
                if (hasStoragePermission) {
                    cropAndSave();
                } else {
                    requestStoragePermission();
                }
                break;
        }
    }

    protected void cropAndSave() {
        // The loading indicator is hidden again in both crop callbacks.
        showLoadingCancelable(false);

        // JPEG at quality 60 on the 0–100 scale, written to the destination URI given earlier to
        // setImageUri in startCrop.
        cropImageView.cropAndSaveImage(Bitmap.CompressFormat.JPEG, 60, new BitmapCropCallback() {

            @Override
            public void onBitmapCropped(@NonNull Uri outputUri, int imageWidth, int imageHeight, int offsetX, int offsetY) {
                hideLoading();
                // On success the caller gets result code 777 with the output URI as a string under
                // "image_path".
                if (outputUri != null) {
                    Intent intent = new Intent();
                    intent.putExtra("image_path", outputUri.toString());
                    setResult(RESULT_CROP_OK, intent);
                    finish();
                } else {
                    showMessage(R.string.photo_crop_error, true);
                }
            }

            @Override
            public void onCropFailure(@NonNull Throwable t) {
                // A crop failure leaves the activity open, so the user can adjust the crop and try
                // again.
                hideLoading();
                showMessage(R.string.photo_crop_error, true);
            }
        });
    }
}
