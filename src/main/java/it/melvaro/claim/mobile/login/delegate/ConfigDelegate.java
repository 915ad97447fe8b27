/*
 * Third step of the login chain. It fetches the configuration and stores it in the shared user
 * info when the response is non-null. It then passes the same caller to a NominativoDelegate for
 * the profile step. A failure ends the chain by reporting false with the message.
 */
package it.melvaro.claim.mobile.login.delegate;

import it.melvaro.android.utils.WebServiceConnector;
import it.melvaro.claim.mobile.bean.CitrusConfig;
import it.melvaro.claim.mobile.bean.CitrusUserInfo;
import it.melvaro.claim.mobile.datasource.DataSourceConfig;
import it.melvaro.claim.mobile.login.intf.HandlerConnection;

public class ConfigDelegate implements WebServiceConnector.EventDelegate {
	private final DataSourceConfig config = new DataSourceConfig(this);
	private CitrusUserInfo userInfo = CitrusUserInfo.getInstance();
	private HandlerConnection mCaller;
	private NominativoDelegate nominativoDelegate;

	
	public void recuperaDatiConfig(HandlerConnection caller) {
		config.call();
		mCaller =caller;
		
	}
	
	@Override
	public void startRequest() {
		
	}

	@Override
	public void endSuccess() {
		CitrusConfig citrusConfig= config.getResponse();
		// A null response keeps whatever configuration the user info already held, and the chain
		// still moves on.
		if(citrusConfig!=null){
			userInfo.setCitrusConfig(citrusConfig);
		}
		nominativoDelegate = new NominativoDelegate();
		nominativoDelegate.recuperaDatiProfilo(mCaller);
		
	}

	@Override
	public void endWithError(String msg) {
		mCaller.operationFinishWithStateAndMessage(false, msg);
		
	}

	@Override
	public void cancel() {
		config.cancel();
		
	}
}
