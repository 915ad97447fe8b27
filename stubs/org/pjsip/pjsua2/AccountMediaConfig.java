// Stand-in for pjsip's pjsua2 (org.pjsip.pjsua2), not the real library: an account's media security settings (kept, no media flows).
package org.pjsip.pjsua2;

public class AccountMediaConfig {
    private pjmedia_srtp_use srtpUse = pjmedia_srtp_use.PJMEDIA_SRTP_DISABLED;
    private int srtpSecureSignaling = 1;

    public void setSrtpUse(pjmedia_srtp_use srtpUse) { this.srtpUse = srtpUse; }
    public pjmedia_srtp_use getSrtpUse() { return srtpUse; }
    public void setSrtpSecureSignaling(int srtpSecureSignaling) { this.srtpSecureSignaling = srtpSecureSignaling; }
    public int getSrtpSecureSignaling() { return srtpSecureSignaling; }
}
