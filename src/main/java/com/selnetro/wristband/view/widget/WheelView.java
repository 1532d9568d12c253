package com.selnetro.wristband.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.Scroller;

import com.selnetro.wristband.view.widget.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件
 * <p>Shows the adapter's items in a column with the current item in the middle row. A drag or a
 * fling scrolls the items and the wheel then settles on the item nearest the middle; a tap on
 * another row steps to it. Scrolling listeners hear when a scroll starts and when it has settled,
 * and getCurrentItem() then already returns the settled item.</p>
 */
public class WheelView extends View {

    /** Visible items when setVisibleItems is not called */
    private static final int DEFAULT_VISIBLE_ITEMS = 5;

    /** Duration of the settling and of the step to a tapped item, in ms */
    private static final int SCROLL_DURATION = 300;

    private AbstractWheelTextAdapter mAdapter;
    private int mVisibleItems = DEFAULT_VISIBLE_ITEMS;
    private int mCurrentItem;

    /** Pixels the items are moved up from the place where the current item sits in the middle */
    private int mOffset;

    private final TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Scroller mScroller;
    private int mLastScrollerY;
    private boolean mFling;
    private boolean mScrolling;

    private VelocityTracker mVelocityTracker;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    private float mDownY;
    private float mLastTouchY;
    private boolean mDragging;

    private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<>();

