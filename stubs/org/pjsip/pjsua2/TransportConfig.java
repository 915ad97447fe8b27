// Stand-in for pjsip's pjsua2 (org.pjsip.pjsua2), not the real library: the local port of a SIP transport.
package org.pjsip.pjsua2;

public class TransportConfig {
    private long port;

    public void setPort(long port) { this.port = port; }
    public long getPort() { return port; }
}
