/*
 * Checks which video ScrollPlayController picks as current, on a RecyclerView of three video feeds
 * built with FeedAdapterTest's helpers and a size of 400. postScrollCheck only posts the check. So
 * after each call the main looper is advanced 300 ms before the current index and float video are
 * read. The float video must be the very view object held by the chosen row.
 */
package com.prinofen.fyoung.media;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.prinofen.fyoung.entities.Feed;
import com.prinofen.fyoung.feed.FeedAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static com.prinofen.fyoung.feed.FeedAdapterTest.VIDEO;
import static com.prinofen.fyoung.feed.FeedAdapterTest.feed;
import static com.prinofen.fyoung.feed.FeedAdapterTest.showList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScrollPlayControllerTest {

    /**
     * After the list settles, the video row with the most of its video on screen becomes the
     * current one; scrolling the next video into view moves the choice to it.
     */
    @Test
    public void choosesTheMostVisibleVideo() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FeedAdapter adapter = new FeedAdapter(activity, null);
        adapter.setData(Arrays.<Feed>asList(feed(2, VIDEO, ""), feed(2, VIDEO, ""), feed(2, VIDEO, "")));
        RecyclerView list = showList(activity, adapter, 400);
        ScrollPlayController controller = new ScrollPlayController(list);

        controller.postScrollCheck();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(0, controller.getCurrentIndex());
        assertSame(video(list, 0), controller.getFloatVideo());

        // Scrolling by the second row's top moves that row to the top of the list, so it now has
        // the most of its video on screen.
        list.scrollBy(0, list.findViewHolderForAdapterPosition(1).itemView.getTop());
        controller.postScrollCheck();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1, controller.getCurrentIndex());
        assertSame(video(list, 1), controller.getFloatVideo());
    }

    /**
     * Needs the row at that position to be laid out, since findViewHolderForAdapterPosition
     * returns null for a row that is not.
     */
    private static Object video(RecyclerView list, int position) {
        return ((FeedAdapter.VideoHolder) list.findViewHolderForAdapterPosition(position)).getVideoView();
    }
}
