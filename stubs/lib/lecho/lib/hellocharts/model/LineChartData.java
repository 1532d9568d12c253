// Stands in for hellocharts' LineChartData (lecho.lib.hellocharts), which isn't served: the lines,
// axes and value-label style of a line chart, written from the app's callers.
package lecho.lib.hellocharts.model;

import android.graphics.Color;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

/**
 * What a LineChartView draws.
 */
public class LineChartData {

    private List<Line> lines;
    private Axis axisXBottom;
    private Axis axisYLeft;
    private float baseValue = 0;
    private boolean valueLabelBackgroundAuto = true;
    private int valueLabelBackgroundColor = Color.DKGRAY;
    private boolean valueLabelBackgroundEnabled = true;
    private int valueLabelTextColor = Color.WHITE;
    private int valueLabelTextSize = 12;
    private Typeface valueLabelTypeface;

    public LineChartData(List<Line> lines) {
        this.lines = lines != null ? lines : new ArrayList<Line>();
    }

    public void setAxisXBottom(Axis axisXBottom) {
        this.axisXBottom = axisXBottom;
    }

    public void setAxisYLeft(Axis axisYLeft) {
        this.axisYLeft = axisYLeft;
    }

    /**
     * The Y value fills reach down (or up) to. Below the window, for example negative infinity,
     * they reach the plot's bottom edge.
     */
    public void setBaseValue(float baseValue) {
        this.baseValue = baseValue;
    }

    /**
     * Value label backgrounds take a darker shade of their line's colour instead of the set one.
     */
    public void setValueLabelBackgroundAuto(boolean valueLabelBackgroundAuto) {
        this.valueLabelBackgroundAuto = valueLabelBackgroundAuto;
    }

    public void setValueLabelBackgroundColor(int valueLabelBackgroundColor) {
        this.valueLabelBackgroundColor = valueLabelBackgroundColor;
    }

    public void setValueLabelBackgroundEnabled(boolean valueLabelBackgroundEnabled) {
        this.valueLabelBackgroundEnabled = valueLabelBackgroundEnabled;
    }

    public void setValueLabelsTextColor(int valueLabelTextColor) {
        this.valueLabelTextColor = valueLabelTextColor;
    }

    /**
     * Value label text size in sp.
     */
    public void setValueLabelTextSize(int valueLabelTextSize) {
        this.valueLabelTextSize = valueLabelTextSize;
    }

    public void setValueLabelTypeface(Typeface valueLabelTypeface) {
        this.valueLabelTypeface = valueLabelTypeface;
    }

    public List<Line> getLines() {
        return lines;
    }

    public Axis getAxisXBottom() {
        return axisXBottom;
    }

    public Axis getAxisYLeft() {
        return axisYLeft;
    }

    public float getBaseValue() {
        return baseValue;
    }

    public boolean isValueLabelBackgroundAuto() {
        return valueLabelBackgroundAuto;
    }

    public int getValueLabelBackgroundColor() {
        return valueLabelBackgroundColor;
    }

    public boolean isValueLabelBackgroundEnabled() {
        return valueLabelBackgroundEnabled;
    }

    public int getValueLabelTextColor() {
        return valueLabelTextColor;
    }

    public int getValueLabelTextSize() {
        return valueLabelTextSize;
    }

    public Typeface getValueLabelTypeface() {
        return valueLabelTypeface;
    }
}
