/*
 * Robolectric tests of the start path through SplashActivity, run against the shared service from
 * AppTest. start() builds the splash and, if the splash asked for permissions, answers with all of
 * them granted. Each test then waits on the main looper for the next started intent, a toast or a
 * dialog. The tests cover the configuration stored from the service's answer, the guide shown on a
 * first start and the main screen on a later one, recovery after an offline start, a partly
 * refused permission request, and a configuration the service refuses.
 */
package com.hm.op.air;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.hm.op.air.Activity_UI.GuideActivity;
import com.hm.op.air.Activity_UI.MainActivity;
import com.hm.op.air.Activity_UI.SplashActivity;
import com.hm.op.air.Config.MainApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The start: the configuration from the service (GetAPPJK), then the guide on a first start, the main screen later. */
public class StartTest extends AppTest {

    private SplashActivity start() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The request arrives as an intent with the REQUEST_PERMISSIONS action; null means the
        // splash asked for nothing, and no grant is sent.
        Intent ask = shadowOf(splash).getNextStartedActivity();
        if (ask != null) {
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.getAction());
            grantDevice();
            int[] granted = new int[PERMISSIONS.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            splash.onRequestPermissionsResult(100, PERMISSIONS, granted);
        }
        return splash;
    }

    @Test
    public void configurationThenGuideFirstThenMain() {
        SplashActivity splash = start();
        waitUntil("opens the next screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        // Both paths are built from service.url(), so the assertions hold for whatever address the
        // service runs at.
        assertEquals(service.url() + "AirService/Upload.aspx", MainApplication.getInstance().FILE_UPLOAD);
        assertEquals(service.url() + "AirService/", MainApplication.getInstance().IMG_PATH);
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("HB_AH", Context.MODE_PRIVATE);
        assertEquals(service.url() + "AirService/", prefs.getString("IMG_PATH", ""));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Building the main activity once before the second start is what turns the second start
        // to MainActivity instead of the guide, as the assertion below checks.
        Robolectric.buildActivity(MainActivity.class).setup();
        SplashActivity again = start();
        waitUntil("opens the next screen", () -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineStartGoesOnOnceTheNetworkIsSetAndTheConfigurationRetried() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network makes the app see no connection; the original network is kept so
        // it can be restored for the retry.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity splash = start();
        // Two dialogs are up at this point: the first one shown is the error dialog with the
        // retry, and the latest is the offline prompt on top of it.
        AlertDialog error = (AlertDialog) ShadowDialog.getShownDialogs().get(0), offline = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("网络尚未连接，是否马上设置？", ((TextView) offline.findViewById(android.R.id.message)).getText().toString());
        // The positive button of the offline prompt is expected to open the wireless settings.
        offline.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("opens the settings", () -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
        shadowOf(cm).setActiveNetworkInfo(network);
        // The network is restored before the retry, so the configuration request can now reach the
        // service and the start goes on to the guide.
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("opens the next screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(GuideActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void partlyRefusedPermissionsCloseTheStart() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Discards the permission-request intent, so the assertNull at the end sees only intents
        // started after the refusal.
        shadowOf(splash).getNextStartedActivity();
        // Some permissions granted and some denied: a partial grant must end the start just like a
        // full refusal, with the toast below.
        int[] partly = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        splash.onRequestPermissionsResult(100, PERMISSIONS, partly);
        assertEquals("安徽空气应用权限已被用户拒绝，系统自动退出！", ShadowToast.getTextOfLatestToast());
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("HB_AH", Context.MODE_PRIVATE);
        // Waits until is_check_net is stored, so the configuration step has been handled before
        // the clock is moved on.
        waitUntil("configured", () -> prefs.getBoolean("is_check_net", false));
        // Advances the main looper's clock three seconds so delayed posts run; afterwards the
        // splash must be finishing and must not have opened any screen.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void refusedConfigurationShowsTheReasonAndStays() {
        // With the service answering for another appCode, the configuration for AH_AIR is refused
        // and its reason is shown.
        service.data.put("appCode", "OTHER_APP");
        try {
            SplashActivity splash = start();
            waitUntil("shows the reason", () -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("应用AH_AIR未配置", ShadowToast.getTextOfLatestToast());
            TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            assertEquals("应用AH_AIR未配置", message.getText().toString());
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
            assertNull(shadowOf(splash).getNextStartedActivity());
            // Unlike the refused permissions, a refused configuration leaves the splash open,
            // showing the reason as both a toast and a dialog.
            assertTrue(!splash.isFinishing());
        } finally {
            // Restored in finally because the service data is shared, so later tests see AH_AIR
            // even if an assertion above failed.
            service.data.put("appCode", "AH_AIR");
        }
    }
}
