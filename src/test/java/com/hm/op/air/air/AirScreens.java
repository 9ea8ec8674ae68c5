/*
 * Shared helpers for the Air tab tests, built on AppTest. openAirTab does a first start, a
 * location fix and a second start, and returns the second activity. ask() queries the same service
 * endpoint the app uses. Other helpers read texts, HUD dialogs, popup entries and chart bars from
 * the screen, and simulate taps, pulls and loss of network. Some of them read private fields or
 * framework internals by reflection. Most helpers assume Robolectric's paused main looper and move
 * it on with idle or idleFor.
 */
package com.hm.op.air.air;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.animation.*;
import android.app.*;
import android.content.*;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.*;
import android.view.*;
import android.widget.TextView;

import com.alibaba.fastjson.*;
import com.hm.op.air.Activity_UI.MainActivity;
import com.hm.op.air.Activity_UI.R;
import com.hm.op.air.AppTest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.*;
import java.lang.reflect.Field;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;

/** What the tests of the air screens share. */
public abstract class AirScreens extends AppTest {

    /**
     * The status texts the screens show for a failed data answer and for no network; tests compare
     * them with the HUD texts.
     */
    static final String ERR_DATA = "数据获取失败，请稍后重试", ERR_NETWORK = "网络未连接，请检查网络设置";
    /**
     * Indexed by level - 1, since level(aqi) returns 1 to 6.
     */
    static final String[] LEVELS = {"优", "良", "轻度污染", "中度污染", "重度污染", "严重污染"};
    private static final int[] GAUGES = {R.id.rl_v_1, R.id.rl_v_2, R.id.rl_v_3, R.id.rl_v_4, R.id.rl_v_5, R.id.rl_v_6};
    /**
     * The six levels map onto four advice panels: levels 1 and 2 share the first panel, and levels
     * 5 and 6 share the last.
     */
    private static final int[] ADVICE_PANELS = {R.id.jk_one, R.id.jk_one, R.id.jk_two, R.id.jk_three, R.id.jk_four, R.id.jk_four};
    private static final int[] ADVICE = {R.string.str_advice_w_one, R.string.str_advice_w_two, R.string.str_advice_w_three,
            R.string.str_advice_w_four, R.string.str_advice_w_five, R.string.str_advice_w_six};

