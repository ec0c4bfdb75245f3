/*
 * Moves one view between parents and keeps a stack of where it has been. attachTo detaches the
 * view from its current parent and, if asked, pushes a snapshot of that parent, its screen bounds
 * and the click listener onto the front of the stack. It then adds the view to the new parent at
 * the given size. restore pops the newest snapshot and puts the view back into that parent with
 * the saved size and listener. Snapshots nest, so two remembered moves need two restores to return
 * to the start.
 */
package com.prinofen.fyoung.widget.drag;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.MutableContextWrapper;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.prinofen.ugc.utilslib.DensityUtils;

import java.util.LinkedList;

public class ReparentableView implements DraggableView {
    // base context is switched to the current parent's context on every move
    private MutableContextWrapper contextWrapper;
    private View view;
    /**
     * Used as a stack: addFirst pushes and removeFirst pops, so the newest parent is always
     * restored first.
     */
    private LinkedList<ViewSnapshot> savedParents = new LinkedList<ViewSnapshot>();
    /**
     * This listener is stored in snapshots and reapplied on restore; setting it does not touch the
     * view itself.
     */
    private View.OnClickListener clickListener;

    public ReparentableView(MutableContextWrapper contextWrapper, View view) {
        this.contextWrapper = contextWrapper;
        this.view = view;
    }

    public static class ViewSnapshot {
        ViewGroup group;
        Rect bounds;
        Point position;
        View.OnClickListener clickListener;
        int width;
        int height;

        public ViewSnapshot(ViewGroup group, Rect rect, Point position) {
            this.group = group;
            this.bounds = rect;
            this.position = position;
        }
        public ViewSnapshot(ViewGroup group, int width, int height) {
            this.group = group;
            this.width = width;
            this.height = height;
        }

    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void setClickListener(View.OnClickListener clicker) {
        clickListener = clicker;
    }

    @Override
    public void attachTo(ViewGroup newParent, int width, int height, boolean remember) {
        doAttach(newParent, width, height, remember, null, null);
    }

    private void doAttach(ViewGroup newParent, int width, int height, boolean remember, AnimatorSet animatorSet, Animator.AnimatorListener listener) {
        // A null target is ignored, and the view stays where it is.
        if (newParent == null)
            return;
        // If the view is already in the target parent, nothing happens and no snapshot is pushed.
        if (view.getParent() != newParent) {
            if (view.getParent() != null) {
                ViewGroup parent = (ViewGroup) view.getParent();
                ViewSnapshot snapshot = snapshot(parent);
                // With remember false, the old parent is not recorded, and restore cannot return
                // to it.
                if (remember)
                    savedParents.addFirst(snapshot);
                parent.removeView(view);
            }
            // The view has no click listener while it is away; restore reinstates the listener
            // from the snapshot.
            view.setOnClickListener(null);
            contextWrapper.setBaseContext(newParent.getContext());
            // The view takes the given width and height in its new parent, regardless of its old
            // layout parameters.
            newParent.addView(view, width, height);
            newParent.requestLayout();
            int[] points = new int[2];
            view.getLocationOnScreen(points);
            Point targetPoint = new Point(points[0], points[1]);
            final Rect targetBounds = new Rect(targetPoint.x, targetPoint.y, targetPoint.x + width, targetPoint.y + height);
        }
    }

    @Override
    public boolean restore() {
        return doRestore(null, null);
    }

    private boolean doRestore(AnimatorSet animatorSet, Animator.AnimatorListener listener) {
        // With an empty stack, the view stays where it is and false is returned.
        if (savedParents.size() > 0) {
            int[] points = new int[2];
            view.getLocationOnScreen(points);
            int height = DensityUtils.getStatusBarHeight(view.getContext());

            Point p = new Point(points[0], points[1] + height);
            final Rect targetBounds = new Rect(p.x, p.y, p.x + view.getLayoutParams().width, p.y + view.getLayoutParams().height);
            ViewSnapshot snapshot = savedParents.removeFirst();
            ViewGroup newParent = snapshot.group;
            // The view is removed from whatever parent holds it now, which need not be the one it
            // was last attached to.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            contextWrapper.setBaseContext(newParent.getContext());
            // The snapshot's width and height equal the old layout-parameter values, because right
            // - left = layoutParams.width. A MATCH_PARENT of -1 therefore comes back as -1, and
            // WRAP_CONTENT as -2.
            newParent.addView(view, snapshot.bounds.width(), snapshot.bounds.height());
            // Restores the listener that was current when the snapshot was taken, not any set
            // since.
            view.setOnClickListener(snapshot.clickListener);
            newParent.requestLayout();
            return true;
        }
        return false;
    }

    /**
     * Records the current parent, the on-screen position and a rectangle sized by the layout
     * parameters, plus the listener, at the moment of detaching.
     */
    private ViewSnapshot snapshot(ViewGroup parent) {
        int[] points = new int[2];
        view.getLocationOnScreen(points);
        Point position = new Point(points[0], points[1]);
        Rect bounds = new Rect(position.x, position.y, position.x + view.getLayoutParams().width,
                position.y + view.getLayoutParams().height);
        ViewSnapshot snapshot = new ViewSnapshot(parent, bounds, position);
        snapshot.clickListener = clickListener;
        return snapshot;
    }
}
