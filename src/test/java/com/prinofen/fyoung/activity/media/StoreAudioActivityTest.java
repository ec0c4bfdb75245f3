/*
 * Collects audio 4 from its detail screen with a real touch, then checks the favourites screen.
 * The audio must be listed there, clicking it must open its detail with "audioid" 4, and clearing
 * must empty both the list and AudioDao.
 */
package com.prinofen.fyoung.activity.media;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.prinofen.fyoung.AppHarness;
import com.prinofen.fyoung.R;
import com.prinofen.fyoung.activity.detail.AudioDetailActivity;
import com.prinofen.fyoung.activity.detail.AudioDetailActivityTest;
import com.prinofen.fyoung.db.AudioDao;
import com.prinofen.fyoung.entities.media.Audio;
import com.prinofen.ugc.viewslib.adapter.BaseListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoreAudioActivityTest {

    @Test
    public void aCollectedAudioIsListedOpensItsDetailAndIsCleared() {
        AppHarness.server();
        AppHarness.login("13900000831");
        AudioDetailActivity detail = AudioDetailActivityTest.open(4);
        RecyclerView replies = detail.findViewById(R.id.recycler_view);
        TextView label = detail.findViewById(R.id.btn_down);
        assertEquals("收藏", label.getText().toString());
        // the user taps the label itself: a touch on the list at its centre
        float x = label.getWidth() / 2f;
        float y = label.getHeight() / 2f;
        for (View v = label; v != replies; v = (View) v.getParent()) {
            x += v.getLeft();
            y += v.getTop();
        }
        // Down and up share one down time, and the up comes 50 later.
        long now = SystemClock.uptimeMillis();
        replies.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        replies.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs pending work before the label is checked for "已收藏".
        AppHarness.pass(0);
        assertEquals("已收藏", label.getText().toString());

        // The favourites screen is built after collecting, so the saved audio is already stored.
        StoreAudioActivity store = Robolectric.buildActivity(StoreAudioActivity.class).setup().get();
        RecyclerView list = store.findViewById(R.id.recyclerview_store);
        @SuppressWarnings("unchecked")
        BaseListAdapter<Audio, ?> favourites = (BaseListAdapter<Audio, ?>) list.getAdapter();
        assertEquals(1, favourites.getDataCount());
        assertEquals("京剧名段选", favourites.getDataItem(0).getTitle());
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        list.getChildAt(0).performClick();
        Intent open = shadowOf(store).getNextStartedActivity();
        assertEquals(AudioDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(4, open.getIntExtra("audioid", 0));

        // Clearing is confirmed with the positive button. Both the adapter and AudioDao's query
        // must then be empty.
        store.findViewById(R.id.btn_store_clear).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHarness.waitFor(() -> ((BaseListAdapter<?, ?>) list.getAdapter()).getDataCount() == 0);
        assertTrue(new AudioDao().queryAudios().isEmpty());
    }
}
