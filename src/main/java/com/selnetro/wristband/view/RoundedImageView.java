/*
 * Crops the image that ImageView draws to a circle centred in the view, and can paint a coloured
 * ring over it. init reads the radius, a fixed ring width or a ring width as a fraction of the
 * shorter side, and the ring colour from attributes. onLayout turns these into pixel values and
 * the centre point, and draw applies them every frame. The crop uses two off-screen layers: the
 * first holds a white circle, and the second receives the normal drawing and is merged with
 * SRC_IN.
 */
package com.selnetro.wristband.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.selnetro.wristband.R;

public class RoundedImageView extends ImageView {

	private PointF center = new PointF();
	private final Paint paint = new Paint();
	private final RectF rectF = new RectF();
	private final PorterDuffXfermode mode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
	private float radius = 0f; // 半径
	private float borderSize = 0f; // 圆环大小
	private float borderSizeWeight = 0f; // 权重
	private int borderColor = 0;

	/**
	 * Built without attributes, radius and borderSize stay 0. The image is still cropped to a
	 * circle at the first layout, but no ring is drawn.
	 */
	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.init(context, attrs, defStyle);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * 初始化操作
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	private void init(Context context, AttributeSet attrs, int defStyle) {
		if (null == attrs) {
			return;
		}
		final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundedCornerImageView, defStyle, 0 );
		radius = typedArray.getDimension(R.styleable.RoundedCornerImageView_radius, 0f);
		// -1 marks an unset width, which lets onLayout derive one from border_ratio instead.
		borderSize = typedArray.getDimension(R.styleable.RoundedCornerImageView_border_size, -1f);
		borderSizeWeight = typedArray.getFloat(R.styleable.RoundedCornerImageView_border_ratio, 0);
		borderColor = typedArray.getColor(R.styleable.RoundedCornerImageView_border_color, 0);
		typedArray.recycle();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		final int min = getWidth() > getHeight() ? getHeight() : getWidth();
		// Any non-negative radius, including the default 0, is replaced on every layout. A 100x80
		// view gives 40, and a shorter side of 101 gives 50 by integer division. Only a negative
		// radius turns the crop off.
		if (0f <= radius) {// 半径非负时取宽高较小值的一半为半径
			radius = min / 2;
		}
		// The width is derived only while borderSize is still negative, so it is fixed at the
		// first layout. For example, a shorter side of 80 with a ratio of 0.05 gives 4.
		if (0f > borderSize && 0f < borderSizeWeight) {
			borderSize = min * borderSizeWeight;
		}

		center.set(getWidth() / 2, getHeight() / 2);// 控件中心点
	}

	@Override
	public void draw(Canvas canvas) {
		final int saveCount = canvas.getSaveCount();
		if (0f <= radius) {
			paint.reset();
			paint.setAntiAlias(true);
			paint.setColor(Color.WHITE);
			rectF.set(0, 0, getWidth(), getHeight());
			// The white circle drawn on this first layer acts as the mask.
			canvas.saveLayer(rectF, paint, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
			canvas.drawCircle(center.x, center.y, radius, paint);
			paint.reset();
			paint.setAntiAlias(true);
			// With SRC_IN, when the second layer is merged into the first, the image keeps only
			// the pixels that lie on the circle.
			paint.setXfermode(mode);
			canvas.saveLayer(rectF, paint, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
		}
		super.draw(canvas);
		// The mask layers are merged before the ring, so the ring is not clipped to the circle.
		canvas.restoreToCount(saveCount);
		// The stroke is centred on the radius, so half of its width lies outside the circle's
		// edge.
		if (0f < borderSize) {
			paint.reset();
			paint.setColor(borderColor);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(borderSize);
			paint.setAntiAlias(true);
			canvas.drawCircle(center.x, center.y, radius, paint);
		}
	}
}
