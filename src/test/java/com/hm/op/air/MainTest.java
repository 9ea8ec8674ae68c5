/*
 * Drives MainActivity under Robolectric against the service that AppTest starts, checking tabs,
 * location storage, update check and download, sharing, offline start and exit. openMain grants
 * permissions, feeds a GPS fix and waits until the city reaches the shared preferences. tab clicks
 * a bottom button and drains the main looper, and shown returns the visible fragment. Tests that
 * change the shared service data restore it in finally, because every test class uses the same
 * service.
 */
package com.hm.op.air;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.hm.op.air.Activity_UI.MainActivity;
import com.hm.op.air.Activity_UI.MenuFragment.AirFragment;
import com.hm.op.air.Activity_UI.MenuFragment.MapFragment;
import com.hm.op.air.Activity_UI.MenuFragment.MineFragment;
import com.hm.op.air.Activity_UI.MenuFragment.PaiMingFragment;
import com.hm.op.air.Activity_UI.MenuFragment.PhoneImgInformFragment;
import com.hm.op.air.Activity_UI.R;
import com.hm.op.air.Config.FileConfig;
import com.hm.op.air.Receiver.UpdateService;
import com.hm.op.air.View.UpdateApp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The main screen: its tabs, the update check and download, share, exit, and the device location. */
public class MainTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private MainActivity openMain() {
        grantDevice();
        // A fix is simulated both before and after setup, so one is available however the activity
        // reads the location.
        locate(31.82, 117.23, "合肥市", "蜀山区", "长江西路");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        locate(31.82, 117.23, "合肥市", "蜀山区", "长江西路");
        // waitUntil keeps running the main looper, giving up after 20 seconds.
        waitUntil("stores the located city", () -> prefs().contains("CITY_NAME"));
        return main;
    }

    private static void tab(MainActivity main, int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("HB_AH", Context.MODE_PRIVATE);
    }

    private static Fragment shown(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void locationIsStoredAndTheAirTabReloadsForIt() {
        grantDevice();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView city = main.findViewById(R.id.txt_city);
        // Before any fix arrives, the city label is empty.
        assertEquals("", city.getText().toString());
        List<String> citiesWithCoordinates = new ArrayList<>();
        // This records the city name stored at the moment the latitude is written, to check the
        // order in which the two are saved.
        SharedPreferences.OnSharedPreferenceChangeListener stored = (shared, key) -> {
            if (FileConfig.LATITUDE.equals(key)) {
                citiesWithCoordinates.add(shared.getString("CITY_NAME", ""));
            }
        };
        prefs().registerOnSharedPreferenceChangeListener(stored);
        locate(32.92, 117.39, "蚌埠市", "蚌山区", "胜利路");
        waitUntil("stores the fix", () -> !citiesWithCoordinates.isEmpty());
        prefs().unregisterOnSharedPreferenceChangeListener(stored);
        // Exactly one entry, already the new city, shows that the city name is stored before the
        // coordinates.
        assertEquals("the names land with the coordinates", Collections.singletonList("蚌埠市"), citiesWithCoordinates);
        assertEquals("32.92", prefs().getString(FileConfig.LATITUDE, ""));
        assertEquals("117.39", prefs().getString(FileConfig.LONGITUDE, ""));
        // The 30 comes from the accuracy that locate sets.
        assertEquals(30f, prefs().getFloat(FileConfig.Radius, 0), 0);
        assertEquals("蚌埠市", prefs().getString(FileConfig.POSITION, ""));
        assertEquals("蚌山区", prefs().getString(FileConfig.District, ""));
        assertEquals("胜利路", prefs().getString(FileConfig.Street, ""));
        // The location description is the district and the street joined by a space.
        assertEquals("蚌山区 胜利路", prefs().getString(FileConfig.LocationDescribe, ""));
        // The clock tick makes the Air tab reload for the stored location; digits in the AQI field
        // show that the load has finished.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        TextView aqi = main.findViewById(R.id.txt_aqi);
        waitUntil("reloads the Air tab for the located city", () -> aqi.getText().toString().matches("\\d+"));
        assertEquals("蚌埠市", city.getText().toString());
        assertEquals("蚌山区 胜利路", ((TextView) main.findViewById(R.id.txt_address)).getText().toString());

        // The next start has the coordinates already: a city picked there stays on the clock tick.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView nextAqi = next.findViewById(R.id.txt_aqi);
        waitUntil("loads the stored city", () -> nextAqi.getText().toString().matches("\\d+"));
        // The pause keeps the next tap from being dropped as a repeat.
        pause();
        next.findViewById(R.id.txt_city).performClick();
        GridView cities = ShadowDialog.getLatestDialog().findViewById(R.id.my_grid);
        waitUntil("lists the cities", () -> cities.getChildCount() > 1);
        // The grid item at index 1 is expected to be 芜湖市.
        cities.getChildAt(1).findViewById(R.id.txt_name).performClick();
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("芜湖市", ((TextView) next.findViewById(R.id.txt_city)).getText().toString());
    }

    @Test
    public void tabsSwitchAndEachLoadsItsData() {
        MainActivity main = openMain();
        assertTrue(shown(main) instanceof AirFragment);
        // The buttons and expected fragments are paired by index; the loop ends on the Air tab,
        // and each step must leave exactly one fragment visible.
        int[] tabs = {R.id.rb_paiming, R.id.rb_shui, R.id.rb_wry, R.id.rb_mine, R.id.rb_kongqi};
        Class<?>[] fragments = {PaiMingFragment.class, MapFragment.class, PhoneImgInformFragment.class, MineFragment.class, AirFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            tab(main, tabs[i]);
            assertTrue(fragments[i].getSimpleName(), fragments[i].isInstance(shown(main)));
            assertEquals(1, main.getSupportFragmentManager().getFragments().stream().filter(Fragment::isVisible).count());
        }
        ListView ranking = main.findViewById(R.id.my_list_view);
        // The ranking list must reach 16 entries from the service's data.
        waitUntil("ranks the cities", () -> ranking.getAdapter() != null && ranking.getAdapter().getCount() == 16);
        TextView likes = main.findViewById(R.id.txt_zc);
        waitUntil("counts the reports' likes", () -> likes.getText().toString().contains("人支持"));
        tab(main, R.id.rb_mine);
        // The Mine tab shows the district and street from the fix in openMain.
        assertEquals("蜀山区 长江西路", ((TextView) shown(main).getView().findViewById(R.id.txt_address)).getText().toString());
    }

    @Test
    public void recreatedMainShowsOneTabAtATime() {
        grantDevice();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        tab(controller.get(), R.id.rb_mine);
        // Recreating the activity after Mine was chosen must not leave restored fragments visible
        // together.
        MainActivity main = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, main.getSupportFragmentManager().getFragments().stream().filter(Fragment::isVisible).count());
        assertTrue(shown(main) instanceof MineFragment);
        tab(main, R.id.rb_kongqi);
        assertEquals(1, main.getSupportFragmentManager().getFragments().stream().filter(Fragment::isVisible).count());
        assertTrue(shown(main) instanceof AirFragment);
    }

    @Test
    public void updateShowsTheNewVersionAndDownloadsIt() {
        MainActivity main = openMain();
        // The start-up check offers the update on its own.
        waitUntil("offers the update", () -> ShadowDialog.getLatestDialog() instanceof UpdateApp);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("1.新增空气质量排名\n2.修复已知问题", ((TextView) update.findViewById(R.id.txt_dsc)).getText().toString());
        // The tg button closes the dialog without downloading.
        update.findViewById(R.id.tg).performClick();
        assertFalse(update.isShowing());

        tab(main, R.id.rb_mine);
        main.findViewById(R.id.rl_jcgx).performClick();
        // The check from the Mine tab must open a new dialog, not find the first one.
        waitUntil("offers the update again", () -> ShadowDialog.getLatestDialog() != update && ShadowDialog.getLatestDialog() instanceof UpdateApp);
        ShadowDialog.getLatestDialog().findViewById(R.id.gx).performClick();
        // The started service is only recorded, so the test builds UpdateService itself from that
        // intent and starts it.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
        assertEquals(service.url() + "apk/AH_AIR.apk", start.getStringExtra("Key_Down_Url"));
        ServiceController<UpdateService> download = Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
        // The download is finished when the service stops itself; it then starts the installer
        // with the APK's MIME type.
        waitUntil("downloads and hands over", () -> shadowOf(download.get()).isStoppedBySelf());
        Intent install = shadowOf(download.get()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertTrue(apk.getPath().startsWith(FileConfig.file_path) && apk.length() > 0);
    }

    @Test
    public void upToDateOrRefusedUpdateIsSaid() {
        int version = service.data.getJSONObject("app").getIntValue("apkVersion");
        // Lowering the offered version to 1 makes the check find nothing newer.
        service.data.getJSONObject("app").put("apkVersion", 1);
        try {
            MainActivity main = openMain();
            tab(main, R.id.rb_mine);
            main.findViewById(R.id.rl_jcgx).performClick();
            waitUntil("says it is up to date", () -> "当前已是最新版本，无需更新！".equals(ShadowToast.getTextOfLatestToast()));
            // An unknown app code makes the service answer with the error message that is shown in
            // the toast.
            service.data.put("appCode", "OTHER");
            pause();
            main.findViewById(R.id.rl_jcgx).performClick();
            waitUntil("shows the error message", () -> "没有应用AH_AIR的安装包信息".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // The restore puts back the original values for the other tests.
            service.data.getJSONObject("app").put("apkVersion", version);
            service.data.put("appCode", "AH_AIR");
        }
    }

    @Test
    public void offlineUpdateCheckSaysSo() {
        // With no active network, setup alone must show the network error toast.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(app.getString(R.string.err_network), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareHandsTheLinkToTheChooser() {
        MainActivity main = openMain();
        main.findViewById(R.id.img_btn_right).performClick();
        // 600 ms of looper time pass before the started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("分享", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared subject and text are fixed strings.
        assertEquals("#安徽省空气质量实时发布平台#http://zhushou.360.cn/detail/index/soft_id/2470894", send.getStringExtra(Intent.EXTRA_TEXT));

        tab(main, R.id.rb_mine);
        pause();
        // The share row on the Mine tab must also start a chooser with an intent inside it.
        main.findViewById(R.id.rl_fx).performClick();
        assertNotNull(shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT));
    }

    @Test
    public void secondBackWithinTwoSecondsClosesEveryScreen() {
        MainActivity main = openMain();
        // The first back press only shows the toast; the second, straight after, must finish the
        // activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再次按返回键退出！", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }
}
