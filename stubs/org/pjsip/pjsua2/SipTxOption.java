// Stand-in for pjsip's pjsua2 (org.pjsip.pjsua2), not the real library: what is added to an outgoing request (its headers).
package org.pjsip.pjsua2;

public class SipTxOption {
    private SipHeaderVector headers = new SipHeaderVector();

    public void setHeaders(SipHeaderVector headers) { this.headers = headers; }
    public SipHeaderVector getHeaders() { return headers; }
}
