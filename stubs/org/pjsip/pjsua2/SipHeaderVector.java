// Stand-in for pjsip's pjsua2 (org.pjsip.pjsua2), not the real library: the extra headers of an outgoing request.
package org.pjsip.pjsua2;

public class SipHeaderVector extends java.util.ArrayList<SipHeader> {
}
