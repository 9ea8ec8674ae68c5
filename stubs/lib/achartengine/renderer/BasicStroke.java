/*
 * Stand-in for the achartengine chart library (this app's fork in package "achartengine", which
 * no registry serves). Written for this app from its own calls; it holds only the members the
 * app uses.
 */
package achartengine.renderer;

/**
 * Line stroke of a series. Only stored by SimpleSeriesRenderer; bars are always filled.
 */
public final class BasicStroke {
    /** Dashed line: 10 px on, 10 px off. */
    public static final BasicStroke DASHED = new BasicStroke(new float[] { 10, 10 });

    private final float[] intervals;

    private BasicStroke(float[] intervals) {
        this.intervals = intervals;
    }
}
