/*
 * Tracks a RecyclerView's scroll state in view tags so that callers can ask whether the list is
 * still settling. shouldDelay attaches one instance per view as a scroll listener, kept under
 * TAG_SCROLL_LISTENER, and reads the state that onScrollStateChanged stores under
 * TAG_SCROLL_STATE. When scrolling returns to idle, the whole adapter is refreshed.
 */
package com.handmark.pulltorefresh.library.util;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewCommon extends RecyclerView.OnScrollListener {


    public static final int TAG_SCROLL_LISTENER = 1090453506;

    private static final int TAG_SCROLL_STATE = 1090453508;

    /**
     * v must be a RecyclerView or the cast throws; before any state change has been recorded, the
     * result is false.
     */
    public static boolean shouldDelay(ViewGroup v) {
        RecyclerView recyclerView = (RecyclerView) v;

        RecyclerView.OnScrollListener onScrollListener = (RecyclerView.OnScrollListener)v.getTag(RecyclerViewCommon.TAG_SCROLL_LISTENER);
        // The stored listener keeps repeated calls from adding a second listener to the same view.
        if(onScrollListener == null) {
            onScrollListener = new RecyclerViewCommon();
            recyclerView.addOnScrollListener(onScrollListener);
            v.setTag(RecyclerViewCommon.TAG_SCROLL_LISTENER, onScrollListener);
        }

        Integer scrollState = (Integer) recyclerView.getTag(RecyclerViewCommon.TAG_SCROLL_STATE);

        // True only for a recorded state other than idle or dragging, which is settling.
        if(scrollState == null || RecyclerView.SCROLL_STATE_IDLE == scrollState || RecyclerView.SCROLL_STATE_DRAGGING == scrollState)
            return false;

        return true;

    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        recyclerView.setTag(RecyclerViewCommon.TAG_SCROLL_STATE, newState);

        if(RecyclerView.SCROLL_STATE_IDLE == newState)
            recyclerView.getAdapter().notifyDataSetChanged();

    }
}
