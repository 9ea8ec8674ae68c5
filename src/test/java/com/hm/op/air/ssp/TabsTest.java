/*
 * Helpers for tests that start the app's main screen and then act on its tabs. openMain must run
 * first: it points the app's upload and image URLs at the test service, builds MainActivity, feeds
 * it a location fix in Hefei and waits until the city is saved. tab, tap and open then move
 * through the screens by clicking views and following started intents. idle advances the main
 * looper between these steps. report and get reach the service over HTTP without going through the
 * app.
 */
package com.hm.op.air.ssp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hm.op.air.Activity_UI.MainActivity;
import com.hm.op.air.AppTest;
import com.hm.op.air.Config.MainApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** The main screen as the start leaves it (configured, located in Hefei), and what its tabs open. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class TabsTest extends AppTest {

    /**
     * MainActivity saves the location fix in this file, and openMain waits for its CITY_NAME key.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("HB_AH", Context.MODE_PRIVATE);
    }

    static MainActivity openMain() {
        // What SplashActivity stores from GetAPPJK.
        MainApplication.getInstance().FILE_UPLOAD = service.url() + "AirService/Upload.aspx";
        // Both URLs end in a slash, so paths the app appends to them resolve under AirService.
        MainApplication.getInstance().IMG_PATH = service.url() + "AirService/";
        grantDevice();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        locate(31.86, 117.27, "合肥市", "蜀山区", "长江西路");
        // The fix is stored after the activity is set up, so a test that starts at once could find
        // no city saved.
        waitUntil("the fix is stored", () -> prefs().contains("CITY_NAME"));
        return main;
    }

    /** Checks the tab's radio button and returns the tab's view. */
    static View tab(MainActivity main, int radio, Class<?> fragment) {
        main.findViewById(radio).performClick();
        idle();
        // The first fragment of the given class is returned. If the click adds none, the loop
        // finds nothing and the AssertionError below reports it.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + fragment.getSimpleName());
    }

    /** A tap as a user makes it, after a pause. */
    static void tap(View view) {
        pause();
        idle();
        view.performClick();
    }

    static void idle() {
        // Runs the main-looper tasks that fall due within the next 300 ms. Tasks posted with a
        // longer delay stay queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Opens the activity the given one started, with the intent it started it with. */
    static <T extends Activity> T open(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so repeated calls check starts in
        // order. It gives null when nothing was started, and that fails on the next line.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the latest dialog with a message (the HUD's or an AlertDialog's). */
    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null when no dialog has been shown, or when the latest one has no view with the
        // android.R.id.message id.
        TextView t = d == null ? null : d.findViewById(android.R.id.message);
        return t == null ? null : t.getText().toString();
    }

    static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, code that asks the connectivity manager sees no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** A report sent to the service directly, as another device would (AddSSP). */
    static void report(String user, String pics, String text) throws IOException {
        JSONObject req = new JSONObject();
        req.put("Action", "AddSSP");
        req.put("UserID", user);
        req.put("PicUrl", pics);
        req.put("InfoContent", text);
        req.put("City", "合肥市");
        req.put("Position", "庐阳区 " + text);
        req.put("TPLX", "工业废气");
        req.put("PhoneNO", "Other,Phone");
        HttpURLConnection c = (HttpURLConnection) new URL(service.url() + "AirService/Service/Services.aspx").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // setDoOutput makes this a POST. The body is one form field, Content, which holds the
            // URL-encoded JSON request.
            out.write(("Content=" + URLEncoder.encode(req.toJSONString(), "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        // The reply must be JSON with Status "Success", otherwise the report counts as failed.
        assertEquals("Success", JSONObject.parseObject(new String(read(c.getInputStream()), StandardCharsets.UTF_8)).getString("Status"));
    }

    static byte[] get(String url) throws IOException {
        return read(new URL(url).openStream());
    }

    private static byte[] read(InputStream in) throws IOException {
        // The stream passed in is closed here, even if reading fails.
        try (InputStream i = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at the end of the stream. It gives 0 only for an empty buffer, which
            // this 4096-byte buffer never is.
            for (int n; (n = i.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
