package com.hm.op.air;

import static org.junit.Assert.assertTrue;

import com.hm.op.air.Config.MainApplication;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import airservice.AirService;

/** Runs the app under Robolectric against the stand-in service on this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static AirService service;

    @BeforeClass
    public static void startService() throws IOException {
        if (service == null) {
            service = AirService.start();
            System.setProperty(MainApplication.SERVER_PROPERTY, service.url());
        }
    }

    /** x.http() posts its callbacks to the main looper: runs it until the condition holds. */
    protected static void waitUntil(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue(what, done.getAsBoolean());
    }
}
