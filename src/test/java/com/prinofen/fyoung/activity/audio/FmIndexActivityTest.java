/*
 * Tests the radio programme screen for station 1. The tests cover picking a calendar day, which
 * reloads the schedule under a zero-padded date, and a failing load, which empties the list and
 * shows a toast. They also cover sending feedback on a programme from its message icon and then
 * finding that feedback in the question-and-answer history. Each test opens the screen through the
 * same intent and reads the programme adapter from the RecyclerView.
 */
package com.prinofen.fyoung.activity.audio;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.haibin.calendarview.Calendar;
import com.prinofen.fyoung.AppHarness;
import com.prinofen.fyoung.R;
import com.prinofen.fyoung.adapter.FmProgramAdapter;
import com.prinofen.fyoung.adapter.QaReplyAdapter;
import com.prinofen.fyoung.config.ApiUrls;
import com.prinofen.fyoung.server.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FmIndexActivityTest {

    /**
     * Kept so that the failure test can point the shared static base URL back at this server when
     * it ends.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = AppHarness.server();
    }

    private FmIndexActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FmIndexActivity.class);
        intent.putExtra("fmid", 1);
        intent.putExtra("fmname", "老年之声");
        return Robolectric.buildActivity(FmIndexActivity.class, intent).setup().get();
    }

    private static FmProgramAdapter adapter(FmIndexActivity screen) {
        return (FmProgramAdapter) ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter();
    }

    @Test
    public void pickingADayListsThatDaysProgramsUnderItsPaddedDate() {
        FmIndexActivity screen = open();
        AppHarness.waitFor(() -> adapter(screen).getItemCount() > 0);
        Calendar day = new Calendar();
        day.setYear(2026);
        // Month 3 and day 7 must appear as "2026-03-07", both in the adapter's date and in each
        // programme's date.
        day.setMonth(3);
        day.setDay(7);
        screen.onCalendarSelect(day, true);
        AppHarness.waitFor(() -> "2026-03-07".equals(adapter(screen).date));
        assertEquals(7, adapter(screen).getItemCount());
        for (int i = 0; i < adapter(screen).getItemCount(); i++) {
            assertEquals("2026-03-07", adapter(screen).getItem(i).getYmd());
        }
    }

    @Test
    public void aDayThatCannotBeLoadedEmptiesTheListAndSaysSo() {
        FmIndexActivity screen = open();
        // Waiting for the first day's programmes makes sure the list below was emptied by the
        // failed load, not still empty from the start.
        AppHarness.waitFor(() -> adapter(screen).getItemCount() > 0);
        ApiUrls.baseUrl = "http://localhost:1/";   // nothing answers there
        Calendar day = new Calendar();
        day.setYear(2026);
        day.setMonth(3);
        day.setDay(8);
        screen.onCalendarSelect(day, true);
        AppHarness.waitFor(() -> "节目加载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, adapter(screen).getItemCount());
        // ApiUrls.baseUrl is static, so it is restored here to reach the harness server again in
        // later tests.
        ApiUrls.baseUrl = server.baseUrl();
    }

    @Test
    public void theMessageIconSendsFeedbackOnThatProgram() {
        AppHarness.login("13800000001");
        FmIndexActivity screen = open();
        AppHarness.waitFor(() -> adapter(screen).getItemCount() > 0);
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        // Lays out the list so that a view holder exists for position 0 and its message icon can
        // be clicked.
        list.layout(0, 0, 480, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ic_fmmsg).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input)).setText("好听");
        dialog.findViewById(R.id.btn_positive_custom_dialog).performClick();
        AppHarness.waitFor(() -> "反馈成功".equals(ShadowToast.getTextOfLatestToast()));
        // The Q&A button opens the history screen. The feedback just sent should be the first
        // entry in its "mine" list.
        screen.findViewById(R.id.aq_btn).performClick();
        Intent qa = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
        FmQaActivity history = Robolectric.buildActivity(FmQaActivity.class, qa).setup().get();
        RecyclerView mine = (RecyclerView) history.findViewById(R.id.recycler_view_mine);
        AppHarness.pass(300);
        QaReplyAdapter mineAdapter = (QaReplyAdapter) mine.getAdapter();
        AppHarness.waitFor(() -> mineAdapter.getDataCount() > 0);
        assertEquals("好听", mineAdapter.getDataItem(0).getQuestion());
    }
}
