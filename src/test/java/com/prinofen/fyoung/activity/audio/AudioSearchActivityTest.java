/*
 * Checks the audio search screen against the harness server. An empty keyword lists more than one
 * audio, and the keyword "三国" narrows the list to the single title "三国演义".
 */
package com.prinofen.fyoung.activity.audio;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.prinofen.fyoung.AppHarness;
import com.prinofen.fyoung.R;
import com.prinofen.fyoung.entities.media.Audio;
import com.prinofen.ugc.viewslib.adapter.BaseListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AudioSearchActivityTest {

    @Test
    public void anEmptyKeywordListsEveryAudioAndAKeywordOnlyItsMatches() {
        // Called for its side effect of starting the backend before the activity loads; the
        // returned server is not needed here.
        AppHarness.server();
        AudioSearchActivity screen = Robolectric.buildActivity(AudioSearchActivity.class).setup().get();
        @SuppressWarnings("unchecked")
        BaseListAdapter<Audio, ?> results = (BaseListAdapter<Audio, ?>) ((RecyclerView) screen.findViewById(R.id.main_feed)).getAdapter();
        // Gives the first load time to start before polling, so the wait below sees the server's
        // answer and not an empty adapter.
        AppHarness.pass(300);
        AppHarness.waitFor(() -> results.getDataCount() > 1);
        ((EditText) screen.findViewById(R.id.edit_search_key)).setText("三国");
        screen.findViewById(R.id.btn_search).performClick();
        // A count of exactly 1 shows the list was replaced by the search results rather than
        // appended to the first load.
        AppHarness.waitFor(() -> results.getDataCount() == 1);
        assertEquals("三国演义", results.getDataItem(0).getTitle());
    }
}
