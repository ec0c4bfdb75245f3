/*
 * Plays the stream named in the intent's "mp3url" extra, served by the harness's local server, and
 * checks that the player screen closes by itself when playback ends. The test waits for the
 * loading view to be hidden, then advances the main looper's simulated clock in two steps to place
 * the moment the screen closes.
 */
package com.prinofen.fyoung.activity.audio;

import android.content.Intent;
import android.view.View;

import com.prinofen.fyoung.AppHarness;
import com.prinofen.fyoung.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerActivityTest {

    @Test
    public void playsTheStreamOfItsIntentToTheEndAndCloses() {
        String stream = AppHarness.server().baseUrl() + "files/audio/fm1.wav";
        AudioPlayerActivity screen = Robolectric.buildActivity(AudioPlayerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AudioPlayerActivity.class).putExtra("mp3url", stream)).setup().get();
        View loading = screen.findViewById(R.id.LoadingView);
        AppHarness.waitFor(() -> loading.getVisibility() == View.GONE);
        // The two idle steps bracket the close: the screen must still be open after 20 simulated
        // seconds and must be finishing once 11 more have passed, 31 in all.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertFalse(screen.isFinishing());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(screen.isFinishing());
    }
}
