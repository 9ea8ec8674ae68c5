/*
 * Builds AChartEngine datasets and renderers for bar charts (month, year and total history) and
 * line charts (day and live data), and finds a Y-axis maximum from string values. A caller takes
 * one dataset from a buildBarDataset method and pairs it with one renderer built here. Each
 * renderer adds exactly one series renderer, so it styles only the first series of the dataset.
 * Text sizes and margins depend on the screen density reported by MainActivity, and a 720x1280
 * screen check runs last and overrides them. All the renderers disable zooming and panning and
 * place their own text labels on the X axis.
 */
package com.hm.op.air.Utils;

import achartengine.chart.PointStyle;
import achartengine.model.CategorySeries;
import achartengine.model.XYMultipleSeriesDataset;
import achartengine.renderer.BasicStroke;
import achartengine.renderer.SimpleSeriesRenderer;
import achartengine.renderer.XYMultipleSeriesRenderer;
import achartengine.renderer.XYSeriesRenderer;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Paint.Align;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;

import com.hm.op.air.Activity_UI.MainActivity;
import com.hm.op.air.Activity_UI.R;
import com.hm.op.air.Config.MainApplication;

import java.util.List;

/**
 * One shared instance, reached through getIntence, holds the screen metrics that the renderer
 * methods check; no method keeps state between calls apart from that field.
 */
public class HistoryDateSimpleChartUtils {
	/**
	 * Created on the first getIntence call and returned by every later call.
	 */
	private static HistoryDateSimpleChartUtils chartUtil;

	private HistoryDateSimpleChartUtils() {
	};

	/**
	 * Read from MainActivity once, when the single instance is constructed, and never refreshed,
	 * so MainActivity must have its metrics ready before the first getIntence call.
	 */
	private DisplayMetrics display = MainActivity.getDisplayMetrics();

	/**
	 * Lazily creates the shared instance on first use and returns the same object afterwards.
	 */
	public static HistoryDateSimpleChartUtils getIntence() {
		if (chartUtil == null) {
			chartUtil = new HistoryDateSimpleChartUtils();
		}
		return chartUtil;
	}


	/**
	 * Builds one series per title, taking the values at the same index in the list, so the list
	 * needs at least titles.length entries or get throws. Values keep their array order within
	 * each series. Neither int argument is read in this method.
	 */
	public XYMultipleSeriesDataset buildBarDataset(String[] titles,
			List<double[]> values, int codeType, int timeCode) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();

