/*
 * Test helper for the activity tests. login starts the fake Backend, logs a user in through the
 * app category's CitrusDataLoader and asserts success. waitFor idles the Robolectric main looper
 * until a condition holds and fails after 10 seconds. login depends on waitFor because the loader
 * reports its result through a HandlerConnection callback.
 */
package it.melvaro.claim.mobile;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import it.melvaro.claim.mobile.login.CitrusDataLoader;
import it.melvaro.claim.mobile.login.intf.HandlerConnection;
import it.melvaro.fsiforall.Backend;

/** Test helper: logs a backend member in through CitrusDataLoader, and waits for async results. */
public final class Member {

    private Member() {
    }

    public static void login(String user, String password) {
        Backend.start();
        // state[0] means a callback arrived and state[1] carries success. An array is used because
        // the anonymous class can only change the contents of an effectively final variable.
        final boolean[] state = new boolean[2];
        CitrusDataLoader loader = CitrusDataLoader.getInstanceForCategory(
                RuntimeEnvironment.getApplication().getString(R.string.APP_CATEGORY), () -> { });
        loader.setLogin(user);
        loader.setPassword(password);
        loader.login(new HandlerConnection() {
            public void operationFinishWithState(boolean ok) {
                state[1] = ok;
                state[0] = true;
            }

            public void operationFinishWithStateAndMessage(boolean ok, String message) {
                operationFinishWithState(ok);
            }

            // This callback marks the login as done without setting success, so login then fails
            // its assertion.
            public void operationFinish() {
                state[0] = true;
            }
        });
        // If no callback ever arrives, this times out after 10 seconds.
        waitFor(() -> state[0]);
        assertTrue("login of " + user, state[1]);
    }

    /** Idles the main looper until the condition holds (at most 10 s). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before any idling, so a condition that already holds returns at
        // once. Each pass idles the looper and then sleeps 20 ms so background work can post its
        // results.
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
