/*
 * Puts a MusicAppWidgetProvider widget on the shadow AppWidgetManager, hosts a PlayerService, and
 * sends two play/pause taps straight to the provider's onReceive: the first must start the
 * configured stream on the PL player, the second must pause it and clear
 * MusicAppWidgetProvider.playing.
 */
package com.prinofen.fyoung.widget.muisc;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.pili.pldroid.player.PlayerState;
import com.prinofen.fyoung.AppHarness;
import com.prinofen.fyoung.R;
import com.prinofen.fyoung.service.PlayerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MusicAppWidgetProviderTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowAppWidgetManager widgets;
    private int widgetId;

    @Before
    public void setUp() {
        // streamUrl, idle and playing are statics, so each test sets them first; they start out
        // idle and not playing.
        MusicAppWidgetProvider.streamUrl = AppHarness.server().baseUrl() + "files/audio/fm1.wav";
        MusicAppWidgetProvider.idle = true;
        MusicAppWidgetProvider.playing = false;
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        widgetId = widgets.createWidget(MusicAppWidgetProvider.class, R.layout.music_appwidget);
    }

    /** What the launcher sends when the widget's play/pause button is tapped. */
    private void tapPlayPause() {
        // The tapped button travels as its view id in the data URI, with CATEGORY_ALTERNATIVE on
        // the intent.
        Intent tap = new Intent(app, MusicAppWidgetProvider.class)
                .addCategory(Intent.CATEGORY_ALTERNATIVE)
                .setData(Uri.parse("examplewidget:" + R.id.play_pause));
        // A new provider instance handles each tap, so whatever links one tap to the next lives in
        // the statics or the service.
        new MusicAppWidgetProvider().onReceive(app, tap);
    }

    @Test
    public void playsAndPausesTheStationThroughThePlayerService() {
        PlayerService service = AppHarness.hostService(PlayerService.class);
        tapPlayPause();
        // The player may still be null right after the tap, hence the null check before isPlaying.
        AppHarness.waitFor(() -> service.getPLMediaPlayer() != null && service.getPLMediaPlayer().isPlaying());
        assertEquals(MusicAppWidgetProvider.streamUrl, service.mp3Url);

        tapPlayPause();
        AppHarness.waitFor(() -> service.getPLMediaPlayer().getPlayerState() == PlayerState.PAUSED);
        assertTrue(!MusicAppWidgetProvider.playing);
    }
}