    static void idle() {
        // Runs every task that is due now on the main looper, without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static void gps(boolean on) {
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    /** A first start lets the app listen to the location; the device gets a fix; the app starts again. */
    static MainActivity openAirTab(String city, String district, String street, double lat, double lng, boolean gps) {
        // The first build lets the app start listening for the location; it is not the activity
        // returned.
        grantDevice();
        Robolectric.buildActivity(MainActivity.class).setup();
        locate(lat, lng, city, district, street);
        // Waits for the fix to be stored, so the second start reads the stored city.
        waitUntil("the location is stored", () -> RuntimeEnvironment.getApplication().getSharedPreferences("HB_AH", Context.MODE_PRIVATE).contains("CITY_NAME"));
        // GPS is set after the fix and before the second build, so only the returned activity sees
        // it turned off when gps is false.
        gps(gps);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static MainActivity hefei() {
        return openAirTab("合肥市", "蜀山区", "长江西路", 31.86, 117.28, true);
    }

    static JSONObject ask(String action, String... keysAndValues) {
        JSONObject request = new JSONObject();
        request.put("Action", action);
        // keysAndValues alternates key and value; an odd count throws on its last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            request.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        try {
            URLConnection c = new URL(service.url() + "AirService/Service/Services.aspx").openConnection();
            c.setDoOutput(true);
            // The body is a single form field, Content, holding the URL-encoded JSON; writing
            // output makes the connection send a POST.
            c.getOutputStream().write(("Content=" + URLEncoder.encode(request.toJSONString(), "UTF-8")).getBytes(StandardCharsets.UTF_8));
            return JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static JSONObject base(String city) {
        return ask("GetCityAQIBase", "City", city).getJSONObject("Result");
    }

    /** The panel shows the reading: AQI, level, gauge, primary pollutant, values, advice. */
    static void assertReading(Activity screen, JSONObject reading, int aqi, int levelName, int primary) {
        // The level comes from the reading's AQI. For example, AQI 120 is level 3, which means
        // LEVELS[2], gauge rl_v_3, advice panel jk_two and the third advice string.
        int level = level(reading.getIntValue("AQI"));
        // The expected and the shown values are each joined into one string, so a mismatch reports
        // all three texts together.
        assertEquals(reading.getString("AQI") + " " + LEVELS[level - 1] + " 首要污染物：" + sub(reading.getString("PrimaryPollutant")),
                text(screen, aqi) + " " + text(screen, levelName) + " " + text(screen, primary));
        assertEquals(View.VISIBLE, screen.findViewById(GAUGES[level - 1]).getVisibility());
        int[] values = {R.id.txt_pm25_values, R.id.txt_pm10_values, R.id.txt_o3_values, R.id.txt_so2_values, R.id.txt_NO2_values, R.id.txt_co_values};
        String[] keys = {"PM25", "PM10", "O3", "SO2", "NO2", "CO"};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(keys[i], reading.getString(keys[i]), text(screen, values[i]));
        }
        // The PM2.5 value carries the microgram unit, and the CO value the milligram unit.
        assertEquals("μg/m³ mg/m³", text(screen, R.id.txt_pm25_dw) + " " + text(screen, R.id.txt_co_dw));
        assertEquals(View.VISIBLE, screen.findViewById(ADVICE_PANELS[level - 1]).getVisibility());
        assertEquals(screen.getString(ADVICE[level - 1]), text(screen, R.id.jk_value_one));
    }

    static JSONObject city(String name) {
        JSONArray cities = service.data.getJSONArray("cities");
        // The loop has no bound: a name that is not in the list runs past the end of the array and
        // throws, which fails the test.
        for (int i = 0; ; i++) {
            if (cities.getJSONObject(i).getString("Name").equals(name)) {
                return cities.getJSONObject(i);
            }
        }
    }

    /** Runs the change to the service's cities, then puts them back. */
    static void withCities(Runnable change) {
        // The copy is made by serialising and parsing, because change edits the nested objects in
        // place; putting it back in finally undoes those edits even after a failed assertion.
        JSONArray saved = JSON.parseArray(service.data.getJSONArray("cities").toJSONString());
        try {
            change.run();
        } finally {
            service.data.put("cities", saved);
        }
    }

    static List<Object> column(String title, JSONArray rows, String key) {
        // The series title comes first and is followed by each row's value as a double, the same
        // shape that bars returns, so the two lists compare with equals.
        List<Object> values = new ArrayList<>(Collections.singletonList(title));
        for (int i = 0; i < rows.size(); i++) {
            values.add(rows.getJSONObject(i).getDoubleValue(key));
        }
        return values;
    }

    /** The series title and bars that the chart view in the container draws. */
    static List<Object> bars(View container) {
        try {
            Object view = ((ViewGroup) container).getChildAt(0);
            // Reads the chart view's private chart field, then that chart's private dataset field,
            // and uses only its first series.
            Field chart = view.getClass().getDeclaredField("chart");
            chart.setAccessible(true);
            Field dataset = chart.get(view).getClass().getDeclaredField("dataset");
            dataset.setAccessible(true);
            achartengine.model.XYSeries series = ((achartengine.model.XYMultipleSeriesDataset) dataset.get(chart.get(view))).getSeriesAt(0);
            List<Object> bars = new ArrayList<>(Collections.singletonList(series.getTitle()));
            for (int i = 0; i < series.getItemCount(); i++) {
                bars.add(series.getY(i));
            }
            return bars;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps a view whose click comes through xUtils' @Event, which drops a click within 300 ms of the one before. */
    static void tap(View view) {
        // Moving the clock 320 ms first puts this click beyond the 300 ms window of any earlier
        // click.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(320));
        pause();
        view.performClick();
        // Runs whatever the click posted, such as a popup or a request callback.
        idle();
    }

    static void pick(Activity screen, int anchor, int entry) {
        tap(screen.findViewById(anchor));
        // The entry is clicked in the most recent popup, the one the tap on the anchor opened.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
        idle();
    }

    /** The texts of the status HUDs (plain Dialogs) the screen showed, the last one last. */
    static List<String> huds(Activity screen) {
        List<String> texts = new ArrayList<>();
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            // Comparing the exact class leaves out subclasses such as AlertDialog, and the
            // base-context check keeps only dialogs created on this screen.
            if (shown.getClass() == Dialog.class && ((ContextWrapper) shown.getContext()).getBaseContext() == screen) {
                texts.add(text(shown.getWindow().getDecorView(), android.R.id.message));
            }
        }
        return texts;
    }

    static String hud(Activity screen) {
        List<String> texts = huds(screen);
        return texts.isEmpty() ? null : texts.get(texts.size() - 1);
    }

    static <T extends Dialog> T shownDialog(Class<T> type) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches from the newest shown dialog backwards; if none matches, the index goes below 0
        // and the call throws.
        for (int i = shown.size() - 1; ; i--) {
            if (type.isInstance(shown.get(i)) && shown.get(i).isShowing()) {
                return type.cast(shown.get(i));
            }
        }
    }

    static void offline() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    static void pullDown(View view, float x) {
        long t = SystemClock.uptimeMillis();
        // A one-finger drag from y 100 down to 700 in two moves, ending with UP, all on one down
        // time, so the view sees a single gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, 700, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, 700, 0));
    }

    static int level(int aqi) {
        // Uses the same limits as code 0 in LevelRulesTest: 100 gives 2, 101 gives 3, and anything
        // above 300 gives 6.
        return aqi <= 50 ? 1 : aqi <= 100 ? 2 : aqi <= 150 ? 3 : aqi <= 200 ? 4 : aqi <= 300 ? 5 : 6;
    }

    /** How many running animators move these views (an animator set by its first animation). Run with the frames paused. */
    static int animating(View... views) {
        // The framework's AnimationHandler singleton keeps the animators that wait for frames;
        // with frames paused, running animators stay in its list.
        Object handler = ReflectionHelpers.callStaticMethod(ReflectionHelpers.loadClass(AirScreens.class.getClassLoader(), "android.animation.AnimationHandler"), "getInstance");
        int count = 0;
        for (Object running : ReflectionHelpers.<List<?>>getField(handler, "mAnimationCallbacks")) {
            // An AnimatorSet is judged by its first child only, so each set counts at most once.
            Object animator = running instanceof AnimatorSet ? ((AnimatorSet) running).getChildAnimations().get(0) : running;
            if (animator instanceof ObjectAnimator && Arrays.asList(views).contains(((ObjectAnimator) animator).getTarget())) {
                count++;
            }
        }
        return count;
    }

    static String sub(String names) {
        // Turns pollutant names into the subscript labels the screen shows, for example "PM2.5,O3"
        // into "PM₂.₅,O₃".
        return names.replace("PM2.5", "PM₂.₅").replace("PM10", "PM₁₀").replace("O3", "O₃").replace("SO2", "SO₂").replace("NO2", "NO₂");
    }
}
