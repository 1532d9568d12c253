// Stands in for hellocharts' LineChartView (lecho.lib.hellocharts), which isn't served: a View that
// draws the lines, points, axes and labels of its LineChartData inside a viewport, written from the
// app's callers. It has no touch, zoom or animation.
package lecho.lib.hellocharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;

/**
 * A line chart. Setting data makes the maximum and current viewports the data's bounds at once,
 * whatever the view's size; the viewports set afterwards decide what is drawn. Values outside the
 * current viewport are cut off at the plot's edges.
 */
public class LineChartView extends View {

    /** About how many ticks an axis without values gets. */
    private static final int AUTO_TICKS = 6;
    /** How far a cubic segment's control points reach toward the neighbouring points. */
    private static final float SMOOTHNESS = 0.16f;
    private static final int FILL_ALPHA = 0x60;
    private static final float SIN45 = 0.7071f;

    private LineChartData data;
    private Viewport maximumViewport = new Viewport();
    private Viewport currentViewport = new Viewport();

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final Path fillPath = new Path();
    private final RectF content = new RectF();
    private final RectF labelRect = new RectF();
    private final float gap;

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = 4 * getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        fillPaint.setStyle(Paint.Style.FILL);
        gridPaint.setStrokeWidth(1);
    }

    /**
     * Shows data, or nothing for null, and makes both viewports the bounds of its points (all
     * zero when there are none).
     */
    public void setLineChartData(LineChartData data) {
        this.data = data;
        Viewport bounds = new Viewport();
        boolean first = true;
        if (data != null) {
            for (Line line : data.getLines()) {
                if (line.getValues() == null) {
                    continue;
                }
                for (PointValue p : line.getValues()) {
                    if (first) {
                        bounds.left = bounds.right = p.getX();
                        bounds.bottom = bounds.top = p.getY();
                        first = false;
                    } else {
                        bounds.left = Math.min(bounds.left, p.getX());
                        bounds.right = Math.max(bounds.right, p.getX());
                        bounds.bottom = Math.min(bounds.bottom, p.getY());
                        bounds.top = Math.max(bounds.top, p.getY());
                    }
                }
            }
        }
        maximumViewport = bounds;
        currentViewport = new Viewport(bounds);
        invalidate();
    }

    public Viewport getMaximumViewport() {
        return maximumViewport;
    }

    public void setMaximumViewport(Viewport viewport) {
        maximumViewport = new Viewport(viewport);
    }

    /**
     * The window that is drawn.
     */
    public void setCurrentViewport(Viewport viewport) {
        currentViewport = new Viewport(viewport);
        invalidate();
    }

    /**
     * The chart has no zoom gesture, so there is nothing to switch.
     */
    public void setZoomEnabled(boolean enabled) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        Viewport vp = currentViewport;
        Axis axisX = data.getAxisXBottom();
        Axis axisY = data.getAxisYLeft();
        List<AxisValue> xTicks = ticks(axisX, vp.left, vp.right);
        List<AxisValue> yTicks = ticks(axisY, vp.bottom, vp.top);

        content.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        content.right -= 2 * gap;
        if (axisY != null) {
            setTextPaint(axisY);
            content.top += textHeight() / 2;
            if (!axisY.isInside()) {
                content.left += labelsWidth(axisY, yTicks) + gap;
            }
            content.left += nameRoom(axisY);
        }
        if (axisX != null) {
            setTextPaint(axisX);
            if (!axisX.isInside()) {
                content.bottom -= labelsHeight(axisX, xTicks) + gap;
                if (axisX.hasTiltedLabels()) {
                    // The first label runs down to the left of its tick.
                    content.left = Math.max(content.left, getPaddingLeft() + labelsHeight(axisX, xTicks));
                } else {
                    content.right -= labelsWidth(axisX, xTicks) / 2;
                }
            }
            content.bottom -= nameRoom(axisX);
        }
        if (content.width() <= 0 || content.height() <= 0) {
            return;
        }

        if (axisY != null) {
            drawAxisY(canvas, axisY, yTicks);
        }
        if (axisX != null) {
            drawAxisX(canvas, axisX, xTicks);
        }
        canvas.save();
        canvas.clipRect(content);
        for (Line line : data.getLines()) {
            drawLine(canvas, line);
        }
        canvas.restore();
        for (Line line : data.getLines()) {
            // A line set to show labels only for a selected point never gets value labels here,
            // because this stub handles no touch and so never has a selected point; hellocharts
            // instead draws the label of a point the user touches.
            if (line.hasLabels() && !line.hasLabelsOnlyForSelected()) {
                drawValueLabels(canvas, line);
            }
        }
    }

    /**
     * An axis's values between from and to, or evenly spaced ticks there when it has none.
     */
    private List<AxisValue> ticks(Axis axis, float from, float to) {
        List<AxisValue> ticks = new ArrayList<>();
        if (axis == null) {
            return ticks;
        }
        float min = Math.min(from, to);
        float max = Math.max(from, to);
        if (axis.getValues() != null) {
            for (AxisValue value : axis.getValues()) {
                if (value.getValue() >= min && value.getValue() <= max) {
                    ticks.add(value);
                }
            }
            return ticks;
        }
        float step = niceStep((max - min) / AUTO_TICKS);
        if (!(step > 0) || Float.isInfinite(step)) {
            return ticks;
        }
        int decimals = step >= 1 ? 0 : (int) Math.ceil(-Math.log10(step));
        float start = (float) Math.ceil(min / step) * step;
        for (int i = 0; i <= 2 * AUTO_TICKS; i++) {
            float v = start + i * step;
            if (v > max + step / 1000) {
                break;
            }
            ticks.add(new AxisValue(v).setLabel(format(Math.abs(v) < step / 1000 ? 0 : v, decimals)));
        }
        return ticks;
    }

    /**
     * The step of 1, 2 or 5 times a power of ten at or above rough.
     */
    private static float niceStep(float rough) {
        if (!(rough > 0)) {
            return 0;
        }
        double power = Math.pow(10, Math.floor(Math.log10(rough)));
        double f = rough / power;
        return (float) ((f <= 1 ? 1 : f <= 2 ? 2 : f <= 5 ? 5 : 10) * power);
    }

    private static String format(float value, int decimals) {
        return String.format(Locale.US, "%." + decimals + "f", value);
    }

    private static String labelOf(AxisValue value) {
        return value.getLabel() != null ? value.getLabel() : format(value.getValue(), 0);
    }

    private float sp(int size) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
    }

    private void setTextPaint(Axis axis) {
        textPaint.setColor(axis.getTextColor());
        textPaint.setTextSize(sp(axis.getTextSize()));
        textPaint.setTypeface(axis.getTypeface() != null ? axis.getTypeface() : Typeface.DEFAULT);
        gridPaint.setColor(axis.getLineColor());
    }

    private float textHeight() {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    private float labelsWidth(Axis axis, List<AxisValue> ticks) {
        float width = textPaint.measureText("0") * axis.getMaxLabelChars();
        for (AxisValue tick : ticks) {
            width = Math.max(width, textPaint.measureText(labelOf(tick)));
        }
        return width;
    }

    /**
     * The height the X labels take: one line, or the drop of the longest label at 45 degrees.
     */
    private float labelsHeight(Axis axis, List<AxisValue> ticks) {
        if (!axis.hasTiltedLabels()) {
            return textHeight();
        }
        return (labelsWidth(axis, ticks) + textHeight()) * SIN45;
    }

    private float nameRoom(Axis axis) {
        return axis.getName() == null || axis.getName().isEmpty() ? 0 : textHeight() + gap;
    }

    private float toX(float x) {
        float w = currentViewport.right - currentViewport.left;
        if (!(w > 0)) {
            // One column or none: everything sits in the middle.
            return content.centerX();
        }
        return content.left + (x - currentViewport.left) * content.width() / w;
    }

    private float toY(float y) {
        float h = currentViewport.top - currentViewport.bottom;
        if (!(h > 0)) {
            return content.centerY();
        }
        return content.bottom - (y - currentViewport.bottom) * content.height() / h;
    }

    private void drawAxisY(Canvas canvas, Axis axis, List<AxisValue> ticks) {
        setTextPaint(axis);
        canvas.drawLine(content.left, content.top, content.left, content.bottom, gridPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        textPaint.setTextAlign(axis.isInside() ? Paint.Align.LEFT : Paint.Align.RIGHT);
        float x = axis.isInside() ? content.left + gap : content.left - gap;
        for (AxisValue tick : ticks) {
            float y = toY(tick.getValue());
            if (axis.hasLines()) {
                canvas.drawLine(content.left, y, content.right, y, gridPaint);
            }
            canvas.drawText(labelOf(tick), x, y - (fm.ascent + fm.descent) / 2, textPaint);
        }
        if (nameRoom(axis) > 0) {
            float nx = getPaddingLeft() - fm.ascent;
            canvas.save();
            canvas.rotate(-90, nx, content.centerY());
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(axis.getName(), nx, content.centerY(), textPaint);
            canvas.restore();
        }
    }

    private void drawAxisX(Canvas canvas, Axis axis, List<AxisValue> ticks) {
        setTextPaint(axis);
        canvas.drawLine(content.left, content.bottom, content.right, content.bottom, gridPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float height = labelsHeight(axis, ticks);
        float top = axis.isInside() ? content.bottom - gap - height : content.bottom + gap;
        for (AxisValue tick : ticks) {
            float x = toX(tick.getValue());
            if (axis.hasLines()) {
                canvas.drawLine(x, content.top, x, content.bottom, gridPaint);
            }
            if (axis.hasTiltedLabels()) {
                // The label ends at its tick and runs down to the left.
                float y = top - fm.ascent * SIN45;
                canvas.save();
                canvas.rotate(-45, x, y);
                textPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(labelOf(tick), x, y, textPaint);
                canvas.restore();
            } else {
                textPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(labelOf(tick), x, top - fm.ascent, textPaint);
            }
        }
        if (nameRoom(axis) > 0) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            float y = axis.isInside() ? content.bottom + gap - fm.ascent : top + height + gap - fm.ascent;
            canvas.drawText(axis.getName(), content.centerX(), y, textPaint);
        }
    }

    private void drawLine(Canvas canvas, Line line) {
        List<PointValue> values = line.getValues();
        if (values == null || values.isEmpty()) {
            return;
        }
        int n = values.size();
        float[] xs = new float[n];
        float[] ys = new float[n];
        float highest = content.bottom;
        for (int i = 0; i < n; i++) {
            xs[i] = toX(values.get(i).getX());
            ys[i] = toY(values.get(i).getY());
            highest = Math.min(highest, ys[i]);
        }
        path.reset();
        path.moveTo(xs[0], ys[0]);
        for (int i = 1; i < n; i++) {
            if (line.isCubic()) {
                int before = Math.max(i - 2, 0);
                int after = Math.min(i + 1, n - 1);
                path.cubicTo(xs[i - 1] + (xs[i] - xs[before]) * SMOOTHNESS,
                        ys[i - 1] + (ys[i] - ys[before]) * SMOOTHNESS,
                        xs[i] - (xs[after] - xs[i - 1]) * SMOOTHNESS,
                        ys[i] - (ys[after] - ys[i - 1]) * SMOOTHNESS,
                        xs[i], ys[i]);
            } else {
                path.lineTo(xs[i], ys[i]);
            }
        }
        if (line.isFilled() && n > 1) {
            float base = toY(data.getBaseValue());
            base = Float.isNaN(base) ? content.bottom : Math.max(content.top, Math.min(content.bottom, base));
            fillPath.set(path);
            fillPath.lineTo(xs[n - 1], base);
            fillPath.lineTo(xs[0], base);
            fillPath.close();
            int color = (line.getColor() & 0x00FFFFFF) | (FILL_ALPHA << 24);
            fillPaint.setShader(line.hasGradientToTransparent() && base > highest
                    ? new LinearGradient(0, highest, 0, base, color, color & 0x00FFFFFF, Shader.TileMode.CLAMP)
                    : null);
            fillPaint.setColor(color);
            canvas.drawPath(fillPath, fillPaint);
        }
        if (line.hasLines() && n > 1) {
            linePaint.setColor(line.getColor());
            linePaint.setStrokeWidth(line.getStrokeWidth());
            canvas.drawPath(path, linePaint);
        }
        if (line.hasPoints() && line.getPointRadius() > 0) {
            pointPaint.setColor(line.getPointColor());
            for (int i = 0; i < n; i++) {
                canvas.drawCircle(xs[i], ys[i], line.getPointRadius(), pointPaint);
            }
        }
    }

    /**
     * Each point's Y value, on a box just above the point.
     */
    private void drawValueLabels(Canvas canvas, Line line) {
        if (line.getValues() == null) {
            return;
        }
        textPaint.setColor(data.getValueLabelTextColor());
        textPaint.setTextSize(sp(data.getValueLabelTextSize()));
        textPaint.setTypeface(data.getValueLabelTypeface() != null ? data.getValueLabelTypeface() : Typeface.DEFAULT);
        textPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        int background = data.isValueLabelBackgroundAuto() ? darker(line.getColor()) : data.getValueLabelBackgroundColor();
        labelBackgroundPaint.setColor(background);
        for (PointValue p : line.getValues()) {
            float y = p.getY();
            String text = y == (int) y ? String.valueOf((int) y) : format(y, 1);
            float cx = toX(p.getX());
            float bottom = toY(y) - line.getPointRadius() - gap;
            float half = textPaint.measureText(text) / 2 + gap;
            labelRect.set(cx - half, bottom - textHeight() - 2 * gap, cx + half, bottom);
            if (data.isValueLabelBackgroundEnabled()) {
                canvas.drawRect(labelRect, labelBackgroundPaint);
            }
            canvas.drawText(text, cx, labelRect.bottom - gap - fm.descent, textPaint);
        }
    }

    private static int darker(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.8f;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }
}