		int length = titles.length;
		for (int i = 0; i < length; i++) {
			CategorySeries series = new CategorySeries(titles[i]);
			double[] v = values.get(i);
			int seriesLength = v.length;
			for (int k = 0; k < seriesLength; k++) {
				series.add(v[k]);
			}
			dataset.addSeries(series.toXYSeries());
		}
		return dataset;
	}
	
	
	/**
	 * Builds a single series and stores timeType and codeType on the dataset first. Note that the
	 * int arguments here run (timeType, codeType), while buildBarDataset takes (codeType,
	 * timeCode).
	 */
	public XYMultipleSeriesDataset buildBarDataset_new(String titles,
			double[] values, int timeType, int codeType) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();

			CategorySeries series = new CategorySeries(titles);
			
			dataset.setTimeType(timeType);
			dataset.setCodeType(codeType);
			
			int seriesLength = values.length;
			for (int k = 0; k < seriesLength; k++) {
				series.add(values[k]);
			}
			dataset.addSeries(series.toXYSeries());
		return dataset;
	}

	/**
	 * Month bar chart. The X axis is fixed at 0 to 31.5 whatever the array length, and barXValue
	 * entries must be integer strings. Colors are passed as (labelColor, chartColor), the reverse
	 * of the day renderers.
	 */
	@SuppressLint("ResourceAsColor")
	public XYMultipleSeriesRenderer getMonthBarRenderer(String[] barXValue,
			double yMax, double yMin, int labelColor, int chartColor) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		// The density picks the text sizes and margins. Any density other than xhigh or high falls
		// into the small branch, which has a bottom margin of -2.
		int metrics = MainActivity.getMetrics();
		if(metrics == DisplayMetrics.DENSITY_XHIGH){
		renderer.setLabelsTextSize(20);
		renderer.setLegendTextSize(23);
		renderer.setMargins(new int[] { 20, 41, 28, 5 }); // 上 左 下 右
		}else if(metrics == DisplayMetrics.DENSITY_HIGH){
		renderer.setLabelsTextSize(20);
		renderer.setLegendTextSize(20);
		renderer.setMargins(new int[] { 20, 41, 28, 5 }); // 上 左 下 右
		}else{
		renderer.setLabelsTextSize(11);
		renderer.setLegendTextSize(12);
		renderer.setMargins(new int[] { 11, 41, -2, 5 }); // 上 左 下 右
	}if(display.widthPixels==720&&display.heightPixels==1280){
		renderer.setLabelsTextSize(24);
		renderer.setLegendTextSize(24);
		renderer.setMargins(new int[] { 15, 41, 28, 5 }); // 上 左 下 右
	}
		renderer.setShowGrid(true, true);

		
		// The axis range does not depend on barXValue; with labels at index + 1, it fits entries
		// up to index 30.
		renderer.setXAxisMin(0);
		renderer.setXAxisMax(31.5);
		renderer.setYLabels(6);

		renderer.setYAxisMin(yMin);
		renderer.setYAxisMax(yMax); 

		renderer.setAxesColor(Color.GRAY);
		renderer.setLabelsColor(labelColor);

		renderer.setBarSpacing(0.2);
		int labelNumber = 0;

		// Index 0 also writes a "0" label at x = 0, and then every entry whose integer value is a
		// multiple of 5 is labelled at i + 1. Example: for "1" to "31", labels appear at x = 0, 5,
		// 10, 15, 20, 25, 30. An entry that is not an integer throws NumberFormatException.
		for (int i = 0; i < barXValue.length; i++) {
			if (i == 0) {
				renderer.addXTextLabel(i, "0");
				labelNumber++;
			}
			int labelValue = Integer.parseInt(barXValue[i]);
			if (labelValue % 5 == 0) {
				renderer.addXTextLabel(i + 1, barXValue[i]);
				labelNumber++;
			}

		}

		// Zero automatic X labels, so only the text labels added above are drawn.
		renderer.setXLabels(0);
		renderer.setAntialiasing(true);
		renderer.setShowGrid(true, true);
		renderer.setYLabelsAlign(Align.RIGHT);
		renderer.setMarginsColor(Color.WHITE);

		// One series renderer means only the first dataset series gets this color and dashed
		// stroke.
		SimpleSeriesRenderer r = new SimpleSeriesRenderer();
		r.setColor(chartColor);

		r.setStroke(BasicStroke.DASHED);
		renderer.addSeriesRenderer(r);
		renderer.setZoomEnabled(false, false);
		renderer.setPanEnabled(false, false);
		// The grid color is resolved from resources through the application context, so
		// MainApplication must already be initialised.
		renderer.setGridColor(ContextCompat.getColor(MainApplication.getInstance(), R.color.grid_color));
		return renderer;
	}

	/**
	 * Year bar chart. The X axis spans 0 to length + 0.5, which gives one slot per entry at x = 1
	 * to length. Labels are placed only on even positions.
	 */
	@SuppressLint("ResourceAsColor")
	public XYMultipleSeriesRenderer getYearBarRenderer(String[] barXValue,
			double ymax, double ymin, int labelColor, int chartColor) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		int metrics = MainActivity.getMetrics();
		if(metrics == DisplayMetrics.DENSITY_XHIGH){
		renderer.setLabelsTextSize(20);
		renderer.setLegendTextSize(23);
		renderer.setMargins(new int[] {20, 41, 28, 25}); // 上 左 下 右 
		}else if(metrics == DisplayMetrics.DENSITY_HIGH){
		renderer.setLabelsTextSize(19);
		renderer.setLegendTextSize(20);
		renderer.setMargins(new int[] {20, 41, 28, 25}); // 上 左 下 右
		}else{
		renderer.setLabelsTextSize(11);
		renderer.setLegendTextSize(12);
		renderer.setMargins(new int[] {11,31,0, 25});//上 左 下 右
	}if(display.widthPixels==720&&display.heightPixels==1280){
		renderer.setLabelsTextSize(24);
		renderer.setLegendTextSize(24);
		renderer.setMargins(new int[] {11,31, 28, 25});//上 左 下 右
	}
		renderer.setShowGrid(true, true);

		renderer.setXAxisMin(0);
		// The extra 0.5 keeps the last bar at x = length from touching the right edge.
		renderer.setXAxisMax(barXValue.length + 0.5);
		renderer.setYLabels(8);

		renderer.setYAxisMin(ymin);
		renderer.setYAxisMax(ymax);

		renderer.setAxesColor(Color.GRAY);
		renderer.setLabelsColor(labelColor);

		renderer.setBarSpacing(0.2);
		// Shifts the values right by one, with an empty slot at 0, so that array index equals X
		// position. Example: {"1","2","3","4"} becomes {"","1","2","3","4"}.
		String[] xValue = new String[barXValue.length + 1];
		xValue[0] = "";
		int j = 1;
		for (int i = 0; i < barXValue.length; i++) {
			xValue[j] = barXValue[i];
			j++;
		}
		int labelNumber = 0;

		// Position 0 gets an empty label and every other even position gets its value. Continuing
		// the example, labels appear at x = 0 (""), 2 ("2") and 4 ("4"), while odd positions stay
		// blank.
		for (int i = 0; i < xValue.length; i++) {
			if (i == 0) {
				renderer.addXTextLabel(i, "");
				labelNumber++;

			} else if (i % 2 == 0) {
				renderer.addXTextLabel(i, xValue[i]);
				labelNumber++;

			}
		}

		renderer.setXLabels(0);
		renderer.setAntialiasing(true);
		renderer.setShowGrid(true, true);
		renderer.setYLabelsAlign(Align.RIGHT);
		renderer.setMarginsColor(Color.WHITE);

		SimpleSeriesRenderer r = new SimpleSeriesRenderer();
		r.setColor(chartColor);

		r.setStroke(BasicStroke.DASHED);
		renderer.addSeriesRenderer(r);
		renderer.setGridColor(ContextCompat.getColor(MainApplication.getInstance(), R.color.grid_color));
		renderer.setZoomEnabled(false, false);
		renderer.setPanEnabled(false, false);
		return renderer;
	}

	/**
	 * Total bar chart. Its layout matches the year chart, but every position carries a label
	 * instead of every second one.
	 */
	@SuppressLint("ResourceAsColor")
	public XYMultipleSeriesRenderer getTotalBarRenderer(String[] barXValue,
			double ymax, double yMin, int labelColor, int chartColor) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		// The density branch sets a bottom margin of 17 on high and xhigh and 0 otherwise. The
		// 720x1280 check below restores 17.
		int metrics = MainActivity.getMetrics();
		if(metrics == DisplayMetrics.DENSITY_XHIGH){
		renderer.setLabelsTextSize(20);
		renderer.setLegendTextSize(23);
		renderer.setMargins(new int[] { 20, 41, 17, 25 }); // 上 左 下 右 
		}else if(metrics == DisplayMetrics.DENSITY_HIGH){
			renderer.setLabelsTextSize(20);
			renderer.setLegendTextSize(20);
			renderer.setMargins(new int[] {20, 41, 17, 25}); // 上 左 下 右
		}else{
		renderer.setLabelsTextSize(12);
		renderer.setLegendTextSize(12);
		renderer.setMargins(new int[] {20, 31, 0, 25});//上 左 下 右
	}if(display.widthPixels==720&&display.heightPixels==1280){
		renderer.setLabelsTextSize(24);
		renderer.setLegendTextSize(24);
		renderer.setMargins(new int[] {20, 31, 17, 25});//上 左 下 右
	}
		renderer.setShowGrid(true, true);

		renderer.setXAxisMin(0);
		renderer.setXAxisMax(barXValue.length + 0.5);
		renderer.setYLabels(8);

		renderer.setYAxisMin(yMin);
		renderer.setYAxisMax(ymax);

		renderer.setAxesColor(Color.GRAY);
		renderer.setLabelsColor(labelColor);

		renderer.setBarSpacing(0.2);
		//显示x轴的所有年份
		String[] xValue = new String[barXValue.length + 1];
		// Slot 0 is empty, so barXValue[i] lands on x = i + 1, matching the X range of 0 to length
		// + 0.5.
		xValue[0] = "";
		int j = 1;
		for (int i = 0; i < barXValue.length; i++) {
			xValue[j] = barXValue[i];
			j++;
		}

		int labelNumber = 0;

		for (int i = 0; i < xValue.length; i++) {
			//不隔年显示
			renderer.addXTextLabel(i, xValue[i]);
			labelNumber++;

		}

		renderer.setXLabels(0);
		renderer.setAntialiasing(true);
		renderer.setShowGrid(true, true);
		renderer.setYLabelsAlign(Align.RIGHT);
		renderer.setMarginsColor(Color.WHITE);

		SimpleSeriesRenderer r = new SimpleSeriesRenderer();
		r.setColor(chartColor);

		r.setStroke(BasicStroke.DASHED);
		renderer.addSeriesRenderer(r);
		renderer.setGridColor(ContextCompat.getColor(MainApplication.getInstance(), R.color.grid_color));
		renderer.setZoomEnabled(false, false);
		renderer.setPanEnabled(false, false);
		return renderer;
	}

	/**
	 * Starts from 1, so the result is never below 1.5, even for an empty array. Null and empty
	 * strings are skipped, while any other non-numeric entry throws NumberFormatException.
	 * Example: {"3.2", "", "7"} gives 7 + 0.5 = 7.5.
	 */
	public Double getMax(String[] num) {
		double max = 1;
		for (int i = 0; i < num.length; i++) {
			if(num[i] == null||"".equals(num[i])){
				continue;
			}
			double temp = Double.parseDouble(num[i]);
			if (temp > max) {
				max = temp;
			}
		}
		return max + 0.5;
	}
	
	/**
	 * Day line chart. Colors are taken as (chartColor, LabelsColor), the reverse order of the bar
	 * renderers, and LabelsColor also colors the axes. No X maximum is set here.
	 */
	@SuppressLint("ResourceAsColor")
	public XYMultipleSeriesRenderer getDayDateRenderer(String[] xValue,
			double yMax, double yMin, int chartColor, int LabelsColor) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();

		int metrics = MainActivity.getMetrics();
		// Density picks the sizes and the left margin (38, 28 or 22). The fallback branch uses a
		// bottom margin of -10, and a 720x1280 screen resets it to 25.
		if(metrics == DisplayMetrics.DENSITY_XHIGH){
		renderer.setLabelsTextSize(20);
		renderer.setLegendTextSize(23);
		renderer.setMargins(new int[] { 17, 38, 25, 16 }); // 上 左 下 右 
		}else if(metrics == DisplayMetrics.DENSITY_HIGH){
		renderer.setLabelsTextSize(15);
		renderer.setLegendTextSize(17);
		renderer.setMargins(new int[] { 17, 28, 25, 16 }); // 上 左 下 右
		}else{
		renderer.setLabelsTextSize(9);
		renderer.setLegendTextSize(9);
		renderer.setMargins(new int[] { 17, 22, -10, 15 }); // 上 左 下 右
	}if(display.widthPixels==720&&display.heightPixels==1280){
		renderer.setLabelsTextSize(18);
		renderer.setLegendTextSize(18);
		renderer.setMargins(new int[] { 17, 22, 25, 15 }); // 上 左 下 右
	}
		renderer.setShowGrid(true, true);

		// The area under the line is filled with the same color as the line itself.
		XYSeriesRenderer r = new XYSeriesRenderer();
		r.setColor(chartColor);

		r.setPointStyle(PointStyle.POINT);
		r.setFillBelowLine(true);
		r.setFillBelowLineColor(chartColor);
		r.setFillPoints(true);

		renderer.setXAxisMin(1);
		renderer.setYLabels(8);

		renderer.setYAxisMin(yMin);
		renderer.setYAxisMax(yMax);

		int labelNumber = 0;

		// The first entry goes at x = 2, and every 8th entry i goes at x = i + 2. Example: i = 0,
		// 8, 16 land at x = 2, 10, 18.
		for (int i = 0; i < xValue.length; i++) {
			if (i == 0) {
				renderer.addXTextLabel(2, xValue[0]);
				labelNumber++;

			} else if (i % 8 == 0) {
				renderer.addXTextLabel(i + 2, xValue[i]);
				labelNumber++;

			}

		}

		// Automatic X labels are turned off, so only the sparse text labels above appear.
		renderer.setXLabels(0);

		renderer.setXLabelsAlign(Align.CENTER);
		renderer.setYLabelsAlign(Align.RIGHT);

		renderer.setMarginsColor(Color.WHITE);
		renderer.setGridColor(ContextCompat.getColor(MainApplication.getInstance(), R.color.grid_color));
		renderer.addSeriesRenderer(r);
		renderer.setAxesColor(LabelsColor);
		renderer.setLabelsColor(LabelsColor);
		renderer.setZoomEnabled(false, false);
		renderer.setPanEnabled(false, false);
		return renderer;
	}

	/**
	 *  实况
	 * @param xValue
	 * @param yMax
	 * @param yMin
	 * @param chartColor
	 * @param LabelsColor
	 * @param axesColor 
	 * @return
	 */
	public XYMultipleSeriesRenderer a_getDayDateRenderer(String[] xValue,
			double yMax, double yMin, int chartColor, int LabelsColor, int axesColor) {
		// Live-data line chart on a transparent background. The legend is not fitted, and axes and
		// grid take the separate axesColor. The margins are the same in every density branch, so
		// only the text sizes vary.
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		renderer.setFitLegend(false);
		int metrics = MainActivity.getMetrics();
		if(metrics == DisplayMetrics.DENSITY_XHIGH){
		renderer.setLabelsTextSize(20);
		renderer.setLegendTextSize(23);
		renderer.setMargins(new int[] { 25, 70, 10, 70 }); // 上 左 下 右 
		}else if(metrics == DisplayMetrics.DENSITY_HIGH){
		renderer.setLabelsTextSize(15);
		renderer.setLegendTextSize(17);
		renderer.setMargins(new int[] { 25, 70, 10, 70 }); // 上 左 下 右
		}else{
		renderer.setLabelsTextSize(9);
		renderer.setLegendTextSize(9);
		renderer.setMargins(new int[] { 25, 70, 10, 70 }); // 上 左 下 右
	}if(display.widthPixels==720&&display.heightPixels==1280){
		renderer.setLabelsTextSize(18);
		renderer.setLegendTextSize(18);
		renderer.setMargins(new int[] { 25, 70, 10, 70 }); // 上 左 下 右
	}
		renderer.setMarginsColor(Color.argb(0, 255, 0, 0)); // 透明背景
		// Background color 0 is fully transparent, and setApplyBackgroundColor(true) makes the
		// renderer actually paint it.
		renderer.setBackgroundColor(0);
		renderer.setApplyBackgroundColor(true);
		renderer.setShowGrid(true, false); // x-dimension != y-dimension 暂时写法
		
		XYSeriesRenderer r = new XYSeriesRenderer();
		r.setColor(chartColor);
		r.setLineWidth(3);
		r.setPointStyle(PointStyle.POINT);
		r.setFillBelowLine(true);
		r.setFillBelowLineColor(chartColor);
		r.setFillPoints(true);
		
		
		renderer.setXAxisMin(1);
		renderer.setYLabels(8);

		renderer.setYAxisMin(yMin);
		renderer.setYAxisMax(yMax);

		int labelNumber = 0;

		// The first entry goes at x = 2, and every 20th entry i goes at x = i + 2. Example: i = 0,
		// 20, 40 go to x = 2, 22, 42.
		for (int i = 0; i < xValue.length; i++) {
			if (i == 0) {
				renderer.addXTextLabel(2, xValue[0]);
				labelNumber++;

			}
			else {
				if (i % 20 == 0) {
					renderer.addXTextLabel(i + 2, xValue[i]);
					labelNumber++;

				}
			}

		}

		// Unlike the bar renderers, this asks the library for 30 automatic X labels instead of 0,
		// so its numeric labels are not switched off here.
		renderer.setXLabels(30);

		renderer.setXLabelsAlign(Align.CENTER);
		renderer.setYLabelsAlign(Align.RIGHT);

		renderer.setGridColor(axesColor);
		renderer.addSeriesRenderer(r);
		renderer.setAxesColor(axesColor);
		renderer.setLabelsColor(LabelsColor); 
		renderer.setXLabelsColor(LabelsColor);
		// Colors the Y labels of scale 0, the only scale these renderers configure.
		renderer.setYLabelsColor(0,LabelsColor);
		renderer.setZoomEnabled(false, false); // no zooming
		renderer.setPanEnabled(false, false);  // no panning 
		return renderer;
	}
	
	/**
	 *  实况
	 * @param xValue
	 * @param yMax
	 * @param yMin
	 * @param chartColor
	 * @param LabelsColor
	 * @param axesColor 
	 * @return
	 */
	public XYMultipleSeriesRenderer a_getDayDateRenderer_new(String[] xValue,
			double yMax, double yMin, int chartColor, int LabelsColor, int axesColor) {
		// Same layout as a_getDayDateRenderer, except that the line has triangle markers and no
		// fill, and labels sit at i + 1 on every third entry. Every density branch uses the same
		// margins.
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();

		int metrics = MainActivity.getMetrics();
		if(metrics == DisplayMetrics.DENSITY_XHIGH){
		renderer.setLabelsTextSize(20);
		renderer.setLegendTextSize(23);
		renderer.setMargins(new int[] { 25, 70, 10, 70 }); // 上 左 下 右
		
		}else if(metrics == DisplayMetrics.DENSITY_HIGH){
		renderer.setLabelsTextSize(15);
		renderer.setLegendTextSize(17);
		renderer.setMargins(new int[] { 25, 70, 10, 70 }); // 上 左 下 右
		
		}else{
		renderer.setLabelsTextSize(9);
		renderer.setLegendTextSize(9);
		renderer.setMargins(new int[] { 25, 70, 10, 70 }); // 上 左 下 右
		
	}if(display.widthPixels==720&&display.heightPixels==1280){
		renderer.setLabelsTextSize(18);
		renderer.setLegendTextSize(18);
		renderer.setMargins(new int[] { 25, 70, 10, 70 }); // 上 左 下 右
		
	}
			
			renderer.setMarginsColor(Color.argb(0, 255, 0, 0)); // 透明背景
			renderer.setBackgroundColor(0);
			renderer.setApplyBackgroundColor(true);
			renderer.setShowGrid(true, false); // x-dimension != y-dimension 暂时写法
			
			XYSeriesRenderer r = new XYSeriesRenderer();
			r.setColor(chartColor);
			r.setLineWidth(3);
			// Triangle markers with no fill below the line. The fill color set next has no effect
			// while setFillBelowLine is false.
			r.setPointStyle(PointStyle.TRIANGLE);
			r.setFillBelowLine(false);
			r.setFillBelowLineColor(chartColor);
			r.setFillPoints(true);
		
			renderer.setXAxisMin(1);
		renderer.setYLabels(8);
		
		renderer.setYAxisMin(yMin);
		renderer.setYAxisMax(yMax);
		
		int labelNumber = 0;
		
		// The first entry and every 3rd entry i go at x = i + 1, under their points. Example: i = 0
		// goes at x = 1, i = 3 at x = 4 and i = 6 at x = 7.
		for (int i = 0; i < xValue.length; i++) {
			if (i == 0) {
				renderer.addXTextLabel(1, xValue[0]);
				labelNumber++;
				
			}
			else {
				if ((i) % 3 == 0) {
					renderer.addXTextLabel(i+1, xValue[i]);
					labelNumber++;
					
				}
			}
			
		}
		
		renderer.setXLabels(30);
		
		renderer.setXLabelsAlign(Align.CENTER);
		renderer.setYLabelsAlign(Align.RIGHT);
		
		renderer.setGridColor(axesColor);
		renderer.addSeriesRenderer(r);
		renderer.setAxesColor(axesColor);
		renderer.setLabelsColor(LabelsColor);
		renderer.setXLabelsColor(LabelsColor);
		renderer.setYLabelsColor(0,LabelsColor);
		renderer.setZoomEnabled(false, false);
		renderer.setPanEnabled(false, false);
		return renderer;
	}

	/**
	 *  本地实况
	 * @param xValue
	 * @param yMax
	 * @param yMin
	 * @param chartColor
	 * @param LabelsColor
	 * @param axesColor 
	 * @return
	 */
	public XYMultipleSeriesRenderer a_getDayDateRenderer_new_local_down(String[] xValue,
			double yMax, double yMin, int chartColor, int LabelsColor, int axesColor) {
		// Local live-data line chart with fixed text sizes of 25 and a top margin of 0. Unlike the
		// renderers above, it does not check screen density or size. The line is 3 wide and filled
		// below.
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
				renderer.setLabelsTextSize(25);
				renderer.setLegendTextSize(25);
				renderer.setMargins(new int[] { 0, 80, 45, 50 }); // 上 左 下 右

			renderer.setMarginsColor(Color.argb(0, 255, 0, 0)); // 透明背景
			renderer.setBackgroundColor(0);
			renderer.setApplyBackgroundColor(true);
			renderer.setShowGrid(true, false); // x-dimension != y-dimension 暂时写法
			
			XYSeriesRenderer r = new XYSeriesRenderer();
			r.setColor(chartColor);
			r.setLineWidth(3);
			r.setPointStyle(PointStyle.POINT);
			r.setFillBelowLine(true);
			r.setFillBelowLineColor(chartColor);
			r.setFillPoints(true);
			
			
			renderer.setXAxisMin(1);
			renderer.setYLabels(8);
			
			renderer.setYAxisMin(yMin);
			renderer.setYAxisMax(yMax);
			
			// Every entry is labelled at x = i + 1, so the label count equals the array length.
			for (int i = 0; i < xValue.length; i++) {
				renderer.addXTextLabel(i+1, xValue[i]);
			}
			
			renderer.setXLabels(30);
			
			renderer.setXLabelsAlign(Align.CENTER);
			renderer.setYLabelsAlign(Align.RIGHT);
			
			renderer.setGridColor(axesColor);
			renderer.addSeriesRenderer(r);
			renderer.setAxesColor(axesColor);
			renderer.setLabelsColor(LabelsColor);
			renderer.setXLabelsColor(LabelsColor);
			renderer.setYLabelsColor(0,LabelsColor);
			renderer.setZoomEnabled(false, false);
			renderer.setPanEnabled(false, false);
			return renderer;
		}
	/**
	 *  本地实况
	 * @param xValue
	 * @param yMax
	 * @param yMin
	 * @param chartColor
	 * @param LabelsColor
	 * @param axesColor 
	 * @return
	 */
	public XYMultipleSeriesRenderer a_getDayDateRenderer_new_local(String[] xValue,
			double yMax, double yMin, int chartColor, int LabelsColor, int axesColor) {
		// Identical to a_getDayDateRenderer_new_local_down, except that the line is 2 wide and has
		// no fill below it.
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		renderer.setLabelsTextSize(25);
		renderer.setLegendTextSize(25);
		renderer.setMargins(new int[] { 0, 80, 45, 50 }); // 上 左 下 右
		
		renderer.setMarginsColor(Color.argb(0, 255, 0, 0)); // 透明背景
		renderer.setBackgroundColor(0);
		renderer.setApplyBackgroundColor(true);
		renderer.setShowGrid(true, false); // x-dimension != y-dimension 暂时写法
		
		XYSeriesRenderer r = new XYSeriesRenderer();
		r.setColor(chartColor);
		r.setLineWidth(2);
		r.setPointStyle(PointStyle.POINT);
		r.setFillBelowLine(false);
		r.setFillBelowLineColor(chartColor);
		r.setFillPoints(true);
		
		
		renderer.setXAxisMin(1);
		renderer.setYLabels(8);
		
		renderer.setYAxisMin(yMin);
		renderer.setYAxisMax(yMax);
		
		// Every entry gets a label at x = i + 1, so dense data produces as many labels as points.
		for (int i = 0; i < xValue.length; i++) {
			renderer.addXTextLabel(i+1, xValue[i]);
		}
		
		renderer.setXLabels(30);
		
		renderer.setXLabelsAlign(Align.CENTER);
		renderer.setYLabelsAlign(Align.RIGHT);
		
		renderer.setGridColor(axesColor);
		renderer.addSeriesRenderer(r);
		renderer.setAxesColor(axesColor);
		renderer.setLabelsColor(LabelsColor);
		renderer.setXLabelsColor(LabelsColor);
		renderer.setYLabelsColor(0,LabelsColor);
		renderer.setZoomEnabled(false, false);
		renderer.setPanEnabled(false, false);
		return renderer;
	}
	
	
	/**
	 *  月历史
	 * @param barXValue
	 * @param yMax
	 * @param yMin
	 * @param labelColor
	 * @param chartColor
	 * @param axesColor 
	 * @return
	 */
	public XYMultipleSeriesRenderer a_getMonthBarRenderer(String[] barXValue,
			double yMax, double yMin, int labelColor, int chartColor, int axesColor) {
		// Month history bar chart. The value of each bar is printed on it, the left margin is
		// sized from yMax, and the X labels are shortened in two ways depending on how many
		// entries there are.
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		renderer.setChartTitleTextSize(20);
		renderer.setLabelsTextSize(25);
		renderer.setLegendTextSize(10);
		// left margin grows with the printed length of the y maximum
		String max_str = yMax+"";
		// The string form of a double always carries a decimal part. Example: yMax 85.0 prints as
		// "85.0" (length 4, left margin 65), and 1234.5 prints as "1234.5" (length 6, left margin
		// 100).
		int leng = max_str.length();
		if(leng<=2){
			renderer.setMargins(new int[] { 10, 40, 25, 10 }); 
		}else if(leng==3){
			renderer.setMargins(new int[] { 10, 55, 25, 10 });
		}else if(leng==4){
			renderer.setMargins(new int[] { 10, 65, 25, 10 });
		}else if(leng==5){
			renderer.setMargins(new int[] { 10, 80, 25, 10 }); 
		}else if(leng==6){
			renderer.setMargins(new int[] { 10, 100, 25, 10 }); 
		}else{
			renderer.setMargins(new int[] { 10, 115, 25, 10 }); 
		}
        
		renderer.setShowGrid(true, false);
		SimpleSeriesRenderer r = new SimpleSeriesRenderer();
		r.setColor(chartColor);
		
		// Prints each bar's value in size-15 text, centred, 5 units from the bar.
		r.setDisplayChartValues(true);
		r.setChartValuesTextSize(15);
		// 设置chart value文字的distance
		r.setChartValuesSpacing(5);
		r.setChartValuesTextAlign(Align.CENTER );
	
		renderer.setXAxisMin(0);
		renderer.setXAxisMax(barXValue.length+0.5);
		renderer.setYLabels(15);

		renderer.setYAxisMin(yMin);
		// Raises the top of the axis by a fifth of yMax. Example: yMax 50 gives an axis maximum of
		// 60, so the tallest bar stays below the top.
		renderer.setYAxisMax(yMax+yMax/5); 

		renderer.setAxesColor(axesColor);
		renderer.setLabelsColor(labelColor);
		renderer.setXLabelsColor(labelColor);
		renderer.setYLabelsColor(0,labelColor);

		renderer.setBarSpacing(0.2);
		
		// Copies the entries into a new array of the same length; the copy is what the label code
		// below reads.
		int l = barXValue.length;
		String[] xValue = new String[l];
		for (int i = 0; i < l; i++) {
			xValue[i] = barXValue[i];
		}
		 
		int size = xValue.length;
		// With more than 9 entries, only even indexes get a label: the first two characters of the
		// cleaned string plus "H". Example: a cleaned "1430" at i = 0 becomes "14H" at x = 1. A
		// result of zero or one character is used unchanged.
		if (size > 9) {
			renderer.setXLabelsAngle(0);
			for (int i = 0; i < size; i++) {
				if (i % 2 == 0) {
					String time = StringUtils.removeAnyTypeStr(xValue[i]);
					if (!"".equals(time) && time.length() > 1) {
						
						time = time.substring(0, 2) + "H";
					}
					renderer.addXTextLabel(i + 1, time);
				}
			}
		} else {
			renderer.setXLabelsAngle(-15);
			for (int i = 0; i < size; i++) {
				String time = StringUtils.removeAnyTypeStr(xValue[i]);
				// With 9 or fewer entries, every entry is labelled at i + 1. A cleaned string
				// longer than 5 characters keeps only the part after its fifth character; for an
				// 8-character string, that is its last 3 characters.
				if (!"".equals(time) && time.length() > 5) {
					
					time = time.substring(5);
				}
				renderer.addXTextLabel(i + 1, time);
			}
		}
		// Automatic X labels are set to 0 so only the text labels added above are drawn.
		renderer.setXLabels(0);
		renderer.setAntialiasing(true);
		renderer.setShowGrid(true, true);
		renderer.setYLabelsAlign(Align.RIGHT);
		renderer.setMarginsColor(Color.argb(0, 255, 0, 0)); // 透明背景
		renderer.setBackgroundColor(0);
		renderer.setApplyBackgroundColor(true);
		// This runs after both branches, so the final X label angle is 0 whichever branch ran.
		renderer.setXLabelsAngle(0);
		
		renderer.addSeriesRenderer(r);
		// This call replaces the 0.2 spacing set earlier, so the bars are drawn with a spacing of
		// 10.
		renderer.setBarSpacing(10);
		renderer.setGridColor(axesColor);
		renderer.setZoomEnabled(false, false);
		renderer.setPanEnabled(false, false);
		return renderer;
	}
	
	
	/**
	 * 年历史
	 * @param barXValue 
	 * @param ymax
	 * @param ymin
	 * @param labelColor
	 * @param chartColor
	 * @param axesColor 
	 * @return
	 */
	public XYMultipleSeriesRenderer a_getYearBarRenderer(String[] barXValue,
			double ymax, double ymin, int labelColor, int chartColor, int axesColor) {
		// Year history bar chart on a transparent background. Axes and grid use axesColor, and
		// every density branch gives the same margins. The X range, the shifted label array and
		// the even-position labels work as in getYearBarRenderer.
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		int metrics = MainActivity.getMetrics();
		if(metrics == DisplayMetrics.DENSITY_XHIGH){
			renderer.setLabelsTextSize(17);
			renderer.setLegendTextSize(17);
			renderer.setMargins(new int[] {25, 70, 10, 70}); // 上 左 下 右 
		}else if(metrics == DisplayMetrics.DENSITY_HIGH){
			renderer.setLabelsTextSize(15);
			renderer.setLegendTextSize(15);
			renderer.setMargins(new int[] {25, 70, 10, 70}); // 上 左 下 右
		}else{
			renderer.setLabelsTextSize(11);
			renderer.setLegendTextSize(12);
			renderer.setMargins(new int[] {25, 70, 10, 70});//上 左 下 右
		}if(display.widthPixels==720&&display.heightPixels==1280){
			renderer.setLabelsTextSize(20);
			renderer.setLegendTextSize(20);
			renderer.setMargins(new int[] {25, 70, 10, 70});//上 左 下 右
		}
				renderer.setShowGrid(true, true);
		
				renderer.setXAxisMin(0);
				renderer.setXAxisMax(barXValue.length + 0.5);
				renderer.setYLabels(8);
		
				renderer.setYAxisMin(ymin);
				renderer.setYAxisMax(ymax);
		
				renderer.setAxesColor(axesColor);
				renderer.setLabelsColor(labelColor);
				renderer.setXLabelsColor(labelColor);
				renderer.setYLabelsColor(0,labelColor);

				renderer.setBarSpacing(0.2);
				// Index 0 holds an empty string, so barXValue[i] sits at x = i + 1, matching the 0
				// to length + 0.5 axis.
				String[] xValue = new String[barXValue.length + 1];
				xValue[0] = "";
				int j = 1;
				for (int i = 0; i < barXValue.length; i++) {
					xValue[j] = barXValue[i];
					j++;
				}
		int labelNumber = 0;

		// Labels only position 0 (empty) and even positions. Example: five entries label x = 0, 2,
		// 4, which show barXValue[1] and barXValue[3] at 2 and 4.
		for (int i = 0; i < xValue.length; i++) {
			if (i == 0) {
				renderer.addXTextLabel(i, "");
				labelNumber++;

			} else if (i % 2 == 0) {
				renderer.addXTextLabel(i, xValue[i]);
				labelNumber++;

			}
		}

		renderer.setXLabels(0);
		renderer.setAntialiasing(true);
		renderer.setShowGrid(true, true);
		renderer.setYLabelsAlign(Align.RIGHT);
		renderer.setMarginsColor(Color.argb(0, 255, 0, 0)); // 透明背景
		renderer.setBackgroundColor(0);
		renderer.setApplyBackgroundColor(true);
		

		SimpleSeriesRenderer r = new SimpleSeriesRenderer();
		r.setColor(chartColor);

		r.setStroke(BasicStroke.DASHED);
		renderer.addSeriesRenderer(r);
		renderer.setGridColor(axesColor);
		renderer.setZoomEnabled(false, false);
		renderer.setPanEnabled(false, false);
		return renderer;
	}
	
	
	/**
	 * 综合历史
	 * @param barXValue
	 * @param ymax
	 * @param yMin
	 * @param labelColor
	 * @param chartColor
	 * @param axesColor 
	 * @return
	 */
	public XYMultipleSeriesRenderer a_getTotalBarRenderer(String[] barXValue,
			double ymax, double yMin, int labelColor, int chartColor, int axesColor) {
		// Total history bar chart on a transparent background. Every position gets a label, and
		// axes and grid use axesColor. Every density branch sets the same margins; only the text
		// sizes differ.
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		int metrics = MainActivity.getMetrics();
		if(metrics == DisplayMetrics.DENSITY_XHIGH){
		renderer.setLabelsTextSize(17);
		renderer.setLegendTextSize(17);
		renderer.setMargins(new int[] { 25, 70, 10, 70 }); // 上 左 下 右
		}else if(metrics == DisplayMetrics.DENSITY_HIGH){
		renderer.setLabelsTextSize(15);
		renderer.setLegendTextSize(15);
		renderer.setMargins(new int[] { 25, 70, 10, 70 }); // 上 左 下 右
		}else{
		renderer.setLabelsTextSize(12);
		renderer.setLegendTextSize(12);
		renderer.setMargins(new int[] {25, 70, 10, 70});//上 左 下 右
	}if(display.widthPixels==720&&display.heightPixels==1280){
		renderer.setLabelsTextSize(20);
		renderer.setLegendTextSize(20);
		renderer.setMargins(new int[] {25, 70, 10, 70});//上 左 下 右
	}
		renderer.setShowGrid(true, true);

		renderer.setXAxisMin(0);
		renderer.setXAxisMax(barXValue.length + 0.5);
		renderer.setYLabels(8);

		renderer.setYAxisMin(yMin);
		renderer.setYAxisMax(ymax);

		renderer.setAxesColor(axesColor);
		renderer.setLabelsColor(labelColor);
		renderer.setXLabelsColor(labelColor);
		renderer.setYLabelsColor(0,labelColor);

		renderer.setBarSpacing(0.2);
		// Slot 0 is an empty label at x = 0, so entry i is labelled at x = i + 1, under its bar.
		String[] xValue = new String[barXValue.length + 1];
		xValue[0] = "";
		int j = 1;
		for (int i = 0; i < barXValue.length; i++) {
			xValue[j] = barXValue[i];
			j++;
		}

		// Every position is labelled, the empty slot at x = 0 included.
		for (int i = 0; i < xValue.length; i++) {
			renderer.addXTextLabel(i, xValue[i]);
		}

		renderer.setXLabels(0);
		renderer.setAntialiasing(true);
		renderer.setShowGrid(true, true);
		renderer.setYLabelsAlign(Align.RIGHT);
		renderer.setMarginsColor(Color.argb(0, 255, 0, 0)); // 透明背景
		renderer.setBackgroundColor(0);
		renderer.setApplyBackgroundColor(true);
		SimpleSeriesRenderer r = new SimpleSeriesRenderer();
		r.setColor(chartColor);

		r.setStroke(BasicStroke.DASHED);

		renderer.addSeriesRenderer(r);
		renderer.setGridColor(axesColor);
		renderer.setZoomEnabled(false, false);
		renderer.setPanEnabled(false, false);
		return renderer;
	}
	

}
