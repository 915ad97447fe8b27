/*
 * Callback interface through which SIP events reach its implementer, ContattiVoipActivity.
 */
package it.melvaro.claim.mobile;

import org.pjsip.pjsua2.pjsip_status_code;

interface MyCallObserver {

	    void notifyIncomingCall(MyCall call);
	    void notifyRegState(pjsip_status_code code, String reason, int expiration);
	    void notifyCallState(MyCall call);
	    void notifyBuddyState(MyBuddy buddy);
}
