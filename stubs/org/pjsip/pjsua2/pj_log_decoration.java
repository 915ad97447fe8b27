// Stand-in for pjsip's pjsua2 (org.pjsip.pjsua2), not the real library: bits of the log line decoration.
package org.pjsip.pjsua2;

public enum pj_log_decoration {
    PJ_LOG_HAS_TIME(16),
    PJ_LOG_HAS_SENDER(64),
    PJ_LOG_HAS_NEWLINE(128),
    PJ_LOG_HAS_CR(256);

    private final int swigValue;

    pj_log_decoration(int swigValue) {
        this.swigValue = swigValue;
    }

    public final int swigValue() {
        return swigValue;
    }
}
