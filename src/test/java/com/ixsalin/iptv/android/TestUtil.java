/*
 * Shared helpers for the Robolectric tests. startStub has to run before any screen reads the
 * config URL. waitFor polls by draining the main looper, which lets results from background
 * threads reach the UI before each check.
 */
package com.ixsalin.iptv.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import stub.StubServer;

/** Helpers of the Robolectric tests: the stub server and waiting for work of other threads. */
public final class TestUtil {
    private TestUtil() {
    }

    /** Starts the stub server on a free port and points the app's config setting at it. */
    public static StubServer startStub() throws Exception {
        // Port 0 lets the system choose a free port; getBaseUrl then reports the one in use.
        StubServer stub = new StubServer(0).start();
        // The app reads this preference for its config, so every later config fetch goes to the
        // stub.
        MyApplication.getInstance().getPrefManager().setConfigUrl(stub.getBaseUrl() + "/config");
        return stub;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is checked only after the condition, so the condition is always tested at
        // least once, even if the first idle call outlasts the deadline.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Idling the main looper runs callbacks that background threads have posted. Without
            // it, UI changes from async work would never show up.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure instead of looping on.
                throw new AssertionError(e);
            }
        }
    }
}
