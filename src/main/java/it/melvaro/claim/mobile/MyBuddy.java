package it.melvaro.claim.mobile;

import org.pjsip.pjsua2.Buddy;

/**
 * A contact of the SIP account; its presence changes go to SipCall.observer.
 */
class MyBuddy extends Buddy {

	@Override
	public void onBuddyState() {
		SipCall.observer.notifyBuddyState(this);
	}
}
