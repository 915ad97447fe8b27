// Stand-in for pjsip's pjsua2 (org.pjsip.pjsua2), not the real library: the library lifecycle without any network; its events (registration, call states) are delivered on the main thread and its log lines go to the configured LogWriter.
package org.pjsip.pjsua2;

import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Endpoint {
    private static final String VERSION = "2.x-standin";
    private static Endpoint instance;

    private Handler events;
    private EpConfig config;
    private boolean created;
    private boolean initialized;
    private boolean started;
    private int nextTransportId;
    private int nextAccountId;
    private int nextCallId;

    /**
     * Each new Endpoint here quietly becomes the current one, whereas pjsua2 raises an error when
     * an instance already exists.
     */
    public Endpoint() {
        instance = this;
    }

    public static Endpoint instance() throws Exception {
        if (instance == null) {
            throw new Exception("Endpoint instance not created");
        }
        return instance;
    }

    public void libCreate() throws Exception {
        if (created) {
            throw new Exception("pjsua already created");
        }
        created = true;
    }

    public void libInit(EpConfig prmEpConfig) throws Exception {
        if (!created || initialized) {
            throw new Exception(created ? "pjsua already initialized" : "pjsua not created");
        }
        config = prmEpConfig;
        initialized = true;
        log(3, "pjsua_core.c", "pjsua version " + VERSION + " initialized, user agent \"" + config.getUaConfig().getUserAgent() + "\"");
    }

    public void libStart() throws Exception {
        if (!initialized) {
            throw new Exception("pjsua not initialized");
        }
        started = true;
        log(3, "pjsua_core.c", "pjsua started");
    }

    /**
     * Binds nothing: it only logs and returns ids counting up from 0, where pjsua2 opens a real
     * transport.
     */
    public int transportCreate(pjsip_transport_type_e type, TransportConfig cfg) throws Exception {
        if (!initialized) {
            throw new Exception("pjsua not initialized");
        }
        log(4, "pjsua_core.c", type.name().substring("PJSIP_TRANSPORT_".length()) + " transport created on port " + cfg.getPort());
        return nextTransportId++;
    }

    /**
     * Always the fixed label, not the version numbers of a native build.
     */
    public Version libVersion() {
        return new Version(VERSION);
    }

    /**
     * Only clears the lifecycle flags and drops queued events. Existing accounts and calls are not
     * shut down, and the id counters keep counting.
     */
    public void libDestroy() throws Exception {
        if (created) {
            log(3, "pjsua_core.c", "Destroying pjsua");
        }
        created = false;
        initialized = false;
        started = false;
        if (events != null) {
            events.removeCallbacksAndMessages(null);
        }
    }

    public void delete() {
        if (instance == this) {
            instance = null;
        }
    }

    // Used by Account and Call.

    static Endpoint current() {
        return instance;
    }

    boolean isInitialized() {
        return initialized;
    }

    boolean isStarted() {
        return started;
    }

    int newAccountId() {
        return nextAccountId++;
    }

    int newCallId() {
        return nextCallId++;
    }

    /** Runs the event later on the main thread, unless the library has been destroyed by then. */
    void post(final Runnable event) {
        if (events == null) {
            events = new Handler(Looper.getMainLooper());
        }
        events.post(new Runnable() {
            @Override
            public void run() {
                if (initialized && instance == Endpoint.this) {
                    event.run();
                }
            }
        });
    }

    void log(int level, String sender, String msg) {
        LogConfig logConfig = config != null ? config.getLogConfig() : null;
        if (logConfig == null || logConfig.getWriter() == null || level > logConfig.getLevel()) {
            return;
        }
        long decor = logConfig.getDecor();
        StringBuilder line = new StringBuilder();
        if ((decor & pj_log_decoration.PJ_LOG_HAS_TIME.swigValue()) != 0) {
            line.append(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date())).append(' ');
        }
        if ((decor & pj_log_decoration.PJ_LOG_HAS_SENDER.swigValue()) != 0) {
            line.append(String.format(Locale.US, "%-14s ", sender));
        }
        line.append(msg);
        if ((decor & pj_log_decoration.PJ_LOG_HAS_CR.swigValue()) != 0) {
            line.append('\r');
        }
        if ((decor & pj_log_decoration.PJ_LOG_HAS_NEWLINE.swigValue()) != 0) {
            line.append('\n');
        }
        Thread thread = Thread.currentThread();
        logConfig.getWriter().write(new LogEntry(level, line.toString(), thread.getId(), thread.getName()));
    }
}
