// Stand-in for pjsip's pjsua2 (org.pjsip.pjsua2), not the real library: passed to Call.onCallState (the new state is read with getInfo()).
package org.pjsip.pjsua2;

public class OnCallStateParam {
}
