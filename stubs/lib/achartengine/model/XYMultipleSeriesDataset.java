/*
 * Stand-in for the achartengine chart library (this app's fork in package "achartengine", which
 * no registry serves). Written for this app from its own calls; it holds only the members the
 * app uses.
 */
package achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The series of one chart. timeType (0 hourly, 1 daily) and codeType (pollutant 0..6) are
 * members of this app's fork; they are stored and can be read back, but do not change drawing.
 */
public class XYMultipleSeriesDataset {
    private final List<XYSeries> series = new ArrayList<XYSeries>();
    private int timeType;
    private int codeType;

    public void addSeries(XYSeries s) {
        series.add(s);
    }

    public int getSeriesCount() {
        return series.size();
    }

    public XYSeries getSeriesAt(int index) {
        return series.get(index);
    }

    public void setTimeType(int timeType) {
        this.timeType = timeType;
    }

    public int getTimeType() {
        return timeType;
    }

    public void setCodeType(int codeType) {
        this.codeType = codeType;
    }

    public int getCodeType() {
        return codeType;
    }
}
