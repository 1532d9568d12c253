// Stands in for hellocharts' Line (lecho.lib.hellocharts), which isn't served: one series of a line
// chart and how it is drawn, written from the app's callers.
package lecho.lib.hellocharts.model;

import java.util.List;

/**
 * A series of points. The list is kept, not copied, so the chart draws what it holds when drawn.
 * Sizes are in pixels.
 */
public class Line {

    private List<PointValue> values;
    private int color = 0xFF33B5E5;
    private int pointColor;
    private boolean pointColorSet;
    private int strokeWidth = 3;
    private int pointRadius = 6;
    private boolean cubic;
    private boolean filled;
    private boolean hasLabels;
    private boolean hasLabelsOnlyForSelected;
    private boolean hasLines = true;
    private boolean hasPoints = true;
    private boolean hasGradientToTransparent;

    public Line(List<PointValue> values) {
        this.values = values;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Colour of the points; until set, the line's colour.
     */
    public void setPointColor(int pointColor) {
        this.pointColor = pointColor;
        pointColorSet = true;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setPointRadius(int pointRadius) {
        this.pointRadius = pointRadius;
    }

    /**
     * Points are drawn as circles, CIRCLE being the only shape.
     */
    public void setShape(ValueShape shape) {
    }

    /**
     * A smooth curve through the points instead of straight segments.
     */
    public void setCubic(boolean cubic) {
        this.cubic = cubic;
    }

    /**
     * The area between the line and the chart's base value is filled.
     */
    public void setFilled(boolean filled) {
        this.filled = filled;
    }

    /**
     * Each point's value is written above it.
     */
    public void setHasLabels(boolean hasLabels) {
        this.hasLabels = hasLabels;
    }

    /**
     * Value labels only for a selected point. The chart has no selection, so this hides them.
     */
    public void setHasLabelsOnlyForSelected(boolean hasLabelsOnlyForSelected) {
        this.hasLabelsOnlyForSelected = hasLabelsOnlyForSelected;
    }

    public void setHasLines(boolean hasLines) {
        this.hasLines = hasLines;
    }

    public void setHasPoints(boolean hasPoints) {
        this.hasPoints = hasPoints;
    }

    /**
     * The fill fades from the line's colour to transparent at the base.
     */
    public void setHasGradientToTransparent(boolean hasGradientToTransparent) {
        this.hasGradientToTransparent = hasGradientToTransparent;
    }

    public List<PointValue> getValues() {
        return values;
    }

    public int getColor() {
        return color;
    }

    public int getPointColor() {
        return pointColorSet ? pointColor : color;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public int getPointRadius() {
        return pointRadius;
    }

    public boolean isCubic() {
        return cubic;
    }

    public boolean isFilled() {
        return filled;
    }

    public boolean hasLabels() {
        return hasLabels;
    }

    public boolean hasLabelsOnlyForSelected() {
        return hasLabelsOnlyForSelected;
    }

    public boolean hasLines() {
        return hasLines;
    }

    public boolean hasPoints() {
        return hasPoints;
    }

    public boolean hasGradientToTransparent() {
        return hasGradientToTransparent;
    }
}
