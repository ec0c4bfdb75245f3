/*
 * Lays out the header with its bottom edge at the current offset and the content just below it, so
 * the offset held in PtrIndicator places both views. Touches go to the children until a vertical
 * move past the touch slop counts as a pull; then the children get a cancel, and later moves shift
 * both views. Status goes from INIT to PREPARE when a pull starts, to LOADING when the refresh
 * begins, to COMPLETE on refreshComplete, and back to INIT when the header is at the start again.
 * One ValueAnimator drives every move not made by a finger, and onScrollFinish decides what comes
 * next.
 */
package com.prinofen.fyoung.commonbase.ptr;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Pull-to-refresh frame: a header above one content view. Pulling the content down moves both;
 * released past the indicator's offset to refresh, the refresh begins (PtrHandler.onRefreshBegin)
 * and the header stays shown until refreshComplete. PtrUIHandlers follow each step.
 */
public class PtrFrameLayout extends ViewGroup {

    /**
     * The status values of one refresh cycle, in the order they follow.
     */
    public final static byte PTR_STATUS_INIT = 1;
    public final static byte PTR_STATUS_PREPARE = 2;
    public final static byte PTR_STATUS_LOADING = 3;
    public final static byte PTR_STATUS_COMPLETE = 4;

    /**
     * Setting it back to PTR_STATUS_INIT lets autoRefresh start a new refresh while one runs.
     */
    public byte status = PTR_STATUS_INIT;

    /**
     * Touch handling stays off until both the header and the content exist.
     */
    private View headerView;
    private View contentView;
    /**
     * Tracks the touch and the current and last offsets; every move of the views goes through it.
     */
    private final PtrIndicator indicator = new PtrIndicator();
    private PtrUIHandlerChain uiHandlers = PtrUIHandlerChain.createEmpty();
    private PtrHandler ptrHandler;

    /**
     * When true, a running refresh keeps the header shown at its own height; when false, the
     * header scrolls back to the start.
     */
    private boolean keepHeaderWhenRefresh = true;
    private boolean pullToRefresh = false;
    private boolean disableWhenHorizontalMove = false;
    /**
     * Set for one gesture when a mostly horizontal move comes first; the rest of that gesture then
     * goes to the children.
     */
    private boolean preventForHorizontal = false;
    // autoRefresh without atOnce: the refresh begins once the header is shown
    private boolean autoRefreshing = false;
    /**
     * Set once the children have had a cancel; from then on the frame owns the gesture until it
     * ends.
     */
    private boolean hasSentCancel = false;
    /**
     * Milliseconds for settling moves; durationToCloseHeader is used after a refresh completes and
     * as the default for autoRefresh.
     */
    private int durationToClose = 200;
    private int durationToCloseHeader = 1000;
    private final int touchSlop;
    private float downX, downY;
    /**
     * The running scroll animation, or null when none runs; onAnimationEnd compares against it to
     * tell a finished scroll from a cancelled one.
     */
    private ValueAnimator scroller;

