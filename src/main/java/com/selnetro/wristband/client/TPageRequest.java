package com.selnetro.wristband.client;

import welriro.rio.core.U;

/**
 * Paged GET request. Pages start at 1, and isRunning keeps only one fetch in flight.
 */
public abstract class TPageRequest<T> extends TRequest<T> {
    private int mCurrentPage = 1;
    private boolean isEnd;
    private boolean isRunning;

    public TPageRequest() {
        super();
    }

    /**
     * Ignored while a fetch runs. The page advances before the call, e.g. 1 to 2, and goes back if
     * the fetch fails. Once the end is reached it reports onEnd instead of fetching.
     */
    public void more() {
        if (!isRunning) {
            if (!isEnd) {
                isRunning = true;
                mCurrentPage++;
                async();
            } else {
                onEnd(mCurrentPage);
            }
        }
    }

    /**
     * Resets to page 1 and clears the end flag. onRefresh runs before the request starts.
     */
    public void refresh() {
        if (!isRunning) {
            mCurrentPage = 1;
            isEnd = false;
            isRunning = true;
            onRefresh();
            async();
        }
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    public boolean isEnd() {
        return isEnd;
    }

    protected void onRefresh() {
    }

    public abstract void onEnd(int currentPage);

    public abstract void onSuccess(T result, int currentPage);

    /**
     * A null result is treated as the end of the data.
     */
    @Override
    public void onSuccess(T result) {
        isRunning = false;
        if (U.notNull(result)) {
            onSuccess(result, mCurrentPage);
        } else {
            postEnd();
        }
    }

    /**
     * onEnd runs before isEnd is set, so isEnd() still reads false inside onEnd.
     */
    protected void postEnd() {
        onEnd(mCurrentPage);
        isEnd = true;
    }

    @Override
    public void onFail(Exception e) {
        isRunning = false;
        // The failed page is fetched again by the next more().
        if (mCurrentPage > 1) {
            mCurrentPage--;
        }
        super.onFail(e);
    }
}
