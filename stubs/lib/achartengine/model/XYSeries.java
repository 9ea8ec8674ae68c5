/*
 * Stand-in for the achartengine chart library (this app's fork in package "achartengine", which
 * no registry serves). Written for this app from its own calls; it holds only the members the
 * app uses.
 */
package achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled list of (x, y) points. The app only gets one from CategorySeries.toXYSeries() and
 * passes it to XYMultipleSeriesDataset.addSeries(); the getters are read by the bar chart.
 */
public class XYSeries {
    private final String title;
    private final List<double[]> points = new ArrayList<double[]>();

    XYSeries(String title) {
        this.title = title;
    }

    void add(double x, double y) {
        points.add(new double[] { x, y });
    }

    public String getTitle() {
        return title;
    }

    public int getItemCount() {
        return points.size();
    }

    public double getX(int index) {
        return points.get(index)[0];
    }

    public double getY(int index) {
        return points.get(index)[1];
    }
}
