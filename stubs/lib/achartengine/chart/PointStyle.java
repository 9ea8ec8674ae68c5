/*
 * Stand-in for the achartengine chart library (this app's fork in package "achartengine", which
 * no registry serves). Written for this app from its own calls; it holds only the members the
 * app uses.
 */
package achartengine.chart;

/**
 * Point marker style of a line series. Only stored by XYSeriesRenderer; this stand-in draws no
 * line charts.
 */
public enum PointStyle {
    POINT,
    TRIANGLE
}
