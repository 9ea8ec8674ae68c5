// Stand-in for the Baidu trace SDK (not served by any registry), written for this app,
// with only the members the app calls.
package com.baidu.trace;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Records a track in memory. While a trace runs, the device's last known location (the newest of
 * all providers) is stored as a point when the trace starts and then every gather interval, with
 * the time it was taken (epoch seconds). queryHistoryTrack answers from these points. Every
 * callback runs on the main thread.
 */
public class LBSTraceClient {

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Point> points = new ArrayList<>();
    private int gatherInterval = 5;
    private LocationMode locationMode = LocationMode.High_Accuracy;
    private int protocolType;
    private Trace running;

    private final Runnable gather = new Runnable() {
        @Override
        public void run() {
            recordPoint();
            mainHandler.postDelayed(this, gatherInterval * 1000L);
        }
    };

    public LBSTraceClient(Context context) {
        this.context = context;
    }

    /** Seconds between points; the pack interval only matters for uploads, which there are none of. */
    public void setInterval(int gatherInterval, int packInterval) {
        this.gatherInterval = Math.max(1, gatherInterval);
    }

    public void setLocationMode(LocationMode locationMode) {
        this.locationMode = locationMode;
    }

    public void setProtocolType(int protocolType) {
        this.protocolType = protocolType;
    }

    /** Starts recording at once (the first point is taken now) and reports code 0. */
    public void startTrace(Trace trace, final OnStartTraceListener listener) {
        mainHandler.removeCallbacks(gather);
        running = trace;
        recordPoint();
        mainHandler.postDelayed(gather, gatherInterval * 1000L);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onTraceCallback(0, "success");
            }
        });
    }

    public void stopTrace(Trace trace, final OnStopTraceListener listener) {
        final boolean wasRunning = running != null;
        mainHandler.removeCallbacks(gather);
        running = null;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (wasRunning) {
                    listener.onStopTraceSuccess();
                } else {
                    listener.onStopTraceFailed(1, "trace is not running");
                }
            }
        });
    }

    /**
     * Answers with the points of that entity taken from startTime to endTime (inclusive), one page:
     * {"status":0,"message":"success","entity_name":..,"total":n,"size":m,
     *  "points":[{"latitude":..,"longitude":..,"loc_time":..},..],
     *  "start_point":{..},"end_point":{..}}.
     * start_point and end_point are the first and last point of the range; they are left out
     * when the range has no point.
     */
    public void queryHistoryTrack(long serviceId, String entityName, int simpleReturn, int isProcessed,
                                  String processOption, int startTime, int endTime, int pageSize,
                                  int pageIndex, final OnTrackListener listener) {
        List<Point> found = new ArrayList<>();
        for (Point point : points) {
            if (point.serviceId == serviceId && point.entityName.equals(entityName)
                    && point.time >= startTime && point.time <= endTime) {
                found.add(point);
            }
        }
        final String json;
        try {
            JSONObject answer = new JSONObject();
            answer.put("status", 0);
            answer.put("message", "success");
            answer.put("entity_name", entityName);
            answer.put("total", found.size());
            JSONArray page = new JSONArray();
            int from = Math.max(0, (pageIndex - 1) * pageSize);
            for (int i = from; i < found.size() && i < from + pageSize; i++) {
                page.put(found.get(i).toJson());
            }
            answer.put("size", page.length());
            answer.put("points", page);
            if (!found.isEmpty()) {
                answer.put("start_point", found.get(0).toJson());
                answer.put("end_point", found.get(found.size() - 1).toJson());
            }
            json = answer.toString();
        } catch (JSONException e) {
            final String message = e.getMessage();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onRequestFailedCallback(message);
                }
            });
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryHistoryTrackCallback(json);
            }
        });
    }

    private void recordPoint() {
        if (running == null) {
            return;
        }
        Location location = lastKnownLocation();
        if (location != null) {
            points.add(new Point(running.serviceId, running.entityName, location.getLatitude(),
                    location.getLongitude(), (int) (System.currentTimeMillis() / 1000)));
        }
    }

    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location newest = null;
        for (String provider : manager.getAllProviders()) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // No permission for this provider, or it went away: skip it.
            }
        }
        return newest;
    }

    private static class Point {

        final long serviceId;
        final String entityName;
        final double latitude;
        final double longitude;
        final int time;

        Point(long serviceId, String entityName, double latitude, double longitude, int time) {
            this.serviceId = serviceId;
            this.entityName = entityName;
            this.latitude = latitude;
            this.longitude = longitude;
            this.time = time;
        }

        JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("latitude", latitude);
            json.put("longitude", longitude);
            json.put("loc_time", time);
            return json;
        }
    }
}
