/*
 * Drives the ranking tab of MainActivity under Robolectric and checks the ranked list against the
 * service's own data. rankingTab() opens the app with the Air tab's GPS dialog left open and
 * switches to the ranking tab. ranking() then waits for the 16-row adapter, and assertRanked()
 * rebuilds each row's expected rank, value and colour from the GetCityList answer. The
 * radio-button clicks in the first test build on one another, so each assertRanked call checks the
 * state left by every click before it. Other tests follow a city into CityAirActivity, edit city
 * data inside withCities to prove a refresh reloads, and check failing, odd and offline answers.
 */
package com.hm.op.air.air;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.*;
import android.widget.*;

import com.alibaba.fastjson.*;
import com.hm.op.air.Activity_UI.Air.CityAirActivity;
import com.hm.op.air.Bean.Air.AirInfo;
import com.hm.op.air.Activity_UI.MainActivity;
import com.hm.op.air.Activity_UI.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.IOException;
import java.util.*;

/** The ranking tab (tab 1): the cities ranked by a pollutant, cleanest first or last; a city opens its air (CityAirActivity). */
public class RankingTest extends AirScreens {

    /** The user leaves the Air tab's GPS dialog open and goes to the ranking. */
    static MainActivity rankingTab() {
        gps(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) main.findViewById(R.id.rb_paiming)).performClick();
        // Lets the work queued by the tab switch run before callers look up the ranking views.
        idle();
        return main;
    }

    static ListView ranking(MainActivity main) {
        ListView list = main.findViewById(R.id.my_list_view);
        // The adapter may be set later than the tab switch, so this keeps polling until one exists
        // and holds all 16 cities; a partial list keeps the wait going.
        waitUntil("the ranking is shown", () -> list.getAdapter() != null && list.getAdapter().getCount() == 16);
        return list;
    }

    /** Ranks 1..16 over the 16 cities, each with its own value of key (AQI in its level's colour), in that order. */
    static void assertRanked(ListView list, String key, boolean ascending) {
        // Indexes the service's cities by Name, so each row can be matched by the name it displays
        // rather than by its position.
        Map<String, JSONObject> cities = new HashMap<>();
        JSONArray all = ask("GetCityList").getJSONArray("Result");
        for (int i = 0; i < all.size(); i++) {
            cities.put(all.getJSONObject(i).getString("Name"), all.getJSONObject(i));
        }
        // Indexed by level minus one, so an AQI whose level is 3 expects the bg_three background;
        // a level outside 1..6 would throw here.
        String[] colours = {"bg_one", "bg_two", "bg_three", "bg_four", "bg_five", "bg_six"};
        // Starting sentinel for the order check: -1 lets the first ascending row pass and 1e9 the
        // first descending one, for values between those bounds.
        double before = ascending ? -1 : 1e9;
        for (int i = 0; i < 16; i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Removing the city means a name shown twice finds null the second time and fails, and
            // together with the emptiness check at the end it proves that the 16 rows are exactly
            // the service's cities.
            JSONObject city = cities.remove(text(row, R.id.txt_name));
            double value = city.getDoubleValue(key);
            // Compares rank and value as one string, using the service's own text for the value.
            // For example, the first PM25 row with the service value "35" must read "1 35".
            assertEquals((i + 1) + " " + city.getString(key), text(row, R.id.txt_i) + " " + text(row, R.id.txt_value));
            if (key.equals("AQI")) {
                // Recovers the background's resource name through the shadow's creating resource
                // id, then compares it with the colour expected for that AQI level.
                assertEquals(colours[level((int) value) - 1], row.getResources().getResourceEntryName(shadowOf(row.findViewById(R.id.txt_value).getBackground()).getCreatedFromResId()));
            }
            // Ties pass in both directions because the comparisons are non-strict.
            assertTrue(key + " in order", ascending ? before <= value : before >= value);
            before = value;
        }
        assertTrue(cities.isEmpty());
    }

    @Test
    public void citiesRankedCleanestFirstThenByThePickedValueAndOrder() {
        MainActivity main = rankingTab();
        ListView list = ranking(main);
        assertRanked(list, "AQI", true);
        ((RadioButton) main.findViewById(R.id.radio_pm25)).performClick();
        assertRanked(list, "PM25", true);
        ((RadioButton) main.findViewById(R.id.radio_up)).performClick();
        assertRanked(list, "PM25", false);
        ((RadioButton) main.findViewById(R.id.radio_co)).performClick();
        // Picking CO clears PM2.5, while the next check still expects descending order, so
        // changing the pollutant keeps the order chosen before.
        assertFalse(((RadioButton) main.findViewById(R.id.radio_pm25)).isChecked());
        assertRanked(list, "CO", false);
        ((RadioButton) main.findViewById(R.id.radio_down)).performClick();
        assertRanked(list, "CO", true);

        // Lets the re-sorted list lay out its children, because getChildAt only returns rows that
        // are on screen.
        idle();
        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent city = shadowOf(main).getNextStartedActivity();
        assertEquals(CityAirActivity.class.getName(), city.getComponent().getClassName());
        // The started intent must carry the name shown in that row as its cityName extra.
        assertEquals(text(list.getChildAt(2), R.id.txt_name), city.getStringExtra("cityName"));
    }

    @Test
    public void rankedCityShowsItsAirRefreshesAndGoesBack() {
        MainActivity main = rankingTab();
        ListView list = ranking(main);
        int row = 0;
        // Finds Huangshan's position from the adapter's AirInfo items, not from the views, because
        // off-screen rows have no child view yet.
        while (!"黄山市".equals(((AirInfo) list.getAdapter().getItem(row)).Name)) {
            row++;
        }
        list.setSelection(row);
        idle();
        // ListView children are only the visible rows, so the child index is the adapter position
        // minus the first visible one. For example, row 12 with row 10 first on screen is child 2.
        View shown = list.getChildAt(row - list.getFirstVisiblePosition());
        list.performItemClick(shown, row, row);
        // The ranking only records the start request, so the city screen is built by hand from
        // that intent.
        CityAirActivity city = Robolectric.buildActivity(CityAirActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        assertEquals("黄山市空气质量 黄山市", text(city, R.id.txt_title_top) + " " + text(city, R.id.txt_city));
        // The AQI, the weather text and the chart can be filled at different times, so all three
        // are awaited together.
        waitUntil("Huangshan's air is shown", () -> text(city, R.id.txt_aqi).equals(base("黄山").getString("AQI"))
                && text(city, R.id.txt_weather).startsWith("阵雨 ") && ((ViewGroup) city.findViewById(R.id.ll_chat_view)).getChildCount() > 0);
        assertReading(city, base("黄山"), R.id.txt_aqi, R.id.txt_aqi_jb, R.id.zywrw);
        assertEquals(column("实时数据", ask("GetCityAQIList", "City", "黄山").getJSONArray("Result24H"), "AQI"), bars(city.findViewById(R.id.ll_chat_view)));

        withCities(() -> {
            city("黄山市").put("Weather", JSON.parseArray("[\"00\",\"晴\",20,\"南风\",3]"));
            city("黄山市").getJSONArray("Stations").getJSONArray(0).set(5, 10);
            // Read after the edits, so this is the AQI the service now gives and the value the
            // refresh must show.
            String cleaner = base("黄山").getString("AQI");
            tap(city.findViewById(R.id.img_btn_right));
            waitUntil("the refresh reloads", () -> text(city, R.id.txt_aqi).equals(cleaner) && text(city, R.id.txt_weather).startsWith("晴 "));
        });
        // The left title button must close the city screen.
        tap(city.findViewById(R.id.img_btn_left));
        assertTrue(city.isFinishing());
    }

    @Test
    public void eachRefreshSwingsTheWeatherIconOnceAndLeavingStopsTheScreensAnimations() {
        ShadowChoreographer.setPaused(true); // frames wait for the clock; else each endless swing (repeated once here) ends at once
        // Opens the city screen directly with a cityName extra instead of going through the
        // ranking.
        ActivityController<CityAirActivity> screen = Robolectric.buildActivity(CityAirActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CityAirActivity.class).putExtra("cityName", "黄山市")).setup();
        CityAirActivity city = screen.get();
        View icon = city.findViewById(R.id.img_tianqi), photos = city.findViewById(R.id.img_shijing);
        waitUntil("the weather is shown", () -> text(city, R.id.txt_weather).startsWith("阵雨 "));
        withCities(() -> {
            city("黄山市").put("Weather", JSON.parseArray("[\"00\",\"晴\",20,\"南风\",3]"));
            tap(city.findViewById(R.id.img_btn_right));
            waitUntil("the refresh reloads", () -> text(city, R.id.txt_weather).startsWith("晴 "));
        });
        // After one refresh, exactly one animation is running on the weather icon.
        assertEquals(1, animating(icon));
        // Runs the screen through pause, stop and destroy, after which neither the icon nor the
        // live-photo view may still be animating.
        screen.pause().stop().destroy();
        assertEquals(0, animating(icon, photos));
    }

    @Test
    public void failingAndOddAnswersAndOfflineAreReported() throws IOException {
        // Phase one: a Fail answer whose BZ text must reach the user as a toast.
        HttpServer failing = answerEverything("{\"Status\":\"Fail\",\"BZ\":\"排名服务维护中\"}");
        try {
            rankingTab();
            waitUntil("the service's reason is shown", () -> "排名服务维护中".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Stopping in finally keeps this server from answering later phases if a wait times
            // out.
            failing.stop(0);
        }
        // Phase two: a status the app does not expect, which must show the data-error HUD.
        HttpServer odd = answerEverything("{\"Status\":\"Error\"}");
        try {
            MainActivity main = rankingTab();
            waitUntil("the data error is shown", () -> ERR_DATA.equals(hud(main)));
        } finally {
            odd.stop(0);
        }
        offline();
        MainActivity main = rankingTab();
        // No wait here, because the network error is expected to be showing by the time
        // rankingTab() returns.
        assertEquals(ERR_NETWORK, hud(main));
        // Offline, the list is never given an adapter.
        assertNull(((ListView) main.findViewById(R.id.my_list_view)).getAdapter());
    }
}
