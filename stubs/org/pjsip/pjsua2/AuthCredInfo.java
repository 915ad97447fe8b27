// Stand-in for pjsip's pjsua2 (org.pjsip.pjsua2), not the real library: one credential (realm, user, secret) of an account.
package org.pjsip.pjsua2;

public class AuthCredInfo {
    private String scheme = "";
    private String realm = "";
    private String username = "";
    private int dataType;
    private String data = "";

    public AuthCredInfo() {
    }

    public AuthCredInfo(String scheme, String realm, String username, int dataType, String data) {
        this.scheme = scheme;
        this.realm = realm;
        this.username = username;
        this.dataType = dataType;
        this.data = data;
    }

    public void setScheme(String scheme) { this.scheme = scheme; }
    public String getScheme() { return scheme; }
    public void setRealm(String realm) { this.realm = realm; }
    public String getRealm() { return realm; }
    public void setUsername(String username) { this.username = username; }
    public String getUsername() { return username; }
    public void setDataType(int dataType) { this.dataType = dataType; }
    public int getDataType() { return dataType; }
    public void setData(String data) { this.data = data; }
    public String getData() { return data; }
}
