/*
 * Drives a PtrFrameLayout with synthetic touch events while Robolectric's main looper only runs
 * when idled. setUp builds the frame with a full-size content view, a 100 px header, a UI handler
 * that logs each stage into ui, and a refresh handler that counts calls in refreshes.
 * contentScrolled controls whether the content can still scroll up. touch, drag and settle send
 * events and run the looper long enough for scroll animations to finish. content.getTop() serves
 * as the header offset and status as the refresh state.
 */
package com.prinofen.fyoung.commonbase.ptr;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PtrFrameLayoutTest {

    /**
     * Header height; content.getTop() equal to this means the header is held fully open.
     */
    private static final int HEADER = 100;

    private PtrFrameLayout frame;
    private View content;
    private boolean contentScrolled;
    private final List<String> ui = new ArrayList<>();
    private int refreshes;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        frame = new PtrFrameLayout(activity);
        content = new View(activity) {
            @Override
            public boolean canScrollVertically(int direction) {
                // Reports upward scrollability only while contentScrolled is set, letting a test
                // act as a list that is not at its top.
                return direction < 0 && contentScrolled;
            }
        };
        frame.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View header = new View(activity);
        header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, HEADER));
        frame.setHeaderView(header);
        frame.addPtrUIHandler(new PtrUIHandler() {
            public void onUIReset(PtrFrameLayout f) { ui.add("reset"); }
            public void onUIRefreshPrepare(PtrFrameLayout f) { ui.add("prepare"); }
            public void onUIRefreshBegin(PtrFrameLayout f) { ui.add("begin"); }
            public void onUIRefreshComplete(PtrFrameLayout f) { ui.add("complete"); }
            public void onUIPositionChange(PtrFrameLayout f, boolean touch, byte status, PtrIndicator indicator) { }
        });
        // Lets a mostly horizontal move cancel the pull, which the sideways case relies on.
        frame.disableWhenHorizontalMove(true);
        frame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout f) {
                refreshes++;
            }
        });
        activity.setContentView(frame);
        // Runs the first layout so the header and content have their positions before any touch.
        shadowOf(getMainLooper()).idle();
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same; the frame only reads coordinates and action.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        frame.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Presses at (x, 10) and moves to each y in turn, then lifts. */
    private void drag(float x, float... ys) {
        touch(MotionEvent.ACTION_DOWN, x, 10);
        for (float y : ys) {
            touch(MotionEvent.ACTION_MOVE, x, y);
        }
        touch(MotionEvent.ACTION_UP, x, ys[ys.length - 1]);
    }

    private void settle() {
        // Advances the looper's clock two seconds so every scheduled scroll step runs.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void pullPastHeaderRefreshesHoldsHeaderAndCompletes() {
        // 300 px of finger move, damped to about 176 px: past the 100 px header
        touch(MotionEvent.ACTION_DOWN, 50, 10);
        touch(MotionEvent.ACTION_MOVE, 50, 60);
        touch(MotionEvent.ACTION_MOVE, 50, 310);
        // The content has moved past the header, but no refresh starts while the finger is still
        // down.
        assertTrue(content.getTop() > HEADER);
        assertEquals(0, refreshes);
        touch(MotionEvent.ACTION_UP, 50, 310);
        assertEquals(1, refreshes);
        // status is read as a field; LOADING means the refresh is in progress.
        assertEquals(PtrFrameLayout.PTR_STATUS_LOADING, frame.status);
        settle();
        assertEquals(HEADER, content.getTop());

        frame.refreshComplete();
        // The second call has no effect: ui records only one complete.
        frame.refreshComplete();
        settle();
        assertEquals(0, content.getTop());
        assertEquals(PtrFrameLayout.PTR_STATUS_INIT, frame.status);
        // One pull logs each stage once, in this order.
        assertEquals("[prepare, begin, complete, reset]", ui.toString());
    }

    @Test
    public void shortScrolledOrSidewaysPullsDoNotRefresh() {
        drag(50, 60, 120);          // about 64 px, short of the header
        settle();
        assertEquals(0, content.getTop());
        // A short pull prepares and resets without beginning a refresh.
        assertEquals("[prepare, reset]", ui.toString());

        contentScrolled = true;     // the list is not at its top
        drag(50, 60, 400);
        contentScrolled = false;
        touch(MotionEvent.ACTION_DOWN, 10, 10);   // sideways first, then down
        touch(MotionEvent.ACTION_MOVE, 100, 20);
        // After the sideways start, the long downward move no longer pulls the header.
        touch(MotionEvent.ACTION_MOVE, 110, 400);
        touch(MotionEvent.ACTION_UP, 110, 400);
        settle();
        assertEquals(0, content.getTop());
        // Neither the scrolled pull nor the sideways one refreshed.
        assertEquals(0, refreshes);
    }

    @Test
    public void autoRefreshBeginsWhenHeaderIsShownAndOnlyFromInit() {
        // No refresh begins until the looper runs.
        frame.autoRefresh(false, 250);
        assertEquals(0, refreshes);
        settle();
        assertEquals(1, refreshes);
        // The auto refresh leaves the header held open, as a pulled refresh does.
        assertEquals(HEADER, content.getTop());

        frame.autoRefresh();        // a refresh runs: ignored
        assertEquals(1, refreshes);
        // Resetting status to INIT lets the next autoRefresh start even with the header still
        // open.
        frame.status = PtrFrameLayout.PTR_STATUS_INIT;
        frame.autoRefresh();        // forced, as a tab switch does
        assertEquals(2, refreshes);
    }
}
