/*
 * Robolectric tests of the main activity's Air tab. Each test opens the tab through the AirScreens
 * helpers and uses shown() to wait until the AQI, the weather text and the trend chart have
 * arrived. The screen is then compared with the service's own answers, fetched with ask(). Changes
 * to the service's city data are made inside withCities, so they are undone after the test. The
 * helpers in this file read forecast days, station rows, the weather icon's pixels and the image
 * matrix scale, and send a two-finger spread gesture.
 */
package com.hm.op.air.air;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.*;
import android.view.*;
import android.widget.*;

import com.alibaba.fastjson.*;
import com.hm.op.air.Activity_UI.Air.*;
import com.hm.op.air.Activity_UI.MainActivity;
import com.hm.op.air.Activity_UI.R;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.hm.op.air.View.CitySelDialog;
import com.hm.op.air.View.Image.PinchImageView;
import com.hm.op.air.View.PullToRefreshLayout;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.*;

/** The Air tab (tab 0): the located city's air, trend chart and stations, the city picker, the air knowledge, the city photos. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AirTabTest extends AirScreens {

    static MainActivity shown(MainActivity main, String city, String weather) {
        // The expected AQI is fetched first, so the wait compares against the service's current
        // answer; a child in the chart container shows that the trend chart was drawn.
        String aqi = base(city).getString("AQI");
        waitUntil(city + "'s air is shown", () -> text(main, R.id.txt_aqi).equals(aqi) && text(main, R.id.txt_weather).startsWith(weather)
                && ((ViewGroup) main.findViewById(R.id.ll_chat_view)).getChildCount() > 0);
        return main;
    }

    private static boolean showsIcon(MainActivity main, String asset) {
        try {
            // Compares the shown icon's pixels with the asset decoded from the app's assets, which
            // checks which icon file was chosen.
            return ((BitmapDrawable) ((ImageView) main.findViewById(R.id.img_tianqi)).getDrawable()).getBitmap().sameAs(BitmapFactory.decodeStream(main.getAssets().open(asset)));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** "MM/dd AQIMin～AQIMax level" of a forecast day. */
    private static String day(JSONObject yb) {
        String date = yb.getString("ResultDate");
        // ResultDate carries epoch milliseconds between '(' and '+', for example "(123456+0800)"
        // gives 123456; SimpleDateFormat formats them in the default time zone.
        return new SimpleDateFormat("MM/dd").format(new Date(Long.parseLong(date.substring(date.indexOf('(') + 1, date.lastIndexOf('+')))))
                + " " + yb.getString("AQIMin") + "～" + yb.getString("AQIMax") + " " + yb.getString("PolluteLevel");
    }

    @Test
    public void currentAirOfTheLocatedCityThenPullDownReloads() {
        MainActivity main = shown(hefei(), "合肥", "晴 ");
        JSONObject base = base("合肥");
        assertEquals("合肥市 蜀山区 长江西路", text(main, R.id.txt_city) + " " + text(main, R.id.txt_address));
        assertReading(main, base, R.id.txt_aqi, R.id.txt_aqi_jb, R.id.zywrw);
        JSONArray forecast = JSON.parseArray(base.getString("AQIYB"));
        // Forecast day 0 fills the txt_t_ row, and day 1 fills the txt_m_ row.
        assertEquals(day(forecast.getJSONObject(0)), text(main, R.id.txt_t_d) + " " + text(main, R.id.txt_t_hw_aqi) + " " + text(main, R.id.txt_t_mc));
        assertEquals(day(forecast.getJSONObject(1)), text(main, R.id.txt_m_d) + " " + text(main, R.id.txt_m_hw_aqi) + " " + text(main, R.id.txt_m_mc));
        // The primary pollutants of both days are joined with "～", in subscript form.
        assertEquals(sub(forecast.getJSONObject(0).getString("Pollute") + "～" + forecast.getJSONObject(1).getString("Pollute")), text(main, R.id.txt_yb_zywrw));
        String temperature = ask("GetWeather", "City", "合肥").getJSONArray("Result").getJSONObject(0).getString("Temperature");
        assertEquals("晴 " + temperature + "℃ 东北风 4级", text(main, R.id.txt_weather) + " " + text(main, R.id.txt_wind));
        assertTrue(showsIcon(main, "00.png"));

        withCities(() -> {
            // In this array, entries 0, 1, 3 and 4 are what show up below as the icon file, the
            // weather text, the wind direction and the wind force.
            city("合肥市").put("Weather", JSON.parseArray("[\"07\",\"小雨\",9,\"西南风\",2]"));
            // Changes the first station's entry at index 5, so the reload gets station data that
            // differs from the first load.
            city("合肥市").getJSONArray("Stations").getJSONArray(0).set(5, 260);
            PullToRefreshLayout pull = main.findViewById(R.id.swipe_refresh);
            pullDown(pull, 200);
            // The refreshing state is set by the gesture itself, before any answer arrives.
            assertTrue(pull.isRefreshing());
            shown(main, "合肥", "小雨 ");
            assertEquals("西南风 2级", text(main, R.id.txt_wind));
            assertTrue(showsIcon(main, "07.png"));
            // Waiting for the refresh to end keeps the test from finishing before the reload has
            // completed.
            waitUntil("the pull ends", () -> !pull.isRefreshing());
        });
    }

    @Test
    public void withGpsOffTheDialogLoadsTheStoredCityOrOpensTheSettings() {
        MainActivity main = openAirTab("安庆市", "迎江区", "人民路", 30.52, 117.05, false);
        idle();
        AlertDialog dialog = shownDialog(AlertDialog.class);
        // With GPS off, the app asks through a dialog that cannot be cancelled, so the user has to
        // pick a button.
        assertFalse(shadowOf(dialog).isCancelable());
        // The neutral button loads the city that was stored from the earlier fix.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shown(main, "安庆", "阴 ");
        assertEquals("安庆市", text(main, R.id.txt_city));

        PullToRefreshLayout pull = main.findViewById(R.id.swipe_refresh);
        pullDown(pull, 200);
        idle();
        // With GPS still off, a pull does not start a refresh; it shows the same dialog again.
        assertFalse(pull.isRefreshing());
        AlertDialog again = shownDialog(AlertDialog.class);
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        withCities(() -> {
            city("安庆市").put("Weather", JSON.parseArray("[\"01\",\"多云\",12,\"北风\",1]"));
            gps(true);
            // The settings screen was started for a result; even a cancelled result, with GPS now
            // on, makes the tab reload the city.
            shadowOf(main).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
            waitUntil("back with GPS on, the city reloads", () -> text(main, R.id.txt_weather).startsWith("多云 "));
        });
    }

    @Test
    public void trendChartShowsThePickedValueByHourOrDay() {
        MainActivity main = shown(hefei(), "合肥", "晴 ");
        JSONObject history = ask("GetCityAQIList", "City", "合肥");
        JSONArray hours = history.getJSONArray("Result24H"), days = history.getJSONArray("ResultWeek");
        View chart = main.findViewById(R.id.ll_chat_view);
        assertEquals(column("实时数据", hours, "AQI"), bars(chart));
        // The picked value replaces the bars but keeps the hour or day choice; the hour series is
        // titled 实时数据 and the day series 天数据.
        pick(main, R.id.rl_sel_values, R.id.txt_pm10_sel);
        assertEquals("PM₁₀", text(main, R.id.txt_sel_name));
        assertEquals(column("实时数据", hours, "PM10"), bars(chart));
        ((RadioButton) main.findViewById(R.id.rd_day)).performClick();
        assertEquals(column("天数据", days, "PM10"), bars(chart));
        pick(main, R.id.rl_sel_values, R.id.txt_co_sel);
        assertEquals(column("天数据", days, "CO"), bars(chart));
        ((RadioButton) main.findViewById(R.id.rd_hour)).performClick();
        assertEquals(column("实时数据", hours, "CO"), bars(chart));
    }

    static List<String> rows(GridView grid) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // getView with a null convertView builds a fresh row for each position, so rows are
            // read without the grid being laid out.
            View row = grid.getAdapter().getView(i, null, grid);
            rows.add(text(row, R.id.txt_px) + " " + text(row, R.id.txt_jcd_name) + " " + text(row, R.id.txt_sel_code_value));
        }
        return rows;
    }

    /**
     * site is an index into the service's station JSON array for the city, and key is the field
     * shown as the value.
     */
    static String row(String rank, String sites, int site, String key) {
        JSONObject s = JSON.parseArray(sites).getJSONObject(site);
        return rank + " " + s.getString("PositionName") + " " + s.getString(key);
    }

    @Test
    public void stationsGridRanksTheStationsByThePickedValueAndOpensOne() {
        withCities(() -> {
            JSONArray stations = city("合肥市").getJSONArray("Stations");
            stations.add(JSON.parseArray("[\"340000901\",\"合肥董铺水库\",\"GK\",117.25,31.9,20,30,40,20,30,0.5]"));
            stations.add(JSON.parseArray("[\"340000902\",\"合肥瑶海\",\"GK\",117.33,31.87,140,150,60,60,4,1.5]"));
            stations.add(JSON.parseArray("[\"340000903\",\"合肥高新区\",\"SK\",117.12,31.83,30,50,60,30,10,0.6]"));
            MainActivity main = shown(hefei(), "合肥", "晴 ");
            // In the data's order: GK 监测站, 董铺, 瑶海; SK 开发区, 高新区.
            String gk = base("合肥").getString("GKSiteAQI"), sk = base("合肥").getString("SKSiteAQI");
            GridView grid = main.findViewById(R.id.grid_his);
            // Rank 1 is listed first; the expected order follows from the station values added
            // above.
            assertEquals(Arrays.asList(row("1", gk, 1, "AQI"), row("2", gk, 0, "AQI"), row("3", gk, 2, "AQI")), rows(grid));
            pick(main, R.id.rl_sel_code, R.id.txt_so2_sel);
            assertEquals("SO₂", text(main, R.id.txt_sel_code_name));
            assertEquals(Arrays.asList(row("1", gk, 2, "SO2"), row("2", gk, 0, "SO2"), row("3", gk, 1, "SO2")), rows(grid));
            tap(main.findViewById(R.id.rl_sel_px));
            // Tapping the sort control reverses the list, with each rank number staying with its
            // station, and switches the arrow to the up drawable.
            assertEquals(Arrays.asList(row("3", gk, 1, "SO2"), row("2", gk, 0, "SO2"), row("1", gk, 2, "SO2")), rows(grid));
            assertEquals(R.drawable.up, shadowOf(((ImageView) main.findViewById(R.id.img_sel)).getDrawable()).getCreatedFromResId());
            ((RadioButton) main.findViewById(R.id.rd_sk)).performClick();
            // The SK tab lists only the SK stations, ranked by the same picked value.
            assertEquals(Arrays.asList(row("2", sk, 1, "SO2"), row("1", sk, 0, "SO2")), rows(grid));
            // A tap opens the station's details: StationDetailsTest.
        });
    }

    @Test
    public void cityPickerReloadsAnotherCityAndTheAddressGoesBack() {
        MainActivity main = shown(hefei(), "合肥", "晴 ");
        tap(main.findViewById(R.id.txt_city));
        CitySelDialog picker = shownDialog(CitySelDialog.class);
        assertEquals("合肥市", text(picker.getWindow().getDecorView(), R.id.txt_dingwei));
        GridView cities = picker.findViewById(R.id.my_grid);
        // The picker lists 16 cities; the child at index 1 is the one expected to load as 芜湖市.
        assertEquals(16, cities.getAdapter().getCount());
        cities.getChildAt(1).findViewById(R.id.txt_name).performClick();
        assertFalse(picker.isShowing());
        assertEquals("芜湖市", text(main, R.id.txt_city));
        shown(main, "芜湖", "多云 ");
        assertEquals(base("芜湖").getString("PM25"), text(main, R.id.txt_pm25_values));
        assertEquals(column("实时数据", ask("GetCityAQIList", "City", "芜湖").getJSONArray("Result24H"), "AQI"), bars(main.findViewById(R.id.ll_chat_view)));
        assertEquals(Collections.singletonList(row("1", base("芜湖").getString("GKSiteAQI"), 0, "AQI")), rows(main.findViewById(R.id.grid_his)));

        // Tapping the address goes back to the located city and loads its data again.
        tap(main.findViewById(R.id.txt_address));
        assertEquals("合肥市", text(main, R.id.txt_city));
        shown(main, "合肥", "晴 ");
    }

    @Test
    public void eachPullDownSwingsTheWeatherIconOnceAndLeavingStopsTheTabsAnimations() {
        ShadowChoreographer.setPaused(true); // frames wait for the clock; else each endless swing (repeated once here) ends at once
        hefei();
        ActivityController<MainActivity> tab = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = shown(tab.get(), "合肥", "晴 ");
        View icon = main.findViewById(R.id.img_tianqi), photos = main.findViewById(R.id.img_shijing);
        withCities(() -> {
            city("合肥市").put("Weather", JSON.parseArray("[\"07\",\"小雨\",9,\"西南风\",2]"));
            pullDown(main.findViewById(R.id.swipe_refresh), 200);
            shown(main, "合肥", "小雨 ");
        });
        // After one pull, exactly one running animator targets the weather icon.
        assertEquals(1, animating(icon));
        // Pausing, stopping and destroying the activity must leave no running animator on the
        // weather icon or on the photo view.
        tab.pause().stop().destroy();
        assertEquals(0, animating(icon, photos));
    }

    @Test
    public void airKnowledgeShowsOverADimmedPageUntilATapOutside() {
        MainActivity main = shown(hefei(), "合肥", "晴 ");
        View dim = main.findViewById(R.id.rl_bg);
        tap(main.findViewById(R.id.l_2));
        PopupWindow knowledge = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(knowledge.isShowing());
        assertEquals(View.VISIBLE, dim.getVisibility());
        View window = knowledge.getContentView().getRootView();
        long now = android.os.SystemClock.uptimeMillis();
        // A touch-down 20 px beyond the popup window's width and height falls outside it; this
        // dismisses the popup and hides the dim layer with it.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, window.getWidth() + 20, window.getHeight() + 20, 0));
        assertFalse(knowledge.isShowing());
        assertEquals(View.GONE, dim.getVisibility());
    }

    static LocationShootingActivity photosOf(MainActivity main) {
        tap(main.findViewById(R.id.ll_shijing));
        // The photo screen is built from the intent the main activity started, so it receives that
        // intent's extras, such as cityName.
        return Robolectric.buildActivity(LocationShootingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static float scale(ImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        // values[0] is the matrix's x scale.
        return values[0];
    }

    /** Two fingers at the centre, 60 px apart, spread to 300 px apart and lift. */
    private static void spread(ImageView view) {
        long t = android.os.SystemClock.uptimeMillis();
        // Puts pointer index 1 into the action's index bits, so POINTER_DOWN and POINTER_UP refer
        // to the second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        // Each step is {action, pointer count, offset}: the fingers sit at the centre plus or
        // minus 30, 90 and then 150 px, which spreads them from 60 to 300 px apart; action 2 is
        // ACTION_MOVE.
        int[][] steps = {{MotionEvent.ACTION_DOWN, 1, 30}, {MotionEvent.ACTION_POINTER_DOWN | second, 2, 30}, {2, 2, 90}, {2, 2, 150},
                {MotionEvent.ACTION_POINTER_UP | second, 2, 150}, {MotionEvent.ACTION_UP, 1, 150}};
        for (int[] step : steps) {
            MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[step[1]];
            for (int i = 0; i < step[1]; i++) {
                at[i] = new MotionEvent.PointerCoords();
                at[i].x = view.getWidth() / 2f + (i == 0 ? -step[2] : step[2]);
                at[i].y = view.getHeight() / 2f;
            }
            t += 20;
            // Each event comes 20 ms after the one before, with pointer ids 0 and 1 and the
            // touchscreen source.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, step[0], step[1], new int[]{0, 1}, at, 0, 1, 1, 0, 0, 0x1002, 0));
        }
    }

    @Test
    public void photosInThreeColumnsWithTimesOpenBigAndZoomWithTwoFingers() {
        LocationShootingActivity photos = photosOf(hefei());
        assertEquals("合肥", photos.getIntent().getStringExtra("cityName"));
        JSONArray shots = ask("GetAQIIMG", "City", "合肥").getJSONArray("Result");
        RecyclerView grid = photos.findViewById(R.id.recylerview);
        waitUntil("the photos are listed", () -> grid.getAdapter().getItemCount() == shots.size());
        assertEquals(3, ((StaggeredGridLayoutManager) grid.getLayoutManager()).getSpanCount());
        for (int i = 0; i < shots.size(); i++) {
            int at = i;
            // Each position is scrolled into view so that its view holder exists and its image
            // gets loaded.
            grid.scrollToPosition(at);
            waitUntil("photo " + at + " is shown", () -> grid.findViewHolderForAdapterPosition(at) != null
                    && ((ImageView) grid.findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.ivImage)).getDrawable() instanceof GlideBitmapDrawable);
            assertEquals(shots.getJSONObject(at).getString("ImgTime"), text(grid.findViewHolderForAdapterPosition(at).itemView, R.id.txt_time));
        }
        grid.scrollToPosition(0);
        idle();
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivImage).performClick();
        Intent big = shadowOf(photos).getNextStartedActivity();
        assertEquals(ShowBigImgActivity.class.getName(), big.getComponent().getClassName());
        assertEquals(shots.getJSONObject(1).getString("ImgUrl"), big.getStringExtra("imgUrl"));
        PinchImageView picture = Robolectric.buildActivity(ShowBigImgActivity.class, big).setup().get().findViewById(R.id.pic);
        waitUntil("the picture is shown", () -> picture.getDrawable() instanceof GlideBitmapDrawable);
        assertEquals(64, picture.getDrawable().getIntrinsicWidth());
        float before = scale(picture);
        spread(picture);
        // Moving the fingers five times further apart must raise the image scale by more than 1.5
        // times.
        assertTrue("zoomed in from " + before + " to " + scale(picture), scale(picture) > before * 1.5f);
    }

    @Test
    public void unknownCityOddAnswersAndOfflineOnTheTabAndItsPhotos() throws IOException {
        MainActivity main = openAirTab("南京市", "玄武区", "中山路", 32.04, 118.79, true);
        // Both starts of the Air tab fail three requests: with no city yet, then for Nanjing.
        waitUntil("the service's reason is shown", () -> ShadowToast.shownToastCount() == 6 && ShadowToast.showedToast("没有城市南京的数据"));
        assertEquals("--", text(main, R.id.txt_aqi));
        // Toasts are reset so that the next wait sees only the toast from the photo screen.
        ShadowToast.reset();
        LocationShootingActivity photos = photosOf(main);
        waitUntil("the photos' request fails", () -> "没有城市南京的数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((RecyclerView) photos.findViewById(R.id.recylerview)).getAdapter().getItemCount());

        // While this server runs, the requests below get an answer with an error status and show
        // the data-error HUD; it is stopped in finally, whatever the outcome.
        HttpServer odd = answerEverything("{\"Status\":\"Error\"}");
        try {
            tap(photos.findViewById(R.id.img_btn_right));
            waitUntil("the photos' data error is shown", () -> ERR_DATA.equals(hud(photos)));
            tap(main.findViewById(R.id.txt_city));
            ((GridView) shownDialog(CitySelDialog.class).findViewById(R.id.my_grid)).getChildAt(2).findViewById(R.id.txt_name).performClick();
            // Picking the city at index 2 makes the tab send its three requests, and each one
            // shows a data-error HUD.
            waitUntil("the tab's three requests show the data error", () -> Collections.frequency(huds(main), ERR_DATA) == 3);
            assertEquals("蚌埠市 --", text(main, R.id.txt_city) + " " + text(main, R.id.txt_aqi));
        } finally {
            odd.stop(0);
        }
        offline();
        PullToRefreshLayout pull = main.findViewById(R.id.swipe_refresh);
        pullDown(pull, 200);
        // When offline, a pull shows the network HUD straight away.
        assertEquals(ERR_NETWORK, hud(main));
        waitUntil("the pull ends", () -> !pull.isRefreshing());
        tap(photos.findViewById(R.id.img_btn_right));
        // The photo screen's refresh button shows the same network HUD when offline.
        assertEquals(ERR_NETWORK, hud(photos));
    }
}
