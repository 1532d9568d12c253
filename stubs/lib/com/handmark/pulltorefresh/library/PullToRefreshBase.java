// Stands in for the pull-to-refresh library's PullToRefreshBase (com.handmark.pulltorefresh.library),
// which isn't served: a frame around a scrolling view that turns a pull down at its start, or up at
// its end, into a refresh callback, written from the app's callers. It has no animation.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Holds the refreshable view and two indicators, one for each end, that the subclass places and
 * sizes. A pull past the indicator's height calls the listener once and stays open, showing the
 * indicator as refreshing, until {@link #onRefreshComplete()}. Without a listener nothing can be
 * pulled.
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

    /**
     * Which pulls start a refresh.
     */
    public enum Mode {
        /** None: a plain list. */
        DISABLED,
        /** Pulling down at the start. */
        PULL_FROM_START,
        /** Pulling down at the start and up at the end. */
        BOTH
    }

    /**
     * Told when a pull at either end is released past its indicator.
     */
    public interface OnRefreshListener2<V extends View> {

        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** How much of the finger's travel the indicator follows. */
    private static final float FRICTION = 2f;

    private static final int NONE = 0;
    private static final int START = 1;
    private static final int END = -1;

    protected final Indicator mHeaderIndicator;
    protected final Indicator mFooterIndicator;

    private final T mRefreshableView;
    private final int mTouchSlop;
    /** Pull height at which a release refreshes, and the open indicator's height meanwhile. */
    private final int mThreshold;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mOnRefreshListener;
    private float mInitialY;
    private int mPullFrom = NONE;
    /** The end whose indicator is showing, and its height. */
    private int mOpen = NONE;
    private int mPullHeight;
    private boolean mRefreshing;

    protected PullToRefreshBase(Context context, AttributeSet attrs, T refreshableView) {
        super(context, attrs);
        mRefreshableView = refreshableView;
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mHeaderIndicator = new Indicator(context);
        mFooterIndicator = new Indicator(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = Math.round(56 * getResources().getDisplayMetrics().density);
    }

    /**
     * The wrapped view.
     */
    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener = listener;
    }

    /**
     * Puts pull, release and refreshing texts on both indicators, in Chinese or else in English;
     * until then they show only a spinner while refreshing.
     */
    public void setLabel() {
        boolean zh = getResources().getConfiguration().locale.getLanguage().contains("zh");
        mHeaderIndicator.setTexts(zh ? "下拉刷新" : "Pull down to refresh",
                zh ? "松开刷新" : "Release to refresh",
                zh ? "正在刷新…" : "Refreshing…");
        mFooterIndicator.setTexts(zh ? "上拉加载更多" : "Pull up to load more",
                zh ? "松开加载" : "Release to load more",
                zh ? "正在加载…" : "Loading…");
    }

    /**
     * Closes the open indicator. Does nothing when none is open.
     */
    public void onRefreshComplete() {
        mRefreshing = false;
        if (mOpen != NONE) {
            setPull(mOpen, 0);
        }
    }

    /**
     * Whether the start of the content shows, so a pull down can begin.
     */
    protected abstract boolean isReadyForPullStart();

    /**
     * Whether the end of the content shows, so a pull up can begin.
     */
    protected abstract boolean isReadyForPullEnd();

    /**
     * Shows the start or end indicator at the given height.
     */
    protected abstract void setIndicatorHeight(boolean start, int height);

    private boolean canPull() {
        return mMode != Mode.DISABLED && mOnRefreshListener != null && !mRefreshing;
    }

    /**
     * Starts a pull once the finger has moved past the slop at an end that allows one.
     */
    private boolean startPull(MotionEvent ev) {
        float dy = ev.getY() - mInitialY;
        if (dy > mTouchSlop && isReadyForPullStart()) {
            mPullFrom = START;
        } else if (dy < -mTouchSlop && mMode == Mode.BOTH && isReadyForPullEnd()) {
            mPullFrom = END;
        } else {
            return false;
        }
        mInitialY = ev.getY();
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = ev.getY();
                mPullFrom = NONE;
                return false;
            case MotionEvent.ACTION_MOVE:
                return mPullFrom != NONE || startPull(ev);
            default:
                return mPullFrom != NONE;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Nothing inside took the touch, for example an empty list's empty view.
                mInitialY = ev.getY();
                mPullFrom = NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mPullFrom == NONE && !startPull(ev)) {
                    return true;
                }
                int height = Math.round(Math.max(0, (ev.getY() - mInitialY) * mPullFrom / FRICTION));
                setPull(mPullFrom, height);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPullFrom != NONE) {
                    int from = mPullFrom;
                    mPullFrom = NONE;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && mPullHeight >= mThreshold) {
                        refresh(from);
                    } else {
                        setPull(from, 0);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private void refresh(int from) {
        mRefreshing = true;
        setPull(from, mThreshold);
        if (from == START) {
            mOnRefreshListener.onPullDownToRefresh(this);
        } else {
            mOnRefreshListener.onPullUpToRefresh(this);
        }
    }

    private void setPull(int from, int height) {
        mOpen = height > 0 ? from : NONE;
        mPullHeight = height;
        Indicator indicator = from == START ? mHeaderIndicator : mFooterIndicator;
        indicator.show(mRefreshing ? Indicator.REFRESHING : height >= mThreshold ? Indicator.RELEASE : Indicator.PULL);
        setIndicatorHeight(from == START, height);
    }

    /**
     * A spinner and a text, centred in whatever height the indicator is given.
     */
    protected static class Indicator extends LinearLayout {

        static final int PULL = 0;
        static final int RELEASE = 1;
        static final int REFRESHING = 2;

        private final ProgressBar progress;
        private final TextView label;
        private String[] texts;

        Indicator(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            progress.setVisibility(GONE);
            addView(progress);
            label = new TextView(context);
            label.setPadding(Math.round(8 * getResources().getDisplayMetrics().density), 0, 0, 0);
            label.setVisibility(GONE);
            addView(label);
        }

        void setTexts(String pull, String release, String refreshing) {
            texts = new String[] {pull, release, refreshing};
            label.setVisibility(VISIBLE);
        }

        void show(int state) {
            progress.setVisibility(state == REFRESHING ? VISIBLE : GONE);
            if (texts != null) {
                label.setText(texts[state]);
            }
        }
    }
}
