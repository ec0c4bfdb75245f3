/*
 * Starts PlayerService with a stream URL from the test server, reaches it through its binder, and
 * records each playstate broadcast on player_action in arrival order. Tests drive it through the
 * listener of the last audio focus request, as the system would, and check player state and
 * broadcasts for the PL player, the platform MediaPlayer, the foreground InnerService and
 * teardown.
 */
package com.prinofen.fyoung.service;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.pili.pldroid.player.PlayerState;
import com.prinofen.fyoung.AppHarness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {

    /**
     * Filled by the receiver registered in setUp, in the order broadcasts arrive; -1 stands for a
     * broadcast without a playstate extra.
     */
    private final List<Integer> states = new ArrayList<>();
    private PlayerService service;
    private ServiceController<PlayerService> controller;
    private String stream;

    @Before
    public void setUp() {
        stream = AppHarness.server().baseUrl() + "files/audio/fm1.wav";
        Application app = RuntimeEnvironment.getApplication();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                states.add(intent.getIntExtra("playstate", -1));
            }
        }, new IntentFilter("player_action"));
        // The same intent starts the service and is passed to onBind below.
        Intent intent = new Intent(app, PlayerService.class).putExtra("mp3url", stream).putExtra("liveStreaming", 1);
        controller = Robolectric.buildService(PlayerService.class, intent);
        service = controller.create().startCommand(0, 1).get();
        // Later calls go through the instance the binder returns, the way a bound client reaches
        // the service.
        service = ((PlayerService.PlayerBinder) service.onBind(intent)).getService();
    }

    private AudioManager.OnAudioFocusChangeListener focusListener() {
        AudioManager am = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // Only the most recent request's listener is returned; tests call this after starting
        // playback, when that request exists.
        return shadowOf(am).getLastAudioFocusRequest().listener;
    }

    @Test
    public void playsTheStreamAndPausesWhenFocusIsLost() {
        service.startPLPlayback();
        // The first broadcast marks playback as started; until then states is empty and get(0)
        // would throw.
        AppHarness.waitFor(() -> !states.isEmpty());
        assertEquals(stream, service.mp3Url);
        assertTrue(service.getPLMediaPlayer().isPlaying());
        assertEquals(PlayerService.STATE_PLAYING, (int) states.get(0));

        // A transient loss pauses the PL player and broadcasts STATE_PAUSED as the second state.
        focusListener().onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        AppHarness.waitFor(() -> states.size() > 1);
        assertEquals(PlayerState.PAUSED, service.getPLMediaPlayer().getPlayerState());
        assertEquals(PlayerService.STATE_PAUSED, (int) states.get(1));

        // regaining focus goes on with the paused player, without preparing it again
        focusListener().onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(PlayerState.PLAYING, service.getPLMediaPlayer().getPlayerState());
    }

    @Test
    public void theInnerServiceNotificationUsesTheChannel() {
        PlayerService.InnerService inner = Robolectric.buildService(PlayerService.InnerService.class).create().get();
        // Creating InnerService alone is enough for it to post its foreground notification on
        // CHANNEL_ID.
        assertEquals(PlayerService.CHANNEL_ID, shadowOf(inner).getLastForegroundNotification().getChannelId());
    }

    @Test
    public void destroyingTheServiceLetsGoOfItsReceiverAndPlayer() {
        service.startMediaPlayback();
        AppHarness.waitFor(() -> !states.isEmpty());
        controller.destroy();
        // The test's own player_action receiver is still registered, so the loop only requires
        // that none listens for ACTION_TO_SERVICE.
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertFalse(wrapper.getIntentFilter().hasAction(PlayerService.ACTION_TO_SERVICE));
        }
        // END is the MediaPlayer state after release, so the platform player has been released,
        // not just stopped.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(service.getMediaPlayer()).getState());
    }

    @Test
    public void aDuckingFocusLossPausesAndGainStaysAGain() {
        service.startPLPlayback();
        AppHarness.waitFor(() -> !states.isEmpty());
        // A ducking loss is handled as a pause rather than by lowering the volume.
        focusListener().onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        AppHarness.waitFor(() -> states.size() > 1);
        assertFalse(service.getPLMediaPlayer().isPlaying());
        assertEquals(PlayerService.STATE_PAUSED, (int) states.get(1));

        focusListener().onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        // The gain after a ducking loss resumes playback and broadcasts STATE_PLAYING as the third
        // state.
        AppHarness.waitFor(() -> states.size() > 2);
        assertEquals(PlayerService.STATE_PLAYING, (int) states.get(2));
    }

    @Test
    public void thePlatformPlayerPlaysAgainAfterAStop() {
        service.startMediaPlayback();
        AppHarness.waitFor(() -> !states.isEmpty());
        assertTrue(service.getMediaPlayer().isPlaying());
        // as a device's MediaPlayer: a call in a state that does not take it throws
        shadowOf(service.getMediaPlayer()).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        service.stopAll();
        assertFalse(service.getMediaPlayer().isPlaying());

        // start on a stopped MediaPlayer is an invalid call that EMULATE turns into an exception,
        // so this passing shows the second playback brings the player back to a prepared state
        // before starting it.
        service.startMediaPlayback();
        AppHarness.waitFor(() -> states.size() > 1);
        assertTrue(service.getMediaPlayer().isPlaying());
    }
}
