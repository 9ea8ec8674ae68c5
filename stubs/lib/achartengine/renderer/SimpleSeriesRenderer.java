/*
 * Stand-in for the achartengine chart library (this app's fork in package "achartengine", which
 * no registry serves). Written for this app from its own calls; it holds only the members the
 * app uses.
 */
package achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint.Align;

/**
 * How one series is drawn: its colour and the optional value text over each bar. The stroke is
 * only stored.
 */
public class SimpleSeriesRenderer {
    private int color = Color.BLUE;
    private BasicStroke stroke;
    private boolean displayChartValues;
    private float chartValuesTextSize = 10;
    private float chartValuesSpacing = 5;
    private Align chartValuesTextAlign = Align.CENTER;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setStroke(BasicStroke stroke) {
        this.stroke = stroke;
    }

    public boolean isDisplayChartValues() {
        return displayChartValues;
    }

    /** When true, each bar's value is written above the bar in the series colour. */
    public void setDisplayChartValues(boolean display) {
        this.displayChartValues = display;
    }

    public float getChartValuesTextSize() {
        return chartValuesTextSize;
    }

    public void setChartValuesTextSize(float size) {
        this.chartValuesTextSize = size;
    }

    public float getChartValuesSpacing() {
        return chartValuesSpacing;
    }

    /** Gap in pixels between the top of a bar and its value text. */
    public void setChartValuesSpacing(float spacing) {
        this.chartValuesSpacing = spacing;
    }

    public Align getChartValuesTextAlign() {
        return chartValuesTextAlign;
    }

    public void setChartValuesTextAlign(Align align) {
        this.chartValuesTextAlign = align;
    }
}
