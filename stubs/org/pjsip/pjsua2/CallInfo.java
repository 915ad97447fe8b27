// Stand-in for pjsip's pjsua2 (org.pjsip.pjsua2), not the real library: a snapshot of a call taken by Call.getInfo().
package org.pjsip.pjsua2;

public class CallInfo {
    private final int id;
    private final pjsip_inv_state state;
    private final String remoteUri;
    private final String localUri;
    private final pjsip_status_code lastStatusCode;
    private final String lastReason;

    CallInfo(int id, pjsip_inv_state state, String remoteUri, String localUri, pjsip_status_code lastStatusCode, String lastReason) {
        this.id = id;
        this.state = state;
        this.remoteUri = remoteUri;
        this.localUri = localUri;
        this.lastStatusCode = lastStatusCode;
        this.lastReason = lastReason;
    }

    public int getId() { return id; }
    public pjsip_inv_state getState() { return state; }
    /** e.g. "CALLING", "EARLY", "CONFIRMED", "DISCONNECTED". */
    public String getStateText() { return state.name().substring("PJSIP_INV_STATE_".length()); }
    public String getRemoteUri() { return remoteUri; }
    public String getLocalUri() { return localUri; }
    public pjsip_status_code getLastStatusCode() { return lastStatusCode; }
    public String getLastReason() { return lastReason; }
}
