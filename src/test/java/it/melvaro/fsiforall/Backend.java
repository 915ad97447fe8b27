package it.melvaro.fsiforall;

import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import backend.FundServer;

/**
 * Test helper: the backend stand-in on the port that the string DEFAULT_ENDPOINT names, started
 * afresh (from its data file) for each test, so that what one test saves never shows in another.
 */
public final class Backend {

    private static FundServer server;
    private static Object startedFor;
    private static final String STOP = Backend.class.getName() + ".stop";

    private Backend() {
    }

    public static int port() {
        return Uri.parse(RuntimeEnvironment.getApplication().getString(it.melvaro.claim.mobile.R.string.DEFAULT_ENDPOINT)).getPort();
    }

    /** Starts the server for the running test, if it is not running for it yet. */
    public static synchronized FundServer start() {
        // A fresh Application object marks a new test, so it serves as the key for "already
        // started".
        Object test = RuntimeEnvironment.getApplication();
        if (startedFor != test || server == null) {
            // the earlier test's server; a test class in another Robolectric sandbox (e.g. another
            // graphics mode) has its own statics, so its stop is kept in the JVM-wide properties
            Object running = System.getProperties().remove(STOP);
            // Stop the earlier server before starting the next one, so the port is free again.
            if (running instanceof Runnable) {
                ((Runnable) running).run();
            }
            startedFor = test;
            try {
                server = FundServer.start(port());
            } catch (java.io.IOException e) {
                // The checked exception is wrapped so that callers need no throws clause.
                throw new IllegalStateException(e);
            }
            // Stored as a plain Runnable, a JDK type, so a sandbox with its own copies of these
            // classes can still run it.
            System.getProperties().put(STOP, (Runnable) server::stop);
        }
        return server;
    }
}
