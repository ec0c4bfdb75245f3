/*
 * Tests the downloads screen. setUp clears all download tasks and queues one audio (id 1001) from
 * the harness server before each test, and each test opens a fresh screen. One test checks that
 * the finished row opens the music player with the downloaded file. The other toggles pause-all
 * and start-all and checks that the one task keeps a single row.
 */
package com.prinofen.fyoung.activity.media;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.download.core.DownloadManager;
import com.prinofen.fyoung.AppHarness;
import com.prinofen.fyoung.R;
import com.prinofen.fyoung.activity.audio.MusicPlayerActivity;
import com.prinofen.fyoung.db.DownloadAudioDao;
import com.prinofen.ugc.viewslib.adapter.BaseListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadAudioActivityTest {

    /**
     * Kept so the row's tag can be compared with it.
     */
    private String url;

    @Before
    public void setUp() {
        url = AppHarness.server().baseUrl() + "files/audio/audio1_2.wav";
        // Clearing the tasks first keeps a task left by an earlier test from adding rows.
        DownloadManager.getInstance().clearTasks();
        DownloadAudioActivity.downloadAudio(1001, url, "第2集 长寿之道", "刘老师");
        AppHarness.pass(50);
    }

    private static DownloadAudioActivity open() {
        return Robolectric.buildActivity(DownloadAudioActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DownloadAudioActivity.class)).setup().get();
    }

    /**
     * The screen may open before the download ends, so the test waits until the finished list
     * holds exactly one item.
     */
    @Test
    public void aQueuedAudioIsDownloadedToAFileThatPlays() {
        DownloadAudioActivity screen = open();
        RecyclerView done = screen.findViewById(R.id.recyclerview_downok);
        AppHarness.waitFor(() -> ((BaseListAdapter<?, ?>) done.getAdapter()).getDataCount() == 1);
        done.measure(0, 0);
        done.layout(0, 0, 480, 2000);
        done.getChildAt(0).performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(MusicPlayerActivity.class.getName(), play.getComponent().getClassName());
        // The file named by "mp3url" must be 44 + 8000 * 5 * 2 = 80044 bytes long.
        assertEquals(44 + 8000 * 5 * 2, new File(play.getStringExtra("mp3url")).length());
    }

    @Test
    public void pausingAndStartingAllKeepsOneRowPerTask() {
        // Waits until the DAO lists the download as completed, so the screen is built from its
        // finished state.
        AppHarness.waitFor(() -> new DownloadAudioDao().getCompletedAudios().size() == 1);
        DownloadAudioActivity screen = open();
        LinearLayout rows = screen.findViewById(R.id.li_countent_list);
        assertEquals(1, rows.getChildCount());
        TextView label = screen.findViewById(R.id.txt_down_stop);
        // Each press asks for confirmation. The first confirmed press turns the label to "全部开始",
        // and the second turns it back to "全部暂停".
        screen.findViewById(R.id.btn_down_stop).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHarness.waitFor(() -> "全部开始".equals(label.getText().toString()));
        screen.findViewById(R.id.btn_down_stop).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHarness.waitFor(() -> "全部暂停".equals(label.getText().toString()));
        assertEquals(1, rows.getChildCount());
        // The one remaining row is tagged with the queued URL, so it is the same task and not a
        // duplicate.
        assertEquals(url, rows.getChildAt(0).getTag());
    }
}
