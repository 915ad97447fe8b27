// Stand-in for pjsip's pjsua2 (org.pjsip.pjsua2), not the real library: the parameters of makeCall, answer and hangup.
package org.pjsip.pjsua2;

public class CallOpParam {
    private CallSetting opt = new CallSetting();
    private pjsip_status_code statusCode;
    private String reason = "";
    private SipTxOption txOption = new SipTxOption();

    public CallOpParam() {
    }

    /**
     * The flag is ignored: opt always starts with one audio and one video stream, where pjsua2
     * zeroes both counts unless the flag is true.
     */
    public CallOpParam(boolean useDefaultCallSetting) {
    }

    public void setOpt(CallSetting opt) { this.opt = opt; }
    public CallSetting getOpt() { return opt; }
    public void setStatusCode(pjsip_status_code statusCode) { this.statusCode = statusCode; }
    public pjsip_status_code getStatusCode() { return statusCode; }
    public void setReason(String reason) { this.reason = reason; }
    public String getReason() { return reason; }
    public void setTxOption(SipTxOption txOption) { this.txOption = txOption; }
    public SipTxOption getTxOption() { return txOption; }
}
