package com.prinofen.fyoung.activity.message;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.cache.common.WriterCallbacks;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.prinofen.fyoung.AppHarness;
import com.prinofen.fyoung.R;
import com.prinofen.fyoung.TestMediaStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** The full-screen image grows out of its thumbnail's rectangle and shrinks back into it on back. */
@RunWith(RobolectricTestRunner.class)
public class ImagePreviewActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void theCachedImageGrowsFromItsThumbnailAndShrinksBackOnBack() throws Exception {
        String url = AppHarness.server().baseUrl() + "files/img/preview.jpg";
        // the thumbnail was shown before, so the image sits in the image disk cache
        File image = TestMediaStore.writeJpeg(new File(tmp.getRoot(), "preview.jpg"), 640, 320);
        ImagePipelineFactory.getInstance().getMainFileCache().insert(
                DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(Uri.parse(url)), null),
                WriterCallbacks.from(Files.readAllBytes(image.toPath())));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePreviewActivity.class)
                .putExtra("imgurl", url).putExtra("left", 20).putExtra("top", 100)
                .putExtra("width", 80).putExtra("height", 40);
        Activity activity = Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();

        View view = activity.findViewById(R.id.imageView);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        // a wide image fits the screen's width
        assertEquals(screenWidth, lp.width);
        assertEquals(screenWidth / 2, lp.height);
        // it has grown out of the thumbnail to the fitted size in place
        shadowOf(getMainLooper()).idle();
        assertEquals(1f, view.getScaleX(), 0.001f);
        assertEquals(0f, view.getTranslationX(), 0.001f);

        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
        // back on the thumbnail: a quarter of the width, its centre at x 60
        assertEquals(80f / screenWidth, view.getScaleX(), 0.001f);
        assertEquals(60f - screenWidth / 2f, view.getTranslationX(), 0.5f);
        assertTrue(activity.isFinishing());
    }
}
