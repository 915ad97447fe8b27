// Stand-in for pjsip's pjsua2 (org.pjsip.pjsua2), not the real library: passed to Account.onRegState: outcome of a registration.
package org.pjsip.pjsua2;

public class OnRegStateParam {
    private final pjsip_status_code code;
    private final String reason;
    private final int expiration;

    OnRegStateParam(pjsip_status_code code, String reason, int expiration) {
        this.code = code;
        this.reason = reason;
        this.expiration = expiration;
    }

    public pjsip_status_code getCode() { return code; }
    public String getReason() { return reason; }
    /** Seconds the registration lasts; 0 after an unregistration. */
    public int getExpiration() { return expiration; }
}
