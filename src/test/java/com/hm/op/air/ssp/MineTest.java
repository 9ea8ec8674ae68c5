/*
 * Checks the Mine tab of MainActivity: its place and version texts, the two about dialogs, the
 * knowledge screen, and running the network configuration again from rl_pz. The configuration
 * tests clear or break the settings, tap rl_pz, wait for the toast, and then compare the
 * application's FILE_UPLOAD and IMG_PATH fields and the stored preferences with service.url(). The
 * service's appCode is restored in finally so later requests see the accepted code.
 */
package com.hm.op.air.ssp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.hm.op.air.Activity_UI.MainActivity;
import com.hm.op.air.Activity_UI.MenuFragment.MineFragment;
import com.hm.op.air.Activity_UI.R;
import com.hm.op.air.Activity_UI.SettingUI.AboutKonwledgeActivity;
import com.hm.op.air.Config.MainApplication;
import com.hm.op.air.View.AboutApp;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Mine tab: place, version, about texts, the knowledge screen and taking the configuration again. */
public class MineTest extends TabsTest {

    private static View mineTab(MainActivity main) {
        return tab(main, R.id.rb_mine, MineFragment.class);
    }

    @Test
    public void mineTabShowsPlaceVersionAboutAndTakesTheConfigurationAgain() {
        MainActivity main = openMain();
        View mine = mineTab(main);
        assertEquals("我的", text(mine, R.id.txt_title_top));
        assertEquals("蜀山区 长江西路", text(mine, R.id.txt_address));
        assertEquals("V 1.0", text(mine, R.id.txt_bbh));

        // The first about entry opens a plain AlertDialog whose message is the about_us string.
        tap(mine.findViewById(R.id.rl_gywm));
        android.app.AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("关于我们", shadowOf(about).getTitle().toString());
        assertEquals(main.getString(R.string.about_us), shadowOf(about).getMessage().toString());
        tap(mine.findViewById(R.id.rl_gyyy));
        // The second about entry opens the app's own AboutApp dialog, not an AlertDialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AboutApp);
        assertEquals("Version：1.0", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.txt_banben));
        tap(mine.findViewById(R.id.rl_xgzs));
        assertEquals("相关知识", text(open(main, AboutKonwledgeActivity.class).getWindow().getDecorView(), R.id.txt_title_top));

        // Blanking both fields first proves the configuration writes them again instead of leaving
        // earlier values.
        MainApplication.getInstance().FILE_UPLOAD = "";
        MainApplication.getInstance().IMG_PATH = "";
        tap(mine.findViewById(R.id.rl_pz));
        waitUntil("configured", () -> "网络配置成功！".equals(ShadowToast.getTextOfLatestToast()));
        // For example, a service at url() U must yield U + "AirService/Upload.aspx" for uploads
        // and U + "AirService/" for images.
        assertEquals(service.url() + "AirService/Upload.aspx", MainApplication.getInstance().FILE_UPLOAD);
        assertEquals(service.url() + "AirService/", MainApplication.getInstance().IMG_PATH);
        assertEquals(service.url() + "AirService/", prefs().getString("IMG_PATH", ""));
        assertTrue(prefs().getBoolean("is_check_net", false));
    }

    @Test
    public void refusedOrOfflineConfigurationShowsTheReason() {
        MainActivity main = openMain();
        View mine = mineTab(main);
        // An appCode the service does not accept makes the configuration answer with its refusal
        // reason.
        service.data.put("appCode", "X");
        try {
            tap(mine.findViewById(R.id.rl_pz));
            waitUntil("the reason", () -> "应用AH_AIR未配置".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("应用AH_AIR未配置", dialogText());
            // The default is true, so this passes only if the flag is actually stored as false.
            assertFalse(prefs().getBoolean("is_check_net", true));
            // The default is null, so FILE_UPLOAD must be stored as an empty string, not left out.
            assertEquals("", prefs().getString("FILE_UPLOAD", null));
        } finally {
            service.data.put("appCode", "AH_AIR");
        }
        // The refusal dialog offers a retry on its positive button, which is pressed only after
        // the accepted appCode is back, so the retry succeeds.
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("配置", error.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("configured on the retry", () -> "网络配置成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(prefs().getBoolean("is_check_net", false));

        offline();
        tap(mine.findViewById(R.id.rl_pz));
        // Offline, the network error toast is already showing right after the tap, without a wait.
        assertEquals(main.getString(R.string.err_network), ShadowToast.getTextOfLatestToast());
        assertEquals("网络配置出错，是否尝试重新配置?", dialogText());
    }
}
