/*
 * Lets a two-finger gesture lift a view out of a scrolling list onto a full-screen container,
 * where it can be panned, scaled and rotated, then animates it back on release.
 * onInterceptTouchEvent claims the gesture only when both tracked fingers land inside the view. It
 * then moves the view into the root's video_container through the DraggableView, remembering the
 * old parent, and places it by translation at its old screen position. onTouchEvent pans with one
 * finger, and with two fingers it pans, scales and rotates. On up or cancel, animateBack tweens
 * the view back and then restores its parent. Pointer ids, last finger positions, origin and
 * backAnimator are shared across these calls.
 */
package com.prinofen.fyoung.widget.drag;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.OvershootInterpolator;

import com.prinofen.fyoung.R;
import com.prinofen.fyoung.ui.InterruptNestedScrollView;
import com.prinofen.ugc.utilslib.DensityUtils;

public class ScaleAndDragTouchHelper implements RecyclerView.OnItemTouchListener {
    private final static String TAG = "ScaleAndDragTouchHelper";
    private RecyclerView recyclerView;
    private InterruptNestedScrollView scrollView;
    /**
     * When true, the status bar height is subtracted from the origin's screen Y before it is used
     * as a translation.
     */
    private boolean compensateStatusBar = false;
    private View view;
    private DraggableView draggable;

    private static final int INVALID_POINTER = -1;

    /**
     * These are pointer ids, not indices; each event converts them with findPointerIndex.
     */
    private int primaryPointerId = INVALID_POINTER;
    private int secondaryPointerId = INVALID_POINTER;

    /**
     * Last seen finger coordinates. Each move computes deltas against them and then overwrites
     * them.
     */
    private float firstX;
    private float firstY;
    private float secondX;
    private float secondY;
    /**
     * Finger distance at takeover; scaling is measured against it for the whole gesture.
     */
    private float initialDistance = 0;
    private float scale = 1f;
    private float rotation = 0f;
    private float initialAngle = 0f;
    /**
     * Set by a takeover. animateBack only acts while it is set, so an up without a takeover does
     * nothing.
     */
    private boolean transformed;
    /**
     * Screen position at takeover, adjusted for the status bar when required. It is used as the
     * starting translation and as the target of the return animation.
     */
    private int originX;
    private int originY;
    private AnimatorSet backAnimator;

    /**
     * True from a successful takeover until the next up or cancel.
     */
    public boolean isScaling() {
        return scaling;
    }

    private boolean scaling;

    /**
     * Only one of recyclerView and scrollView is set, depending on which constructor is used; the
     * other stays null.
     */
    public ScaleAndDragTouchHelper(RecyclerView recyclerView, DraggableView draggable, boolean compensateStatusBar) {
        this.recyclerView = recyclerView;
        this.view = draggable.getView();
        this.draggable = draggable;
        this.compensateStatusBar = compensateStatusBar;
    }

    public ScaleAndDragTouchHelper(InterruptNestedScrollView recyclerView, DraggableView draggable, boolean compensateStatusBar) {
        this.scrollView = recyclerView;
        this.view = draggable.getView();
        this.draggable = draggable;
        this.compensateStatusBar = compensateStatusBar;
    }


    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        // The list takes precedence over the scroll view; with neither set, nothing is ever
        // intercepted.
        ViewGroup target = null;
        if (this.recyclerView != null) {
            target = this.recyclerView;
        } else if (this.scrollView != null) {
            target = this.scrollView;
        }
        if (target == null) {
            return false;
        }

        // Masking drops the pointer-index bits, so a POINTER_DOWN from any finger matches.
        final int action = e.getAction() & MotionEvent.ACTION_MASK;
        if (action != MotionEvent.ACTION_MOVE)
            log("onInterceptTouchEvent - " + actionName(action));

