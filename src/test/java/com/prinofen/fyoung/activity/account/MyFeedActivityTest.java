/*
 * Checks the "my posts" list. It holds only the logged-in user's posts, newest first, and a tap
 * opens a post's detail. A post liked and then deleted in its detail leaves the list once the list
 * resumes, and its neighbour keeps no like. Posts are created through
 * ClubFeedDetailFragmentTest.newPost, which returns the new post's id.
 */
package com.prinofen.fyoung.activity.account;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.prinofen.fyoung.AppHarness;
import com.prinofen.fyoung.R;
import com.prinofen.fyoung.activity.MineActivity;
import com.prinofen.fyoung.activity.club.ClubFeedDetailActivity;
import com.prinofen.fyoung.adapter2.ClubFeedAdapter;
import com.prinofen.fyoung.entities.club.ClubFeed;
import com.prinofen.fyoung.fragment.detail.ClubFeedDetailFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyFeedActivityTest {

    @Test
    public void theUserSeesOnlyTheirOwnPostsAndOpensOne() {
        AppHarness.server();
        int uid = AppHarness.login("13800000741").getUid();
        int first = ClubFeedDetailFragmentTest.newPost(uid, "第一帖");
        // A post by user 2, created between the two own posts, must not show up.
        ClubFeedDetailFragmentTest.newPost(2, "别人的");
        int second = ClubFeedDetailFragmentTest.newPost(uid, "第二帖");

        // mine's "my posts" entry opens it
        MineActivity hub = Robolectric.buildActivity(MineActivity.class).setup().get();
        hub.findViewById(R.id.lay_myfeed).performClick();
        MyFeedActivity mine = Robolectric.buildActivity(MyFeedActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        // 250 ms pass before the wait on the adapter data.
        AppHarness.pass(250);
        RecyclerView list = mine.findViewById(R.id.main_feed);
        ClubFeedAdapter adapter = (ClubFeedAdapter) list.getAdapter();
        AppHarness.waitFor(() -> adapter.getDataCount() > 0);
        List<Integer> ids = new ArrayList<>();
        for (ClubFeed f : adapter.getData()) {
            ids.add(f.getId());
        }
        // Newest first: the later post comes before the earlier one.
        assertEquals("[" + second + ", " + first + "]", ids.toString());

        // measure(0, 0) is UNSPECIFIED in both directions; the layout at 1080×1920 creates holders
        // so position 1, the older post, can be tapped.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(mine).getNextStartedActivity();
        assertEquals(ClubFeedDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(first, detail.getIntExtra("feedid", 0));
    }

    @Test
    public void aPostLikedThenDeletedInItsDetailLeavesTheListAndSparesItsNeighbour() {
        AppHarness.server();
        int uid = AppHarness.login("13800000742").getUid();
        int older = ClubFeedDetailFragmentTest.newPost(uid, "留下的");
        int newer = ClubFeedDetailFragmentTest.newPost(uid, "要删的");
        // Built directly, without going through Mine.
        ActivityController<MyFeedActivity> controller = Robolectric.buildActivity(MyFeedActivity.class).setup();
        AppHarness.pass(250);
        RecyclerView list = controller.get().findViewById(R.id.main_feed);
        ClubFeedAdapter adapter = (ClubFeedAdapter) list.getAdapter();
        AppHarness.waitFor(() -> adapter.getDataCount() == 2);

        // The list is paused while the detail is in front and resumed after the detail finishes;
        // the assertions follow resume with no wait, so the list must update there.
        controller.pause();
        ClubFeedDetailActivity detail = Robolectric.buildActivity(ClubFeedDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ClubFeedDetailActivity.class).putExtra("feedid", newer)).setup().get();
        AppHarness.pass(250);
        AppHarness.waitFor(() -> detail.findViewById(R.id.club_feed_reply_like_count) != null);
        detail.findViewById(R.id.club_feed_reply_like_count).performClick();
        // The delete button asks for confirmation; the positive button of the latest dialog
        // confirms it.
        detail.findViewById(R.id.feed_del_btn).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHarness.waitFor(detail::isFinishing);
        controller.resume();

        assertEquals(1, adapter.getDataCount());
        assertEquals(older, adapter.getData().get(0).getId());
        // The like went to the deleted post, so the remaining post must show 0 likes and not
        // liked.
        assertEquals(0, adapter.getData().get(0).getLikeCount());
        assertEquals(0, adapter.getData().get(0).getIsliked());
    }
}
