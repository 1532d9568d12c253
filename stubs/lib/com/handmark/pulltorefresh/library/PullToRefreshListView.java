// Stands in for the pull-to-refresh library's PullToRefreshListView
// (com.handmark.pulltorefresh.library), which isn't served: a real ListView with pull to refresh at
// the top and pull to load more at the bottom, written from the app's callers.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * The pull indicators are the ListView's one header row, at position 0, and its footer row after
 * the data, so data row i is at position i + 1 in every mode. Both rows have no height and take no
 * clicks until pulled open. The empty view lies over the list while the adapter is empty.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    private ListAdapter mAdapter;
    private View mEmptyView;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onInvalidated() {
            updateEmptyView();
        }
    };

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs, new ListView(context));
        ListView list = getRefreshableView();
        mHeaderIndicator.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        mFooterIndicator.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        list.addHeaderView(mHeaderIndicator, null, false);
        list.addFooterView(mFooterIndicator, null, false);
        list.setHeaderDividersEnabled(false);
        list.setFooterDividersEnabled(false);
    }

    /**
     * Sets the list's adapter; it may be called again with another one.
     */
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        getRefreshableView().setAdapter(adapter);
        updateEmptyView();
    }

    /**
     * Row clicks of the inner ListView, with its positions.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    /**
     * Shows emptyView over the list whenever the adapter has no rows. The view is moved here from
     * any other parent; setting the same view again changes nothing.
     */
    public void setEmptyView(View emptyView) {
        if (mEmptyView != null && mEmptyView != emptyView) {
            removeView(mEmptyView);
        }
        if (emptyView.getParent() != this) {
            if (emptyView.getParent() != null) {
                ((ViewGroup) emptyView.getParent()).removeView(emptyView);
            }
            addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mEmptyView = emptyView;
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (mEmptyView != null) {
            boolean empty = mAdapter == null || mAdapter.isEmpty();
            mEmptyView.setVisibility(empty ? VISIBLE : GONE);
            if (empty) {
                // Rows that the adapter dropped without telling the list go from under it.
                getRefreshableView().requestLayout();
            }
        }
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        View first = list.getChildAt(0);
        return first == null || (list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop());
    }

    /**
     * The last data row is fully in view. An empty list has nothing to load more after.
     */
    @Override
    protected boolean isReadyForPullEnd() {
        if (mAdapter == null || mAdapter.isEmpty()) {
            return false;
        }
        ListView list = getRefreshableView();
        int last = list.getCount() - 2;
        View row = list.getChildAt(last - list.getFirstVisiblePosition());
        return list.getLastVisiblePosition() >= last && row != null
                && row.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }

    @Override
    protected void setIndicatorHeight(boolean start, int height) {
        View indicator = start ? mHeaderIndicator : mFooterIndicator;
        indicator.getLayoutParams().height = height;
        indicator.requestLayout();
        if (start) {
            // The empty view moves down with the rows, so the header shows above it.
            if (mEmptyView != null) {
                mEmptyView.setTranslationY(height);
            }
        } else if (height > 0) {
            // Keeps the growing footer at the bottom edge, pushing the rows up.
            ListView list = getRefreshableView();
            list.setSelectionFromTop(list.getCount() - 1,
                    list.getHeight() - list.getPaddingTop() - list.getPaddingBottom() - height);
        }
    }
}