        // Only events with two or more pointers are considered. The pointers at indices 0 and 1
        // become the tracked pair.
        if (e.getPointerCount() > 1 && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN)) {
            primaryPointerId = e.getPointerId(0);
            secondaryPointerId = e.getPointerId(1);
            Rect bounds = new Rect();
            int[] recyclerViewCoords = new int[2];
            target.getLocationOnScreen(recyclerViewCoords);
            view.getGlobalVisibleRect(bounds);
            // The view's visible rectangle is shifted by the target's screen position so it can be
            // compared with event coordinates, which are relative to the view receiving the
            // events.
            bounds.offset(-recyclerViewCoords[0], -recyclerViewCoords[1]);

            final boolean inBounds =
                    bounds.contains((int) e.getX(e.findPointerIndex(primaryPointerId)),
                            (int) e.getY(e.findPointerIndex(primaryPointerId)));

            final boolean inBounds2 =
                    bounds.contains((int) e.getX(e.findPointerIndex(secondaryPointerId)),
                            (int) e.getY(e.findPointerIndex(secondaryPointerId)));

            // Both fingers must be on the view; otherwise the list keeps the gesture.
            if (inBounds && inBounds2) {
                // Stops the parents from taking the gesture over as a scroll.
                target.requestDisallowInterceptTouchEvent(true);
                scaling = true;
                firstX = e.getX(e.findPointerIndex(primaryPointerId));
                firstY = e.getY(e.findPointerIndex(primaryPointerId));
                secondX = e.getX(e.findPointerIndex(secondaryPointerId));
                secondY = e.getY(e.findPointerIndex(secondaryPointerId));
                final float dx = secondX - firstX;
                final float dy = secondY - firstY;
                // Example: fingers at (100,100) and (160,180) give dx 60, dy 80 and a distance of
                // 100.
                initialDistance = (float) Math.sqrt(dx * dx + dy * dy);
                scale = 1f;
                // atan2 is called with dx first, so the angle is measured from the Y axis. For dx
                // 60 and dy 80 it is about 36.87 degrees.
                initialAngle = (float) Math.toDegrees(Math.atan2(dx, dy));
                // While the return animation runs the view is still in the container, so it is
                // taken over where it is and keeps its original origin.
                final boolean returning = backAnimator != null && backAnimator.isRunning();
                if (returning) {
                    // Listeners are removed before cancelling, so the restore and transform reset
                    // in onAnimationCancel do not run, and the view stays in the container
                    // mid-transform.
                    backAnimator.removeAllListeners();
                    backAnimator.cancel();
                }
                int[] location = new int[2];
                // Unless returning, the screen position is read before reparenting, while the view
                // is still in its list.
                view.getLocationOnScreen(location);
                if (!returning) {
                    // Moves the view into the container at its current size, with remember true so
                    // that restore can later return it to the list.
                    draggable.attachTo(findVideoContainer(), view.getWidth(), view.getHeight(), true);
                    originX = location[0];
                    originY = location[1];
                    if (compensateStatusBar) {
                        originY -= DensityUtils.getStatusBarHeight(view.getContext());
                    }
                    // The translation is set to the recorded screen coordinates, measured from the
                    // container's top-left corner.
                    view.setTranslationX(originX);
                    view.setTranslationY(originY);
                }
                transformed = true;
            } else {
                // A miss clears originY and scaling, but the pointer ids picked up above stay set.
                originY = 0;
                scaling = false;
            }

            // Returning true routes the rest of the gesture to onTouchEvent.
            return inBounds && inBounds2;
        } else {
            return false;
        }
    }

    /**
     * Walks up from the given group, including the group itself, and returns the first
     * RecyclerView, or null if there is none.
     */
    public static RecyclerView findRecyclerView(ViewGroup rootView) {
        if (rootView instanceof RecyclerView) {
            return (RecyclerView) rootView;
        }

        ViewParent viewParent = rootView.getParent();
        if (viewParent instanceof ViewGroup) {
            return findRecyclerView((ViewGroup) viewParent);
        }

        return null;
    }

    /**
     * Same upward walk as findRecyclerView, looking for the scroll view type instead.
     */
    public static InterruptNestedScrollView findScrollView(ViewGroup rootView) {
        if (rootView instanceof InterruptNestedScrollView) {
            return (InterruptNestedScrollView) rootView;
        }

        ViewParent viewParent = rootView.getParent();
        if (viewParent instanceof ViewGroup) {
            return findScrollView((ViewGroup) viewParent);
        }

        return null;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        final int action = e.getAction() & MotionEvent.ACTION_MASK;
        if (action != MotionEvent.ACTION_MOVE) {
            log("onTouchEvent - " + actionName(action));
        }
        final int pointerIndex;
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up or cancel ends the gesture; animateBack does nothing unless a takeover
                // happened.
                primaryPointerId = INVALID_POINTER;
                secondaryPointerId = INVALID_POINTER;
                animateBack();
                scaling = false;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                pointerIndex = e.getActionIndex();
                final int pointerId = e.getPointerId(pointerIndex);
                if (pointerId == primaryPointerId) {
                    // The other of the two pointers becomes primary. firstX/Y are reset to its
                    // position so the next one-finger move does not jump.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    firstX = e.getX(newPointerIndex);
                    firstY = e.getY(newPointerIndex);
                    primaryPointerId = e.getPointerId(newPointerIndex);
                    secondaryPointerId = INVALID_POINTER;
                } else if (pointerId == secondaryPointerId) {
                    // When the secondary finger lifts, the primary keeps its last recorded
                    // position, and panning continues from there.
                    secondaryPointerId = INVALID_POINTER;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // One finger pans by the delta since the last event. Example: X moving from 100 to
                // 112 adds 12 to the translation.
                if (secondaryPointerId == INVALID_POINTER) {
                    final float px = firstX;
                    final float py = firstY;
                    firstX = e.getX(e.findPointerIndex(primaryPointerId));
                    firstY = e.getY(e.findPointerIndex(primaryPointerId));
                    final float tx = firstX - px;
                    final float ty = firstY - py;
                    final float originalX = view.getTranslationX();
                    final float originalY = view.getTranslationY();
                    view.setTranslationX(originalX + tx);
                    view.setTranslationY(originalY + ty);
                } else {
                    // The previous midpoint is taken before the coordinates are overwritten, so
                    // the order of these lines matters.
                    final float ppx = (firstX + secondX) / 2;
                    final float ppy = (firstY + secondY) / 2;
                    firstX = e.getX(e.findPointerIndex(primaryPointerId));
                    firstY = e.getY(e.findPointerIndex(primaryPointerId));
                    secondX = e.getX(e.findPointerIndex(secondaryPointerId));
                    secondY = e.getY(e.findPointerIndex(secondaryPointerId));
                    final float px = (firstX + secondX) / 2;
                    final float py = (firstY + secondY) / 2;
                    final float translateX = px - ppx;
                    final float translateY = py - ppy;
                    float dx = secondX - firstX;
                    float dy = secondY - firstY;
                    final float distance = (float) Math.sqrt(dx * dx + dy * dy);
                    // The scale field stays 1 throughout a gesture, so the new scale equals this
                    // ratio. Example: initial 100, now 150 gives 1.5.
                    final float scaleChange = distance / initialDistance;
                    final float newScale = scale * scaleChange;
                    final float angle = (float) Math.toDegrees(Math.atan2(dx, dy));
                    // Rotation is the start angle minus the current one, and the rotation field is
                    // 0 here. % 360 keeps the result within -360 to 360.
                    final float rotationChange = initialAngle - angle;
                    final float newRotation = (rotation + rotationChange) % 360;
                    // Moving the midpoint pans the view by the same amount while it scales and
                    // rotates.
                    float newTranslationX = view.getTranslationX() + translateX;
                    float newTranslationY = view.getTranslationY() + translateY;
                    applyTransform(newTranslationX, newTranslationY, newScale, newRotation);
                }
                break;
            default:
                break;
        }
    }


    private void applyTransform(float newTranslationX, float newTranslationY, float scale, float newRotation) {
        // Scale is clamped at 1, so the view can grow but never shrink below its original size.
        if (scale < 1f) {
            scale = 1f;
        }
        view.setTranslationX(newTranslationX);
        view.setTranslationY(newTranslationY);
        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setRotation(newRotation);

        // The backdrop darkens as the view grows. At scale 1, alpha is 255 * 0.3 = 76.5, which
        // truncates to 76. It reaches 255 at scale 1.875, and larger scales are clamped.
        float alpha = (255 * (0.3f + (scale - 1f) * 0.8f));
        if (alpha > 255) {
            alpha = 255;
        }

        // The container is looked up by id from the root on every call and may be null.
        ViewGroup viewGroup = findVideoContainer();

        if (viewGroup != null) {
            viewGroup.setBackgroundColor(Color.argb((int) alpha, 0, 0, 0));
        } else {
            Log.i(TAG, "");
        }
    }


    private void animateBack() {
        if (transformed) {
            // Cleared immediately, so a second up or cancel cannot start another return.
            transformed = false;
            if (findVideoContainer() != null) {
                // The backdrop is cleared at the start of the return rather than faded.
                findVideoContainer().setBackgroundColor(Color.argb(0, 0, 0, 0));
            }

            // Each property animates from its current value: translation back to the origin, scale
            // to 1 and rotation to 0.
            ValueAnimator translateX = ValueAnimator.ofFloat(view.getTranslationX(), originX);
            ValueAnimator translateY = ValueAnimator.ofFloat(view.getTranslationY(), originY);
            ValueAnimator scaleX = ValueAnimator.ofFloat(view.getScaleX(), 1f);
            ValueAnimator scaleY = ValueAnimator.ofFloat(view.getScaleY(), 1f);
            ValueAnimator rotate = ValueAnimator.ofFloat(view.getRotation(), 0f);
            translateX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    view.setTranslationX((Float) animation.getAnimatedValue());
                }
            });

            translateY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    view.setTranslationY((Float) animation.getAnimatedValue());
                }
            });
            scaleX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    view.setScaleX((Float) animation.getAnimatedValue());
                }
            });

            scaleY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    view.setScaleY((Float) animation.getAnimatedValue());
                }
            });

            rotate.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    view.setRotation((Float) animation.getAnimatedValue());
                }
            });


            final AnimatorSet animatorSet = new AnimatorSet();
            // End and cancel both restore the parent and reset the transform, so the view is never
            // left scaled or rotated. A gesture that takes the view over removes these first.
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    draggable.restore();
                    // After restore the view is back in its list. Translation goes to 0 to remove
                    // the origin offset, and scale and rotation are reset.
                    applyTransform(0f, 0f, 1f, 0f);
                    if (findVideoContainer() != null) {
                        findVideoContainer().setBackgroundColor(Color.argb(0, 0, 0, 0));
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    draggable.restore();
                    applyTransform(0f, 0f, 1f, 0f);
                    if (findVideoContainer() != null) {
                        findVideoContainer().setBackgroundColor(Color.argb(0, 0, 0, 0));
                    }
                }
            });
            // Overshoot makes the view swing slightly past its target before settling.
            animatorSet.setInterpolator(new OvershootInterpolator());
            animatorSet.setDuration(300);
            // All five properties run together for 300 ms.
            animatorSet.play(translateX).with(translateY).with(scaleX).with(scaleY).with(rotate);
            animatorSet.start();
            // Kept so that a new gesture can detect a running return and take the view over.
            backAnimator = animatorSet;

            // Resets the gesture values; initialDistance is computed again at the next takeover.
            initialDistance = 0;
            scale = 1;
            rotation = 0f;
        }
    }


    private ViewGroup findVideoContainer() {
        return (ViewGroup) view.getRootView().findViewById(R.id.video_container);
    }

    /**
     * Readable names for logging; any other action code is printed as a number.
     */
    private String actionName(int action) {
        switch (action) {
            case MotionEvent.ACTION_CANCEL:
                return "ACTION_CANCEL";
            case MotionEvent.ACTION_UP:
                return "ACTION_UP";
            case MotionEvent.ACTION_MOVE:
                return "ACTION_MOVE";
            case MotionEvent.ACTION_POINTER_UP:
                return "ACTION_POINTER_UP";
            case MotionEvent.ACTION_POINTER_DOWN:
                return "ACTION_POINTER_DOWN";
            case MotionEvent.ACTION_DOWN:
                return "ACTION_DOWN";
        }
        return String.valueOf(action);
    }

    /**
     * The body is empty, so log messages produce no output.
     */
    private void log(String msg) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // not used
    }
}
