/*
 * Tests the episode list for audio 3. It covers two paths into the screen: the play button on the
 * audio detail screen, and a bundle built directly. On the first path a free episode opens the
 * music player and an unpaid one sends the user to the VIP screen. On the second path, episodes
 * can be picked and paid for, and a pull-to-refresh must clear the earlier picks before the count
 * is shown again.
 */
package com.prinofen.fyoung.activity.audio;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.prinofen.fyoung.AppHarness;
import com.prinofen.fyoung.R;
import com.prinofen.fyoung.activity.detail.AudioDetailActivity;
import com.prinofen.fyoung.activity.detail.AudioDetailActivityTest;
import com.prinofen.fyoung.activity.mine.AudioPayActivity;
import com.prinofen.fyoung.activity.mine.VIPActivity;
import com.prinofen.fyoung.commonbase.ptr.PtrFrameLayout;
import com.prinofen.fyoung.entities.media.AudioSelection;
import com.prinofen.ugc.viewslib.adapter.BaseListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AudioSelectionsActivityTest {

    @Before
    public void setUp() {
        // Every test needs the backend running before any screen requests data from it.
        AppHarness.server();
    }

    @SuppressWarnings("unchecked")
    private static BaseListAdapter<AudioSelection, ?> episodes(AudioSelectionsActivity screen) {
        return (BaseListAdapter<AudioSelection, ?>) ((RecyclerView) screen.findViewById(R.id.main_feed)).getAdapter();
    }

    /**
     * Robolectric does not lay out views by itself. Until this measure and layout run, the
     * RecyclerView has no children and getChildAt returns null. The 4000-pixel height leaves room
     * for all six rows.
     */
    private static View row(AudioSelectionsActivity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.main_feed);
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list.getChildAt(position);
    }

    @Test
    public void theDetailsPlayButtonListsEpisodesAFreeOnePlaysAnUnpaidOneGoesToVip() {
        // Each test logs in with its own phone number, so the purchases and selections of one test
        // do not carry over into another.
        AppHarness.login("13900000851");
        AudioDetailActivity detail = AudioDetailActivityTest.open(3);
        detail.findViewById(R.id.btn_audiodetail_play).performClick();
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(AudioSelectionsActivity.class.getName(), open.getComponent().getClassName());

        AudioSelectionsActivity screen = Robolectric.buildActivity(AudioSelectionsActivity.class, open).setup().get();
        AppHarness.pass(300);
        // The list is expected to hold 6 episodes for this user on this path.
        AppHarness.waitFor(() -> episodes(screen).getDataCount() == 6);
        row(screen, 0).performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(MusicPlayerActivity.class.getName(), play.getComponent().getClassName());
        // Row 0 is free, so it plays at once: the player receives that episode's file URL in
        // "mp3url".
        assertTrue(play.getStringExtra("mp3url").endsWith("files/audio/audio3_1.wav"));

        row(screen, 1).performClick();
        // Row 1 is not paid for, so the screen starts the VIP activity and closes itself.
        assertEquals(VIPActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aReloadOfThePaidEpisodesStartsTheTotalAgain() {
        AppHarness.login("13900000852");
        Bundle bundle = new Bundle();
        // These extras are the ones this screen reads for the paid-episode listing of audio 3;
        // here only 5 episodes are listed.
        bundle.putString("type", "1");
        bundle.putInt("audioId", 3);
        bundle.putString("audioTitle", "岳飞传");
        AudioSelectionsActivity screen = Robolectric.buildActivity(AudioSelectionsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AudioSelectionsActivity.class).putExtras(bundle)).setup().get();
        AppHarness.pass(300);
        AppHarness.waitFor(() -> episodes(screen).getDataCount() == 5);
        row(screen, 0).performClick();
        row(screen, 1).performClick();
        // The button label counts the picked rows: two clicks give "共2个选集".
        assertEquals("确定(共2个选集)", ((TextView) screen.findViewById(R.id.sure_btn)).getText().toString());

        ((PtrFrameLayout) screen.findViewById(R.id.ptrFrameLayout)).autoRefresh(true);
        // The wait ends once the reload has replaced the data and row 0 is no longer checked,
        // showing that the old picks did not survive the refresh.
        AppHarness.waitFor(() -> !episodes(screen).getDataItem(0).isCheck());
        row(screen, 2).performClick();
        screen.findViewById(R.id.sure_btn).performClick();
        Intent pay = shadowOf(screen).getNextStartedActivity();
        assertEquals(AudioPayActivity.class.getName(), pay.getComponent().getClassName());
        // Only the row picked after the refresh counts: one episode, price "1.0", and the single
        // item id 3004.
        assertEquals("共1个选集", pay.getStringExtra("audio_num"));
        assertEquals("1.0", pay.getStringExtra("audio_price"));
        assertEquals("3004", pay.getStringExtra("audioItemIds"));
    }
}
