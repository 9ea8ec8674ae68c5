// Stand-in for the Baidu map SDK (not served by any registry), written for this app,
// with only the members the app calls.
package com.baidu.mapapi.map;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * The map drawn by a TextureMapView. There are no tiles: the map is a layer view holding the
 * location icon, the marker icons and the info window, each placed by a linear projection around
 * the location given with setMyLocationData, at 256 * 2^zoom / 360 pixels per degree (north up).
 * A tap on a marker icon goes to the OnMarkerClickListener; any other tap on the layer goes to
 * the OnMapClickListener with the tapped point.
 */
public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;

    /** Zoom level when nothing changes it, and the allowed range. */
    private static final float START_ZOOM = 12;
    private static final float MIN_ZOOM = 3;
    private static final float MAX_ZOOM = 21;

    private final Layer layer;
    private int mapType = MAP_TYPE_NORMAL;
    private float zoom = START_ZOOM;
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private View myLocationView;
    private final List<Marker> markers = new ArrayList<>();
    private InfoWindow infoWindow;
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;

    BaiduMap(Context context) {
        layer = new Layer(context);
    }

    View getLayer() {
        return layer;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (myLocationView != null) {
            myLocationView.setVisibility(showMyLocation() ? View.VISIBLE : View.GONE);
        }
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        setMyLocationEnabled(myLocationEnabled);
        layer.requestLayout();
    }

    public void setMyLocationConfigeration(MyLocationConfiguration config) {
        if (myLocationView != null) {
            layer.removeView(myLocationView);
            myLocationView = null;
        }
        if (config != null && config.icon != null) {
            myLocationView = config.icon.toView(layer.getContext());
            layer.addView(myLocationView, 0, new Place(null, 0, true));
            setMyLocationEnabled(myLocationEnabled);
        }
    }

    public void animateMapStatus(MapStatusUpdate update) {
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, update.zoomTo));
        layer.requestLayout();
    }

    /** Adds a marker (the only overlay the stand-in knows) and returns it as a Marker. */
    public Overlay addOverlay(OverlayOptions options) {
        MarkerOptions markerOptions = (MarkerOptions) options;
        final Marker marker = new Marker(markerOptions.position);
        marker.view = markerOptions.icon.toView(layer.getContext());
        marker.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (markerClickListener != null) {
                    markerClickListener.onMarkerClick(marker);
                }
            }
        });
        // Markers stay below the info window.
        int index = infoWindow != null ? layer.indexOfChild(infoWindow.view) : layer.getChildCount();
        layer.addView(marker.view, index, new Place(marker.position, 0, false));
        markers.add(marker);
        return marker;
    }

    /** Removes every marker and the info window. */
    public void clear() {
        for (Marker marker : markers) {
            layer.removeView(marker.view);
        }
        markers.clear();
        hideInfoWindow();
    }

    /** Shows the window's view with its bottom centre at its point, moved by yOffset. */
    public void showInfoWindow(InfoWindow window) {
        hideInfoWindow();
        infoWindow = window;
        layer.addView(window.view, new Place(window.position, window.yOffset, false));
    }

    public void hideInfoWindow() {
        if (infoWindow != null) {
            layer.removeView(infoWindow.view);
            infoWindow = null;
        }
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    private boolean showMyLocation() {
        return myLocationEnabled && myLocationData != null;
    }

    private double centreLatitude() {
        return myLocationData != null ? myLocationData.latitude : 0;
    }

    private double centreLongitude() {
        return myLocationData != null ? myLocationData.longitude : 0;
    }

    private double pixelsPerDegree() {
        return 256 * Math.pow(2, zoom) / 360;
    }

    /** Where a view sits: its point (null = the centre), a y offset, centred on it or standing on it. */
    private static class Place extends ViewGroup.LayoutParams {

        final LatLng position;
        final int yOffset;
        final boolean centred;

        Place(LatLng position, int yOffset, boolean centred) {
            super(WRAP_CONTENT, WRAP_CONTENT);
            this.position = position;
            this.yOffset = yOffset;
            this.centred = centred;
        }
    }

    /** The map surface: lays its children out at their projected points and takes map taps. */
    private class Layer extends ViewGroup {

        private float downX = -1;
        private float downY = -1;

        Layer(Context context) {
            super(context);
            setClickable(true);
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    float x = downX >= 0 ? downX : getWidth() / 2f;
                    float y = downY >= 0 ? downY : getHeight() / 2f;
                    downX = -1;
                    downY = -1;
                    if (mapClickListener != null) {
                        double scale = pixelsPerDegree();
                        mapClickListener.onMapClick(new LatLng(
                                centreLatitude() - (y - getHeight() / 2f) / scale,
                                centreLongitude() + (x - getWidth() / 2f) / scale));
                    }
                }
            });
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = event.getX();
                downY = event.getY();
            }
            return super.onTouchEvent(event);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                    getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
            int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            measureChildren(unspecified, unspecified);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            double scale = pixelsPerDegree();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                Place place = (Place) child.getLayoutParams();
                double x = getWidth() / 2.0;
                double y = getHeight() / 2.0;
                if (place.position != null) {
                    x += (place.position.longitude - centreLongitude()) * scale;
                    y -= (place.position.latitude - centreLatitude()) * scale;
                }
                int width = child.getMeasuredWidth();
                int height = child.getMeasuredHeight();
                int left = (int) Math.round(x) - width / 2;
                int top = place.centred ? (int) Math.round(y) - height / 2
                        : (int) Math.round(y) - height + place.yOffset;
                child.layout(left, top, left + width, top + height);
            }
        }
    }
}
