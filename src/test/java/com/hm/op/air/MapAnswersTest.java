package com.hm.op.air;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.hm.op.air.Activity_UI.R;
import com.hm.op.air.Config.MainApplication;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * The 地图 tab's six screens against a service that answers every data request with one fixed answer. The application
 * reads the service setting when it is created, before each test, so the setting is changed for the whole class.
 */
public class MapAnswersTest extends MapTabScreens {

    static HttpServer server;
    static volatile String answer;

    @BeforeClass
    public static void answerEverything() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/AirService/Service/Services.aspx", ex -> {
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty(MainApplication.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @AfterClass
    public static void restoreService() {
        System.setProperty(MainApplication.SERVER_PROPERTY, service.url());
        server.stop(0);
    }

    @Test
    public void failShowsTheReasonOnEveryScreen() {
        answer = "{\"Status\":\"Fail\",\"BZ\":\"服务维护中\"}";
        openMapTab();
        for (int[] screen : EACH_ONCE) {
            Fragment shown = pick(screen[0], screen[1]);
            waitUntil(shown.getClass().getSimpleName() + " shows the reason", () -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("服务维护中", ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
    }

    @Test
    public void anotherStatusIsADataError() {
        answer = "{\"Status\":\"Error\"}";
        openMapTab();
        for (int[] screen : EACH_ONCE) {
            Fragment shown = pick(screen[0], screen[1]);
            waitUntil(shown.getClass().getSimpleName() + " says so", () -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);
            TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            assertEquals("数据获取失败，请稍后重试", message.getText().toString());
            ShadowDialog.reset();
        }
        ShadowToast.reset();
        pullDown((ListView) pick(0, 1).getView().findViewById(R.id.list_view));
        waitUntil("a reload says so", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("数据获取失败，请稍后重试", ShadowToast.getTextOfLatestToast());
    }
}
