// Stand-in for pjsip's pjsua2 (org.pjsip.pjsua2), not the real library: a list of strings (proxies).
package org.pjsip.pjsua2;

public class StringVector extends java.util.ArrayList<String> {
}
