// Stand-in for pjsip's pjsua2 (org.pjsip.pjsua2), not the real library: passed to Call.onCallMediaState when the call's audio becomes active.
package org.pjsip.pjsua2;

public class OnCallMediaStateParam {
}
