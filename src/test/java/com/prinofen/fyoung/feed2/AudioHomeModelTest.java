package com.prinofen.fyoung.feed2;

import com.prinofen.fyoung.AppHarness;
import com.prinofen.fyoung.entities.media.FoucsImag;
import com.prinofen.fyoung.net.HttpCallback;
import com.prinofen.fyoung.net.ShuHttpException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AudioHomeModelTest {

    @Test
    public void theHomeBannersComeFromTheServer() {
        String baseUrl = AppHarness.server().baseUrl();
        final AtomicReference<ArrayList<FoucsImag>> banners = new AtomicReference<>();
        new AudioHomeModel().loadFocusImages(new HttpCallback<ArrayList<FoucsImag>>() {
            @Override
            public void onSuccess(ArrayList<FoucsImag> data, int code, Object obj) {
                banners.set(data);
            }

            @Override
            public void onFailure(ShuHttpException error, Object obj) {
            }
        });
        AppHarness.waitFor(() -> banners.get() != null);
        assertEquals(3, banners.get().size());
        assertTrue(banners.get().get(0).getImgUrl().startsWith(baseUrl));
        assertEquals(1, banners.get().get(0).getTargetType());
        assertEquals(2, banners.get().get(1).getTargetType());
        assertEquals(101, banners.get().get(1).getTargetId());
    }
}
