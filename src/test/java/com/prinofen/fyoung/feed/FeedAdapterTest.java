/*
 * Robolectric tests for the home feed adapter: each builds `Feed` objects from inline JSON, hands
 * them to a `FeedAdapter`, and hosts the adapter in a real `RecyclerView` so its holders are
 * created and bound. `feed` builds the data, and `showList` must run before `text` or
 * `visibility`, because those read views from holders that only exist once the list has been laid
 * out. The test checks which holder type each `content_type` gets and what each bound view shows.
 */
package com.prinofen.fyoung.feed;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.prinofen.fyoung.R;
import com.prinofen.fyoung.entities.Feed;
import com.prinofen.fyoung.util.json.GsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedAdapterTest {

    /**
     * Parses a `Feed` through the app's Gson instance with a fixed author "Li", like_count 12 and
     * play_count 34. `contents` is placed inside the `content` array, and `more` is appended as
     * extra top-level fields, so a non-empty `more` has to start with a comma, as
     * `",\"close_reply\":1"` does.
     */
    public static Feed feed(int type, String contents, String more) {
        return GsonUtil.getInstance().fromJson("{\"content_type\":" + type
                + ",\"uname\":\"Li\",\"create_time\":\"2026-01-02 10:00:00\",\"device_name\":\"phone\""
                + ",\"like_count\":12,\"play_count\":34,\"content\":[" + contents + "]" + more + "}",
                new TypeToken<Feed>() {});
    }

    /**
     * A content item of type 2 with a local path and a 320x160 size; joining two of them with a
     * comma gives a two-item content array.
     */
    public static final String PHOTO = "{\"type\":2,\"url\":\"/sdcard/p.jpg\",\"w\":320,\"h\":160}";
    /**
     * A content item of type 4 whose `attr.v_src` is the clip path that the video holder is
     * expected to hand to its player.
     */
    public static final String VIDEO = "{\"type\":4,\"url\":\"/sdcard/v.jpg\",\"w\":320,\"h\":160,"
            + "\"attr\":{\"v_src\":\"/sdcard/v.mp4\",\"v_time\":15}}";

    /**
     * Puts the list in a `FrameLayout` of the given pixel height, so only rows that fit in that
     * height are created. Idling the main looper runs the pending layout pass; without it,
     * `findViewHolderForAdapterPosition` would return null for every row.
     */
    public static RecyclerView showList(FragmentActivity activity, FeedAdapter adapter, int height) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        FrameLayout root = new FrameLayout(activity);
        root.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        activity.setContentView(root);
        shadowOf(getMainLooper()).idle();
        return list;
    }

    /**
     * Throws a `NullPointerException` if `position` was not laid out or the row lacks view `id`,
     * so callers only ask for visible rows.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id))
                .getText().toString();
    }

    private static int visibility(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id).getVisibility();
    }

    /**
     * Each feed kind gets its holder: a photo with the like count and at most two of its replies,
     * a video with its play count, its play button off WiFi and its position as tag (closed
     * replies hide the reply button and block), a recall with its page counter, an empty row.
     */
    @Test
    public void bindsEachKindOfFeedRow() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FeedAdapter adapter = new FeedAdapter(activity, null);
        // Three replies with reply_count 3; the assertions below check only the first two, "A" and
        // "B", and reply "C" has no slot checked.
        String replies = ",\"lbs_landmark\":\"Park\",\"reply_count\":3,\"replys\":["
                + "{\"uname\":\"A\",\"content\":\"hi\"},{\"uname\":\"B\",\"content\":\"yo\"},"
                + "{\"uname\":\"C\",\"content\":\"no\"}]";
        // Content types 1 to 4 in order: a photo with replies and a landmark, a video with replies
        // closed, two photos, and type 4 with an empty content array.
        List<Feed> feeds = Arrays.asList(feed(1, PHOTO, replies), feed(2, VIDEO, ",\"close_reply\":1"),
                feed(3, PHOTO + "," + PHOTO, ""), feed(4, "", ""));
        adapter.setData(feeds);
        // A height of 4000 leaves room for all four rows, so each position has a bound holder.
        RecyclerView list = showList(activity, adapter, 4000);

        assertTrue(list.findViewHolderForAdapterPosition(0) instanceof FeedAdapter.PhotoHolder);
        assertEquals("Li", text(list, 0, R.id.home_feed_user_name));
        assertEquals("Park", text(list, 0, R.id.home_feed_location));
        assertEquals("12 赞", text(list, 0, R.id.home_feed_like_count));
        // The count comes from reply_count (3), not from the size of the replys array.
        assertEquals("共 3 条回复", text(list, 0, R.id.home_feed_reply_count));
        assertEquals("A：hi", text(list, 0, R.id.home_feed_reply_comment_1));
        assertEquals("B：yo", text(list, 0, R.id.home_feed_reply_comment_2));

        FeedAdapter.VideoHolder video = (FeedAdapter.VideoHolder) list.findViewHolderForAdapterPosition(1);
        // The video row reuses the like-count view for play_count, so 34 shows here instead of the
        // like count of 12.
        assertEquals("34 次播放", text(list, 1, R.id.home_feed_like_count));
        assertEquals(View.GONE, visibility(list, 1, R.id.home_feed_location));
        assertEquals(View.GONE, visibility(list, 1, R.id.home_feed_reply));
        assertEquals(View.GONE, visibility(list, 1, R.id.home_feed_reply_layout));
        assertEquals("/sdcard/v.mp4", video.getVideoView().getVideoView().getUrl());
        assertEquals(View.VISIBLE, visibility(list, 1, R.id.play_btn));
        // The holder tags its player view with the adapter position, here 1.
        assertEquals(1, video.getVideoView().getTag());

        assertTrue(list.findViewHolderForAdapterPosition(2) instanceof FeedAdapter.RecallHolder);
        // With two photo items, the counter starts at the first page out of 2, giving "1/2".
        assertEquals("1/2", text(list, 2, R.id.recall_content_count));
        assertEquals("12 赞", text(list, 2, R.id.home_feed_like_count));

        // Type 4 still gets a holder for its row, but not one that extends `FeedHolder`.
        assertFalse(list.findViewHolderForAdapterPosition(3) instanceof FeedAdapter.FeedHolder);
    }
}
