// Stands in for hellocharts' Axis (lecho.lib.hellocharts), which isn't served: how one axis of a
// line chart is labelled and drawn, written from the app's callers.
package lecho.lib.hellocharts.model;

import android.graphics.Color;
import android.graphics.Typeface;

import java.util.List;

/**
 * An axis. Until values are set the chart picks evenly spaced ticks itself. The value list is
 * kept, not copied, so values added to it later are drawn too.
 */
public class Axis {

    private List<AxisValue> values;
    private boolean hasLines;
    private boolean hasTiltedLabels;
    private String name;
    private int maxLabelChars;
    private int lineColor = Color.LTGRAY;
    private int textColor = Color.GRAY;
    private int textSize = 12;
    private Typeface typeface;
    private boolean inside;

    public Axis() {
    }

    /**
     * Grid lines across the chart at each tick. Returns this axis.
     */
    public Axis setHasLines(boolean hasLines) {
        this.hasLines = hasLines;
        return this;
    }

    public void setValues(List<AxisValue> values) {
        this.values = values;
    }

    /**
     * Labels drawn at 45 degrees, for long labels on the X axis.
     */
    public void setHasTiltedLabels(boolean hasTiltedLabels) {
        this.hasTiltedLabels = hasTiltedLabels;
    }

    /**
     * The axis title, drawn beyond the labels; null or empty draws none.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * The least room, in characters, kept for the labels.
     */
    public void setMaxLabelChars(int maxLabelChars) {
        this.maxLabelChars = maxLabelChars;
    }

    /**
     * Colour of the axis line and its grid lines.
     */
    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * Label text size in sp.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    /**
     * Labels drawn inside the plot instead of beside it.
     */
    public void setInside(boolean inside) {
        this.inside = inside;
    }

    /**
     * The values set, or null for automatic ticks.
     */
    public List<AxisValue> getValues() {
        return values;
    }

    public boolean hasLines() {
        return hasLines;
    }

    public boolean hasTiltedLabels() {
        return hasTiltedLabels;
    }

    public String getName() {
        return name;
    }

    public int getMaxLabelChars() {
        return maxLabelChars;
    }

    public int getLineColor() {
        return lineColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public boolean isInside() {
        return inside;
    }
}
