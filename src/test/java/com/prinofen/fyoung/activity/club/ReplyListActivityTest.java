/*
 * Tests the list of child replies under one top-level reply of a club post. The test seeds a post
 * and replies on the server, then opens the post detail and follows its "共5条回复 >" link into the
 * reply list. With a page size of 2, it checks that the replies arrive in order across pages, that
 * a refresh goes back to the first page, and that the logged-in user can delete their own child
 * reply. The helpers read the list, its adapter and the reply texts from the activity held in the
 * replies field.
 */
package com.prinofen.fyoung.activity.club;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.prinofen.fyoung.AppHarness;
import com.prinofen.fyoung.R;
import com.prinofen.fyoung.adapter2.ReplyChildsAdapter;
import com.prinofen.fyoung.config.ApiUrls;
import com.prinofen.fyoung.entities.media.DetailReply;
import com.prinofen.fyoung.fragment.detail.ClubFeedDetailFragmentTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReplyListActivityTest {

    private ReplyListActivity replies;

    @Before
    public void setUp() {
        AppHarness.server();
        // ApiUrls.pageSize is static. Setting it to 2 spreads five replies over three pages, and
        // tearDown puts it back to 20 for the other tests.
        ApiUrls.pageSize = 2;
    }

    @After
    public void tearDown() {
        ApiUrls.pageSize = 20;
    }

    private RecyclerView list() {
        return replies.findViewById(R.id.main_feed);
    }

    private ReplyChildsAdapter adapter() {
        return (ReplyChildsAdapter) list().getAdapter();
    }

    private List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (DetailReply r : adapter().getData()) {
            texts.add(r.getReplyContent());
        }
        return texts;
    }

    private void layout() {
        list().measure(0, 0);
        // Measuring and laying out the list binds its rows; doing this inside each wait stands in
        // for the user scrolling on to the next page.
        list().layout(0, 0, 1080, 5000);
    }

    @Test
    public void aRepliesChildrenPageInFromTheDetailAndOwnOnesDelete() {
        int uid = AppHarness.login("13800000721").getUid();
        int post = ClubFeedDetailFragmentTest.newPost(3, "周末去哪儿玩");
        int top = ClubFeedDetailFragmentTest.newReply(2, post, 0, "去公园");
        for (int i = 1; i <= 4; i++) {
            // Of the four child replies, only "回复2" is written by the logged-in user, so its row
            // is the only one expected to show a delete control.
            ClubFeedDetailFragmentTest.newReply(i == 2 ? uid : 3, post, top, "回复" + i);
        }
        ClubFeedDetailFragmentTest.newReply(3, post, top, "回复5");

        // the detail's "5 replies" opens them
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClubFeedDetailActivity.class).putExtra("feedid", post);
        ClubFeedDetailActivity detail = Robolectric.buildActivity(ClubFeedDetailActivity.class, intent).setup().get();
        AppHarness.pass(250);
        RecyclerView detailList = detail.findViewById(R.id.recycler_view);
        AppHarness.waitFor(() -> detailList.getAdapter().getItemCount() > 2);
        detailList.measure(0, 0);
        detailList.layout(0, 0, 1080, 5000);
        // Position 1 of the detail list is the top-level reply row that carries the child-reply
        // count link.
        View more = detailList.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.topic_child_more_count);
        assertEquals("共5条回复 >", ((android.widget.TextView) more).getText().toString());
        more.performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(ReplyListActivity.class.getName(), next.getComponent().getClassName());
        replies = Robolectric.buildActivity(ReplyListActivity.class, next).setup().get();
        AppHarness.pass(250);
        // the user keeps scrolling to the end: page by page
        AppHarness.waitFor(() -> {
            layout();
            return adapter().getDataCount() == 5;
        });
        assertEquals("[回复1, 回复2, 回复3, 回复4, 回复5]", texts().toString());

        // a refresh starts again from the first page
        AppHarness.pull(replies.findViewById(R.id.ptrFrameLayout));
        // A count from 2 up to 4 shows that the list was reset to the first page rather than kept
        // at all five.
        AppHarness.waitFor(() -> adapter().getDataCount() >= 2 && adapter().getDataCount() < 5);
        assertEquals("[回复1, 回复2]", texts().subList(0, 2).toString());

        // one's own child reply can be deleted
        AppHarness.waitFor(() -> {
            layout();
            return adapter().getDataCount() == 5;
        });
        // The row at adapter position 2 must show its delete control as visible for the user's own
        // reply.
        View own = list().findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.club_feed_child_reply_del);
        assertEquals(View.VISIBLE, own.getVisibility());
        own.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the dialog removes the reply from the list, leaving four.
        AppHarness.waitFor(() -> adapter().getDataCount() == 4);
        assertFalse(texts().contains("回复2"));
        // The post's replyCount, read from the server for this user, is expected to stay at 5
        // after the child reply is deleted.
        assertEquals(5, ClubFeedDetailFragmentTest.serverPost(post, uid).get("replyCount").getAsInt());
    }
}
