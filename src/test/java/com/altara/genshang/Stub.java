package com.altara.genshang;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.altara.genshang.stubserver.StubServer;

import java.util.function.BooleanSupplier;

/** Test support: the stub server on a loopback port, and waiting for io -> main thread results. */
public final class Stub {
    public static final String PHONE = "13800000000";
    public static final String PASSWORD = "123456";

    private Stub() {
    }

    /** A freshly seeded server; genshang.server points the app at it. */
    public static StubServer start() {
        StubServer server = StubServer.start(0);
        System.setProperty("genshang.server", "http://127.0.0.1:" + server.port());
        return server;
    }

    /** Runs the main looper until done holds (results posted from io threads need this). */
    public static void idleUntil(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
