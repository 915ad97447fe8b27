package it.melvaro.fsiforall;

import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import backend.FundServer;

/**
 * Test helper: the backend stand-in, started once per test JVM on the port that the string
 * DEFAULT_ENDPOINT names.
 */
public final class Backend {

    private static FundServer server;

    private Backend() {
    }

    public static int port() {
        return Uri.parse(RuntimeEnvironment.getApplication().getString(it.melvaro.claim.mobile.R.string.DEFAULT_ENDPOINT)).getPort();
    }

    /** Starts the server if it is not running yet. */
    public static synchronized FundServer start() {
        if (server == null) {
            try {
                server = FundServer.start(port());
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }
}
