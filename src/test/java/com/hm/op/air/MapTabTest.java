/*
 * Drives the 地图 tab as a user does, through the MapTabScreens helpers, against the service's
 * prepared data. Each category and view pair shows its own child screen and loads only once. The
 * maps place and colour markers, open popups and start detail screens. The lists page, reload on a
 * pull-down and open rows, the source page loads and refreshes, and offline every screen reports
 * the missing network. Tests that change service.data restore it in a finally block, because later
 * requests read the same data.
 */
package com.hm.op.air;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hm.op.air.Activity_UI.Air.CityAirActivity;
import com.hm.op.air.Activity_UI.Air.J_C_D_DetailsInfoActivity;
import com.hm.op.air.Activity_UI.Enterprise.EnterpriseDetailsActivity;
import com.hm.op.air.Activity_UI.ListUI.AirList;
import com.hm.op.air.Activity_UI.ListUI.EnterpriseList;
import com.hm.op.air.Activity_UI.ListUI.WaterList;
import com.hm.op.air.Activity_UI.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The 地图 tab (MapFragment): air, pollution-source and water maps and lists, and a source's page. */
public class MapTabTest extends MapTabScreens {

    @Test
    public void eachCategoryAndViewShowsItsScreenLoadedOnce() {
        openMapTab();
        waitUntil("the air map loads", () -> markers(pick(0, 0)).size() == 32);
        // After the first six picks this order revisits every screen. A revisited screen must come
        // back already filled, which the load count below checks.
        int[][] order = {{0, 1}, {1, 1}, {1, 0}, {2, 0}, {2, 1}, {0, 1}, {0, 0}, {2, 0}, {1, 1}, {0, 0}};
        for (int[] step : order) {
            Fragment shown = pick(step[0], step[1]);
            // A list counts as loaded once it has rows, and a map once it has markers.
            waitUntil("loaded", () -> shown instanceof AirList || shown instanceof WaterList || shown instanceof EnterpriseList
                    ? rows((ListView) shown.getView().findViewById(R.id.list_view)).size() > 0
                    : markers(shown).size() > 0);
        }
        // loads() counts loading dialogs shown since openMapTab recorded loadsBefore, so six means
        // no revisit started a new load.
        assertEquals("each of the six loads once", 6, loads() - loadsBefore);
        assertEquals("地图", text(tab.getView(), R.id.txt_title_top));
    }

