/*
 * Draws the pulse values of a list of pressure records as a single blue filled line on a
 * hellocharts LineChartView. showChart runs setData, the point and label builders, initChart and
 * resetViewPort in that order. The averaged records replace pressureBeans, points and x labels are
 * rebuilt by record index, the line and axes are attached, and the viewport is pinned to a 0 to
 * 150 vertical range. The point and label lists are cleared and refilled on each call.
 */
package com.selnetro.wristband.utils;

import com.selnetro.wristband.R;
import com.selnetro.wristband.client.APP;
import com.selnetro.wristband.model.PressureBean;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.LineChartView;

import welriro.rio.core.U;

public class PulseChartHelps {

    private LineChartView lineChart;

    private LineChartData data;

    private List<PointValue> mPulsePointValues = new ArrayList<>();   //脉搏
    private List<AxisValue> mAxisXValues = new ArrayList<>();

    List<PressureBean> pressureBeans = new ArrayList<>();



    /**
     * 是否显示线条
     */
    private boolean hasLines = true;

    /**
     * 是否显示点
     */
    private boolean hasPoints = false;

    /**
     * 是否填充图形
     */
    private boolean isFilled = true;

    /**
     * 是否显示数据标签
     */
    private boolean hasLabels = false;

    private boolean isCubic = true;

    private boolean hasLabelForSelected = false;

    /**
     * 是否由色彩过度
     */
    private boolean hasGradientToTransparent = true;


    public PulseChartHelps() {

    }

    public void showChart(LineChartView lineChartView, ArrayList<PressureBean> pressureBeans) {
        lineChart = lineChartView;
        lineChart.setLineChartData(null);
        setData(pressureBeans);
        // Both builders read the pressureBeans field that setData just replaced, so they must
        // follow it.
        getAxisPoints();
        getAxisXLables();
        initChart();
        // Last, because it starts from the maximum viewport the view computes from the data
        // attached by initChart.
        resetViewPort();
    }


    private void setData(ArrayList<PressureBean> pressureBeans) {
        if (mAxisXValues != null) {
            mAxisXValues.clear();
        }
        if (mPulsePointValues != null) {
            mPulsePointValues.clear();
        }

        // A null result leaves the line and labels empty.
        this.pressureBeans = Utils.computeaAvgValue(pressureBeans);
    }

    private void getAxisXLables() {
        if (U.notNull(pressureBeans)) {
            for (int i = 0; i < pressureBeans.size(); i++) {
                String date = pressureBeans.get(i).measureTime;
                // The label is measureTime without its first five characters; a null measureTime,
                // or one shorter than five characters, makes this throw. Index i is also the
                // point's x value, which keeps labels under their points.
                mAxisXValues.add(new AxisValue(i).setLabel(date.substring(5, date.length())));
            }
        }
    }

    private void getAxisPoints() {
        if (U.notNull(pressureBeans)) {
            for (int i = 0; i < pressureBeans.size(); i++) {
                // Records are spaced one unit apart by position, regardless of how far apart in
                // time they were measured.
                mPulsePointValues.add(new PointValue(i, pressureBeans.get(i).pulse));
            }
        }
    }

    private void resetViewPort() {
        Viewport v = new Viewport(lineChart.getMaximumViewport());
        v.bottom = 0;
        // Pulse uses a fixed 0 to 150 range, half of the pressure chart's 300; readings above 150
        // fall outside the visible area.
        v.top = 150;
        // Five readings give right = 4, and an empty list gives 0.
        v.right = U.notNull(pressureBeans) ? pressureBeans.size() - 1 : 0;
        lineChart.setMaximumViewport(v);
        lineChart.setCurrentViewport(v);
    }

    private void initChart() {
        List<Line> lines = new ArrayList<Line>();

        Line pulseLine = new Line(mPulsePointValues);
        // Requires the APP singleton; the width is the line_width dimension resource in pixels.
        pulseLine.setStrokeWidth(APP.getInstance().getResources().getDimensionPixelSize(R.dimen.line_width));
        pulseLine.setColor(ChartUtils.COLOR_BLUE);
        pulseLine.setShape(ValueShape.CIRCLE);
        pulseLine.setCubic(isCubic);
        pulseLine.setFilled(isFilled);
        pulseLine.setHasLabels(hasLabels);
        pulseLine.setHasLabelsOnlyForSelected(hasLabelForSelected);
        pulseLine.setHasLines(hasLines);
        pulseLine.setHasPoints(hasPoints);
        pulseLine.setHasGradientToTransparent(hasGradientToTransparent);
        lines.add(pulseLine);

        data = new LineChartData(lines);

        Axis axisX = new Axis().setHasLines(true);
        axisX.setValues(mAxisXValues);
        axisX.setHasTiltedLabels(true);
        data.setAxisXBottom(axisX);

        Axis axisY = new Axis().setHasLines(true);
        data.setAxisYLeft(axisY);
        // Negative infinity as base value sends the fill under the line down to the chart's bottom
        // edge rather than to zero.
        data.setBaseValue(Float.NEGATIVE_INFINITY);
        lineChart.setLineChartData(data);

    }


}
