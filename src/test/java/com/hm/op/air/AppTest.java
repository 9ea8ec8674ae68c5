package com.hm.op.air;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.hm.op.air.Config.MainApplication;
import com.sun.net.httpserver.HttpServer;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import airservice.AirService;

/** Runs the app under Robolectric against the stand-in service on this machine. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.DeviceGeocoder.class)
public abstract class AppTest {

    /** The device's geocoder: answers every fix with the address of the last {@link #locate}. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        static List<Address> addresses = Collections.emptyList();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return addresses;
        }
    }

    protected static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    protected static AirService service;

    /** Each Robolectric sandbox (one per graphics mode) has its own stand-in: its classes' apps are pointed at it. */
    @BeforeClass
    public static void startService() throws IOException {
        if (service == null) {
            service = AirService.start();
        }
        System.setProperty(MainApplication.SERVER_PROPERTY, service.url());
    }

    /** Points the running app's data requests at a server that gives every request this answer; stop it when done. */
    protected static HttpServer answerEverything(String json) throws IOException {
        return answerEverything(json, new CountDownLatch(0));
    }

    /** As above, each answer held back until the latch is opened. */
    protected static HttpServer answerEverything(String json, CountDownLatch held) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            try {
                held.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        MainApplication.getInstance().SERVICE_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/AirService/Service/";
        return server;
    }

    /** A user's pause between two taps: xUtils ignores a tap on a bound control within 300 ms of the last. */
    protected static void pause() {
        try {
            Thread.sleep(400);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper, its clock going along, until the condition holds (x.http() posts its callbacks there). */
    protected static void waitUntil(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue(what, done.getAsBoolean());
    }

    /** The device as a user grants it: the app's permissions and a GPS provider that is on. */
    protected static void grantDevice() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMISSIONS);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** The device gets a GPS fix whose address the geocoder knows. */
    protected static void locate(double lat, double lng, String city, String district, String street) {
        Application app = RuntimeEnvironment.getApplication();
        Address address = new Address(Locale.CHINA);
        address.setLocality(city);
        address.setSubLocality(district);
        address.setThoroughfare(street);
        address.setAddressLine(0, city + district + street);
        DeviceGeocoder.addresses = Collections.singletonList(address);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(30);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }
}
