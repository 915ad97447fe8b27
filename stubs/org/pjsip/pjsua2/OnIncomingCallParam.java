// Stand-in for pjsip's pjsua2 (org.pjsip.pjsua2), not the real library: passed to Account.onIncomingCall (no call ever comes in here: there is no network).
package org.pjsip.pjsua2;

public class OnIncomingCallParam {
    private final int callId;

    OnIncomingCallParam(int callId) {
        this.callId = callId;
    }

    public int getCallId() { return callId; }
}
