package com.ixriren.eggtimer;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Waits for work that runs on a real thread (AsyncTask, render thread) to reach the main looper. */
public final class Async {

    private Async() {}

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 15 seconds of wall-clock time.
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            // Runs whatever the real threads have posted to the main looper before the condition
            // is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("Timed out waiting for a condition.");
            }
            // A short pause lets the real threads make progress between checks.
            Thread.sleep(20);
        }
    }
}
