/*
 * Last step of the login chain. It fetches the user's profile data, stores it in the shared user
 * info when present, and reports to the caller. This endSuccess is the only place in the chain
 * that reports true through operationFinishWithState.
 */
package it.melvaro.claim.mobile.login.delegate;

import it.melvaro.android.utils.WebServiceConnector;
import it.melvaro.claim.mobile.bean.CitrusNominativo;
import it.melvaro.claim.mobile.bean.CitrusUserInfo;
import it.melvaro.claim.mobile.datasource.DataSourceNominativo;
import it.melvaro.claim.mobile.login.intf.HandlerConnection;

public class NominativoDelegate implements WebServiceConnector.EventDelegate {
	private final DataSourceNominativo dataSourceNominativo = new DataSourceNominativo(this);
	private CitrusNominativo nominativo = new CitrusNominativo();
	private CitrusUserInfo userInfo = CitrusUserInfo.getInstance();
	private HandlerConnection mCaller;
	
	public void recuperaDatiProfilo(HandlerConnection caller) {
		dataSourceNominativo.call();
		mCaller =caller;
		
	}

	@Override
	public void startRequest() {
		
	}

	@Override
	public void endSuccess() {
		CitrusNominativo responceNominativo = dataSourceNominativo.getResponse();
		if(responceNominativo!=null){
			userInfo.setNominativo(responceNominativo);
		}
		// Success is reported even when the response was null; in that case the profile stored
		// earlier stays in place.
		mCaller.operationFinishWithState(true);
		
	}

	@Override
	public void endWithError(String msg) {
		mCaller.operationFinishWithStateAndMessage(false, msg);
		
	}

	@Override
	public void cancel() {
		dataSourceNominativo.cancel();
		
	}

}
