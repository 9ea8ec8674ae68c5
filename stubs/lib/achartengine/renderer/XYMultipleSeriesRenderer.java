/*
 * Stand-in for the achartengine chart library (this app's fork in package "achartengine", which
 * no registry serves). Written for this app from its own calls; it holds only the members the
 * app uses.
 */
package achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint.Align;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Chart-wide settings: axis ranges, labels, colours, margins, grid and the per-series renderers.
 * An axis limit left unset (NaN) is taken from the data. Chart title size, fit-legend, zoom and
 * pan are stored only: this stand-in draws no chart title and has no touch handling.
 */
public class XYMultipleSeriesRenderer {
    private final List<SimpleSeriesRenderer> seriesRenderers = new ArrayList<SimpleSeriesRenderer>();
    private final Map<Double, String> xTextLabels = new TreeMap<Double, String>();

    private float labelsTextSize = 10;
    private float legendTextSize = 12;
    private float chartTitleTextSize = 15;
    private int[] margins = { 20, 30, 10, 20 };
    private boolean showGridX;
    private boolean showGridY;
    private int gridColor = Color.argb(75, 200, 200, 200);

    private double xAxisMin = Double.NaN;
    private double xAxisMax = Double.NaN;
    private double yAxisMin = Double.NaN;
    private double yAxisMax = Double.NaN;
    private int xLabels = 5;
    private int yLabels = 5;

    private int axesColor = Color.LTGRAY;
    private int labelsColor = Color.LTGRAY;
    private int xLabelsColor = Color.LTGRAY;
    private int yLabelsColor = Color.LTGRAY;
    private Align xLabelsAlign = Align.CENTER;
    private Align yLabelsAlign = Align.CENTER;
    private float xLabelsAngle;

    private double barSpacing;
    private boolean antialiasing = true;
    private int marginsColor = Color.TRANSPARENT;
    private int backgroundColor = Color.BLACK;
    private boolean applyBackgroundColor;
    private boolean fitLegend;
    private boolean zoomXEnabled = true;
    private boolean zoomYEnabled = true;
    private boolean panXEnabled = true;
    private boolean panYEnabled = true;

    public void addSeriesRenderer(SimpleSeriesRenderer r) {
        seriesRenderers.add(r);
    }

    public int getSeriesRendererCount() {
        return seriesRenderers.size();
    }

    public SimpleSeriesRenderer getSeriesRendererAt(int index) {
        return seriesRenderers.get(index);
    }

    /** Puts a text label under the x axis at value x, replacing any label already there. */
    public void addXTextLabel(double x, String text) {
        xTextLabels.put(x, text);
    }

    /** Text labels by x value, in ascending x order. */
    public Map<Double, String> getXTextLabels() {
        return Collections.unmodifiableMap(xTextLabels);
    }

    public float getLabelsTextSize() {
        return labelsTextSize;
    }

    public void setLabelsTextSize(float size) {
        this.labelsTextSize = size;
    }

    public float getLegendTextSize() {
        return legendTextSize;
    }

    public void setLegendTextSize(float size) {
        this.legendTextSize = size;
    }

    public void setChartTitleTextSize(float size) {
        this.chartTitleTextSize = size;
    }

    /** Margins in pixels, in the order top, left, bottom, right. */
    public int[] getMargins() {
        return margins.clone();
    }

    public void setMargins(int[] margins) {
        this.margins = margins.clone();
    }

    /**
     * Fork member. showX draws a vertical grid line at each x label, showY a horizontal grid
     * line at each y label, both in the grid colour.
     */
    public void setShowGrid(boolean showX, boolean showY) {
        this.showGridX = showX;
        this.showGridY = showY;
    }

    public boolean isShowGridX() {
        return showGridX;
    }

    public boolean isShowGridY() {
        return showGridY;
    }

    public int getGridColor() {
        return gridColor;
    }

    public void setGridColor(int color) {
        this.gridColor = color;
    }

    public double getXAxisMin() {
        return xAxisMin;
    }

    public void setXAxisMin(double min) {
        this.xAxisMin = min;
    }

    public double getXAxisMax() {
        return xAxisMax;
    }

    public void setXAxisMax(double max) {
        this.xAxisMax = max;
    }

    public double getYAxisMin() {
        return yAxisMin;
    }

    public void setYAxisMin(double min) {
        this.yAxisMin = min;
    }

    public double getYAxisMax() {
        return yAxisMax;
    }

    public void setYAxisMax(double max) {
        this.yAxisMax = max;
    }

    public int getXLabels() {
        return xLabels;
    }

    /** About how many numeric x labels to draw besides the text labels; 0 draws none. */
    public void setXLabels(int count) {
        this.xLabels = count;
    }

    public int getYLabels() {
        return yLabels;
    }

    /** About how many numeric y labels to draw; 0 draws none. */
    public void setYLabels(int count) {
        this.yLabels = count;
    }

    public int getAxesColor() {
        return axesColor;
    }

    public void setAxesColor(int color) {
        this.axesColor = color;
    }

    public int getLabelsColor() {
        return labelsColor;
    }

    /** Colour of the legend text; also sets the x and y label colours. */
    public void setLabelsColor(int color) {
        this.labelsColor = color;
        this.xLabelsColor = color;
        this.yLabelsColor = color;
    }

    public int getXLabelsColor() {
        return xLabelsColor;
    }

    public void setXLabelsColor(int color) {
        this.xLabelsColor = color;
    }

    public int getYLabelsColor() {
        return yLabelsColor;
    }

    /** This stand-in has a single y scale, so every scale index sets the same colour. */
    public void setYLabelsColor(int scale, int color) {
        this.yLabelsColor = color;
    }

    public Align getXLabelsAlign() {
        return xLabelsAlign;
    }

    public void setXLabelsAlign(Align align) {
        this.xLabelsAlign = align;
    }

    public Align getYLabelsAlign() {
        return yLabelsAlign;
    }

    public void setYLabelsAlign(Align align) {
        this.yLabelsAlign = align;
    }

    public float getXLabelsAngle() {
        return xLabelsAngle;
    }

    /** Rotation of the x labels in degrees around their anchor; negative tilts them upwards. */
    public void setXLabelsAngle(float angle) {
        this.xLabelsAngle = angle;
    }

    public double getBarSpacing() {
        return barSpacing;
    }

    /** Gap between bars as a multiple of the bar width: 0.2 makes the gap a fifth of a bar. */
    public void setBarSpacing(double spacing) {
        this.barSpacing = spacing;
    }

    public boolean isAntialiasing() {
        return antialiasing;
    }

    public void setAntialiasing(boolean antialiasing) {
        this.antialiasing = antialiasing;
    }

    public int getMarginsColor() {
        return marginsColor;
    }

    public void setMarginsColor(int color) {
        this.marginsColor = color;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    public boolean isApplyBackgroundColor() {
        return applyBackgroundColor;
    }

    /** When true the whole chart is first filled with the background colour. */
    public void setApplyBackgroundColor(boolean apply) {
        this.applyBackgroundColor = apply;
    }

    public void setFitLegend(boolean fit) {
        this.fitLegend = fit;
    }

    public void setZoomEnabled(boolean x, boolean y) {
        this.zoomXEnabled = x;
        this.zoomYEnabled = y;
    }

    public void setPanEnabled(boolean x, boolean y) {
        this.panXEnabled = x;
        this.panYEnabled = y;
    }
}
