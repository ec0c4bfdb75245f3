/*
 * Drives the home screen under Robolectric against the harness backend. It checks the rotating
 * banner, the navigation buttons, the login gate on the store and on feedback, FM playback on and
 * off Wi‑Fi, and the VIP level being read again on resume. setUp starts the server, reports a
 * Wi‑Fi connection and hosts a PlayerService before any test calls open(), so a test can switch
 * the network type first and only then build the screen. open() stores the controller and activity
 * in fields that pager() and started() read, so both helpers need open() to have run. Started
 * intents are taken off the shadow's queue one at a time, so each click is checked before the
 * next.
 */
package com.prinofen.fyoung.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.prinofen.fyoung.AppHarness;
import com.prinofen.fyoung.R;
import com.prinofen.fyoung.activity.audio.AudioCategoryActivity;
import com.prinofen.fyoung.activity.audio.AudioSearchActivity;
import com.prinofen.fyoung.activity.audio.FmIndexActivity;
import com.prinofen.fyoung.activity.club.ClubFeedDetailActivity;
import com.prinofen.fyoung.activity.detail.AudioDetailActivity;
import com.prinofen.fyoung.activity.media.StoreAudioActivity;
import com.prinofen.fyoung.config.ApiUrls;
import com.prinofen.fyoung.db.MyUserDao;
import com.prinofen.fyoung.entities.account.MyUserInfo;
import com.prinofen.fyoung.netnew.HttpRequest;
import com.prinofen.fyoung.server.BackendServer;
import com.prinofen.fyoung.service.PlayerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainNewActivityTest {

    /**
     * Harness backend, used here for the FM audio's base URL and to mark a prepaid order as paid.
     */
    private BackendServer server;
    /**
     * The hosted player whose media player the FM tests poll for isPlaying.
     */
    private PlayerService service;
    /**
     * Kept so tests can drive the lifecycle after open(): pause/stop/destroy for the banner timer,
     * pause/resume for the VIP refresh.
     */
    private ActivityController<MainNewActivity> controller;
    private MainNewActivity home;

    @Before
    public void setUp() {
        server = AppHarness.server();
        // Wi‑Fi is the default; the mobile-data test calls connect again before open() so the
        // screen sees that type instead.
        AppHarness.connect(ConnectivityManager.TYPE_WIFI);
        service = AppHarness.hostService(PlayerService.class);
    }

    private void open() {
        // setup() runs create, start and resume. The banner adapter and the visible bottom player
        // are only checked through waitFor, so the test waits for them rather than expecting them
        // when setup() returns.
        controller = Robolectric.buildActivity(MainNewActivity.class).setup();
        home = controller.get();
        AppHarness.waitFor(() -> pager().getAdapter() != null
                && home.findViewById(R.id.bottom_player).getVisibility() == View.VISIBLE);
    }

    private ViewPager pager() {
        return (ViewPager) home.findViewById(R.id.vp_focus);
    }

    /**
     * Takes the next started intent off the queue and fails unless the package manager resolves
     * it, then returns its class name for comparison.
     */
    private String started() {
        Intent next = shadowOf(home).getNextStartedActivity();
        // a screen the manifest does not declare would not open on a device
        assertNotNull(next + " is not declared", home.getPackageManager().resolveActivity(next, 0));
        return next.getComponent().getClassName();
    }

    @Test
    public void theBannerShowsTheServersPagesAndOpensTheirTargets() {
        open();
        // The server's banner feed yields three pages; page 0 opens an audio detail with audioid
        // 1, and page 1 opens a club post with feedid 101.
        assertEquals(3, pager().getAdapter().getCount());
        pager().getChildAt(0).performClick();
        Intent audio = shadowOf(home).getNextStartedActivity();
        assertEquals(AudioDetailActivity.class.getName(), audio.getComponent().getClassName());
        assertEquals(1, audio.getIntExtra("audioid", 0));
        pager().setCurrentItem(1, false);
        // pass(0) comes after the jump to page 1 and before the children are scanned.
        AppHarness.pass(0);
        for (int i = 0; i < pager().getChildCount(); i++) {
            // Children are matched by their Integer tag, the page index, because a ViewPager's
            // child order need not follow page order once it has moved.
            if ((Integer) pager().getChildAt(i).getTag() == 1) {
                pager().getChildAt(i).performClick();
            }
        }
        Intent post = shadowOf(home).getNextStartedActivity();
        assertEquals(ClubFeedDetailActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(101, post.getIntExtra("feedid", 0));
    }

    @Test
    public void theBannerTurnsEvery1700msAndStopsWhenTheScreenIsGone() {
        open();
        int page = pager().getCurrentItem();
        AppHarness.pass(1700);
        // The modulo covers wrap-around: starting on page 2, one 1700 ms step gives (2 + 1) % 3 =
        // 0.
        assertEquals((page + 1) % 3, pager().getCurrentItem());
        // After destroy, 3500 ms (more than two periods) pass and the page must not change, so the
        // timer has to stop with the screen.
        controller.pause().stop().destroy();
        int last = pager().getCurrentItem();
        AppHarness.pass(3500);
        assertEquals(last, pager().getCurrentItem());
    }

    @Test
    public void eachButtonOpensItsScreen() {
        open();
        // buttons and screens are parallel arrays; both the text and the speech search buttons
        // lead to AudioSearchActivity.
        int[] buttons = {R.id.btn_club, R.id.btn_audio, R.id.btn_nearby, R.id.btn_mine, R.id.btn_go_audiosearch,
                R.id.btn_go_audiosearch_speech, R.id.btn_go_audiotype};
        Class<?>[] screens = {ClubActivity.class, AudioActivity.class, NearbyActivity.class, MineActivity.class,
                AudioSearchActivity.class, AudioSearchActivity.class, AudioCategoryActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            // Going through started() also checks that each target screen resolves through the
            // package manager.
            assertEquals(screens[i].getName(), started());
        }
        home.findViewById(R.id.bottom_player).performClick();
        // Read directly rather than through started() so the fmid and station-name extras can be
        // checked.
        Intent fm = shadowOf(home).getNextStartedActivity();
        assertEquals(FmIndexActivity.class.getName(), fm.getComponent().getClassName());
        assertEquals(1, fm.getIntExtra("fmid", 0));
        assertEquals("老年之声", fm.getStringExtra("fmname"));
    }

    @Test
    public void theStoreAsksForALoginFirst() {
        open();
        home.findViewById(R.id.btn_store).performClick();
        // With no user stored, the store button opens the login screen; after AppHarness.login the
        // same button opens the store.
        assertEquals("com.prinofen.fyoung.activity.account.LoginNewActivity", started());
        AppHarness.login("13900000502");
        home.findViewById(R.id.btn_store).performClick();
        assertEquals(StoreAudioActivity.class.getName(), started());
    }

    @Test
    public void theFmBarShowsTheStationAndTheProgramAiringNowAndPlaysIt() {
        open();
        assertEquals("老年之声", ((TextView) home.findViewById(R.id.music_name)).getText().toString());
        String airing = ((TextView) home.findViewById(R.id.fm_desc)).getText().toString();
        // The airing line starts with the fixed prefix; the rest is the current program, which
        // depends on the time, so only the prefix is checked.
        assertTrue(airing, airing.startsWith("播放:"));
        AppHarness.waitFor(() -> service.getPLMediaPlayer() != null && service.getPLMediaPlayer().isPlaying());
        // The player streams the server's fm1.wav, so the URL is the server base plus
        // files/audio/fm1.wav.
        assertEquals(server.baseUrl() + "files/audio/fm1.wav", service.mp3Url);

        home.findViewById(R.id.muisc_button_play).performClick();
        // Checked without waiting: a tap on the play button while the station plays must stop it
        // at once.
        assertFalse(service.getPLMediaPlayer().isPlaying());
    }

    @Test
    public void offWifiTheFmBarPlaysOnlyAfterTheUserSaysYes() {
        AppHarness.connect(ConnectivityManager.TYPE_MOBILE);
        open();
        AppHarness.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("当前为非WiFi环境", shadowOf(ask).getTitle().toString());
        // Until the user answers the non‑Wi‑Fi dialog the player either does not exist yet or is
        // not playing; only the positive button starts it.
        assertTrue(service.getPLMediaPlayer() == null || !service.getPLMediaPlayer().isPlaying());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.waitFor(() -> service.getPLMediaPlayer() != null && service.getPLMediaPlayer().isPlaying());
    }

    @Test
    public void feedbackOnTheProgramAiringNowReachesTheServer() {
        open();
        home.findViewById(R.id.muisc_button_qa).performClick();
        // Feedback needs a user, so the first tap only opens the login screen.
        assertEquals("com.prinofen.fyoung.activity.account.LoginNewActivity", started());

        MyUserInfo user = AppHarness.login("13900000503");
        home.findViewById(R.id.muisc_button_qa).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input)).setText("声音很清楚");
        dialog.findViewById(R.id.btn_positive_custom_dialog).performClick();
        // The success toast is what the test waits on before it queries the server.
        AppHarness.waitFor(() -> "反馈成功".equals(ShadowToast.getTextOfLatestToast()));

        // Reads back this user's own feedback (onlyMe 1); entry 0 must be the text just sent and
        // carry today's date in yyyy-MM-dd form.
        String body = AppHarness.post(HttpRequest.post(ApiUrls.getFeedbackListUrl()).addParam("uid", user.getUid()).addParam("onlyMe", 1));
        JsonArray mine = new JsonParser().parse(body).getAsJsonObject().getAsJsonObject("result").getAsJsonArray("list");
        assertEquals("声音很清楚", mine.get(0).getAsJsonObject().get("question").getAsString());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), mine.get(0).getAsJsonObject().get("ymd").getAsString());
    }

    @Test
    public void theVipLevelIsReadAgainOnResume() {
        MyUserInfo user = AppHarness.login("13900000504");
        open();
        // Logged in before open(), the stored user starts at VIP level 0.
        assertEquals(0, new MyUserDao().queryUser().getVlevel());
        // Creates a prepay order for this user with dataId 1 and has the server mark it paid by
        // the orderNo it returned.
        String order = AppHarness.post(HttpRequest.post(ApiUrls.getPrePayUrl() + "3/1").addParam("userId", user.getUid()).addParam("dataId", 1));
        server.markOrderPaid(new JsonParser().parse(order).getAsJsonObject().getAsJsonObject("result").get("orderNo").getAsString());

        // Only the pause/resume cycle prompts the screen to fetch the level again; waitFor then
        // expects the stored level to become 1.
        controller.pause().resume();
        AppHarness.waitFor(() -> new MyUserDao().queryUser().getVlevel() == 1);
    }
}
