// Stand-in for pjsip's pjsua2 (org.pjsip.pjsua2), not the real library: user agent name and threading of the library.
package org.pjsip.pjsua2;

public class UaConfig {
    private String userAgent = "";
    /**
     * Ignored here; no worker thread exists.
     */
    private long threadCnt = 1;
    private boolean mainThreadOnly;

    public void setUserAgent(String userAgent) { this.userAgent = userAgent; }
    public String getUserAgent() { return userAgent; }
    public void setThreadCnt(long threadCnt) { this.threadCnt = threadCnt; }
    public long getThreadCnt() { return threadCnt; }
    public void setMainThreadOnly(boolean mainThreadOnly) { this.mainThreadOnly = mainThreadOnly; }
    public boolean getMainThreadOnly() { return mainThreadOnly; }
}
