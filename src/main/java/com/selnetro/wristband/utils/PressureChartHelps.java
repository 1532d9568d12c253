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

/**
 * Builds a two-line blood pressure chart, systolic and diastolic, from averaged readings. Each
 * showChart call rebuilds every list, so one instance can be reused.
 */
public class PressureChartHelps {

    private LineChartView lineChart;

    private LineChartData data;


    private List<PointValue> mSystolicPointValues = new ArrayList<>();   //收缩压
    private List<PointValue> mDiastolicPointValues = new ArrayList<>();   //舒张压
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


    public PressureChartHelps() {

    }

    /**
     * Order matters: points and labels need the averaged data, and the viewport is copied from the
     * maximum viewport the chart derives from the data set in initChart.
     */
    public void showChart(LineChartView lineChartView, ArrayList<PressureBean> pressureBeans) {
        lineChart = lineChartView;
        // Detaches the old data before setData clears the lists the old lines were built on.
        lineChart.setLineChartData(null);
        setData(pressureBeans);
        getAxisPoints();
        getAxisXLables();
        initChart();
        resetViewPort();
    }

    private void setData(ArrayList<PressureBean> pressureBeans) {
        if (mAxisXValues != null) {
            mAxisXValues.clear();
        }
        if (mSystolicPointValues != null) {
            mSystolicPointValues.clear();
        }
        if (mDiastolicPointValues != null) {
            mDiastolicPointValues.clear();
        }

        // This replaces the list with the averaged result. A null result leaves both series empty.
        this.pressureBeans = Utils.computeaAvgValue(pressureBeans);
    }

    private void getAxisXLables() {
        if (U.notNull(pressureBeans)) {
            for (int i = 0; i < pressureBeans.size(); i++) {
                String date = pressureBeans.get(i).measureTime;
                // Drops the first five characters of measureTime. A shorter or null value throws.
                mAxisXValues.add(new AxisValue(i).setLabel(date.substring(5, date.length())));
            }
        }
    }

    private void getAxisPoints() {
        if (U.notNull(pressureBeans)) {
            for (int i = 0; i < pressureBeans.size(); i++) {
                // Each point's x is its list index, so point i lines up with axis label i.
                mSystolicPointValues.add(new PointValue(i, pressureBeans.get(i).systolic));
                mDiastolicPointValues.add(new PointValue(i, pressureBeans.get(i).diastolic));
            }
        }
    }

    private void resetViewPort() {
        Viewport v = new Viewport(lineChart.getMaximumViewport());
        v.bottom = 0;
        // The y range is fixed at 0 to 300, so readings above 300 fall outside the view.
        v.top = 300;
        // Seven readings give right = 6, and an empty list gives -1. Left keeps the chart's
        // computed value.
        v.right = U.notNull(pressureBeans) ? pressureBeans.size() - 1 : 0;
        lineChart.setMaximumViewport(v);
        lineChart.setCurrentViewport(v);
    }


    private void initChart() {
        List<Line> lines = new ArrayList<Line>();

        Line systolicLine = new Line(mSystolicPointValues);
        systolicLine.setStrokeWidth(APP.getInstance().getResources().getDimensionPixelSize(R.dimen.line_width));
        systolicLine.setColor(ChartUtils.COLOR_BLUE);
        systolicLine.setShape(ValueShape.CIRCLE);
        systolicLine.setCubic(isCubic);
        systolicLine.setFilled(isFilled);
        systolicLine.setHasLabels(hasLabels);
        systolicLine.setHasLabelsOnlyForSelected(hasLabelForSelected);
        systolicLine.setHasLines(hasLines);
        systolicLine.setHasPoints(hasPoints);
        systolicLine.setHasGradientToTransparent(hasGradientToTransparent);
        lines.add(systolicLine);


        Line diastolicLine = new Line(mDiastolicPointValues);
        diastolicLine.setStrokeWidth(APP.getInstance().getResources().getDimensionPixelSize(R.dimen.line_width));
        diastolicLine.setColor(ChartUtils.COLOR_VIOLET);
        diastolicLine.setShape(ValueShape.CIRCLE);
        diastolicLine.setCubic(isCubic);
        diastolicLine.setFilled(isFilled);
        diastolicLine.setHasLabels(hasLabels);
        diastolicLine.setHasLabelsOnlyForSelected(hasLabelForSelected);
        diastolicLine.setHasLines(hasLines);
        diastolicLine.setHasPoints(hasPoints);
        diastolicLine.setHasGradientToTransparent(hasGradientToTransparent);
        lines.add(diastolicLine);

        data = new LineChartData(lines);

        Axis axisX = new Axis().setHasLines(true);
        axisX.setValues(mAxisXValues);
        axisX.setHasTiltedLabels(true);
        data.setAxisXBottom(axisX);

        Axis axisY = new Axis().setHasLines(true);
        data.setAxisYLeft(axisY);
        // Negative infinity lets the fill reach the chart's bottom edge instead of stopping at
        // zero.
        data.setBaseValue(Float.NEGATIVE_INFINITY);
        lineChart.setLineChartData(data);

    }
}
