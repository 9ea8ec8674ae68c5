/*
 * Stand-in for the achartengine chart library (this app's fork in package "achartengine", which
 * no registry serves). Written for this app from its own calls; it holds only the members the
 * app uses.
 */
package achartengine.renderer;

import achartengine.chart.PointStyle;

/**
 * Series renderer for line charts. The app only builds these in unused helpers, and this
 * stand-in has no line chart, so the line settings are stored only.
 */
public class XYSeriesRenderer extends SimpleSeriesRenderer {
    private float lineWidth = 1;
    private PointStyle pointStyle = PointStyle.POINT;
    private boolean fillBelowLine;
    private int fillBelowLineColor;
    private boolean fillPoints;

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setPointStyle(PointStyle pointStyle) {
        this.pointStyle = pointStyle;
    }

    public void setFillBelowLine(boolean fill) {
        this.fillBelowLine = fill;
    }

    public void setFillBelowLineColor(int color) {
        this.fillBelowLineColor = color;
    }

    public void setFillPoints(boolean fill) {
        this.fillPoints = fill;
    }
}
