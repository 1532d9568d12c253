package com.handmark.pulltorefresh.library.footer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Item decoration that adds itself to the given RecyclerView, keeps a band mLoadMorePadding tall
 * below the adapter's last item and lets subclasses draw the footer while the list draws.
 */
public class BaseLoadMoreView extends RecyclerView.ItemDecoration {

    protected int mLoadMorePadding;

    public BaseLoadMoreView(Context context, RecyclerView recyclerView) {
        recyclerView.addItemDecoration(this);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
            outRect.set(0, 0, 0, mLoadMorePadding);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        onDrawLoadMore(c, parent);
    }

    /**
     * Draws the footer; this base draws nothing.
     */
    protected void onDrawLoadMore(Canvas c, RecyclerView parent) {
    }

}
