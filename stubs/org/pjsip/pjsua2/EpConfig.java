// Stand-in for pjsip's pjsua2 (org.pjsip.pjsua2), not the real library: the endpoint's log and user-agent settings.
package org.pjsip.pjsua2;

public class EpConfig {
    private final LogConfig logConfig = new LogConfig();
    private final UaConfig uaConfig = new UaConfig();

    public LogConfig getLogConfig() { return logConfig; }
    public UaConfig getUaConfig() { return uaConfig; }
}
