/*
 * Checks the station details screen, reached from the Air tab's stations grid for Hefei, by
 * comparing its reading, chart and refresh with what the service answers for the same station.
 * stationsOfHefei() waits for the grid to fill. openFirst() picks the GK or SK kind, taps the
 * first tile and builds the activity from the intent that tile started, and reading() asks the
 * service for one station of one kind. The failure test keeps a single details screen through a
 * removed station, an Error answer and going offline.
 */
package com.hm.op.air.air;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.*;
import android.widget.*;

import com.alibaba.fastjson.*;
import com.hm.op.air.Activity_UI.Air.J_C_D_DetailsInfoActivity;
import com.hm.op.air.Activity_UI.MainActivity;
import com.hm.op.air.Activity_UI.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Collections;

/** A station's details (J_C_D_DetailsInfoActivity), opened from the Air tab's stations grid. */
public class StationDetailsTest extends AirScreens {

    private static MainActivity stationsOfHefei() {
        MainActivity main = hefei();
        GridView grid = main.findViewById(R.id.grid_his);
        // The grid's adapter may come later, so this waits for one that holds at least one
        // station.
        waitUntil("the stations are shown", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        return main;
    }

    /** Shows the GK (R.id.rd_gk) or SK (R.id.rd_sk) stations and taps the first. */
    private static J_C_D_DetailsInfoActivity openFirst(MainActivity main, int kind) {
        ((RadioButton) main.findViewById(kind)).performClick();
        // Lets the grid reload for the chosen kind before its first child is tapped.
        idle();
        GridView grid = main.findViewById(R.id.grid_his);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // The tap only records the start request, so the details activity is built from that
        // intent.
        return Robolectric.buildActivity(J_C_D_DetailsInfoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static JSONObject reading(String action, String code, String kind) {
        // The station kind travels as the LX parameter. For example, reading("GetSiteAQIBase",
        // "340000007", "GK") asks for the GK station by its code.
        return ask(action, "StationCode", code, "LX", kind);
    }

    @Test
    public void readingAdviceAndChartOfTheStationThenRefreshAndBack() {
        MainActivity main = stationsOfHefei();
        J_C_D_DetailsInfoActivity station = openFirst(main, R.id.rd_gk);
        assertEquals("合肥市监测站", text(station, R.id.txt_title_top));
        JSONObject base = reading("GetSiteAQIBase", "340000007", "GK").getJSONObject("Result");
        View chart = station.findViewById(R.id.ll_chat_view);
        // The reading and the chart can arrive separately, so both are awaited.
        waitUntil("the station's air is shown", () -> text(station, R.id.txt_zhishu).equals(base.getString("AQI")) && ((ViewGroup) chart).getChildCount() > 0);
        assertReading(station, base, R.id.txt_zhishu, R.id.txt_wuran, R.id.txt_sywrw);
        assertEquals("更新于 " + base.getString("TimePoint"), text(station, R.id.txt_up_time));

        JSONObject history = reading("GetSiteAQIList", "340000007", "GK");
        assertEquals(column("实时数据", history.getJSONArray("Result24H"), "AQI"), bars(chart));
        // Switches the shown value to O3, which redraws the chart from the O3 column of the same
        // 24-hour data.
        pick(station, R.id.rl_sel_values, R.id.txt_o3_sel);
        assertEquals("O₃", text(station, R.id.txt_sel_name));
        assertEquals(column("实时数据", history.getJSONArray("Result24H"), "O3"), bars(chart));
        ((RadioButton) station.findViewById(R.id.rd_day)).performClick();
        // The day option swaps the chart's source to ResultWeek while keeping O3 as the value.
        assertEquals(column("天数据", history.getJSONArray("ResultWeek"), "O3"), bars(chart));

        withCities(() -> {
            city("合肥市").getJSONArray("Stations").getJSONArray(0).set(5, 300);
            // Asked after the edit, so this is the AQI the refresh must now display.
            String worse = reading("GetSiteAQIBase", "340000007", "GK").getJSONObject("Result").getString("AQI");
            tap(station.findViewById(R.id.img_btn_right));
            waitUntil("the refresh reloads", () -> text(station, R.id.txt_zhishu).equals(worse));
        });
        tap(station.findViewById(R.id.img_btn_left));
        assertTrue(station.isFinishing());

        // An SK station is asked for by its name.
        J_C_D_DetailsInfoActivity sk = openFirst(main, R.id.rd_sk);
        assertEquals("合肥开发区", text(sk, R.id.txt_title_top));
        String aqi = reading("GetSiteAQIBase", "合肥开发区", "SK").getJSONObject("Result").getString("AQI");
        waitUntil("the SK station's air is shown", () -> text(sk, R.id.txt_zhishu).equals(aqi));
    }

    @Test
    public void removedStationOddAnswersAndOfflineAreReported() throws IOException {
        MainActivity main = stationsOfHefei();
        // A one-element array lets the lambda store the activity, since a lambda cannot assign a
        // local variable.
        J_C_D_DetailsInfoActivity[] station = new J_C_D_DetailsInfoActivity[1];
        withCities(() -> {
            // Removing Hefei's first station makes the service answer with a reason that names the
            // missing station code.
            city("合肥市").getJSONArray("Stations").remove(0);
            station[0] = openFirst(main, R.id.rd_gk);
            waitUntil("the service's reason is shown", () -> "没有站点340000007的数据".equals(ShadowToast.getTextOfLatestToast()));
            // The placeholder shown when no reading arrived.
            assertEquals("-", text(station[0], R.id.txt_zhishu));
        });
        HttpServer odd = answerEverything("{\"Status\":\"Error\"}");
        try {
            tap(station[0].findViewById(R.id.img_btn_right));
            // The refresh issues two requests, and each must raise its own data-error HUD, so two
            // ERR_DATA entries are expected.
            waitUntil("both requests show the data error", () -> Collections.frequency(huds(station[0]), ERR_DATA) == 2);
        } finally {
            odd.stop(0);
        }
        offline();
        tap(station[0].findViewById(R.id.img_btn_right));
        assertEquals(ERR_NETWORK, hud(station[0]));
        // Going offline leaves the placeholder in place instead of a reading.
        assertEquals("-", text(station[0], R.id.txt_zhishu));
    }
}
