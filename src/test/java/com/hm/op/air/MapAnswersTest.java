/*
 * Runs the map tab's six screens against a server from answerEverything that gives every data
 * request the same JSON, and checks what each screen then shows. A Fail status shows its BZ text
 * as a toast. Any other status shows the data-error dialog, and the same text as a toast on a
 * pull-down reload. Loading dialogs close when the activity is destroyed mid-load. Each test stops
 * its server at the end.
 */
package com.hm.op.air;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.hm.op.air.Activity_UI.R;
import com.hm.op.air.Config.MainApplication;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * The 地图 tab's six screens against a service that answers every data request with one fixed answer.
 */
public class MapAnswersTest extends MapTabScreens {

    @Test
    public void failShowsTheReasonOnEveryScreen() throws IOException {
        // A Fail answer carries its reason in BZ, and every screen is expected to toast exactly
        // that text.
        HttpServer failing = answerEverything("{\"Status\":\"Fail\",\"BZ\":\"服务维护中\"}");
        openMapTab();
        for (int[] screen : EACH_ONCE) {
            Fragment shown = pick(screen[0], screen[1]);
            waitUntil(shown.getClass().getSimpleName() + " shows the reason", () -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("服务维护中", ShadowToast.getTextOfLatestToast());
            // Clearing the toast makes the next screen's waitUntil wait for its own toast instead
            // of passing on this one.
            ShadowToast.reset();
        }
        failing.stop(0);
    }

    @Test
    public void anotherStatusIsADataError() throws IOException {
        HttpServer odd = answerEverything("{\"Status\":\"Error\"}");
        openMapTab();
        for (int[] screen : EACH_ONCE) {
            Fragment shown = pick(screen[0], screen[1]);
            // The dialog alone is not enough, since its message view may not be found yet, so both
            // are waited for before the text is read.
            waitUntil(shown.getClass().getSimpleName() + " says so", () -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);
            TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            assertEquals("数据获取失败，请稍后重试", message.getText().toString());
            ShadowDialog.reset();
        }
        // The reload's error is checked as a toast, so toasts from earlier steps are cleared
        // first.
        ShadowToast.reset();
        pullDown((ListView) pick(0, 1).getView().findViewById(R.id.list_view));
        waitUntil("a reload says so", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("数据获取失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        odd.stop(0);
    }

    @Test
    public void leavingWhileTheScreensLoadDropsTheirAnswers() throws IOException {
        String standard = MainApplication.getInstance().SERVICE_URL;
        CountDownLatch leave = new CountDownLatch(1);
        // The latch holds every answer until it is counted down, so the six screens are still
        // loading when the activity goes.
        HttpServer held = answerEverything("{\"Status\":\"Error\"}", leave);
        String heldUrl = MainApplication.getInstance().SERVICE_URL;
        // answerEverything has pointed SERVICE_URL at the held server. The standard URL is put
        // back so the main screen and its location start as usual, and the held URL is set only
        // just before the tab opens.
        MainApplication.getInstance().SERVICE_URL = standard;
        openMapTab(() -> MainApplication.getInstance().SERVICE_URL = heldUrl);
        for (int[] each : EACH_ONCE) {
            pick(each[0], each[1]);
        }
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        screen.pause().stop().destroy();
        // EACH_ONCE brings up each screen once, so the six latest dialogs are taken as the six
        // loading dialogs. With fewer than six dialogs shown, subList throws.
        for (Dialog loading : shown.subList(shown.size() - 6, shown.size())) {
            assertFalse("the six loading dialogs close with the screen", loading.isShowing());
        }
        // Releasing the answers after destroy and idling the main looper delivers them to screens
        // that are already gone, and the test expects this to finish without an exception.
        leave.countDown();
        pause();
        shadowOf(Looper.getMainLooper()).idle();
        held.stop(0);
    }
}
