package com.prinofen.fyoung.presenter.media;

import com.prinofen.fyoung.AppHarness;
import com.prinofen.fyoung.entities.FmResultEntity;
import com.prinofen.fyoung.entities.media.FmProgram;
import com.prinofen.fyoung.net.HttpCallback;
import com.prinofen.fyoung.net.ShuHttpException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FmModelTest {

    private final AtomicReference<FmResultEntity> result = new AtomicReference<>();
    private final AtomicInteger code = new AtomicInteger();
    private String baseUrl;

    @Before
    public void setUp() {
        baseUrl = AppHarness.server().baseUrl();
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
        AppHarness.waitFor(() -> code.get() != 0);
    }

    @Test
    public void theScheduleGivesTheStationAndTheProgramAiringNow() {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        load(today, today);
        assertEquals(200, code.get());
        assertEquals("老年之声", result.get().getFmlist().get(0).getFmName());
        assertTrue(result.get().getFmlist().get(0).getFmAddress().startsWith(baseUrl));
        long now = System.currentTimeMillis();
        int airing = 0;
        for (FmProgram p : result.get().getPrograms()) {
            if (p.getStartTime().getTime() <= now && now < p.getEndTime().getTime()) {
                airing++;
            }
        }
        assertEquals(1, airing);
    }

    @Test
    public void aRefusedLoadComesAsCode400WithNoSchedule() {
        load("not a date", "");
        assertEquals(400, code.get());
        assertNull(result.get());
    }
}
