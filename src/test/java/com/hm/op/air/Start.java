/*
 * Drives the app from its first screen to the main activity under Robolectric, as one JUnit
 * method. It builds the splash activity and grants the permissions if the splash asked for them.
 * It then follows each started intent to the next activity until a MainActivity is reached,
 * feeding a location fix on the screens in between. snap renders a window's decor view into a
 * bitmap and writes it as a PNG. classOf turns an intent's component name into the class that
 * Robolectric builds next.
 */
package com.hm.op.air;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.hm.op.air.Activity_UI.MainActivity;
import com.hm.op.air.Activity_UI.R;
import com.hm.op.air.Activity_UI.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * The start command (README), not a test: starts the app the way its host does, with the stand-in service, and
 * walks from the launcher to the Air tab, writing a PNG of each screen under target/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {

    @Test
    public void start() throws IOException {
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        snap(screen, "1-splash");
        // getNextStartedActivity also removes the intent, so a non-null result here is the
        // permission request itself, and the loop below starts with no pending intent.
        if (shadowOf(screen).getNextStartedActivity() != null) {
            // The user grants the permissions the launcher asks for.
            grantDevice();
            int[] granted = new int[PERMISSIONS.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            // Request code 100 and an array of GRANTED, one entry per PERMISSIONS element, so the
            // splash sees every permission granted.
            screen.onRequestPermissionsResult(100, PERMISSIONS, granted);
        }
        while (!(screen instanceof MainActivity)) {
            final Activity from = screen;
            // from is a final copy because the lambda cannot capture the reassigned screen; peek
            // leaves the intent in place for the get on the next line.
            waitUntil("leaves " + from.getClass().getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
            Intent next = shadowOf(from).getNextStartedActivity();
            screen = (Activity) Robolectric.buildActivity(classOf(next), next).setup().get();
            System.out.println("reached " + screen.getClass().getSimpleName());
            if (!(screen instanceof MainActivity)) {
                // The device gets its first fix while the guide shows; the user then taps to enter.
                locate(31.82, 117.23, "合肥市", "蜀山区", "长江西路");
                // The enter tap comes only after CITY_NAME is in the HB_AH preferences, so the
                // next screen starts with a stored location.
                waitUntil("stores the location", () -> RuntimeEnvironment.getApplication()
                        .getSharedPreferences("HB_AH", Context.MODE_PRIVATE).contains("CITY_NAME"));
                snap(screen, "2-guide");
                screen.findViewById(R.id.btn_enter).performClick();
            }
        }
        final TextView aqi = screen.findViewById(R.id.txt_aqi);
        // The AQI text matches only once it is all digits, so a placeholder such as "--" keeps the
        // wait going until the data has arrived.
        waitUntil("shows the Air tab's data", () -> aqi.getText().toString().matches("\\d+"));
        TextView city = screen.findViewById(R.id.txt_city);
        snap(screen, "3-main");
        System.out.println("reached MainActivity, Air tab: " + city.getText() + " AQI " + aqi.getText());
    }

    @SuppressWarnings("unchecked")
    private static Class<Activity> classOf(Intent intent) {
        try {
            // The cast is unchecked, so a component that is not an Activity would fail only when
            // Robolectric builds it.
            return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void snap(Activity activity, String name) throws IOException {
        View view = activity.getWindow().getDecorView();
        // setup() has already laid the window out; a zero width or height would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target directory must already
        // exist there.
        try (FileOutputStream out = new FileOutputStream("target/start-" + name + ".png")) {
            // The quality value is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote target/start-" + name + ".png");
    }
}
