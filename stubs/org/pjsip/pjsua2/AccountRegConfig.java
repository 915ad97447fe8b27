// Stand-in for pjsip's pjsua2 (org.pjsip.pjsua2), not the real library: where and for how long an account registers.
package org.pjsip.pjsua2;

public class AccountRegConfig {
    private String registrarUri = "";
    private long timeoutSec = 300;

    public void setRegistrarUri(String registrarUri) { this.registrarUri = registrarUri; }
    public String getRegistrarUri() { return registrarUri; }
    public void setTimeoutSec(long timeoutSec) { this.timeoutSec = timeoutSec; }
    public long getTimeoutSec() { return timeoutSec; }
}
