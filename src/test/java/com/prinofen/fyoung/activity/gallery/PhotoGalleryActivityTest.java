/*
 * Tests the gallery's photo picker against a test media store that holds two JPEGs on external
 * storage. The "wide" photo is 600x400 and added now; the "tall" one is 500x700 and a minute
 * older. loadedGrid waits until both photos are listed and one is loaded in the crop view. crop
 * taps the title bar's right button and reads only the size of the file the screen returns. Both
 * tests expect a square whose side is the chosen photo's shorter edge.
 */
package com.prinofen.fyoung.activity.gallery;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.prinofen.fyoung.AppHarness;
import com.prinofen.fyoung.R;
import com.prinofen.fyoung.TestMediaStore;
import com.yalantis.ucrop.view.UCropView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/** Pick a photo from the gallery grid and crop it square, from the screen's declared intent. */
@RunWith(RobolectricTestRunner.class)
public class PhotoGalleryActivityTest {
    /**
     * Each test assigns this before calling the helpers, which read it.
     */
    private PhotoGalleryActivity activity;

    @Before
    public void setUp() throws Exception {
        TestMediaStore store = TestMediaStore.install();
        // The time is in seconds. tall.jpg is dated 60 earlier, so wide.jpg is the newest photo.
        long now = System.currentTimeMillis() / 1000;
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        File wide = TestMediaStore.writeJpeg(new File(camera, "wide.jpg"), 600, 400);
        store.addImage(wide, "image/jpeg", 600, 400, now);
        File tall = TestMediaStore.writeJpeg(new File(camera, "tall.jpg"), 500, 700);
        store.addImage(tall, "image/jpeg", 500, 700, now - 60);
    }

    private RecyclerView loadedGrid() {
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        UCropView crop = activity.findViewById(R.id.ucropView);
        // the crop view shows a photo once it is loaded: the spinner goes
        AppHarness.waitFor(() -> grid.getAdapter().getItemCount() == 2
                && crop.getCropImageView().getDrawable() != null
                && activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return grid;
    }

    /** Taps "next" and returns the size of the saved crop. */
    private BitmapFactory.Options crop() {
        activity.findViewById(R.id.titlebar_btn_right).performClick();
        // Waits for the screen to finish, since the result is only read after that.
        AppHarness.waitFor(activity::isFinishing);
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(PhotoGalleryActivity.RESULT_CROP_OK, shadow.getResultCode());
        // The "image_path" extra is a URI string, and its path is the saved file.
        Uri saved = Uri.parse(shadow.getResultIntent().getStringExtra("image_path"));
        BitmapFactory.Options size = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and keeps no
        // bitmap.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved.getPath(), size);
        return size;
    }

    @Test
    public void afterTheFirstGrantTheGridFillsAndNextCropsTheNewestPhotoSquare() {
        activity = Robolectric.setupActivity(PhotoGalleryActivity.class);
        // Before permission is given the grid is empty. Once the harness allows the request, it
        // fills.
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        AppHarness.allow(activity);
        loadedGrid();

        BitmapFactory.Options size = crop();
        // The newest photo, wide.jpg at 600x400, is cropped to the shorter side, giving 400x400.
        assertEquals(400, size.outWidth);
        assertEquals(400, size.outHeight);
    }

    @Test
    public void aTappedPhotoIsTheOneCropped() {
        // Permissions are granted before the screen is created, so it loads without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.setupActivity(PhotoGalleryActivity.class);
        RecyclerView grid = loadedGrid();
        // Raw numbers passed as measure specs act as UNSPECIFIED specs of that size. The layout
        // binds both cells.
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        // Position 1 is the older tall.jpg. The spinner shows while it loads, and the looper is
        // then run before waiting again.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(activity.findViewById(R.id.progressBar).getVisibility() == View.VISIBLE);
        shadowOf(getMainLooper()).idle();
        loadedGrid();

        BitmapFactory.Options size = crop();
        // tall.jpg is 500x700, so its square is 500x500.
        assertEquals(500, size.outWidth);
        assertEquals(500, size.outHeight);
    }
}
