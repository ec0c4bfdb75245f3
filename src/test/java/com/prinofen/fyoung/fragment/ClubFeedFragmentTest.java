/*
 * Tests of the club screen's post list, with paging, pull-to-refresh, tabs, likes and the round
 * trip through a post's detail screen, all run against the test backend. `setUp` shrinks the page
 * size to two posts so that a few posts already span several pages. The helpers read the list
 * through the `club` field, so each test must assign `club` before calling them. Where the UI
 * changes server state, the tests confirm it by posting straight to the API through
 * `AppHarness.post`, and they also use that to create posts behind the screen's back.
 */
package com.prinofen.fyoung.fragment;

import android.support.design.widget.TabLayout;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.prinofen.fyoung.AppHarness;
import com.prinofen.fyoung.R;
import com.prinofen.fyoung.activity.ClubActivity;
import com.prinofen.fyoung.activity.account.FriendInfoActivity;
import com.prinofen.fyoung.activity.club.ClubFeedDetailActivity;
import com.prinofen.fyoung.adapter2.ClubFeedAdapter;
import com.prinofen.fyoung.config.ApiUrls;
import com.prinofen.fyoung.entities.club.ClubFeed;
import com.prinofen.fyoung.fragment.detail.ClubFeedDetailFragmentTest;
import com.prinofen.fyoung.netnew.HttpRequest;
import com.prinofen.ugc.viewslib.adapter.BaseListAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClubFeedFragmentTest {

    /**
     * Set by each test as its first step; `list`, `adapter`, `ids`, `rowOf` and `feed` all
     * dereference it.
     */
    private ClubActivity club;

    @Before
    public void setUp() {
        AppHarness.server();
        // A page size of 2 makes the first load hold two posts, so reaching four posts proves a
        // second page was fetched.
        ApiUrls.pageSize = 2;
    }

    @After
    public void tearDown() {
        // Puts back the value used outside these tests, because `ApiUrls.pageSize` is static.
        ApiUrls.pageSize = 20;
    }

    private RecyclerView list() {
        return club.findViewById(R.id.main_feed);
    }

    private ClubFeedAdapter adapter() {
        return (ClubFeedAdapter) list().getAdapter();
    }

    /**
     * Post ids in adapter order, built fresh on every call so that waits see the latest data.
     */
    private List<Integer> ids() {
        List<Integer> ids = new ArrayList<>();
        for (ClubFeed f : adapter().getData()) {
            ids.add(f.getId());
        }
        return ids;
    }

    /**
     * Lays the list out at 1080x1920. The list is not measured on its own in these tests, and
     * without this no rows would be bound and scroll-driven paging would not run.
     */
    private void layout() {
        list().measure(0, 0);
        list().layout(0, 0, 1080, 1920);
    }

    @Test
    public void aTabShowsItsPostsPagedAndAPullBringsNewerOnes() {
        AppHarness.login("13800000701");
        club = Robolectric.buildActivity(ClubActivity.class).setup().get();
        TabLayout tabs = club.findViewById(R.id.tab_club_type);
        // the first tab (all posts) loads one page, newest first, under its banner; scrolling pages down
        AppHarness.waitFor(() -> adapter().getDataCount() >= 2);
        // Five tabs, with the followed tab and the care-home tab at indexes 1 and 2.
        assertEquals(5, tabs.getTabCount());
        assertEquals("关注", tabs.getTabAt(1).getText().toString());
        assertEquals("我的养老院", tabs.getTabAt(2).getText().toString());
        // Lays out again on each poll, so that showing the last row can trigger the next page
        // until at least four posts are loaded.
        AppHarness.waitFor(() -> {
            layout();
            return adapter().getDataCount() >= 4;
        });
        // Each id must be strictly smaller than the one before it, which means newest first with
        // no duplicate across the page boundary.
        for (int i = 1; i < ids().size(); i++) {
            assertTrue(ids().get(i - 1) > ids().get(i));
        }
        assertNotNull(adapter().getData().get(3).getPostContentObj().getText());
        assertNotNull(adapter().getFooterFactory());

        // someone posts meanwhile: the pull puts it on top
        String body = AppHarness.post(HttpRequest.post(ApiUrls.getPostAddUrl()).addParam("uid", 2).addParam("tag_ids", 1)
                .addParam("post_content", "{\"text\":\"刚刚发的\"}"));
        // The server answers with the new post under `result.id`; this is the id the pull is
        // expected to bring to the top.
        final int id = new JsonParser().parse(body).getAsJsonObject().getAsJsonObject("result").get("id").getAsInt();
        // Waits until the refresh header from the first load has closed, since a pull made during
        // that time may not start a new refresh.
        AppHarness.pass(1500);   // the header has closed
        AppHarness.pull(club.findViewById(R.id.ptrFrameLayout));
        AppHarness.waitFor(() -> ids().get(0) == id);

        // another tab: only its posts
        tabs.getTabAt(3).select();
        // Asks the server for the first two posts of tag 2 (action "up", flagPoint -1, pageSize 2)
        // and checks them against what tab 3 shows.
        JsonArray health = new JsonParser().parse(AppHarness.post(HttpRequest.post(ApiUrls.getFeedUrl()).addParam("tagid", 2)
                .addParam("uid", 0).addParam("pageSize", 2).addParam("action", "up").addParam("flagPoint", -1)))
                .getAsJsonObject().getAsJsonArray("result");
        AppHarness.waitFor(() -> adapter().getDataCount() >= 2);
        assertEquals(health.get(0).getAsJsonObject().get("id").getAsInt(), (int) ids().get(0));
        assertEquals(health.get(1).getAsJsonObject().get("id").getAsInt(), (int) ids().get(1));
        // Post 104 has another tag, so it must not leak into this tab.
        assertFalse(ids().contains(104));    // 才艺
    }

    /**
     * Passing `uid` makes the returned `isliked` flag describe that user.
     */
    private JsonObject detail(int id, int uid) {
        return new JsonParser().parse(AppHarness.post(HttpRequest.post(ApiUrls.getPostDetailUrl())
                .addParam("pid", id).addParam("uid", uid))).getAsJsonObject().getAsJsonObject("result");
    }

    @Test
    public void aRowsLikeReachesTheServerAndItsHeadOpensTheAuthor() {
        int uid = AppHarness.login("13800000702").getUid();
        club = Robolectric.buildActivity(ClubActivity.class).setup().get();
        AppHarness.waitFor(() -> adapter().getDataCount() > 0);
        layout();
        ClubFeed feed = adapter().getData().get(0);
        int likes = feed.getLikeCount();
        View row = rowOf(feed.getId());
        TextView like = row.findViewById(R.id.club_feed_reply_like_count);

        // The count on screen rises at once, before the server replies; the wait after it then
        // checks that the like was stored on the server.
        like.performClick();
        assertEquals(String.valueOf(likes + 1), like.getText().toString());
        AppHarness.waitFor(() -> detail(feed.getId(), uid).get("isliked").getAsInt() == 1);
        assertEquals(likes + 1, detail(feed.getId(), uid).get("likeCount").getAsInt());
        like.performClick();
        // Tapping again unlikes, and the text goes back to the original count.
        AppHarness.waitFor(() -> detail(feed.getId(), uid).get("isliked").getAsInt() == 0);
        assertEquals(String.valueOf(likes), like.getText().toString());

        row.findViewById(R.id.club_feed_user_head).performClick();
        Intent author = shadowOf(club).getNextStartedActivity();
        assertEquals(FriendInfoActivity.class.getName(), author.getComponent().getClassName());
        // The author's uid is sent as the "fuid" extra.
        assertEquals(feed.getUid(), author.getIntExtra("fuid", 0));
    }

    /** The list row of post id, as laid out (the row's like count carries its post). */
    private View rowOf(int id) {
        // Finds the row through the `ClubFeed` stored as the like view's tag, not by position, so
        // it still works after inserts or deletes. It only sees rows that are laid out, and throws
        // `AssertionError` if none matches.
        layout();
        for (int i = 0; i < list().getChildCount(); i++) {
            View like = list().getChildAt(i).findViewById(R.id.club_feed_reply_like_count);
            if (like != null && like.getTag() instanceof ClubFeed && ((ClubFeed) like.getTag()).getId() == id) {
                return list().getChildAt(i);
            }
        }
        throw new AssertionError("no row for " + id);
    }

    private ClubFeed feed(int id) {
        // If `id` is not loaded, `indexOf` gives -1 and `get` throws `IndexOutOfBoundsException`.
        return adapter().getData().get(ids().indexOf(id));
    }

    /** Taps the post's row and answers the detail screen it opens, loaded. */
    private ClubFeedDetailActivity openDetail(int id) {
        // Robolectric does not start the detail screen, so it is built by hand from the captured
        // intent. A non-null footer factory is the sign that the reply list has loaded. The tall
        // 5000-pixel layout puts the post and its replies on screen together.
        rowOf(id).performClick();
        Intent intent = shadowOf(club).getNextStartedActivity();
        assertEquals(id, intent.getIntExtra("feedid", 0));
        ClubFeedDetailActivity detail = Robolectric.buildActivity(ClubFeedDetailActivity.class, intent).setup().get();
        AppHarness.pass(250);
        RecyclerView replies = detail.findViewById(R.id.recycler_view);
        AppHarness.waitFor(() -> ((BaseListAdapter<?, ?>) replies.getAdapter()).getFooterFactory() != null);
        replies.measure(0, 0);
        replies.layout(0, 0, 1080, 5000);
        return detail;
    }

    @Test
    public void theDetailsLikesRepliesAndDeleteShowInTheListOnReturn() {
        int uid = AppHarness.login("13800000703").getUid();
        // One post by user 3 and one by the logged-in user, so the second can be deleted from its
        // detail screen.
        int other = ClubFeedDetailFragmentTest.newPost(3, "别人的帖子");
        int mine = ClubFeedDetailFragmentTest.newPost(uid, "我的帖子");
        // The controller is kept so the list screen can be paused while the detail screen is in
        // front and resumed afterwards, as it would be when returning to it.
        ActivityController<ClubActivity> controller = Robolectric.buildActivity(ClubActivity.class).setup();
        club = controller.get();
        AppHarness.waitFor(() -> ids().contains(other) && ids().contains(mine));

        ClubFeedDetailActivity detail = openDetail(other);
        controller.pause();
        detail.findViewById(R.id.club_feed_reply_like_count).performClick();
        detail.findViewById(R.id.btn_club_feed_reply).performClick();
        ((EditText) detail.findViewById(R.id.input)).setText("顶");
        detail.findViewById(R.id.send).performClick();
        AppHarness.waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        detail.finish();
        // On resume, the list should show the like and the reply made in the detail screen without
        // a reload; since both posts are new, each count is 1.
        controller.resume();
        assertEquals(1, feed(other).getIsliked());
        assertEquals(1, feed(other).getLikeCount());
        assertEquals("1", ((TextView) rowOf(other).findViewById(R.id.club_feed_reply_count)).getText().toString());

        // liked, then deleted: the row goes, and its neighbour keeps its counts
        detail = openDetail(mine);
        controller.pause();
        detail.findViewById(R.id.club_feed_reply_like_count).performClick();
        detail.findViewById(R.id.feed_del_btn).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The detail screen finishes once the server has confirmed the delete.
        AppHarness.waitFor(detail::isFinishing);
        controller.resume();
        assertFalse(ids().contains(mine));
        // After the deleted row is removed, the other post's counts must still be its own, with no
        // shift onto the wrong row.
        assertEquals(1, feed(other).getLikeCount());
        assertEquals(1, feed(other).getReplyCount());
    }
}
