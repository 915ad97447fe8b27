// Stand-in for pjsip's pjsua2 (org.pjsip.pjsua2), not the real library: a buddy's address and whether to watch its presence.
package org.pjsip.pjsua2;

public class BuddyConfig {
    private String uri = "";
    private boolean subscribe;

    public void setUri(String uri) { this.uri = uri; }
    public String getUri() { return uri; }
    public void setSubscribe(boolean subscribe) { this.subscribe = subscribe; }
    public boolean getSubscribe() { return subscribe; }
}
