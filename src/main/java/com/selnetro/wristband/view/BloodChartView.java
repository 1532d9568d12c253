/*
 * Turns a list of blood pressure readings into hellocharts line data and installs it on a given
 * LineChartView. Each reading sits at x = its index + 1, drawn as a vertical green segment from
 * diastolic to systolic with a dot at each end whose color marks whether the value is in range.
 * Invisible one-point lines at (0, 310) and (size + 1, 0) pad both ends, and the y-axis carries
 * fixed labels. setChart builds everything, calling setPoint once per reading, then fixes the
 * viewport and hands the data to the view.
 */
package com.selnetro.wristband.view;

import android.graphics.Color;
import android.graphics.Typeface;

import com.selnetro.wristband.R;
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
import lecho.lib.hellocharts.view.LineChartView;

/**
 * <p>描述：描述 血压折线图</p>
 */
public class BloodChartView {

    LineChartView lineChartView;
    /**
     * Count of x positions including the two padding slots: 5 readings give 7.
     */
    int numberOfPoints ;

    public BloodChartView(LineChartView lineChartView){
        this.lineChartView = lineChartView;
    }

    public void setChart(List<PressureBean> list){

        Axis axisX = new Axis();
        Axis axisY = new Axis();

        axisX.setName("");
        axisY.setName("");

        List<AxisValue> axisXValues = new ArrayList<>();
        List<AxisValue> axisYValues = new ArrayList<>();

        axisX.setValues(axisXValues);
        axisY.setValues(axisYValues);

        axisX.setMaxLabelChars(3);

        axisX.setLineColor(Color.GRAY);
        axisY.setLineColor(Color.GRAY);
        axisX.setTextColor(Color.GRAY);
        axisY.setTextColor(Color.GRAY);
        axisX.setTextSize(12);//设置字体大小
        axisX.setTypeface(Typeface.DEFAULT);//设置字体
        axisX.setHasTiltedLabels(true);  //X轴下面坐标轴字体是斜的显示还是直的，true是斜的显示
        axisX.setHasLines(false); //是否显示网格线
        axisY.setHasLines(true); //是否显示网格线

        axisX.setTextSize(10);
        axisX.setInside(true);


        // Labels every 40 from 0; the next step, 320, is past 300, so the top label is 280.
        for (int i = 0 ; i <= 300 ; i+= 40) {
            axisYValues.add(new AxisValue(i).setLabel(String.valueOf(i)));
        }

        // Blank labels at x = 0 and x = size + 1 match the invisible anchor points, so each
        // reading's measureTime label lines up with its own x from 1 to size.
        axisXValues.add(new AxisValue(0).setLabel(""));
        for (int i =0; i < list.size(); i++) {
            axisXValues.add(new AxisValue(i+1).setLabel(list.get(i).measureTime));
        }
        axisXValues.add(new AxisValue(list.size()+1).setLabel(""));

        numberOfPoints =  list.size() + 2;


       List<Line> lines = new ArrayList<>();

        List<PointValue> originPos = new ArrayList<>();
        // A transparent, zero-radius point at height 310, paired with one at 0 after the readings,
        // widens the data bounds past the pressure scale and across both padding slots even when
        // there are few readings.
        originPos.add(new PointValue(0, 310));
        Line originLine = new Line(originPos);
        originLine.setPointColor(Color.TRANSPARENT);
        originLine.setPointRadius(0);
        lines.add(originLine);

      for (int i = 0; i < list.size(); i++){
          // 连接舒张压和收缩压的竖线
          List<PointValue> linkValues = new ArrayList<>();
          // Two points at the same x form the connecting segment; its own dots are hidden, so the
          // visible dots come from setPoint.
          linkValues.add(new PointValue(i+1, list.get(i).diastolic));
          linkValues.add(new PointValue(i+1, list.get(i).systolic));
          Line linkLine = new Line(linkValues);
          linkLine.setColor(lineChartView.getResources().getColor(R.color.green));
          linkLine.setStrokeWidth(2);
          linkLine.setFilled(false);
          linkLine.setCubic(true);
          linkLine.setPointColor(lineChartView.getResources().getColor(R.color.app_text_red));
          linkLine.setPointRadius(4);
          linkLine.setHasLabels(false);
          linkLine.setHasLines(true);
          linkLine.setHasPoints(false);
          linkLine.setShape(ValueShape.CIRCLE);
          linkLine.setHasLabelsOnlyForSelected(false);
          lines.add(linkLine);
          // Adds the dot lines after the segment, so for each reading the list holds segment,
          // diastolic, then systolic.
          setPoint(lines , i+1,list.get(i));
      }

        List<PointValue> endPos = new ArrayList<>();
        endPos.add(new PointValue(list.size()+1, 0));
        Line endLine = new Line(endPos);
        endLine.setPointColor(Color.TRANSPARENT);
        endLine.setPointRadius(0);
        lines.add(endLine);

        LineChartData lineChartData = new LineChartData(lines);
        lineChartData.setAxisYLeft(axisY);
        lineChartData.setAxisXBottom(axisX);
        //自定义值
        lineChartData.setBaseValue(20);
        lineChartData.setValueLabelBackgroundAuto(false);
        lineChartData.setValueLabelBackgroundColor(Color.BLUE);
        lineChartData.setValueLabelBackgroundEnabled(true);
        lineChartData.setValueLabelsTextColor(Color.BLACK);
        lineChartData.setValueLabelTextSize(12);
        lineChartData.setValueLabelTypeface(Typeface.MONOSPACE);

        //-- reset维护的viewport和maxViewport，使得X轴数据合理显示
        resetViewport();
        // Zoom is off, so the user cannot change the scale.
        lineChartView.setZoomEnabled(false);
        lineChartView.setLineChartData(lineChartData);
    }


