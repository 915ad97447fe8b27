package it.melvaro.claim.mobile;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.pjsip_inv_state;

/**
 * Screen of the call in ContattiVoipActivity.currentCall: shows its state, hangs it up, and closes
 * once the call is disconnected. ContattiVoipActivity forwards the call states to handler_ while
 * this screen is alive.
 */
public class CallActivity extends AppCompatActivity implements Handler.Callback {

	public static Handler handler_;

	private final Handler handler = new Handler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call);
		handler_ = handler;

		if (ContattiVoipActivity.currentCall != null) {
			try {
				updateCallState(ContattiVoipActivity.currentCall.getInfo());
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (handler_ == handler) {
			handler_ = null;
		}
	}

	@Override
	public boolean handleMessage(Message m) {
		if (m.what == ContattiVoipActivity.MSG_TYPE.CALL_STATE) {
			updateCallState((CallInfo) m.obj);
			return true;
		}
		return false;
	}

	public void hangupCall(View view) {
		if (ContattiVoipActivity.currentCall != null) {
			CallOpParam prm = new CallOpParam();
			try {
				ContattiVoipActivity.currentCall.hangup(prm);
			} catch (Exception e) {
			}
		} else {
			finish();
		}
	}

	private void updateCallState(CallInfo ci) {
		if (ci == null) {
			return;
		}
		((TextView) findViewById(R.id.textViewPeer)).setText(ci.getRemoteUri());
		((TextView) findViewById(R.id.textViewCallState)).setText(ci.getStateText());
		if (ci.getState() == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
			finish();
		}
	}
}
