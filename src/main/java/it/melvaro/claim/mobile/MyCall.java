package it.melvaro.claim.mobile;

import org.pjsip.pjsua2.Call;
import org.pjsip.pjsua2.OnCallStateParam;

/**
 * A call of MyAccount; call_id -1 makes an outgoing call. State changes go to SipCall.observer.
 */
class MyCall extends Call {

	MyCall(MyAccount acc, int call_id) {
		super(acc, call_id);
	}

	@Override
	public void onCallState(OnCallStateParam prm) {
		SipCall.observer.notifyCallState(this);
	}
}
