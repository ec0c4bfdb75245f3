/*
 * Tests BaseActivity's page-opening and finishing helpers and ActivityStack.exitApp, using two
 * empty subclasses that exist only to be started. openPage is checked for request code, target
 * component, extras and pending transition animations. finishWithTransition is checked for
 * finishing with the matching exit animation. exitApp is checked for finishing both screens set up
 * in the test, not just the one passed in.
 */
package com.prinofen.fyoung.commonbase.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import com.prinofen.fyoung.ActivityStack;
import com.prinofen.fyoung.R;
import com.prinofen.fyoung.commonbase.interfaces.BaseInitialization.TransitionType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * Public static so Robolectric can instantiate it as an activity.
     */
    public static class Screen extends BaseActivity {
    }

    public static class Target extends BaseActivity {
    }

    @Test
    public void openPageStartsForResultOnlyWithPositiveCodeAndAppliesTransition() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        ShadowActivity shadow = shadowOf(screen);
        Bundle params = new Bundle();
        params.putInt("id", 7);

        // A positive code starts Target for a result with that code; PUSH_UP_DOWN sets the push-up
        // enter and exit animations.
        screen.openPage(Target.class, params, 5, TransitionType.PUSH_UP_DOWN);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(5, started.requestCode);
        assertEquals(Target.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(7, started.intent.getIntExtra("id", 0));
        assertEquals(R.anim.push_up_in, shadow.getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.push_up_out, shadow.getPendingTransitionExitAnimationResourceId());

        // Code 0 gives request code -1, which Robolectric records for a plain start. Without a
        // transition argument the enter animation is push_left_in.
        screen.openPage(Target.class, null, 0);
        started = shadow.getNextStartedActivityForResult();
        assertEquals(-1, started.requestCode);
        assertEquals(Target.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(R.anim.push_left_in, shadow.getPendingTransitionEnterAnimationResourceId());

        // Finishing with JUST_LEFT_IN sets no enter animation and slide_right_to_left_out as the
        // exit.
        screen.finishWithTransition(TransitionType.JUST_LEFT_IN);
        assertTrue(screen.isFinishing());
        assertEquals(0, shadow.getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.slide_right_to_left_out, shadow.getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void exitAppFinishesEveryOpenScreen() {
        Screen first = Robolectric.buildActivity(Screen.class).setup().get();
        Target second = Robolectric.buildActivity(Target.class).setup().get();

        // Only second is passed, yet first must finish too.
        ActivityStack.getInstance().exitApp(second);
        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
    }
}
