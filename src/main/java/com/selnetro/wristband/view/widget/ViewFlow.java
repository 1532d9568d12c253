/*
 * Lays its children out in one horizontal row, each as wide as the view, and pages between them.
 * onInterceptTouchEvent takes over a gesture once the finger moves sideways past the touch slop,
 * or at once if a snap is still running. onTouchEvent then drags the row and, on release, picks a
 * page from the position and fling velocity. snapToScreen animates there through the Scroller,
 * which mSnap steps each frame, and tells the indicator when the page changes. The indicator also
 * gets every scroll change through onScrollChanged.
 */
package com.selnetro.wristband.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 横向翻页控件
 * <p>Shows its children side by side, each as wide as the view, and pages between them with a
 * swipe. A FlowIndicator set with setFlowIndicator follows the scrolling and hears each switch.</p>
 */
public class ViewFlow extends ViewGroup {

    /**
     * Hears when the ViewFlow has switched to another child.
     */
    public interface ViewSwitchListener {
        /**
         * @param view the child now shown
         * @param position its index
         */
        void onSwitched(View view, int position);
    }

    /** Duration of the snap to a page, in ms */
    private static final int SNAP_DURATION = 300;

    private final Scroller mScroller;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private VelocityTracker mVelocityTracker;
    private float mDownX;
    private float mLastMotionX;
    /**
     * Set in onInterceptTouchEvent and cleared when onTouchEvent ends the gesture; while true, the
     * children no longer get the touches.
     */
    private boolean mDragging;
    /**
     * Index of the page last snapped to; only snapToScreen changes it.
     */
    private int mCurrentScreen;
    private FlowIndicator mIndicator;

    /** Moves the pages one animation frame along the snap. */
    private final Runnable mSnap = new Runnable() {
        @Override
        public void run() {
            // Returns false once the snap has run its course, so the runnable stops posting
            // itself.
            if (mScroller.computeScrollOffset()) {
                scrollTo(mScroller.getCurrX(), 0);
                postOnAnimation(this);
            }
        }
    };

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    /**
     * Binds the indicator to this ViewFlow.
     */
    public void setFlowIndicator(FlowIndicator indicator) {
        mIndicator = indicator;
        indicator.setViewFlow(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every child gets exactly the view's width; the view takes the tallest child's
            // height, resolved against the spec.
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            // Child i covers i * width to (i + 1) * width, e.g. with width 400 child 2 spans 800
            // to 1200.
            getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
        }
        // Skipped while a snap runs, so a layout pass does not cut the animation short.
        if (mScroller.isFinished()) {
            scrollTo(mCurrentScreen * width, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mLastMotionX = mDownX;
                // A touch during a snap starts dragging at once, so the finger catches the moving
                // page.
                mDragging = !mScroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(event.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                    // Restarting from here keeps the page from jumping by the slop distance.
                    mLastMotionX = event.getX();
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getChildCount() == 0) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                removeCallbacks(mSnap);
                mScroller.forceFinished(true);
                mDownX = event.getX();
                mLastMotionX = mDownX;
                break;

            case MotionEvent.ACTION_MOVE:
                // Only the whole pixels are consumed and the fraction carries over, e.g. last 100,
                // x 97.6 gives delta 2 and last 98.
                int delta = (int) (mLastMotionX - event.getX());
                mLastMotionX -= delta;
                int max = (getChildCount() - 1) * getWidth();
                // Keeps the scroll between the first page (0) and the last ((count - 1) * width).
                scrollTo(Math.max(0, Math.min(getScrollX() + delta, max)), 0);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) mVelocityTracker.getXVelocity();
                // Rounds to the nearest page, e.g. width 400, scrollX 650 gives (650 + 200) / 400
                // = 2; Math.max avoids division by zero before layout.
                int screen = (getScrollX() + getWidth() / 2) / Math.max(1, getWidth());
                // A fast swipe to the right goes back a page even when the position alone rounds
                // to the current one, e.g. current 2, scrollX 700 gives 2, then 1.
                if (velocity > mMinFlingVelocity && screen >= mCurrentScreen) {
                    screen = mCurrentScreen - 1;
                } else if (velocity < -mMinFlingVelocity && screen <= mCurrentScreen) {
                    screen = mCurrentScreen + 1;
                }
                snapToScreen(screen);
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                mDragging = false;
                break;

            default:
                break;
        }
        return true;
    }

    private void snapToScreen(int screen) {
        // Clamps fling targets such as -1 or count to a real page.
        screen = Math.max(0, Math.min(screen, getChildCount() - 1));
        int dx = screen * getWidth() - getScrollX();
        mScroller.startScroll(getScrollX(), 0, dx, 0, SNAP_DURATION);
        // Drops a pending step so that two runnables never advance the same scroller.
        removeCallbacks(mSnap);
        postOnAnimation(mSnap);
        if (screen != mCurrentScreen) {
            mCurrentScreen = screen;
            if (mIndicator != null) {
                mIndicator.onSwitched(getChildAt(screen), screen);
            }
        }
    }


    @Override
    protected void onScrollChanged(int h, int v, int oldh, int oldv) {
        super.onScrollChanged(h, v, oldh, oldv);
        if (mIndicator != null) {
            // Passes every scroll change, so the indicator can follow a drag between pages.
            mIndicator.onScrolled(h, v, oldh, oldv);
        }
    }
}
