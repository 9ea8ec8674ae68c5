/*
 * Stand-in for the achartengine chart library (this app's fork in package "achartengine", which
 * no registry serves). Written for this app from its own calls; it holds only the members the
 * app uses.
 */
package achartengine;

import achartengine.chart.BarChart;
import achartengine.model.XYMultipleSeriesDataset;
import achartengine.renderer.XYMultipleSeriesRenderer;

import android.content.Context;

/**
 * Builds chart views.
 */
public final class ChartFactory {
    private ChartFactory() {
    }

    /** Returns a view that draws dataset as bars, styled by renderer. */
    public static GraphicalView getBarChartView(Context context, XYMultipleSeriesDataset dataset,
            XYMultipleSeriesRenderer renderer, BarChart.Type type) {
        if (dataset == null || renderer == null) {
            throw new IllegalArgumentException("Dataset and renderer must not be null");
        }
        return new GraphicalView(context, new BarChart(dataset, renderer, type));
    }
}