    /** Moves the items one animation frame along the scroller, then settles or finishes. */
    private final Runnable mAnimation = new Runnable() {
        @Override
        public void run() {
            boolean more = mScroller.computeScrollOffset();
            int y = mScroller.getCurrY();
            int delta = y - mLastScrollerY;
            mLastScrollerY = y;
            boolean free = delta == 0 || doScroll(delta);
            if (more && free) {
                postOnAnimation(this);
                return;
            }
            mScroller.forceFinished(true);
            if (mFling) {
                mFling = false;
                justify();
            } else {
                finishScrolling();
            }
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    /**
     * Sets the number of items the wheel shows when its height is not fixed by the layout.
     */
    public void setVisibleItems(int count) {
        mVisibleItems = count;
        requestLayout();
        invalidate();
    }

    /**
     * Sets the adapter and shows its items. The current item is kept as it is, even when the new
     * adapter has fewer items.
     */
    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        mAdapter = adapter;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /**
     * Moves the wheel to the item at once, stopping any scroll. Out-of-range indexes are brought
     * to the first or last item.
     */
    public void setCurrentItem(int index) {
        stopAnimation();
        mCurrentItem = Math.max(0, Math.min(index, getItemsCount() - 1));
        mOffset = 0;
        finishScrolling();
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    private int getItemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    /**
     * Sets the paint to the adapter's text size and returns the height of one row.
     */
    private int getItemHeight() {
        if (mAdapter != null) {
            mTextPaint.setTextSize(mAdapter.getTextSize());
        }
        int textHeight = (int) Math.ceil(mTextPaint.descent() - mTextPaint.ascent());
        return Math.max(1, textHeight + (int) mTextPaint.getTextSize());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int itemHeight = getItemHeight();
        float textWidth = 0;
        for (int i = 0; i < getItemsCount(); i++) {
            textWidth = Math.max(textWidth, mTextPaint.measureText(mAdapter.getItem(i).toString()));
        }
        int width = (int) Math.ceil(textWidth) + 2 * (int) mTextPaint.getTextSize()
                + getPaddingLeft() + getPaddingRight();
        int height = itemHeight * mVisibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mAdapter == null) {
            return;
        }
        int itemHeight = getItemHeight();
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        float centerX = (left + right) / 2f;
        float centerY = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2f;
        float halfHeight = Math.max(1f, getHeight() / 2f);
        int color = mAdapter.getTextColor();

        // the middle row, between two thin lines
        mLinePaint.setColor(color);
        mLinePaint.setAlpha(Color.alpha(color) / 4);
        canvas.drawLine(left, centerY - itemHeight / 2f, right, centerY - itemHeight / 2f, mLinePaint);
        canvas.drawLine(left, centerY + itemHeight / 2f, right, centerY + itemHeight / 2f, mLinePaint);

        float baseline = -(mTextPaint.descent() + mTextPaint.ascent()) / 2f;
        int rows = getHeight() / itemHeight / 2 + 2;
        for (int i = mCurrentItem - rows; i <= mCurrentItem + rows; i++) {
            CharSequence text = mAdapter.getItem(i);
            if (text == null) {
                continue;
            }
            float y = centerY + (i - mCurrentItem) * itemHeight - mOffset;
            // rows fade as they go away from the middle
            float fade = Math.max(0.2f, 1f - 0.8f * Math.abs(y - centerY) / halfHeight);
            mTextPaint.setColor(color);
            mTextPaint.setAlpha((int) (Color.alpha(color) * fade));
            CharSequence shown = TextUtils.ellipsize(text, mTextPaint, Math.max(0, right - left),
                    TextUtils.TruncateAt.END);
            canvas.drawText(shown, 0, shown.length(), centerX, y + baseline, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopAnimation();
                mDownY = event.getY();
                mLastTouchY = mDownY;
                mDragging = false;
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(event.getY() - mDownY) > mTouchSlop) {
                    mDragging = true;
                    startScrolling();
                }
                if (mDragging) {
                    int delta = (int) (mLastTouchY - event.getY());
                    if (delta != 0) {
                        doScroll(delta);
                        mLastTouchY -= delta;
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                    int velocity = (int) mVelocityTracker.getYVelocity();
                    if (Math.abs(velocity) > mMinFlingVelocity) {
                        fling(-velocity);
                    } else {
                        justify();
                    }
                } else {
                    // a tap steps to the row under the finger
                    float centerY = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2f;
                    int itemHeight = getItemHeight();
                    int rows = Math.round((event.getY() - centerY + mOffset) / itemHeight);
                    int target = Math.max(0, Math.min(mCurrentItem + rows, getItemsCount() - 1));
                    if (target != mCurrentItem) {
                        startScrolling();
                        scroll((target - mCurrentItem) * itemHeight - mOffset);
                    } else {
                        justify();
                    }
                }
                recycleVelocityTracker();
                break;

            case MotionEvent.ACTION_CANCEL:
                justify();
                recycleVelocityTracker();
                break;

            default:
                break;
        }
        return true;
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * Moves the items up by delta pixels (down when negative), changing the current item each
     * time the next row passes the middle. The first and last items don't go past the middle.
     *
     * @return false when an end stopped the move
     */
    private boolean doScroll(int delta) {
        int count = getItemsCount();
        if (count == 0) {
            return false;
        }
        int itemHeight = getItemHeight();
        mCurrentItem = Math.max(0, Math.min(mCurrentItem, count - 1));
        mOffset += delta;
        while (mOffset > itemHeight / 2 && mCurrentItem < count - 1) {
            mCurrentItem++;
            mOffset -= itemHeight;
        }
        while (mOffset < -itemHeight / 2 && mCurrentItem > 0) {
            mCurrentItem--;
            mOffset += itemHeight;
        }
        boolean free = true;
        if ((mCurrentItem == count - 1 && mOffset > 0) || (mCurrentItem == 0 && mOffset < 0)) {
            mOffset = 0;
            free = false;
        }
        invalidate();
        return free;
    }

    private void fling(int velocity) {
        stopAnimation();
        mFling = true;
        mLastScrollerY = 0;
        mScroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
        postOnAnimation(mAnimation);
    }

    /**
     * Scrolls the items up by distance pixels over SCROLL_DURATION.
     */
    private void scroll(int distance) {
        stopAnimation();
        mLastScrollerY = 0;
        mScroller.startScroll(0, 0, 0, distance, SCROLL_DURATION);
        postOnAnimation(mAnimation);
    }

    /**
     * Brings the nearest item to the middle, then finishes the scroll.
     */
    private void justify() {
        if (mOffset != 0) {
            scroll(-mOffset);
        } else {
            finishScrolling();
        }
    }

    private void stopAnimation() {
        removeCallbacks(mAnimation);
        mScroller.forceFinished(true);
        mFling = false;
    }

    private void startScrolling() {
        if (!mScrolling) {
            mScrolling = true;
            for (OnWheelScrollListener listener : new ArrayList<>(mScrollingListeners)) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        invalidate();
        if (mScrolling) {
            mScrolling = false;
            for (OnWheelScrollListener listener : new ArrayList<>(mScrollingListeners)) {
                listener.onScrollingFinished(this);
            }
        }
    }
}
