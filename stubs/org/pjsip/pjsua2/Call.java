// Stand-in for pjsip's pjsua2 (org.pjsip.pjsua2), not the real library: a call with no network; an outgoing call is answered locally (CALLING, EARLY 180 Ringing, CONFIRMED 200 OK with its audio active) and hangup disconnects it, each state reported through onCallState/onCallMediaState on the main thread. Applications subclass it.
package org.pjsip.pjsua2;

public class Call {
    private final Account account;
    private final boolean incoming;
    private int id;
    private pjsip_inv_state state = pjsip_inv_state.PJSIP_INV_STATE_NULL;
    private String remoteUri = "";
    private pjsip_status_code lastStatusCode;
    private String lastReason = "";
    private boolean terminating;
    private boolean deleted;

    public Call(Account acc) {
        this(acc, -1);
    }

    /** call_id -1 makes a new outgoing call; an existing id is an incoming call given by Account.onIncomingCall. */
    public Call(Account acc, int call_id) {
        account = acc;
        id = call_id;
        incoming = call_id >= 0;
        if (incoming) {
            state = pjsip_inv_state.PJSIP_INV_STATE_INCOMING;
        }
    }

    /**
     * Only checks for a "sip:" or "sips:" prefix and that something follows the first colon,
     * whereas pjsip parses the whole URI.
     */
    static boolean isSipUri(String uri) {
        return uri != null && (uri.startsWith("sip:") || uri.startsWith("sips:")) && uri.indexOf(':') < uri.length() - 1;
    }

    /**
     * The headers of the tx option and the audio and video counts are only written to the log and
     * are never sent anywhere.
     */
    public void makeCall(String dst_uri, CallOpParam prm) throws Exception {
        Endpoint ep = Endpoint.current();
        if (ep == null || !ep.isStarted()) {
            throw new Exception("pjsua not started");
        }
        if (deleted || incoming || id >= 0) {
            throw new Exception("Invalid call: already in use");
        }
        if (account == null || !account.isValid()) {
            throw new Exception("Invalid account");
        }
        if (!isSipUri(dst_uri)) {
            throw new Exception("Invalid URI: " + dst_uri);
        }
        id = ep.newCallId();
        remoteUri = dst_uri;
        state = pjsip_inv_state.PJSIP_INV_STATE_CALLING;
        StringBuilder headers = new StringBuilder();
        for (SipHeader header : prm.getTxOption().getHeaders()) {
            headers.append(", ").append(header.getHName()).append(": ").append(header.getHValue());
        }
        ep.log(4, "pjsua_call.c", "Making call with acc #" + account.getId() + " to " + dst_uri + headers
                + " (audio " + prm.getOpt().getAudioCount() + ", video " + prm.getOpt().getVideoCount() + ")");
        step(ep, pjsip_inv_state.PJSIP_INV_STATE_CALLING, pjsip_status_code.PJSIP_SC_TRYING, "Trying");
        step(ep, pjsip_inv_state.PJSIP_INV_STATE_EARLY, pjsip_status_code.PJSIP_SC_RINGING, "Ringing");
        step(ep, pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED, pjsip_status_code.PJSIP_SC_OK, "OK");
    }

    /** Incoming calls only: 1xx keeps it ringing, 2xx connects it, anything else rejects it. */
    public void answer(CallOpParam prm) throws Exception {
        Endpoint ep = Endpoint.current();
        pjsip_status_code code = prm.getStatusCode();
        if (ep == null || !incoming || deleted || id < 0 || terminating
                || (state != pjsip_inv_state.PJSIP_INV_STATE_INCOMING && state != pjsip_inv_state.PJSIP_INV_STATE_EARLY)) {
            throw new Exception("Invalid call state for answer");
        }
        if (code == null) {
            throw new Exception("Answer needs a status code");
        }
        int value = code.swigValue();
        if (value < 200) {
            step(ep, pjsip_inv_state.PJSIP_INV_STATE_EARLY, code, prm.getReason());
        } else if (value < 300) {
            step(ep, pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED, code, prm.getReason());
        } else {
            terminating = true;
            step(ep, pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED, code, prm.getReason());
        }
    }

    public void hangup(CallOpParam prm) throws Exception {
        Endpoint ep = Endpoint.current();
        if (ep == null || deleted || id < 0 || terminating || state == pjsip_inv_state.PJSIP_INV_STATE_NULL) {
            throw new Exception("Invalid call");
        }
        terminating = true;
        pjsip_status_code code = pjsip_status_code.PJSIP_SC_OK;
        String reason = "Normal call clearing";
        if (state != pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED) {
            if (incoming) {
                code = prm.getStatusCode() != null ? prm.getStatusCode() : pjsip_status_code.PJSIP_SC_DECLINE;
                reason = code == pjsip_status_code.PJSIP_SC_DECLINE ? "Decline" : prm.getReason();
            } else {
                code = pjsip_status_code.PJSIP_SC_REQUEST_TERMINATED;
                reason = "Request Terminated";
            }
        }
        ep.log(4, "pjsua_call.c", "Call " + id + " hangup, status " + code.swigValue());
        step(ep, pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED, code, reason);
    }

    /** Queues a state change; a hangup drops the queued changes other than the disconnection. */
    private void step(final Endpoint ep, final pjsip_inv_state next, final pjsip_status_code code, final String reason) {
        ep.post(new Runnable() {
            @Override
            public void run() {
                boolean disconnect = next == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED;
                if (deleted || id < 0 || (terminating && !disconnect)) {
                    return;
                }
                state = next;
                lastStatusCode = code;
                lastReason = reason;
                ep.log(4, "pjsua_call.c", "Call " + id + " state changed to " + next.name().substring("PJSIP_INV_STATE_".length()));
                onCallState(new OnCallStateParam());
                if (next == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED && !deleted) {
                    onCallMediaState(new OnCallMediaStateParam());
                }
                if (disconnect) {
                    id = -1;
                }
            }
        });
    }

    public CallInfo getInfo() throws Exception {
        if (deleted || id < 0) {
            throw new Exception("Invalid call");
        }
        String localUri = account != null && account.getConfig() != null ? account.getConfig().getIdUri() : "";
        return new CallInfo(id, state, remoteUri, localUri, lastStatusCode, lastReason);
    }

    public int getId() {
        return id;
    }

    public boolean isActive() {
        return !deleted && id >= 0 && state != pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED;
    }

    /**
     * Only flags the call, so its queued state changes are dropped and nothing is reported.
     * pjsua2's delete also hangs up a call that is still active.
     */
    public void delete() {
        deleted = true;
    }

    public void onCallState(OnCallStateParam prm) {
    }

    public void onCallMediaState(OnCallMediaStateParam prm) {
    }
}
