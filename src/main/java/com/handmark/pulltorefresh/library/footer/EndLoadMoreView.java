/*
 * Draws a closing footer for a RecyclerView: an icon followed by a text label, centred as one row
 * in a band that starts below the last laid-out child. The constructor loads the icon, text
 * colour, gap, band height and text size from resources and measures the label once, so
 * onDrawLoadMore only has to compute positions on each draw. The band height is kept in the
 * inherited mLoadMorePadding, and both the icon and the text baseline are centred against it.
 */
package com.handmark.pulltorefresh.library.footer;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import welriro.rio.base.R;

public class EndLoadMoreView extends BaseLoadMoreView {
    private Drawable mEndDrawable;
    /**
     * Reused for the icon's bounds on every draw rather than allocating a new Rect per frame.
     */
    private Rect mBounds;

    private String mEndText;
    private float mEndTextWidth;
    private float mEndTextHeight;
    /**
     * Gap in pixels between the icon's right edge and the start of the text; it also counts in the
     * row width used for centring.
     */
    private int mEndMargin;

    private Paint mPaint;

    public EndLoadMoreView(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);

        Resources res = context.getResources();

        int textColor = 0;

        // getColor with a theme argument exists only from API 23 (M), so older versions use the
        // one-argument calls; from M on, both calls pass a null theme.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mEndDrawable = res.getDrawable(R.drawable.end);
            textColor = res.getColor(R.color.end_text);
        } else {
            mEndDrawable = res.getDrawable(R.drawable.end, null);
            textColor = res.getColor(R.color.end_text, null);
        }

        mBounds = new Rect();

        // mLoadMorePadding, set just below, is the height of the band that the icon and text are
        // vertically centred in.
        mEndMargin = res.getDimensionPixelSize(R.dimen.loading_margin);

        // 设置宽高
        mLoadMorePadding = res.getDimensionPixelSize(R.dimen.end_foot_h);

        // text
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextSize(res.getDimensionPixelSize(R.dimen.end_text));
        mPaint.setColor(textColor);

        mEndText = res.getString(R.string.end);
        // Measured once here; changing the text or the text size later needs a new measurement,
        // because the centring in onDrawLoadMore uses this width.
        mEndTextWidth = mPaint.measureText(mEndText);

        Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
        mPaint.getFontMetrics(fontMetrics);
        // Full text height from ascent to descent, rounded up. It is used only to place the
        // baseline in onDrawLoadMore.
        mEndTextHeight = (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);

    }

    @Override
    protected void onDrawLoadMore(Canvas c, RecyclerView parent) {
        super.onDrawLoadMore(c, parent);

        int left = parent.getPaddingLeft();
        int right = parent.getMeasuredWidth() - parent.getPaddingRight();

        // With no children the index is -1, getChildAt returns null, and the band starts at y 0.
        View lastView = parent.getChildAt(parent.getChildCount() - 1);
        int bandTop = 0;
        if (lastView != null) {
            RecyclerView.LayoutParams lparams = (RecyclerView.LayoutParams) lastView.getLayoutParams();
            // The band begins below the last child's bottom margin, so it moves with that child as
            // the list scrolls.
            bandTop = lastView.getBottom() + lparams.bottomMargin;
        }

        // Centres icon, margin and text as one row between the paddings. With width 1080 after
        // right padding, left padding 0, text 200, icon 48 and margin 16: start = 0.5 * 816 = 408.
        int start = left + (int) (0.5F * (right - left - mEndTextWidth - mEndDrawable.getIntrinsicWidth() - mEndMargin));
        mBounds.left = start;
        mBounds.right = start + mEndDrawable.getIntrinsicWidth();

        // Centres the icon in the band: band 120 and icon 48 give top = bandTop + 36 and bottom =
        // bandTop + 84.
        mBounds.top = (int) (bandTop + 0.5F * (mLoadMorePadding - mEndDrawable.getIntrinsicHeight()));
        mBounds.bottom = mBounds.top + mEndDrawable.getIntrinsicHeight();

        mEndDrawable.setBounds(mBounds);
        mEndDrawable.draw(c);

        int textStartX = mBounds.right + mEndMargin;
        // The baseline sits half the text height below the band's centre: band 120 and text height
        // 40 give bandTop + 80.
        float textStartY = bandTop + 0.5F * (mLoadMorePadding + mEndTextHeight);
        c.drawText(mEndText, textStartX, textStartY, mPaint);
    }


}
