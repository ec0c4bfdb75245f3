/*
 * Builds a viewer page on a fresh activity for one file and polls through AppHarness.waitFor,
 * which runs the main looper until a condition holds or fails after 10 s. A written JPEG must end
 * with only the image visible, and a path that was never written must end with only the failure
 * view visible.
 */
package com.prinofen.album;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.prinofen.fyoung.AppHarness;
import com.prinofen.fyoung.R;
import com.prinofen.fyoung.TestMediaStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** A page of the full-size viewer: the image once it is decoded, or the failed state. */
@RunWith(RobolectricTestRunner.class)
public class BigPhotoViewTest {
    /**
     * JUnit gives each test a fresh folder and deletes it afterwards, so a file written in one
     * test never reaches the other.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private BigPhotoView page(Activity activity, File file) {
        BigPhotoView page = new BigPhotoView(activity);
        activity.setContentView(page);
        // The 400 and 300 match the size of the 400x300 JPEG that the first test writes.
        page.setPhoto(new Photo(file.getPath(), "", 1, 400, 300, 0), 0);
        return page;
    }

    @Test
    public void aDecodedImageReplacesTheProgress() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BigPhotoView page = page(activity, TestMediaStore.writeJpeg(new File(tmp.getRoot(), "big.jpg"), 400, 300));
        View image = page.findViewById(R.id.imageView);
        Canvas screen = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        // the page is drawn until its image is ready
        AppHarness.waitFor(() -> {
            // Each poll measures the page and lays it out at exactly 480x800, then draws it into
            // the offscreen canvas as a display would, before checking the progress bar.
            page.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            page.layout(0, 0, 480, 800);
            page.draw(screen);
            return page.findViewById(R.id.progressBar).getVisibility() == View.GONE;
        });
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.load_failed).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.cancel).getVisibility());
    }

    @Test
    public void aMissingImageShowsTheFailedState() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // gone.jpg is never created, so this path names no file.
        BigPhotoView page = page(activity, new File(tmp.getRoot(), "gone.jpg"));
        AppHarness.waitFor(() -> page.findViewById(R.id.load_failed).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.imageView).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.progressBar).getVisibility());
    }
}
