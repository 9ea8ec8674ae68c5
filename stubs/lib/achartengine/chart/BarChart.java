/*
 * Stand-in for the achartengine chart library (this app's fork in package "achartengine", which
 * no registry serves). Written for this app from its own calls; it holds only the members the
 * app uses.
 */
package achartengine.chart;

import achartengine.model.XYMultipleSeriesDataset;
import achartengine.model.XYSeries;
import achartengine.renderer.SimpleSeriesRenderer;
import achartengine.renderer.XYMultipleSeriesRenderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Draws a dataset as vertical bars. Layout: the renderer's margins (top, left, bottom, right)
 * surround the plot area; the bottom strip is at least 1.5 label heights tall for the x labels,
 * and a legend line (one entry per titled series) is added below it.
 */
public class BarChart {
    /** Bar layout. STACKED draws every series at the same x, later series over earlier ones. */
    public enum Type {
        /**
         * This stub defines only STACKED, while achartengine's BarChart.Type also has DEFAULT and
         * HEAPED.
         */
        STACKED
    }

    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final Type type;
    private final DecimalFormat numberFormat = new DecimalFormat("0.###");

    // Plot area and axis ranges of the current draw call.
    private float left;
    private float top;
    private float right;
    private float bottom;
    private double xMin;
    private double xMax;
    private double yMin;
    private double yMax;

