/*
 * Checks the audio category screen: the category tab starts selected and loads its type list and
 * then its audios. Switching to the theme tab loads themes, and a tapped theme opens
 * AudioListActivity, which loads that theme's audios. list() reads the main_feed adapter inside a
 * given parent, because each tab and the theme screen have their own list with that id.
 */
package com.prinofen.fyoung.activity.audio;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.prinofen.fyoung.AppHarness;
import com.prinofen.fyoung.R;
import com.prinofen.ugc.viewslib.adapter.BaseListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AudioCategoryActivityTest {

    private static BaseListAdapter<?, ?> list(View parent) {
        return (BaseListAdapter<?, ?>) ((RecyclerView) parent.findViewById(R.id.main_feed)).getAdapter();
    }

    @Test
    public void theCategoryTabShowsItsAudiosAndTheThemeTabOpensATheme() {
        AppHarness.server();
        AudioCategoryActivity screen = Robolectric.buildActivity(AudioCategoryActivity.class).setup().get();
        // The category button starts with the pressed left background, so that tab is selected on
        // open.
        assertEquals(R.drawable.btn_down_play_left_pressed,
                shadowOf(screen.findViewById(R.id.btn_audio_type).getBackground()).getCreatedFromResId());
        View types = screen.findViewById(R.id.content_type);
        // The type list is awaited first; after 300 ms the audios for a type must follow.
        AppHarness.waitFor(() -> ((RecyclerView) types.findViewById(R.id.audio_type_list)).getAdapter().getItemCount() > 0);
        AppHarness.pass(300);
        AppHarness.waitFor(() -> list(types).getDataCount() > 0);

        screen.findViewById(R.id.btn_audio_theme).performClick();
        AppHarness.pass(300);
        View themes = screen.findViewById(R.id.content_theme);
        AppHarness.waitFor(() -> list(themes).getDataCount() > 0);
        RecyclerView themeList = (RecyclerView) themes.findViewById(R.id.main_feed);
        // Measured and laid out at 480×2000 so the first theme row exists as a child to tap.
        themeList.measure(0, 0);
        themeList.layout(0, 0, 480, 2000);
        themeList.getChildAt(0).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(AudioListActivity.class.getName(), open.getComponent().getClassName());

        AudioListActivity theme = Robolectric.buildActivity(AudioListActivity.class, open).setup().get();
        AppHarness.pass(300);
        // The theme screen, built from the intent the tap started, must load audios into its own
        // list.
        AppHarness.waitFor(() -> list(theme.findViewById(R.id.content)).getDataCount() > 0);
    }
}
