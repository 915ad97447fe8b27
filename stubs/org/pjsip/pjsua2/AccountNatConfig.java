// Stand-in for pjsip's pjsua2 (org.pjsip.pjsua2), not the real library: an account's ICE/TURN settings (kept, nothing is traversed).
package org.pjsip.pjsua2;

public class AccountNatConfig {
    private boolean iceEnabled;
    private boolean turnEnabled;
    private String turnServer = "";
    private String turnUserName = "";
    private String turnPassword = "";

    public void setIceEnabled(boolean iceEnabled) { this.iceEnabled = iceEnabled; }
    public boolean getIceEnabled() { return iceEnabled; }
    public void setTurnEnabled(boolean turnEnabled) { this.turnEnabled = turnEnabled; }
    public boolean getTurnEnabled() { return turnEnabled; }
    public void setTurnServer(String turnServer) { this.turnServer = turnServer; }
    public String getTurnServer() { return turnServer; }
    public void setTurnUserName(String turnUserName) { this.turnUserName = turnUserName; }
    public String getTurnUserName() { return turnUserName; }
    public void setTurnPassword(String turnPassword) { this.turnPassword = turnPassword; }
    public String getTurnPassword() { return turnPassword; }
}
