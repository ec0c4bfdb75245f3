/*
 * Calls FmModel.loadFmByTime with a callback that stores the entity and the code from onSuccess,
 * then waits until the stored code is nonzero; the test checks that an unparsable start time is
 * answered with code 400 and no schedule.
 */
package com.prinofen.fyoung.presenter.media;

import com.prinofen.fyoung.AppHarness;
import com.prinofen.fyoung.entities.FmResultEntity;
import com.prinofen.fyoung.net.HttpCallback;
import com.prinofen.fyoung.net.ShuHttpException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class FmModelTest {

    private final AtomicReference<FmResultEntity> result = new AtomicReference<>();
    private final AtomicInteger code = new AtomicInteger();

    @Before
    public void setUp() {
        AppHarness.server();
    }

    private void load(String startTime, String endTime) {
        new FmModel().loadFmByTime(startTime, endTime, new HttpCallback<FmResultEntity>() {
            @Override
            public void onSuccess(FmResultEntity data, int c, Object obj) {
                result.set(data);
                code.set(c);
            }

            @Override
            public void onFailure(ShuHttpException error, Object obj) {
            }
        });
        // onFailure records nothing and the code starts at 0, so only an onSuccess with a nonzero
        // code ends this wait.
        AppHarness.waitFor(() -> code.get() != 0);
    }

    @Test
    public void aRefusedLoadComesAsCode400WithNoSchedule() {
        load("not a date", "");
        assertEquals(400, code.get());
        assertNull(result.get());
    }
}
