/*
 * Runs the audio detail screen under Robolectric against the harness's server. Each test opens the
 * screen, either with an "audioid" extra or from a search result, then clicks real views and waits
 * on adapter data or on what the server reports. The helpers build on each other: start builds and
 * resumes the screen, shown waits until the topic row is bound, and open chains the two. layout
 * forces the reply list through measure and layout so rows exist to click, and replies reads the
 * list's adapter. StoreAudioActivityTest reuses open, which is why it is public.
 */
package com.prinofen.fyoung.activity.detail;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prinofen.fyoung.AppHarness;
import com.prinofen.fyoung.R;
import com.prinofen.fyoung.ShuApplication;
import com.prinofen.fyoung.activity.audio.AudioSearchActivity;
import com.prinofen.fyoung.activity.club.ReplyListActivity;
import com.prinofen.fyoung.activity.mine.VIPActivity;
import com.prinofen.fyoung.config.ApiUrls;
import com.prinofen.fyoung.entities.media.DetailReply;
import com.prinofen.fyoung.netnew.HttpRequest;
import com.prinofen.fyoung.service.PlayerService;
import com.prinofen.ugc.viewslib.adapter.BaseListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AudioDetailActivityTest {

    /**
     * Runs before every test so the harness's server is in place before any screen is built. The
     * returned value is not kept here.
     */
    @Before
    public void setUp() {
        AppHarness.server();
    }

    /** The detail as the lists open it (AudioDetailActivity.startDetailWithBundle's extras). */
    static AudioDetailActivity start(int audioId) {
        // Only the audio id goes in the bundle. StoreAudioActivityTest checks that the favourites
        // list sends the same int "audioid" extra.
        Bundle bundle = new Bundle();
        bundle.putInt("audioid", audioId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioDetailActivity.class).putExtras(bundle);
        // setup() takes the activity through create, start and resume, so its first reply request
        // has already been made when this returns.
        AudioDetailActivity screen = Robolectric.buildActivity(AudioDetailActivity.class, intent).setup().get();
        // Gives that first load 300 before callers look at the screen. open and shown still wait
        // on their own conditions.
        AppHarness.pass(300);
        return screen;
    }

    /** The detail of audioId, opened as the lists open it, with its topic shown. */
    public static AudioDetailActivity open(int audioId) {
        return shown(start(audioId));
    }

    /** Waits for the topic (drawn below the replies) and lays the list out so every row is bound. */
    static AudioDetailActivity shown(AudioDetailActivity screen) {
        // The layout call sits inside the lambda, so every poll re-lays out the list after new
        // data arrives. The topic_reply_count view only exists once the topic row is bound, so
        // finding it means the topic has loaded.
        AppHarness.waitFor(() -> layout(screen, 20000).findViewById(R.id.topic_reply_count) != null);
        return screen;
    }

    /**
     * Measures the list at exactly 480 wide by height high, then places it at the origin. A
     * RecyclerView binds only the rows that fit, so 20000 binds every row, while 800 leaves later
     * rows unbound. Callers search the returned list for views inside bound rows.
     */
    static RecyclerView layout(AudioDetailActivity screen, int height) {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, height);
        return list;
    }

    @SuppressWarnings("unchecked")
    static BaseListAdapter<DetailReply, ?> replies(AudioDetailActivity screen) {
        // This is an unchecked cast. The element type is erased, so a wrong element type would
        // only fail where getDataItem is used.
        return (BaseListAdapter<DetailReply, ?>) ((RecyclerView) screen.findViewById(R.id.recycler_view)).getAdapter();
    }

    /**
     * The caller must pass a button that opens the input bar. The assertion fails at once if the
     * bar stays hidden, rather than typing into a hidden field.
     */
    private static void send(AudioDetailActivity screen, View replyButton, String text) {
        replyButton.performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.reply_input_bar).getVisibility());
        ((EditText) screen.findViewById(R.id.input)).setText(text);
        screen.findViewById(R.id.send).performClick();
    }


    @Test
    public void aSearchedAudioOpensAndTakesRepliesTheirChildrenAndTheirDeletion() {
        // Each test logs in with its own phone number.
        AppHarness.login("13900000821");
        AudioSearchActivity search = Robolectric.buildActivity(AudioSearchActivity.class).setup().get();
        RecyclerView results = search.findViewById(R.id.main_feed);
        AppHarness.pass(300);
        ((EditText) search.findViewById(R.id.edit_search_key)).setText("长寿");
        search.findViewById(R.id.btn_search).performClick();
        // The search for "长寿" must yield exactly one result before the first row is clicked.
        AppHarness.waitFor(() -> ((BaseListAdapter<?, ?>) results.getAdapter()).getDataCount() == 1);
        // Measure specs of 0 are UNSPECIFIED, and the 2000-high layout then binds row 0 so it can
        // be clicked.
        results.measure(0, 0);
        results.layout(0, 0, 480, 2000);
        results.getChildAt(0).performClick();
        // The intent the search list started is replayed into a new detail screen, so the extras
        // under test are the ones the list really sends.
        Intent open = shadowOf(search).getNextStartedActivity();
        AudioDetailActivity screen = Robolectric.buildActivity(AudioDetailActivity.class, open).setup().get();
        AppHarness.pass(300);
        shown(screen);
        assertEquals("长寿之道", ((TextView) screen.findViewById(R.id.top_title)).getText().toString());
        BaseListAdapter<DetailReply, ?> replies = replies(screen);

        send(screen, screen.findViewById(R.id.btn_audi_main_topic_reply), "讲得真好");
        // Waits for one row and also for a nonzero uid on it, not for the row alone.
        AppHarness.waitFor(() -> replies.getDataCount() == 1 && replies.getDataItem(0).getUid() != 0);
        assertEquals("讲得真好", replies.getDataItem(0).getReplyContent());
        // A sent reply hides the input bar again.
        assertEquals(View.GONE, screen.findViewById(R.id.reply_input_bar).getVisibility());

        // Four child replies are sent one at a time. Each waits until the count equals i before
        // the next send. count is copied into a final local for the lambda.
        for (int i = 1; i <= 4; i++) {
            final int count = i;
            // The list is laid out again before each send, because the reply row is rebound after
            // every update.
            send(screen, layout(screen, 20000).findViewById(R.id.btn_audi_topic_reply), "同意" + i);
            AppHarness.waitFor(() -> replies.getDataItem(0).getChildReplyCount() == count);
        }
        TextView more = layout(screen, 20000).findViewById(R.id.topic_child_more_count);
        assertEquals("共4条回复 >", more.getText().toString());
        more.performClick();
        Intent childs = shadowOf(screen).getNextStartedActivity();
        // The full child list is opened with the parent reply's id as its int "pid" extra.
        assertEquals(replies.getDataItem(0).getId(), childs.getIntExtra("pid", 0));
        ReplyListActivity all = Robolectric.buildActivity(ReplyListActivity.class, childs).setup().get();
        AppHarness.pass(300);
        RecyclerView childList = all.findViewById(R.id.main_feed);
        AppHarness.waitFor(() -> ((BaseListAdapter<?, ?>) childList.getAdapter()).getDataCount() == 4);

        // Deleting uses the delete button on the reply row, then the positive button of the newest
        // alert dialog. The reply list must then become empty.
        layout(screen, 20000).findViewById(R.id.club_feed_reply_del).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHarness.waitFor(() -> replies.getDataCount() == 0);
    }

    /** The audio as the server now tells the user (api/audio). */
    private static JsonObject audio(int audioId, int uid) {
        // Posts audioid and uid to the audio URL, parses the body and returns its "result" object.
        // Tests poll it to see the like state the server holds.
        return new JsonParser().parse(AppHarness.post(HttpRequest.post(ApiUrls.getAudioUrl())
                .addParam("audioid", "" + audioId).addParam("uid", "" + uid))).getAsJsonObject().getAsJsonObject("result");
    }

    @Test
    public void aSecondTapTakesTheAudioLikeBackAndAReplyLikeIsSent() {
        int uid = AppHarness.login("13900000822").getUid();
        // Adds a top-level reply (pid 0, targetType 2) to audio 6 before the screen opens, so a
        // reply row exists for the reply-like step.
        AppHarness.post(HttpRequest.post(ApiUrls.getReplyAddUrl()).addParam("uid", "" + uid)
                .addParam("targetId", "6").addParam("targetType", "2").addParam("pid", "0").addParam("content", "好"));
        AudioDetailActivity screen = open(6);
        TextView count = screen.findViewById(R.id.topic_reply_count);
        ImageView like = screen.findViewById(R.id.btn_audi_main_topic_reply_like);
        assertEquals("获得 0 次点赞", count.getText().toString());

        like.performClick();
        // The count text changes at once on click. The server's isliked flag is only awaited
        // afterwards.
        assertEquals("获得 1 次点赞", count.getText().toString());
        AppHarness.waitFor(() -> audio(6, uid).get("isliked").getAsInt() == 1);
        // A second tap takes the like back. The count returns to 0, the icon returns to its normal
        // resource and the server's likeCount returns to 0.
        like.performClick();
        assertEquals("获得 0 次点赞", count.getText().toString());
        assertEquals(R.drawable.reply_like_icon_norrmal, shadowOf(like.getDrawable()).getCreatedFromResId());
        AppHarness.waitFor(() -> audio(6, uid).get("likeCount").getAsInt() == 0);

        AppHarness.waitFor(() -> replies(screen).getDataCount() == 1);
        // Liking the reply sets isliked to 1 on the adapter item at once. The server's reply list
        // is then polled until its body contains "isliked":1.
        layout(screen, 20000).findViewById(R.id.btn_audi_topic_reply_like).performClick();
        assertEquals(1, replies(screen).getDataItem(0).getIsliked());
        AppHarness.waitFor(() -> AppHarness.post(HttpRequest.post(ApiUrls.getReplyListUrl()).addParam("uid", "" + uid)
                .addParam("type", "2").addParam("tid", "6")).contains("\"isliked\":1"));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageOfReplies() {
        int uid = AppHarness.login("13900000823").getUid();
        // The loop runs from 0 through pageSize inclusive, so it adds one reply more than a page.
        // With a pageSize of 20 that gives 21 replies.
        for (int i = 0; i <= ApiUrls.pageSize; i++) {
            AppHarness.post(HttpRequest.post(ApiUrls.getReplyAddUrl()).addParam("uid", "" + uid)
                    .addParam("targetId", "7").addParam("targetType", "2").addParam("pid", "0").addParam("content", "第" + i + "条"));
        }
        AudioDetailActivity screen = start(7);
        BaseListAdapter<DetailReply, ?> replies = replies(screen);
        // start is used instead of open, so no layout has yet run that could trigger more loading.
        // The first page alone holds exactly pageSize rows.
        AppHarness.waitFor(() -> replies.getDataCount() == ApiUrls.pageSize);
        // At 800 high the end of the list is not shown. After a pause the count is still one page,
        // so laying out alone loads nothing more.
        RecyclerView list = layout(screen, 800);
        AppHarness.pass(300);
        assertEquals(ApiUrls.pageSize, replies.getDataCount());
        // Scrolling far past the end reaches the last row, and the list then fetches the second
        // page.
        list.scrollBy(0, 100000);
        AppHarness.waitFor(() -> replies.getDataCount() == ApiUrls.pageSize + 1);
        // The extra row at index pageSize is "第0条", the first reply added. This shows the oldest
        // reply comes last.
        assertEquals("第0条", replies.getDataItem(ApiUrls.pageSize).getReplyContent());
    }

    @Test
    public void sharingToWeChatWithoutTheAppIsRefusedByItsSdk() {
        // Fetches audio 4's cover through Fresco's pipeline and waits until the fetch finishes,
        // before the screen opens.
        String cover = AppHarness.server().baseUrl() + "files/img/audio4.png";
        DataSource<?> shown = Fresco.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(cover), null);
        AppHarness.waitFor(shown::isFinished);
        AudioDetailActivity screen = open(4);
        // The log is cleared so that entry 0 for the SDK tag comes from this share.
        ShadowLog.clear();
        screen.findViewById(R.id.audio_share_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView items = dialog.findViewById(R.id.recycler_view);
        items.measure(0, 0);
        items.layout(0, 0, 800, 800);
        // Clicks item 1 of the share dialog's list. The list is laid out first so that the item
        // exists.
        items.getChildAt(1).performClick();
        AppHarness.pass(100);
        assertFalse(dialog.isShowing());
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").get(0).msg.startsWith("sendReq failed"));
    }

    @Test
    public void readingAloudPausesThePlayerUntilTheTextIsSpoken() {
        // The player service plays a wav from the server and is playing before the screen opens.
        PlayerService service = AppHarness.hostService(PlayerService.class);
        service.mp3Url = AppHarness.server().baseUrl() + "files/audio/fm1.wav";
        service.startPLPlayback();
        AppHarness.waitFor(() -> service.getPLMediaPlayer().isPlaying());
        List<Integer> commands = new ArrayList<>();
        // Records the EXTRA_ACTION of every ACTION_TO_SERVICE broadcast, or -1 when the extra is
        // absent.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                commands.add(intent.getIntExtra(PlayerService.EXTRA_ACTION, -1));
            }
        }, new IntentFilter(PlayerService.ACTION_TO_SERVICE));
        AudioDetailActivity screen = open(4);
        ImageView icon = screen.findViewById(R.id.ic_audiodetail_readtxt);

        screen.findViewById(R.id.btn_audiodetail_readtxt).performClick();
        // The read-aloud icon shows stop_icon while reading.
        assertEquals(R.drawable.stop_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // Exactly two commands are sent, paused and then stopped. The icon then returns to
        // play_icon, and the text-to-speech shadow reports the given sentence as spoken last.
        AppHarness.waitFor(() -> commands.size() == 2);
        assertEquals(Arrays.asList(PlayerService.STATE_PAUSED, PlayerService.STATE_STOPPED), commands);
        assertTrue(service.getPLMediaPlayer().isPlaying());
        assertEquals("贵妃醉酒、霸王别姬等名段。",
                shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        assertEquals(R.drawable.play_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aPaidAudioOffersAnUnpaidUserVipOnly() {
        AppHarness.login("13900000841");
        AudioDetailActivity screen = open(3);
        // For this user, audio 3 opens a dialog at once.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        RecyclerView items = dialog.findViewById(R.id.recycler_view);
        items.measure(0, 0);
        items.layout(0, 0, 800, 800);
        // The dialog lists a single option, and clicking it starts VIPActivity.
        assertEquals(1, ((BaseListAdapter<?, ?>) items.getAdapter()).getDataCount());
        items.getChildAt(0).performClick();
        assertEquals(VIPActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
