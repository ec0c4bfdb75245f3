/*
 * Feeds a RecallView two image contents, then calls onCompletion twice and checks the pager index
 * and whether the first RecallImageFragment plays after each move.
 */
package com.prinofen.fyoung.widget;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.google.gson.Gson;
import com.prinofen.fyoung.entities.Content;
import com.prinofen.fyoung.fragment.recall.RecallImageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecallViewTest {

    /**
     * A completed page moves the pager on; after the last page it wraps to the first, which plays
     * again although it was stopped when it was left.
     */
    @Test
    public void completedPageMovesOnAndWrapsToAFirstPageThatPlaysAgain() {
        ActivityController<FragmentActivity> controller =
                Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        RecallView recallView = new RecallView(activity);
        activity.setContentView(recallView);
        List<Content> contents = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // Gson fills Content from JSON, so type and url come from the field names; the urls
            // point at files the test never creates.
            contents.add(new Gson().fromJson("{\"type\":2,\"url\":\"/sdcard/recall" + i + ".jpg\"}",
                    Content.class));
        }
        recallView.setDatas(contents);
        // Runs the pending fragment work so the pages' fragments exist before the manager is asked
        // for them.
        shadowOf(getMainLooper()).idle();
        ViewPager pager = recallView.getViewPager();
        // The first fragment in the manager's list is taken as the one on page 0.
        RecallImageFragment first =
                (RecallImageFragment) activity.getSupportFragmentManager().getFragments().get(0);
        recallView.playCurrent();
        assertTrue(first.isPlaying());

        // Idling after each onCompletion lets the page change and the fragments' play and stop run
        // before the checks.
        recallView.onCompletion(null);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertFalse(first.isPlaying());

        recallView.onCompletion(null);
        shadowOf(getMainLooper()).idle();
        assertEquals(0, pager.getCurrentItem());
        assertTrue(first.isPlaying());

        // Takes the activity through pause, stop and destroy so the fragments are torn down at the
        // end of the test.
        controller.pause().stop().destroy();
    }
}
