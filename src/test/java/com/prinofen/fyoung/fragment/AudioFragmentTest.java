/*
 * End-to-end tests of the audio home screen against the test backend. The first test starts the
 * server, reports WiFi and hosts `PlayerService`, then waits until both the feed list and the
 * service's media player are ready. After that it checks that the FM bar names the station and
 * that tapping the bar opens the schedule for station 1. The second test points the API at an
 * address where nothing answers and checks that pressing play then starts no service.
 */
package com.prinofen.fyoung.fragment;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.prinofen.fyoung.AppHarness;
import com.prinofen.fyoung.R;
import com.prinofen.fyoung.activity.AudioActivity;
import com.prinofen.fyoung.activity.audio.FmIndexActivity;
import com.prinofen.fyoung.config.ApiUrls;
import com.prinofen.fyoung.server.BackendServer;
import com.prinofen.fyoung.service.PlayerService;
import com.prinofen.ugc.viewslib.adapter.BaseListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AudioFragmentTest {

    @Test
    public void theHomeListsTheFeedAndItsFmBarPlaysAndOpensTheSchedule() {
        AppHarness.server();
        AppHarness.connect(ConnectivityManager.TYPE_WIFI);
        // The FM bar depends on this hosted service, so the wait below also covers the service
        // creating its media player.
        PlayerService service = AppHarness.hostService(PlayerService.class);
        AudioActivity screen = Robolectric.buildActivity(AudioActivity.class).setup().get();
        BaseListAdapter<?, ?> feed = (BaseListAdapter<?, ?>) ((RecyclerView) screen.findViewById(R.id.main_feed)).getAdapter();
        AppHarness.pass(300);
        // Waits for more than one feed item and a non-null player, so the bar is known to be
        // filled before it is asserted on.
        AppHarness.waitFor(() -> feed.getDataCount() > 1 && service.getPLMediaPlayer() != null);
        assertTrue(screen.findViewById(R.id.bottom_player).isShown());
        assertEquals("老年之声", ((TextView) screen.findViewById(R.id.music_name)).getText().toString());
        screen.findViewById(R.id.bottom_player).performClick();
        // Robolectric records started activities instead of launching them, so the intent is read
        // back from the shadow.
        Intent schedule = shadowOf(screen).getNextStartedActivity();
        assertEquals(FmIndexActivity.class.getName(), schedule.getComponent().getClassName());
        assertEquals(1, schedule.getIntExtra("fmid", 0));
    }

    @Test
    public void playDoesNothingWhileTheStationCannotLoad() {
        BackendServer server = AppHarness.server();
        // Port 1 on localhost refuses connections, so the station request fails quickly rather
        // than hanging.
        ApiUrls.baseUrl = "http://localhost:1/";   // offline: nothing answers there
        AudioActivity screen = Robolectric.buildActivity(AudioActivity.class).setup().get();
        AppHarness.pass(300);
        screen.findViewById(R.id.muisc_button_play).performClick();
        // No service is expected at all, meaning play is ignored while no station has loaded.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        // Puts the base URL back to the test server, because `ApiUrls.baseUrl` is static and
        // outlives this test.
        ApiUrls.baseUrl = server.baseUrl();
    }
}
