// Stand-in for pjsip's pjsua2 (org.pjsip.pjsua2), not the real library: the library version.
package org.pjsip.pjsua2;

public class Version {
    private final String full;

    Version(String full) {
        this.full = full;
    }

    public String getFull() { return full; }
}
