/*
 * Opens the 运动健康 screen from the 我的 tab after a location fix is stored, and checks it. The map is
 * centred on the stored location, the history answer read at start is logged, and the trace client
 * gains points while the screen is open and none after it is destroyed. A second test builds the
 * screen directly, with no location stored first. points() asks the screen's own trace client how
 * many points it holds.
 */
package com.hm.op.air;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.OnTrackListener;
import com.hm.op.air.Activity_UI.MainActivity;
import com.hm.op.air.Activity_UI.R;
import com.hm.op.air.Activity_UI.SettingUI.SportMapActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;

/** 运动健康 (SportMapActivity), opened from the 我的 tab: the map at the stored location and the device's trace. */
public class SportMapTest extends AppTest {

    /** How many points the screen's trace client holds for its entity. */
    static int points(LBSTraceClient client) {
        // A one-element array lets the listener write a result that the method can return. It
        // starts at -1, so a query whose answer never arrives, or arrives only as a failure, gives
        // -1.
        int[] total = {-1};
        // Only the total field of the answer is used.
        client.queryHistoryTrack(133180, "myPhone", 0, 0, null, 0, Integer.MAX_VALUE, 5000, 1, new OnTrackListener() {
            @Override
            public void onRequestFailedCallback(String message) {
            }

            @Override
            public void onQueryHistoryTrackCallback(String json) {
                total[0] = JSONObject.parseObject(json).getIntValue("total");
            }
        });
        // The answer is read only after the main looper has run its queued work, so total is set
        // before it is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return total[0];
    }

    @Test
    public void mapAtTheStoredLocationTracesUntilClosed() throws Exception {
        grantDevice();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        locate(31.79, 117.22, "合肥市", "蜀山区", "长江西路");
        waitUntil("the location is stored", () -> RuntimeEnvironment.getApplication()
                .getSharedPreferences("HB_AH", Context.MODE_PRIVATE).contains("LATITUDE"));
        // The sport screen is reached through the 我的 tab's button, and the intent that button
        // starts is used below to build the screen.
        main.findViewById(R.id.rb_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.btn_test_sport).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SportMapActivity.class.getName(), open.getComponent().getClassName());

        // Clearing the log makes the first 返回曲线信息 entry read below come from this screen.
        ShadowLog.clear();
        ActivityController<SportMapActivity> screen = Robolectric.buildActivity(SportMapActivity.class, open).setup();
        SportMapActivity sport = screen.get();
        assertEquals("运动健康", ((TextView) sport.findViewById(R.id.txt_title_top)).getText().toString());
        assertEquals(View.INVISIBLE, sport.findViewById(R.id.img_btn_right).getVisibility());
        TextureMapView mapView = sport.findViewById(R.id.bmapView);
        ViewGroup layer = (ViewGroup) mapView.getChildAt(0);
        View me = layer.getChildAt(0);
        assertEquals(View.VISIBLE, me.getVisibility());
        // The location dot is the layer's first child and must sit at the layer's horizontal
        // centre.
        assertEquals("the location dot is centred", layer.getWidth() / 2, me.getLeft() + me.getWidth() / 2);
        LatLng[] tapped = new LatLng[1];
        // A tap on the layer reports a point. The test takes that point as the map's centre and
        // compares it with the stored location.
        mapView.getMap().setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng point) {
                tapped[0] = point;
            }

            @Override
            public boolean onMapPoiClick(MapPoi poi) {
                return false;
            }
        });
        layer.performClick();
        assertEquals("the centre is the stored location", 31.79, tapped[0].latitude, 1e-9);
        assertEquals(117.22, tapped[0].longitude, 1e-9);

        shadowOf(Looper.getMainLooper()).idle();
        // The history answer read when the screen opens is logged under this tag and carries the
        // stored coordinates.
        String read = ShadowLog.getLogsForTag("返回曲线信息").get(0).msg;
        assertTrue("the history answer is read: " + read, read.contains("\"latitude\":31.79") && read.contains("\"longitude\":117.22"));

        // traceClient is private, so it is read through reflection in order to query the same
        // client the screen uses.
        Field field = SportMapActivity.class.getDeclaredField("traceClient");
        field.setAccessible(true);
        LBSTraceClient client = (LBSTraceClient) field.get(sport);
        int first = points(client);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(35));
        int traced = points(client);
        // Thirty-five seconds of idle time at one point per 10 seconds gives at least 3 new
        // points.
        assertTrue("a point every 10 s while open: " + first + " then " + traced, traced >= first + 3);
        pause();
        sport.findViewById(R.id.img_btn_left).performClick();
        assertTrue(sport.isFinishing());
        // After back finishes the screen, the activity is paused, stopped and destroyed, then
        // given another 35 seconds, and the point count must not change.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(35));
        assertEquals("tracing stops when the screen closes", traced, points(client));
    }

    @Test
    public void beforeTheFirstFixTheEmptyHistoryLeavesTheScreenOpen() {
        // The screen is built without the main screen, so no location is stored first. The history
        // read then logs nothing under the tag, and the title still shows.
        ShadowLog.clear();
        SportMapActivity sport = Robolectric.buildActivity(SportMapActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("no point, no end to read", ShadowLog.getLogsForTag("返回曲线信息").isEmpty());
        assertEquals("运动健康", ((TextView) sport.findViewById(R.id.txt_title_top)).getText().toString());
    }
}