    @Test
    public void airMapShowsStationsByLevelAndOpensTheirDetails() throws Exception {
        openMapTab();
        Fragment map = pick(0, 0);
        waitUntil("the stations are on the map", () -> markers(map).size() == 32);
        // The service is asked directly, so the markers are compared with its own station order
        // and values.
        JSONArray stations = ask("{\"Action\":\"GetStation\"}");
        // There is one colour per level from level(). For example, AQI 120 passes the 50 and 100
        // bands but not 150, giving level 2 and the third colour.
        int[] colours = {0xff1f9a1f, 0xffa08800, 0xffd96500, 0xffff0000, 0xff99004c, 0xff7e0023};
        for (int i = 0; i < 32; i++) {
            int aqi = stations.getJSONObject(i).getIntValue("AQI");
            assertEquals(String.valueOf(aqi), markers(map).get(i).getText().toString());
            assertEquals("level colour of " + aqi, colours[level(aqi)], colour(markers(map).get(i)));
        }
        // The device is at the centre: the Hefei stations lie just south-west of it, Wuhu far east.
        View hefei = (View) markers(map).get(0).getParent(), wuhu = (View) markers(map).get(2).getParent();
        // Marker 0 is a Hefei station, and its centre must lie within 40 pixels of the layer's
        // horizontal centre, where the device's location is.
        assertTrue(Math.abs(hefei.getLeft() + hefei.getWidth() / 2 - layer(map).getWidth() / 2) < 40);
        // Marker 2's left edge lies past the layer's right edge, so that station is off screen to
        // the east.
        assertTrue(wuhu.getLeft() > layer(map).getWidth());
        // The map view holds only its marker layer, with no second child that could be a logo.
        assertNull("no logo", ((ViewGroup) map.getView().findViewById(R.id.bmapView)).getChildAt(1));

        // The first two stations' popups are opened in turn. The first is expected to be marked
        // （国控） and the second （省控）.
        for (int i = 0; i < 2; i++) {
            JSONObject s = stations.getJSONObject(i);
            ((View) markers(map).get(i).getParent()).performClick();
            View pop = popup(map);
            assertEquals(s.getString("PositionName"), text(pop, R.id.txt_zd_name));
            assertEquals(i == 0 ? "（国控）" : "（省控）", text(pop, R.id.txt_zd_aqi_jb));
            assertEquals("AQI：" + s.getString("AQI"), text(pop, R.id.txt_zd_aqi_values));
            // The level word comes from the same level() index as the marker colour.
            assertEquals(new String[]{"优", "良", "轻度污染", "中度污染", "重度污染", "严重污染"}[level(s.getIntValue("AQI"))],
                    text(pop, R.id.txt_zd_aqi_str));
            assertEquals(s.getString("TimePoint"), text(pop, R.id.txt_zd_time));
        }
        // The popup still shows the second station, so the details screen receives that station's
        // extras.
        popup(map).performClick();
        Intent details = started();
        assertEquals(J_C_D_DetailsInfoActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("SK", details.getStringExtra("LX"));
        assertEquals("340000014", details.getStringExtra("StationCode"));
        assertEquals("合肥开发区", details.getStringExtra("PositionName"));
        layer(map).performClick();
        assertNull("a tap on the map closes the popup", popup(map));
    }

    @Test
    public void waterMapShowsClassesAndNames() {
        openMapTab();
        Fragment map = pick(2, 0);
        // There are eight water stations, and their labels are the water classes in the service's
        // order.
        waitUntil("the water stations are on the map", () -> markers(map).size() == 8);
        String[] classes = {"Ⅰ类", "Ⅱ类", "Ⅲ类", "Ⅳ类", "Ⅴ类", "劣Ⅴ类", "Ⅰ类", "Ⅱ类"};
        for (int i = 0; i < 8; i++) {
            assertEquals(classes[i], markers(map).get(i).getText().toString());
        }
        ((View) markers(map).get(2).getParent()).performClick();
        // Each marker's popup names its own station, so opening marker 5 after marker 2 must
        // change the name.
        assertEquals("巢湖出口", text(popup(map), R.id.txt_zd_name));
        ((View) markers(map).get(5).getParent()).performClick();
        assertEquals("颍河入湖口", text(popup(map), R.id.txt_zd_name));
        layer(map).performClick();
        assertNull(popup(map));
    }

    @Test
    public void enterpriseMapLoadsEveryPageAroundTheDeviceAndOpensASource() {
        openMapTab();
        Fragment map = pick(1, 0);
        // The sources arrive in pages, so 26 markers means a first page and a shorter second page
        // both reached the map.
        waitUntil("both pages are on the map", () -> markers(map).size() == 26);
        // Two more seconds of idle time give any further page request a chance to add markers, and
        // the count must stay at 26.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals("no third page", 26, markers(map).size());
        List<String> labels = new ArrayList<>();
        for (TextView t : markers(map)) {
            labels.add(t.getText().toString());
        }
        // The four control levels account for all 26 labels: 7 + 7 + 6 + 6.
        assertEquals(7, labels.stream().filter("国控"::equals).count());
        assertEquals(7, labels.stream().filter("省控"::equals).count());
        assertEquals(6, labels.stream().filter("市控"::equals).count());
        assertEquals(6, labels.stream().filter("县控"::equals).count());
        ((View) markers(map).get(0).getParent()).performClick();
        // Markers are added with the source nearest the device first.
        assertEquals("the nearest source first", "合肥第一电厂", text(popup(map), R.id.txt_zd_name));
        ((View) markers(map).get(1).getParent()).performClick();
        assertEquals("合肥北城水泥厂", text(popup(map), R.id.txt_zd_name));
        // The second marker's popup is still open, so its source code is what the details page
        // receives.
        popup(map).performClick();
        Intent page = started();
        assertEquals(EnterpriseDetailsActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("WRY0017", page.getStringExtra("obj"));
    }

    @Test
    public void airListShowsTheCitiesReloadsAndOpensACity() throws Exception {
        openMapTab();
        ListView list = pick(0, 1).getView().findViewById(R.id.list_view);
        // There are sixteen cities, and every fifth row (0, 5, 10, 15) is checked against the
        // service's own city list.
        waitUntil("the cities are listed", () -> rows(list).size() == 16);
        JSONArray cities = ask("{\"Action\":\"GetCityList\"}");
        for (int i = 0; i < 16; i += 5) {
            JSONObject c = cities.getJSONObject(i);
            View row = rows(list).get(i);
            assertEquals(c.getString("Name"), text(row, R.id.txt_city_name));
            assertEquals(c.getString("AQI"), text(row, R.id.txt_aqi));
            assertEquals(c.getString("AQILevel"), text(row, R.id.txt_aqi_dj));
            assertEquals(c.getString("TimePoint"), text(row, R.id.txt_item_time));
            assertEquals(c.getString("PrimaryPollutant"), text(row, R.id.txt_wry_values));
            assertEquals(c.getString("PM25"), text(row, R.id.txt_pm25_values));
            assertEquals(c.getString("PM10"), text(row, R.id.txt_pm10_values));
            assertEquals(c.getString("O3"), text(row, R.id.txt_o3_values));
        }
        // Taking the last city out of service.data makes the reload visible as 15 rows. The
        // finally block puts the city back at the same index for later tests.
        Object last = service.data.getJSONArray("cities").remove(15);
        try {
            pullDown(list);
            waitUntil("the list reloads", () -> rows(list).size() == 15);
        } finally {
            service.data.getJSONArray("cities").add(15, last);
        }
        // tapRow adds the header count, so row 1 is the second city below any header.
        tapRow(list, 1);
        Intent city = started();
        assertEquals(CityAirActivity.class.getName(), city.getComponent().getClassName());
        assertEquals("芜湖市", city.getStringExtra("cityName"));
    }

    @Test
    public void waterListShowsClassesAndValuesAndReloads() {
        openMapTab();
        ListView list = pick(2, 1).getView().findViewById(R.id.list_view);
        waitUntil("the stations are listed", () -> rows(list).size() == 8);
        View row = rows(list).get(2);
        assertEquals("巢湖出口", text(row, R.id.txt_city_name));
        assertEquals("合肥市", text(row, R.id.txt_wry_values));
        assertEquals("Ⅲ", text(row, R.id.txt_aqi_dj));
        // The class mark is coloured through its text colour.
        assertEquals(0xffff7e00, ((TextView) row.findViewById(R.id.txt_aqi_dj)).getCurrentTextColor());
        assertEquals(Arrays.asList("8.11", "1.41", "5.3", "6.74"), Arrays.asList(text(row, R.id.txt_v_1),
                text(row, R.id.txt_v_2), text(row, R.id.txt_v_3), text(row, R.id.txt_v_4)));
        assertEquals("Ⅰ", text(rows(list).get(0), R.id.txt_aqi_dj));
        // Entry 6 of the station's array is the first value on its row (8.11). Setting it to 7.05
        // shows that the reload read fresh data, and the finally block restores 8.11.
        JSONArray station = service.data.getJSONArray("water").getJSONArray(2);
        station.set(6, 7.05);
        try {
            pullDown(list);
            waitUntil("the list reloads", () -> "7.05".equals(text(rows(list).get(2), R.id.txt_v_1)));
        } finally {
            station.set(6, 8.11);
        }
    }

    @Test
    public void enterpriseListPagesNearestFirstAndOpensASource() {
        openMapTab();
        ListView list = pick(1, 1).getView().findViewById(R.id.list_view);
        // The first page has 20 rows and its footer is visible, so more rows can be loaded.
        waitUntil("the first page is listed", () -> rows(list).size() == 20);
        View first = rows(list).get(0);
        assertEquals(Arrays.asList("合肥第一电厂", "二氧化硫", "29", "火电", "国控"), Arrays.asList(text(first, R.id.txt_name),
                text(first, R.id.txt_wry_name), text(first, R.id.txt_values), text(first, R.id.txt_type_name), text(first, R.id.txt_jb)));
        assertNotNull("a full page leaves load-more on", footer(list));

        // pullUp scrolls near the end and drags upward, which asks for the next page. That page
        // adds 6 rows for 26 in all, and being short it hides the footer.
        pullUp(list);
        waitUntil("the last page is added", () -> rows(list).size() == 26);
        assertNull("a short page turns load-more off", footer(list));
        JSONArray sources = service.data.getJSONArray("sources");
        // Distances from the device must never decrease down the list. Each row is matched to its
        // source by name (entry 1), with entry 2 measured against LNG and entry 3 against LAT.
        double last = 0;
        for (View row : rows(list)) {
            for (int i = 0; i < sources.size(); i++) {
                JSONArray s = sources.getJSONArray(i);
                if (s.getString(1).equals(text(row, R.id.txt_name))) {
                    // A plain coordinate distance is enough to check the order. For example, a
                    // source 0.03 east and 0.04 north of the device is 0.05 away.
                    double d = Math.hypot(s.getDoubleValue(2) - LNG, s.getDoubleValue(3) - LAT);
                    assertTrue("nearest first", d >= last);
                    last = d;
                }
            }
        }

        // A pull-down replaces the loaded pages with the first page again, and load-more comes
        // back.
        pullDown(list);
        waitUntil("a pull-down starts again", () -> rows(list).size() == 20);
        assertNotNull(footer(list));

        tapRow(list, 0);
        Intent page = started();
        assertEquals(EnterpriseDetailsActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("WRY0001", page.getStringExtra("obj"));
    }

    @Test
    public void sourcePageShowsTheSourceRefreshesAndGoesBack() throws Exception {
        openMapTab();
        ListView list = pick(1, 1).getView().findViewById(R.id.list_view);
        waitUntil("the sources are listed", () -> rows(list).size() == 20);
        // Row 1 is the source WRY0017, and the details activity is built from the intent the tap
        // started.
        tapRow(list, 1);
        EnterpriseDetailsActivity details = Robolectric.buildActivity(EnterpriseDetailsActivity.class, started()).setup().get();
        android.webkit.WebView web = details.findViewById(R.id.my_web_view);
        String url = service.url() + "AirService/Service/ShowWRY.aspx?WRYBH=WRY0017";
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The page at that URL is fetched directly to confirm it holds the source's name as a
        // heading.
        assertTrue(read((HttpURLConnection) new URL(url).openConnection()).contains("<h3>合肥北城水泥厂</h3>"));
        assertEquals("污染源详情", text(details.getWindow().getDecorView(), R.id.txt_title_top));
        // A link followed inside the page loads in the same web view instead of leaving the
        // screen.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, service.url() + "other.html");
        assertEquals("a link opens in the page", service.url() + "other.html", shadowOf(web).getLastLoadedUrl());
        pause();
        details.findViewById(R.id.img_btn_right).performClick();
        // The right button loads the source's URL again, not the link that was loaded last.
        assertEquals("refresh reloads the source's page", url, shadowOf(web).getLastLoadedUrl());
        pause();
        details.findViewById(R.id.img_btn_left).performClick();
        assertTrue(details.isFinishing());
    }

    @Test
    public void offlineEveryScreenSaysSo() {
        // The network is taken away after the main screen and its location are set up, just before
        // the tab opens, so only the tab's screens meet it.
        openMapTab(() -> shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null));
        for (int[] screen : EACH_ONCE) {
            Fragment shown = pick(screen[0], screen[1]);
            // No wait is needed here, because the no-network dialog is already up once pick has
            // idled the main looper.
            TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            assertEquals(shown.getClass().getSimpleName(), "网络未连接，请检查网络设置", message.getText().toString());
            ShadowDialog.reset();
        }
        ListView list = pick(0, 1).getView().findViewById(R.id.list_view);
        // On a list, a pull-down reports the missing network as a toast.
        pullDown(list);
        assertEquals("网络未连接，请检查网络设置", ShadowToast.getTextOfLatestToast());
    }
}
