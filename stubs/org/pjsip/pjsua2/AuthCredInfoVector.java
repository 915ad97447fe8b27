// Stand-in for pjsip's pjsua2 (org.pjsip.pjsua2), not the real library: the list of credentials of an account.
package org.pjsip.pjsua2;

public class AuthCredInfoVector extends java.util.ArrayList<AuthCredInfo> {
}
