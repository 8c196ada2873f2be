package com.alritro.lvyoumall;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import shopstub.ShopServer;

/** The stand-in shop server shared by the tests, and a wait that lets the app's requests come back. */
public final class TestShop {
    private static ShopServer server;

    private TestShop() {
    }

    /** The server, started on port 80 on first use (the hosts file points the shop's names at it). */
    public static synchronized ShopServer server() {
        if (server == null) {
            server = ShopServer.start(80);
        }
        return server;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