    public BarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type) {
        this.dataset = dataset;
        this.renderer = renderer;
        this.type = type;
    }

    /** Draws the whole chart into the rectangle (x, y, width, height) of the canvas. */
    public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
        XYMultipleSeriesRenderer r = renderer;
        paint.setAntiAlias(r.isAntialiasing());
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);

        int[] m = r.getMargins();
        float labelSize = r.getLabelsTextSize();
        float legendSize = r.getLegendTextSize();
        float legendHeight = hasLegend() ? legendSize * 2 : 0;
        left = x + m[1];
        top = y + m[0];
        right = x + width - m[3];
        bottom = y + height - Math.max(m[2], labelSize * 1.5f) - legendHeight;

        if (r.isApplyBackgroundColor()) {
            paint.setColor(r.getBackgroundColor());
            canvas.drawRect(x, y, x + width, y + height, paint);
        }
        paint.setColor(r.getMarginsColor());
        canvas.drawRect(x, y, x + width, top, paint);
        canvas.drawRect(x, bottom, x + width, y + height, paint);
        canvas.drawRect(x, top, left, bottom, paint);
        canvas.drawRect(right, top, x + width, bottom, paint);
        if (right <= left || bottom <= top) {
            return;
        }
        computeRanges();

        // Grid lines and labels first, so the bars cover the grid.
        paint.setTextSize(labelSize);
        Align yAlign = r.getYLabelsAlign();
        float yLabelX = yAlign == Align.RIGHT ? left - 4 : yAlign == Align.LEFT ? x + 2 : x + m[1] / 2f;
        for (double v : ticks(yMin, yMax, r.getYLabels())) {
            float py = toY(v);
            if (r.isShowGridY()) {
                paint.setColor(r.getGridColor());
                canvas.drawLine(left, py, right, py, paint);
            }
            paint.setColor(r.getYLabelsColor());
            paint.setTextAlign(yAlign);
            canvas.drawText(numberFormat.format(v + 0.0), yLabelX, py + labelSize / 3, paint);
        }
        for (Map.Entry<Double, String> e : r.getXTextLabels().entrySet()) {
            drawXLabel(canvas, paint, e.getKey(), e.getValue());
        }
        for (double v : ticks(xMin, xMax, r.getXLabels())) {
            drawXLabel(canvas, paint, v, numberFormat.format(v + 0.0));
        }

        drawBars(canvas, paint);

        paint.setColor(r.getAxesColor());
        canvas.drawLine(left, bottom, right, bottom, paint);
        canvas.drawLine(left, top, left, bottom, paint);

        if (legendHeight > 0) {
            drawLegend(canvas, paint, y + height - legendSize / 2);
        }
    }

    private void drawXLabel(Canvas canvas, Paint paint, double value, String text) {
        if (text == null || value < xMin || value > xMax) {
            return;
        }
        float px = toX(value);
        if (renderer.isShowGridX()) {
            paint.setColor(renderer.getGridColor());
            canvas.drawLine(px, top, px, bottom, paint);
        }
        float labelY = bottom + renderer.getLabelsTextSize() * 4 / 3;
        float angle = renderer.getXLabelsAngle();
        paint.setColor(renderer.getXLabelsColor());
        paint.setTextSize(renderer.getLabelsTextSize());
        paint.setTextAlign(renderer.getXLabelsAlign());
        if (angle != 0) {
            canvas.save();
            canvas.rotate(angle, px, labelY);
            canvas.drawText(text, px, labelY, paint);
            canvas.restore();
        } else {
            canvas.drawText(text, px, labelY, paint);
        }
    }

    private void drawBars(Canvas canvas, Paint paint) {
        int rendererCount = renderer.getSeriesRendererCount();
        if (rendererCount == 0) {
            return;
        }
        float unit = (right - left) / (float) (xMax - xMin);
        float half = Math.max(0.5f, (float) (unit / (1 + Math.max(0, renderer.getBarSpacing())) / 2));
        float basePy = toY(clamp(0, yMin, yMax));
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            SimpleSeriesRenderer sr = renderer.getSeriesRendererAt(s % rendererCount);
            for (int i = 0; i < series.getItemCount(); i++) {
                double xv = series.getX(i);
                double yv = series.getY(i);
                if (Double.isNaN(yv) || xv < xMin || xv > xMax) {
                    continue;
                }
                float cx = toX(xv);
                float valuePy = toY(clamp(yv, yMin, yMax));
                float barTop = Math.min(basePy, valuePy);
                paint.setColor(sr.getColor());
                canvas.drawRect(cx - half, barTop, cx + half, Math.max(basePy, valuePy), paint);
                if (sr.isDisplayChartValues()) {
                    paint.setTextSize(sr.getChartValuesTextSize());
                    paint.setTextAlign(sr.getChartValuesTextAlign());
                    canvas.drawText(numberFormat.format(yv + 0.0), cx, barTop - sr.getChartValuesSpacing(), paint);
                }
            }
        }
    }

    private void drawLegend(Canvas canvas, Paint paint, float baseline) {
        float size = renderer.getLegendTextSize();
        float lx = left;
        paint.setTextSize(size);
        paint.setTextAlign(Align.LEFT);
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            String title = dataset.getSeriesAt(s).getTitle();
            if (title == null || title.length() == 0) {
                continue;
            }
            SimpleSeriesRenderer sr = renderer.getSeriesRendererAt(s % renderer.getSeriesRendererCount());
            paint.setColor(sr.getColor());
            canvas.drawRect(lx, baseline - size * 0.8f, lx + size * 0.8f, baseline, paint);
            lx += size * 1.2f;
            paint.setColor(renderer.getLabelsColor());
            canvas.drawText(title, lx, baseline, paint);
            lx += paint.measureText(title) + size;
        }
    }

    private boolean hasLegend() {
        if (renderer.getSeriesRendererCount() == 0) {
            return false;
        }
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            String title = dataset.getSeriesAt(s).getTitle();
            if (title != null && title.length() > 0) {
                return true;
            }
        }
        return false;
    }

    /** Uses the renderer's axis limits; a limit left unset comes from the data. */
    private void computeRanges() {
        double dataXMin = Double.MAX_VALUE;
        double dataXMax = -Double.MAX_VALUE;
        double dataYMin = 0;
        double dataYMax = 0;
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                double yv = series.getY(i);
                if (Double.isNaN(yv)) {
                    continue;
                }
                dataXMin = Math.min(dataXMin, series.getX(i));
                dataXMax = Math.max(dataXMax, series.getX(i));
                dataYMin = Math.min(dataYMin, yv);
                dataYMax = Math.max(dataYMax, yv);
            }
        }
        if (dataXMin > dataXMax) {
            dataXMin = 1;
            dataXMax = 1;
        }
        xMin = pick(renderer.getXAxisMin(), dataXMin - 0.5);
        xMax = pick(renderer.getXAxisMax(), dataXMax + 0.5);
        yMin = pick(renderer.getYAxisMin(), dataYMin);
        yMax = pick(renderer.getYAxisMax(), dataYMax);
        if (!(xMax > xMin)) {
            xMax = xMin + 1;
        }
        if (!(yMax > yMin)) {
            yMax = yMin + 1;
        }
    }

    private float toX(double value) {
        return left + (float) ((value - xMin) / (xMax - xMin)) * (right - left);
    }

    private float toY(double value) {
        return bottom - (float) ((value - yMin) / (yMax - yMin)) * (bottom - top);
    }

    private static double pick(double set, double fallback) {
        return Double.isNaN(set) || Double.isInfinite(set) ? fallback : set;
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    /** About count evenly spaced values in [min, max], on a 1, 2 or 5 times 10^n step. */
    private static List<Double> ticks(double min, double max, int count) {
        List<Double> list = new ArrayList<>();
        if (count <= 0) {
            return list;
        }
        double raw = (max - min) / count;
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double f = raw / magnitude;
        double step = (f <= 1 ? 1 : f <= 2 ? 2 : f <= 5 ? 5 : 10) * magnitude;
        for (long k = (long) Math.ceil(min / step - 1e-9); k * step <= max + step * 1e-9; k++) {
            list.add(k * step);
        }
        return list;
    }
}
