package com.hm.op.air;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hm.op.air.Activity_UI.ListUI.AirList;
import com.hm.op.air.Activity_UI.ListUI.EnterpriseList;
import com.hm.op.air.Activity_UI.ListUI.WaterList;
import com.hm.op.air.Activity_UI.MainActivity;
import com.hm.op.air.Activity_UI.MapUI.AirMap;
import com.hm.op.air.Activity_UI.MapUI.EnterpriseMap;
import com.hm.op.air.Activity_UI.MapUI.WaterMap;
import com.hm.op.air.Activity_UI.MenuFragment.MapFragment;
import com.hm.op.air.Activity_UI.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Opens the 地图 tab (MapFragment) as a user does and reads its six screens. */
public abstract class MapTabScreens extends AppTest {

    static final double LAT = 31.79, LNG = 117.22;
    static final int[] CATEGORY = {R.id.rd_kq, R.id.rd_wry, R.id.rd_s}, VIEW = {R.id.rd_dt, R.id.rd_lb};
    static final Class<?>[][] SCREENS = {{AirMap.class, AirList.class}, {EnterpriseMap.class, EnterpriseList.class},
            {WaterMap.class, WaterList.class}};
    /** [category, view] in an order where each pick brings up a screen not shown before. */
    static final int[][] EACH_ONCE = {{0, 0}, {0, 1}, {1, 1}, {1, 0}, {2, 0}, {2, 1}};

    ActivityController<MainActivity> screen;
    MainActivity main;
    MapFragment tab;
    int loadsBefore;

    /** The main screen with the device located near Hefei, then the 地图 tab (rb_shui). */
    void openMapTab() {
        openMapTab(() -> { });
    }

    /** As above, with what changes on the device just before the user opens the tab. */
    void openMapTab(Runnable beforeTab) {
        grantDevice();
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
        locate(LAT, LNG, "合肥市", "蜀山区", "长江西路");
        waitUntil("the location is stored", () -> RuntimeEnvironment.getApplication()
                .getSharedPreferences("HB_AH", Context.MODE_PRIVATE).contains("LATITUDE"));
        beforeTab.run();
        loadsBefore = loads();
        main.findViewById(R.id.rb_shui).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MapFragment) {
                tab = (MapFragment) f;
            }
        }
    }

    /** Picks a category and a view as a user taps the radio buttons; returns the one child shown. */
    Fragment pick(int category, int view) {
        tab.getView().findViewById(CATEGORY[category]).performClick();
        tab.getView().findViewById(VIEW[view]).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment shown = null;
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (f.isVisible()) {
                assertNull("one child at a time", shown);
                shown = f;
            }
        }
        assertEquals(SCREENS[category][view], shown.getClass());
        return shown;
    }

    static ViewGroup layer(Fragment map) {
        return (ViewGroup) ((ViewGroup) map.getView().findViewById(R.id.bmapView)).getChildAt(0);
    }

    /** The marker labels on the map, in the order the markers were added. */
    static List<TextView> markers(Fragment map) {
        List<TextView> list = new ArrayList<>();
        for (int i = 0; i < layer(map).getChildCount(); i++) {
            View label = layer(map).getChildAt(i).findViewById(R.id.txt_values);
            if (label != null) {
                list.add((TextView) label);
            }
        }
        return list;
    }

    /** 0..5 for 优..严重污染. */
    static int level(int aqi) {
        int[] bands = {50, 100, 150, 200, 300};
        int level = 0;
        while (level < bands.length && aqi > bands[level]) {
            level++;
        }
        return level;
    }

    static View popup(Fragment map) {
        return layer(map).findViewById(R.id.po_p);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static int colour(View v) {
        return ((GradientDrawable) v.getBackground()).getColor().getDefaultColor();
    }

    /** The stand-in's own answer to an action, asked directly. */
    static JSONArray ask(String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(service.url() + "AirService/Service/Services.aspx").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("Content=" + URLEncoder.encode(json, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        return JSONObject.parseObject(read(c)).getJSONArray("Result");
    }

    static String read(HttpURLConnection c) throws Exception {
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** The list's rows (its header and footer left out) as the app's adapter draws them. */
    static List<View> rows(ListView list) {
        List<View> rows = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        for (int i = list.getHeaderViewsCount(); a != null && i < a.getCount() - list.getFooterViewsCount(); i++) {
            rows.add(a.getView(i, null, list));
        }
        return rows;
    }

    static void tapRow(ListView list, int row) {
        int position = list.getHeaderViewsCount() + row;
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Scrolled back to the top, a finger pulls the list down by 300 pixels and lets go. */
    static void pullDown(ListView list) {
        for (int i = 0; i < 50 && list.getChildCount() > 0
                && (list.getFirstVisiblePosition() > 0 || list.getChildAt(0).getTop() < 0); i++) {
            list.scrollListBy(-200);
        }
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 70; y <= 320; y += 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 100, 320, 0));
    }

    /** Scrolled to the end, a finger drags the list up and lets go. */
    static void pullUp(ListView list) {
        list.setSelection(list.getCount() - 2);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        for (int y = 250; y >= 100; y -= 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300 - y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    /** The load-more footer's text, when it is shown. */
    static TextView footer(ListView list) {
        ViewGroup f = (ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        return f.getChildAt(0).getVisibility() == View.VISIBLE ? (TextView) f.getChildAt(0) : null;
    }

    /** How many loading dialogs (加载中...) have been shown. */
    static int loads() {
        int n = 0;
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.findViewById(R.id.loading_text) != null) {
                n++;
            }
        }
        return n;
    }

    Intent started() {
        return shadowOf(main).getNextStartedActivity();
    }
}
