/*
 * Draws a circular progress ring on a square region at the top-left of the view. onDraw takes the
 * shorter side and creates the gradient once. It then draws thin full-circle and progress strokes,
 * and a thick round-capped gradient arc whose sweep is mProgress / mMaxProgress of a full turn.
 * setProgress stores the value and invalidates the view, which triggers the next onDraw.
 */
package com.selnetro.wristband.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.selnetro.wristband.R;

public class CircleProgressView extends View {
    private final Paint mPaint;
    private final RectF mRectF;
    private final Context mContext;
    /**
     * Side of the square drawing area, recomputed on every onDraw.
     */
    int height;
    int width;
    /**
     * Created lazily on the first draw and reused afterwards. Its span comes from the
     * testing_circle dimension, not from the view size.
     */
    private LinearGradient gradient;//创建渐变


    /**
     * The sweep is (float) mProgress / mMaxProgress * 360, so 25 of 100 sweeps 90 degrees.
     */
    private int mMaxProgress = 100;
    private int mProgress = 0;//改变这个参数，实时绘制进度

    //  设置动画时同步更新此类中的mProgress变量即可同步更新画笔的进度
    private int mCircleLineStrokeWidth = 5; // 圆形线条的宽度
    private int mCircleLineStrokeWidth2 = 20;
    //   圆形由有宽度的线条绘制而成，
    //   所以在绘制时要考虑此线条宽度对于尺寸的影响

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mRectF = new RectF();
        mPaint = new Paint();
        // Both default widths are replaced here by the pixel offsets of the small and big stroke
        // dimensions.
        mCircleLineStrokeWidth = context.getResources().getDimensionPixelOffset(R.dimen
                .testing_circle_stroke_samll);
        mCircleLineStrokeWidth2 = context.getResources().getDimensionPixelOffset(R.dimen
                .testing_circle_stroke_big);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        width = this.getWidth();
        height = this.getHeight();
        // Using the shorter side keeps the ring circular, so a 300 by 200 view draws in a 200 by
        // 200 square.
        if (width != height) {
            width = Math.min(width, height);
            height = width;
        }
        if (gradient == null) {
            int size = mContext.getResources().getDimensionPixelOffset(R.dimen.testing_circle);
            gradient = new LinearGradient(0, 0, size, size, Color.parseColor("#3BD4DE"), Color.parseColor
                    ("#0086DC"), Shader.TileMode.MIRROR);
        }

        mPaint.setAntiAlias(true); // 设置画笔为抗锯齿
        canvas.drawColor(Color.TRANSPARENT); // 透明背景

        mPaint.setStrokeWidth(mCircleLineStrokeWidth); // 线条宽度
        mPaint.setStyle(Paint.Style.STROKE);


        // The bounds are inset by the big stroke width on every side, so half of the thick stroke
        // on either side of the path stays inside the view.
        mRectF.left = mCircleLineStrokeWidth2; // 左上角x
        mRectF.top = mCircleLineStrokeWidth2; // 左上角y
        mRectF.right = width - mCircleLineStrokeWidth2; // 右下角x
        mRectF.bottom = height - mCircleLineStrokeWidth2; // 右下角y
        // An angle of -90 starts at the top of the circle, and positive sweeps run clockwise.
        canvas.drawArc(mRectF, -90, 360, false, mPaint);

        // 灰色底圈
        mPaint.setColor(Color.parseColor("#d7d7d7"));
        // Clearing the shader lets the grey colour show on the thin progress arc and on the closed
        // sector drawn with useCenter true.
        mPaint.setShader(null);
        canvas.drawArc(mRectF, -90, ((float) mProgress / mMaxProgress) * 360, false, mPaint);
        canvas.drawArc(mRectF, -90, 360, true, mPaint);

        //画环
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // The thick gradient arc covers the same sweep and is drawn last, so it lies over the thin
        // strokes.
        mPaint.setStrokeWidth(mCircleLineStrokeWidth2);
        mPaint.setShader(gradient);

        canvas.drawArc(mRectF, -90, ((float) mProgress / mMaxProgress) * 360, false, mPaint);
    }

    public int getMaxProgress() {
        return mMaxProgress;
    }

    /**
     * Does not invalidate, so the new maximum only shows on the next redraw, for example after
     * setProgress.
     */
    public void setMaxProgress(int mMaxProgress) {
        this.mMaxProgress = mMaxProgress;
    }

    public void setProgress(int progress) {
        this.mProgress = progress;
        invalidate();
    }

}
