/*
 * Tests the music player screen together with the PlayerService that owns the MediaPlayer. setUp
 * fakes a Wi-Fi connection, hosts the service, opens the player with a stream URL and waits until
 * the service's player is actually playing. Each test then drives the screen through the play
 * toggle, an audio focus change, a background round trip, or a mobile-data launch, and tearDown
 * takes the controller down through pause, stop and destroy. The service instance is shared
 * between the screen and the assertions.
 */
package com.prinofen.fyoung.activity.audio;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.SeekBar;

import com.prinofen.fyoung.AppHarness;
import com.prinofen.fyoung.R;
import com.prinofen.fyoung.service.PlayerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerActivityTest {

    private PlayerService service;
    private ActivityController<MusicPlayerActivity> controller;
    private MusicPlayerActivity player;
    private String mp3;

    @Before
    public void setUp() {
        mp3 = AppHarness.server().baseUrl() + "files/audio/fm1.wav";
        Application app = RuntimeEnvironment.getApplication();
        // Wi-Fi is set first, so the player starts at once instead of asking whether to play over
        // mobile data.
        AppHarness.connect(ConnectivityManager.TYPE_WIFI);
        service = AppHarness.hostService(PlayerService.class);
        Bundle bundle = new Bundle();
        bundle.putString("mp3url", mp3);
        bundle.putString("audioTitle", "t");
        bundle.putString("audioCover", "");
        bundle.putString("audioNarrator", "n");
        controller = Robolectric.buildActivity(MusicPlayerActivity.class,
                new Intent(app, MusicPlayerActivity.class).putExtras(bundle)).setup();
        player = controller.get();
        // Both checks are needed: getMediaPlayer() can be null before the service has prepared the
        // stream.
        AppHarness.waitFor(() -> service.getMediaPlayer() != null && service.getMediaPlayer().isPlaying());
    }

    @After
    public void tearDown() {
        // Ending the activity lifecycle unregisters what the screen registered, so the next test
        // starts without its receivers.
        controller.pause().stop().destroy();
    }

    @Test
    public void playsTheGivenUrlAndTheToggleFlipsIt() {
        assertEquals(mp3, service.mp3Url);
        player.findViewById(R.id.button_play_toggle).performClick();
        assertFalse(service.getMediaPlayer().isPlaying());
        player.findViewById(R.id.button_play_toggle).performClick();
        assertTrue(service.getMediaPlayer().isPlaying());
    }

    @Test
    public void afterAFocusLossThePlayButtonResumes() {
        AudioManager am = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Application.AUDIO_SERVICE);
        // Delivers a transient focus loss through the listener the screen registered with its last
        // focus request, as the system would when another app takes audio.
        shadowOf(am).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        AppHarness.pass(100);
        assertFalse(service.getMediaPlayer().isPlaying());

        player.findViewById(R.id.button_play_toggle).performClick();
        assertTrue(service.getMediaPlayer().isPlaying());
    }

    @Test
    public void comingBackFromTheBackgroundKeepsOneStateReceiver() {
        // Goes through a full background round trip. Exactly one PlayStateReceiver afterwards
        // means that restarting did not register a second one next to the first.
        controller.pause().stop().restart().start().resume();
        int receivers = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.getBroadcastReceiver() instanceof MusicPlayerActivity.PlayStateReceiver) receivers++;
        }
        assertEquals(1, receivers);
    }

    @Test
    public void offWiFiACancelledPlayLeavesTheSeekBarHarmless() {
        Application app = RuntimeEnvironment.getApplication();
        AppHarness.connect(ConnectivityManager.TYPE_MOBILE);
        MusicPlayerActivity offline = Robolectric.buildActivity(MusicPlayerActivity.class,
                new Intent(app, MusicPlayerActivity.class).putExtras(player.getIntent().getExtras())).setup().get();
        // Over mobile data the screen asks before playing; the negative button declines, so no
        // playback is started.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        SeekBar bar = offline.findViewById(R.id.seek_bar);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(500);
        listener.onProgressChanged(bar, 500, true);
        // Simulates a user drag on the seek bar to 500 with no stream loaded. After 1.5 simulated
        // seconds the screen must still be open.
        listener.onStopTrackingTouch(bar);
        AppHarness.pass(1500);
        assertFalse(offline.isFinishing());
    }
}