    /**
     * Appends two one-point lines for a reading, one diastolic and one systolic, each showing only
     * a colored dot at x.
     */
    void setPoint(List<Line> lines, int x , PressureBean pressureBean){

        List<PointValue> diastolicValues = new ArrayList<>();

        diastolicValues.add(new PointValue(x, pressureBean.diastolic ));
        Line line = new Line(diastolicValues);
        line.setColor(lineChartView.getResources().getColor(R.color.green));
        line.setStrokeWidth(2);//线条宽度
        line.setFilled(false);
        line.setCubic(true);        //设置是否是立体效果（即贝塞尔曲线）

        int color = R.color.app_text_red;
        // Diastolic is green from 60 to 90 inclusive, red otherwise: 80 is green, 55 and 95 are
        // red.
        if (pressureBean.diastolic >= 60 && pressureBean.diastolic <=90) {
            color = R.color.green;
        }
        line.setPointColor(lineChartView.getResources().getColor(color));   // color 就是定义的颜色值
        line.setPointRadius(4);
        line.setHasLabels(false);   // 是否显示顶点值
        line.setHasLines(true);  // 是否显示线
        line.setHasPoints(true);  // 是否显示各个点
        line.setShape(ValueShape.CIRCLE);
        line.setHasLabelsOnlyForSelected(false); // 这个是隐藏点的值
        lines.add(line);


        List<PointValue> systolicValues = new ArrayList<>();

        systolicValues.add(new PointValue(x, pressureBean.systolic));

        Line line1 = new Line(systolicValues);
        line1.setColor(lineChartView.getResources().getColor(R.color.green));
        line1.setStrokeWidth(2);//线条宽度
        line1.setFilled(false);
        line1.setCubic(true);        //设置是否是立体效果（即贝塞尔曲线）

        int color1 = R.color.green;
        // Systolic is green from 90 to 140 inclusive: 120 is green, 85 and 150 are red.
        if (pressureBean.systolic > 140 || pressureBean.systolic <90) {
            color1 = R.color.app_text_red;
        }
        line1.setPointColor(lineChartView.getResources().getColor(color1));
        line1.setPointRadius(4);
        line1.setHasLabels(false);   // 是否显示顶点值
        line1.setHasLines(true);  // 是否显示线
        line1.setHasPoints(true);  // 是否显示各个点
        line1.setShape(ValueShape.CIRCLE);
        line1.setHasLabelsOnlyForSelected(false); // 这个是隐藏点的值
        lines.add(line1);

    }

    /**
     * Copies the current maximum viewport and overwrites all four edges, so both the maximum and
     * the current view cover x from 0 to 100 as well as y from 0 to 300.
     */
    void resetViewport() {
        // Reset viewport height range to (0,300)
        final Viewport v = new Viewport(lineChartView.getMaximumViewport());
        v.bottom = 0;
        v.top = 300;
        v.left = 0;
        v.right = 100;
        lineChartView.setMaximumViewport(v);
        lineChartView.setCurrentViewport(v);
    }

}
