/*
 * Tests the nearby events list for a logged-in user. The test waits for events to load, lays the
 * list out and taps the first row. That tap must open the event detail screen with a positive
 * event id. It then replaces the first event with one that has no logo and rebinds the same
 * holder, checking that no text or picture from the earlier event is left behind.
 */
package com.prinofen.fyoung.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.prinofen.fyoung.AppHarness;
import com.prinofen.fyoung.R;
import com.prinofen.fyoung.activity.NearbyActivity;
import com.prinofen.fyoung.entities.nearby.ActivityEvent;
import com.prinofen.fyoung.widget.ShuImageView;
import com.prinofen.ugc.viewslib.adapter.BaseListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NearFragmentTest {

    @Test
    public void aLoggedInUserSeesTheEventsAndOpensOne() {
        AppHarness.server();
        AppHarness.login("13800000009");
        NearbyActivity activity = Robolectric.buildActivity(NearbyActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.main_feed);
        BaseListAdapter<?, ?> adapter = (BaseListAdapter<?, ?>) list.getAdapter();
        AppHarness.pass(300);
        AppHarness.waitFor(() -> adapter.getDataCount() > 0);
        // The list is measured and laid out by hand so that row 0 has a bound holder that can be
        // clicked.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        // Both screens share the simple name `NearbyActivity`, so the detail one is named with its
        // full package.
        assertEquals(com.prinofen.fyoung.activity.nearby.NearbyActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getIntExtra("eventid", 0) > 0);

        // a row reused for an event without a logo drops the last event's picture and text
        ActivityEvent bare = new ActivityEvent();
        // No logo is set on this event, so binding must clear the image URL rather than keep the
        // previous one.
        bare.setTitle("t");
        bare.setDesc("d");
        ((BaseListAdapter<ActivityEvent, ?>) adapter).getData().set(0, bare);
        // The data is replaced without notifying the adapter, so the holder still shows the old
        // event until the explicit rebind below.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        adapter.onBindViewHolder(row, 0);
        assertEquals("d", ((TextView) row.itemView.findViewById(R.id.mydesc)).getText().toString());
        // The image URL must be null after the rebind, not left as the previous event's logo.
        assertNull(((ShuImageView) row.itemView.findViewById(R.id.imgaudio)).getNetImageUrl());
    }
}