    /**
     * Runs once per refresh, however often refreshComplete is called; reset when a refresh begins.
     */
    private final PtrTask completeTask = new PtrTask() {
        @Override
        public void run() {
            status = PTR_STATUS_COMPLETE;
            uiHandlers.onUIRefreshComplete(PtrFrameLayout.this);
            // While a finger holds the header it stays put; the release settles it.
            if (!indicator.isUnderTouch()) {
                settle();
            }
            finish();
        }
    };

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setHeaderView(View header) {
        // headerView is set before addView, so the addView override does not take the header as
        // the content.
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = header;
        LayoutParams lp = header.getLayoutParams();
        if (lp == null) {
            lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        addView(header, lp);
    }

    /**
     * The first child that is not the header is the content.
     */
    @Override
    public void addView(View child, int index, LayoutParams params) {
        super.addView(child, index, params);
        // Only the first child that is not the header counts; onMeasure and onLayout neither
        // measure nor place any later children.
        if (child != headerView && contentView == null) {
            contentView = child;
        }
    }

    public void addPtrUIHandler(PtrUIHandler handler) {
        PtrUIHandlerChain.addHandler(uiHandlers, handler);
    }

    public void setPtrHandler(PtrHandler ptrHandler) {
        this.ptrHandler = ptrHandler;
    }

    public void disableWhenHorizontalMove(boolean disable) {
        disableWhenHorizontalMove = disable;
    }

    public void setKeepHeaderWhenRefresh(boolean keepOrNot) {
        keepHeaderWhenRefresh = keepOrNot;
    }

    /**
     * True: the refresh begins while pulling, as the header crosses the refresh line.
     */
    public void setPullToRefresh(boolean pullToRefresh) {
        this.pullToRefresh = pullToRefresh;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The header height feeds onLayout and settle, which keeps a refreshing header at exactly
        // this height.
        if (headerView != null) {
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            indicator.setHeaderHeight(headerView.getMeasuredHeight());
        }
        if (contentView != null) {
            measureChild(contentView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int offset = indicator.getCurPos();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (headerView != null) {
            // Example: with a 120 px header, offset 0 puts the header's top at -120, just out of
            // sight; at offset 120 the header's top is at 0 and the content starts at 120.
            int headerTop = top + offset - indicator.getHeaderHeight();
            headerView.layout(left, headerTop, left + headerView.getMeasuredWidth(), headerTop + headerView.getMeasuredHeight());
        }
        if (contentView != null) {
            int contentTop = top + offset;
            contentView.layout(left, contentTop, left + contentView.getMeasuredWidth(), contentTop + contentView.getMeasuredHeight());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // Without both views there is nothing to pull, so events pass straight to the children.
        if (!isEnabled() || headerView == null || contentView == null) {
            return super.dispatchTouchEvent(e);
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                hasSentCancel = false;
                preventForHorizontal = false;
                downX = e.getX();
                downY = e.getY();
                indicator.onPress(e.getX(), e.getY());
                stopScroll();
                // The press still reaches the children, so taps and their own scrolling work;
                // returning true keeps the rest of the gesture coming here.
                super.dispatchTouchEvent(e);
                return true;

            case MotionEvent.ACTION_MOVE:
                indicator.onMove(e.getX(), e.getY());
                // The pull test runs only until the frame takes the gesture; after that every move
                // shifts the views.
                if (!hasSentCancel) {
                    float dx = e.getX() - downX;
                    float dy = e.getY() - downY;
                    if (disableWhenHorizontalMove && !preventForHorizontal
                            && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        preventForHorizontal = true;
                    }
                    // A pull starts past the touch slop: down while the content is at its top, or
                    // either way while the header is out.
                    boolean pull = Math.abs(dy) > touchSlop && (indicator.hasMovedFromStart()
                            || (dy > 0 && ptrHandler != null && ptrHandler.checkCanDoRefresh(this, contentView, headerView)));
                    // A horizontal gesture, or one not yet a pull, goes to the children unchanged.
                    if (preventForHorizontal || !pull) {
                        return super.dispatchTouchEvent(e);
                    }
                    sendCancelEvent(e);
                }
                movePos(indicator.getOffsetY());
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                indicator.onRelease();
                onRelease();
                // A gesture the frame took ends here, because the children already had their
                // cancel.
                if (hasSentCancel) {
                    return true;
                }
                return super.dispatchTouchEvent(e);
        }
        return super.dispatchTouchEvent(e);
    }

    /**
     * The children have had the press; once the frame takes the gesture they get a cancel.
     */
    private void sendCancelEvent(MotionEvent e) {
        hasSentCancel = true;
        // A copy with its action changed leaves the original event as it is, and the copy is
        // recycled after use.
        MotionEvent cancel = MotionEvent.obtain(e);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    private void movePos(float deltaY) {
        int to = indicator.getCurPos() + (int) deltaY;
        // The header never goes above its start: a push up past it stops at posStart.
        if (to < PtrIndicator.posStart) {
            to = PtrIndicator.posStart;
        }
        indicator.setCurrentPos(to);
        // The change passed on is the new position minus the last one, as the indicator reports
        // them.
        updatePos(indicator.getCurPos() - indicator.getLastPos());
    }

    private void updatePos(int change) {
        // With no move there are no offsets and no callbacks.
        if (change == 0) {
            return;
        }
        boolean isUnderTouch = indicator.isUnderTouch();
        // The first move away from the start in a fresh cycle enters PREPARE and tells the UI
        // handlers.
        if (indicator.isPullingFromStart() && status == PTR_STATUS_INIT) {
            status = PTR_STATUS_PREPARE;
            uiHandlers.onUIRefreshPrepare(this);
        }
        // offsetTopAndBottom shifts the views without a new layout; onLayout places them the same
        // way from the current position.
        headerView.offsetTopAndBottom(change);
        contentView.offsetTopAndBottom(change);
        invalidate();
        if (indicator.isReturningToStart()) {
            tryToNotifyReset();
        }
        // A refresh starts during the pull only with pullToRefresh on and a finger on the header;
        // otherwise the release decides.
        if (status == PTR_STATUS_PREPARE && isUnderTouch && pullToRefresh && indicator.isCrossingRefreshLine()) {
            performRefresh();
        }
        uiHandlers.onUIPositionChange(this, isUnderTouch, status, indicator);
    }

    private void onRelease() {
        // A release in PREPARE past the offset to refresh begins the refresh; in every case the
        // header then settles.
        if (status == PTR_STATUS_PREPARE && indicator.isOverOffsetToRefresh()) {
            performRefresh();
        }
        settle();
    }

    /**
     * Where the header goes when no finger holds it: shown while refreshing, on to the offset to
     * refresh during an autoRefresh, otherwise back to the start.
     */
    private void settle() {
        if (status == PTR_STATUS_LOADING && keepHeaderWhenRefresh) {
            // The header only moves back when pulled further than its own height; at or below that
            // height it stays where it is.
            if (indicator.getCurPos() > indicator.getHeaderHeight()) {
                scrollHeaderTo(indicator.getHeaderHeight(), durationToClose);
            }
        } else if (autoRefreshing && status == PTR_STATUS_PREPARE) {
            scrollHeaderTo(indicator.getOffsetToRefresh(), durationToClose);
        } else {
            // After completion the close runs slower: 1000 ms against 200 by default.
            scrollHeaderTo(PtrIndicator.posStart, status == PTR_STATUS_COMPLETE ? durationToCloseHeader : durationToClose);
        }
    }

    private void tryToNotifyReset() {
        // Reset happens only exactly at the start and never in LOADING, so moving the views cannot
        // reset a running refresh.
        if ((status == PTR_STATUS_PREPARE || status == PTR_STATUS_COMPLETE) && indicator.isAtStart()) {
            uiHandlers.onUIReset(this);
            status = PTR_STATUS_INIT;
            autoRefreshing = false;
        }
    }

    private void performRefresh() {
        status = PTR_STATUS_LOADING;
        autoRefreshing = false;
        completeTask.reset();
        uiHandlers.onUIRefreshBegin(this);
        if (ptrHandler != null) {
            ptrHandler.onRefreshBegin(this);
        }
    }

    /**
     * Ends the refresh: the header goes back and the UI handlers are reset. Ignored when no
     * refresh runs.
     */
    public void refreshComplete() {
        // In any other status the call is ignored, so a late or repeated call cannot end a refresh
        // that never began.
        if (status == PTR_STATUS_LOADING) {
            completeTask.start();
        }
    }

    public void autoRefresh() {
        autoRefresh(true, durationToCloseHeader);
    }

    public void autoRefresh(boolean atOnce) {
        autoRefresh(atOnce, durationToCloseHeader);
    }

    /**
     * Shows the header over duration ms and refreshes: at once, or when the header is shown.
     * Only from the initial state.
     */
    public void autoRefresh(boolean atOnce, int duration) {
        // Returns at once while a pull, a refresh or a close is under way.
        if (status != PTR_STATUS_INIT) {
            return;
        }
        status = PTR_STATUS_PREPARE;
        uiHandlers.onUIRefreshPrepare(this);
        // With atOnce the refresh begins right away while the header scrolls in; without it,
        // onScrollFinish begins the refresh once the header arrives.
        autoRefreshing = !atOnce;
        scrollHeaderTo(indicator.getOffsetToRefresh(), duration);
        if (atOnce) {
            performRefresh();
        }
    }

    /**
     * Moves the header to the position over duration ms; onScrollFinish follows, at once when it is
     * there already.
     */
    private void scrollHeaderTo(int to, int duration) {
        stopScroll();
        // When the header is already there, no animator is made, but onScrollFinish still runs so
        // a waiting autoRefresh goes on.
        if (indicator.getCurPos() == to) {
            onScrollFinish();
            return;
        }
        final ValueAnimator animator = ValueAnimator.ofInt(indicator.getCurPos(), to);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Animated values are absolute positions and movePos wants a change, so the
                // current position is subtracted.
                movePos((Integer) animation.getAnimatedValue() - indicator.getCurPos());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A cancelled scroll has been replaced already and does not finish.
                if (scroller == animator) {
                    scroller = null;
                    onScrollFinish();
                }
            }
        });
        scroller = animator;
        animator.start();
    }

    private void stopScroll() {
        if (scroller != null) {
            // The field is cleared before cancel, so the end callback that the cancel fires sees a
            // different scroller and does nothing.
            ValueAnimator running = scroller;
            scroller = null;
            running.cancel();
        }
    }

    private void onScrollFinish() {
        if (autoRefreshing && status == PTR_STATUS_PREPARE) {
            // An autoRefresh has arrived at the offset to refresh: the refresh begins, and the
            // header settles unless a finger holds it.
            performRefresh();
            if (!indicator.isUnderTouch()) {
                settle();
            }
        } else if (status == PTR_STATUS_COMPLETE) {
            // A completed refresh whose close has ended resets the UI handlers once the header is
            // at the start.
            tryToNotifyReset();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the animation so it no longer moves the views of a detached frame.
        stopScroll();
        super.onDetachedFromWindow();
    }
}
