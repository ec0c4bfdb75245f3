/*
 * Tests the club post detail screen: replies, likes, follow, deleting a reply and the post,
 * opening an image, and sharing. The static helpers create posts and replies and read server state
 * straight through the API, and `ClubFeedFragmentTest` reuses them. `open` must run before `row`,
 * `reply`, `count` or `send`, because they reach the screen through the `detail` field. Row 0 of
 * the reply list is the post itself, and the replies follow.
 */
package com.prinofen.fyoung.fragment.detail;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prinofen.fyoung.AppHarness;
import com.prinofen.fyoung.R;
import com.prinofen.fyoung.activity.club.BigImgActivity;
import com.prinofen.fyoung.activity.club.ClubFeedDetailActivity;
import com.prinofen.fyoung.adapter.TopicReplyAdapter;
import com.prinofen.fyoung.config.ApiUrls;
import com.prinofen.fyoung.entities.media.DetailReply;
import com.prinofen.fyoung.netnew.HttpRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClubFeedDetailFragmentTest {

    /**
     * Assigned by `open`; the helpers below throw if it has not run.
     */
    private ClubFeedDetailActivity detail;

    @Before
    public void setUp() {
        AppHarness.server();
    }

    /**
     * Unwraps the `result` object that every API answer here carries.
     */
    private static JsonObject result(String body) {
        return new JsonParser().parse(body).getAsJsonObject().getAsJsonObject("result");
    }

    /** A post of uid's own, in the first tab; answers its id. */
    public static int newPost(int uid, String text) {
        return result(AppHarness.post(HttpRequest.post(ApiUrls.getPostAddUrl()).addParam("uid", uid).addParam("tag_ids", 1)
                .addParam("post_content", "{\"text\":\"" + text + "\"}"))).get("id").getAsInt();
    }

    /**
     * `pid` 0 makes a top-level reply, while a reply id makes it a child of that reply. Target
     * type 1 marks the target as a post.
     */
    public static int newReply(int uid, int post, int pid, String text) {
        return result(AppHarness.post(HttpRequest.post(ApiUrls.getReplyAddUrl()).addParam("uid", uid).addParam("targetId", post)
                .addParam("targetType", 1).addParam("pid", pid).addParam("content", text))).get("id").getAsInt();
    }

    /**
     * Passing `uid` makes flags such as `isliked` and `isFollowed` describe that user.
     */
    public static JsonObject serverPost(int id, int uid) {
        return result(AppHarness.post(HttpRequest.post(ApiUrls.getPostDetailUrl()).addParam("pid", id).addParam("uid", uid)));
    }

    private void open(int feedId) {
        // The screen reads the post id from the "feedid" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClubFeedDetailActivity.class).putExtra("feedid", feedId);
        detail = Robolectric.buildActivity(ClubFeedDetailActivity.class, intent).setup().get();
        AppHarness.pass(250);
        // The adapter sets a footer factory only after the replies have loaded, so this wait means
        // the list is filled.
        AppHarness.waitFor(() -> adapter().getFooterFactory() != null);
    }

    private RecyclerView list() {
        return detail.findViewById(R.id.recycler_view);
    }

    private TopicReplyAdapter adapter() {
        return (TopicReplyAdapter) list().getAdapter();
    }

    /** Row `position` as laid out (0 is the post, replies follow). */
    private View row(int position) {
        // Lays out again on every call, so rows added after the last layout get holders too.
        list().measure(0, 0);
        list().layout(0, 0, 1080, 5000);
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private DetailReply reply(int index) {
        return adapter().getData().get(index);
    }

    private String count() {
        // The reply total is shown on the post row and counts child replies as well.
        return ((TextView) row(0).findViewById(R.id.club_feed_reply_count)).getText().toString();
    }

    /**
     * The reply button opens the input bar, and only then are the text and send applied.
     */
    private void send(View replyButton, String text) {
        replyButton.performClick();
        ((EditText) detail.findViewById(R.id.input)).setText(text);
        detail.findViewById(R.id.send).performClick();
    }

    /**
     * Presses the positive button of the latest confirmation dialog.
     */
    private void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void theUserRepliesToThePostAndToAReply() {
        int post = newPost(3, "今天天气真好");
        AppHarness.login("13800000711");
        open(post);
        send(row(0).findViewById(R.id.btn_club_feed_reply), "说得好");
        AppHarness.waitFor(() -> adapter().getDataCount() == 1);
        assertEquals("说得好", reply(0).getReplyContent());
        // The post row's count updates without reloading the page.
        assertEquals("1", count());

        // Row 1 is the new reply, so this reply becomes its child rather than a new top-level
        // entry.
        send(row(1).findViewById(R.id.btn_audi_topic_reply), "谢谢");
        AppHarness.waitFor(() -> reply(0).getChildReplyCount() == 1);
        assertEquals("谢谢", reply(0).getChildReply()[0].getReplyContent());
        // The total becomes 2 because it counts the child reply too, and the input bar is hidden
        // once the reply is sent.
        assertEquals("2", count());
        assertEquals(View.GONE, detail.findViewById(R.id.reply_input_bar).getVisibility());
    }

    @Test
    public void theUserLikesThePostAndAReplyAndFollowsTheAuthor() {
        int post = newPost(3, "晒晒我的花");
        // A reply by another user (uid 2), so the logged-in user can like it.
        newReply(2, post, 0, "真漂亮");
        int uid = AppHarness.login("13800000712").getUid();
        open(post);
        AppHarness.waitFor(() -> adapter().getDataCount() == 1);

        row(0).findViewById(R.id.club_feed_reply_like_count).performClick();
        AppHarness.waitFor(() -> serverPost(post, uid).get("isliked").getAsInt() == 1);
        assertEquals("1", ((TextView) row(0).findViewById(R.id.club_feed_reply_like_count)).getText().toString());

        row(1).findViewById(R.id.btn_audi_topic_reply_like).performClick();
        // Reads the reply list as the current user and waits for the first reply's `isliked` flag
        // to turn 1.
        AppHarness.waitFor(() -> result(AppHarness.post(HttpRequest.post(ApiUrls.getReplyListUrl()).addParam("tid", post)
                .addParam("type", 1).addParam("uid", uid))).getAsJsonArray("list").get(0).getAsJsonObject().get("isliked").getAsInt() == 1);

        row(0).findViewById(R.id.btn_friend_pub).performClick();
        AppHarness.waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        // The follow button toggles; the toast shows the new state, and the server flag follows
        // it.
        assertEquals(1, serverPost(post, uid).get("isFollowed").getAsInt());
        row(0).findViewById(R.id.btn_friend_pub).performClick();
        AppHarness.waitFor(() -> "取消关注".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, serverPost(post, uid).get("isFollowed").getAsInt());
    }

    @Test
    public void deletingOwnReplyTakesItsChildrenOffTheCountAndOwnPostGoes() {
        int uid = AppHarness.login("13800000713").getUid();
        int post = newPost(uid, "我的帖子");
        int mine = newReply(uid, post, 0, "我的回复");
        newReply(2, post, mine, "回复一");
        newReply(3, post, mine, "回复二");
        // This gives two top-level replies and four in total: the user's own reply, its two
        // children and the other user's reply.
        newReply(2, post, 0, "别人的回复");
        open(post);
        AppHarness.waitFor(() -> adapter().getDataCount() == 2);
        assertEquals("4", count());

        // newest first: one's own reply is the second
        row(2).findViewById(R.id.club_feed_reply_del).performClick();
        // The reply deleted here is the user's own, with two children, so the count drops from 4
        // to 1 (4 − 3).
        confirm();
        AppHarness.waitFor(() -> adapter().getDataCount() == 1);
        assertEquals("1", count());
        assertEquals(1, serverPost(post, uid).get("replyCount").getAsInt());

        detail.findViewById(R.id.feed_del_btn).performClick();
        confirm();
        AppHarness.waitFor(() -> detail.isFinishing());
        // Once deleted, the server answers the post's detail request with code 404.
        assertEquals(404, new JsonParser().parse(AppHarness.post(HttpRequest.post(ApiUrls.getPostDetailUrl())
                .addParam("pid", post))).getAsJsonObject().get("code").getAsInt());
    }

    @Test
    public void aSingleImageOpensAtTheFirstPage() {
        AppHarness.login("13800000714");
        open(101);   // one image
        row(0).findViewById(R.id.club_feed_item_img01).performClick();
        Intent big = shadowOf(detail).getNextStartedActivity();
        assertEquals(BigImgActivity.class.getName(), big.getComponent().getClassName());
        // Index 0, with one URL in the list for a single image.
        assertEquals(0, big.getIntExtra("imgindex", -1));
        assertEquals(1, big.getStringArrayListExtra("urls").size());
        BigImgActivity viewer = Robolectric.buildActivity(BigImgActivity.class, big).setup().get();
        // The viewer shows its page in a fragment placed in `R.id.content`.
        assertTrue(viewer.getSupportFragmentManager().findFragmentById(R.id.content).isAdded());
    }

    @Test
    public void thePostIsSharedToWeChat() {
        AppHarness.login("13800000715");
        open(103);
        row(0).findViewById(R.id.btn_club_feed_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        RecyclerView items = share.findViewById(R.id.recycler_view);
        items.measure(0, 0);
        items.layout(0, 0, 1080, 1920);
        items.findViewHolderForAdapterPosition(1).itemView.performClick();   // 分享到微信朋友圈
        // WeChat is not installed here, so the send fails and no success is claimed
        assertNull(ShadowToast.getLatestToast());
        // The dialog closes even though the send fails.
        assertFalse(share.isShowing());
    }
}
