package it.melvaro.claim.mobile;

import org.pjsip.pjsua2.Account;
import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.OnIncomingCallParam;
import org.pjsip.pjsua2.OnRegStateParam;

/**
 * The SIP account of SipCall; keeps its configuration in cfg and passes registration and incoming
 * calls to SipCall.observer.
 */
class MyAccount extends Account {

	public AccountConfig cfg;

	MyAccount(AccountConfig config) {
		super();
		cfg = config;
	}

	@Override
	public void onRegState(OnRegStateParam prm) {
		SipCall.observer.notifyRegState(prm.getCode(), prm.getReason(), prm.getExpiration());
	}

	@Override
	public void onIncomingCall(OnIncomingCallParam prm) {
		MyCall call = new MyCall(this, prm.getCallId());
		SipCall.observer.notifyIncomingCall(call);
	}
}
