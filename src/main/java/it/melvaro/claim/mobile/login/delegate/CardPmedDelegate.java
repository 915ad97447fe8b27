/*
 * Wraps the card PDF request. recuperaCard sends the code and remembers the caller, which this
 * class only notifies of failures. On success the response is read from the data source without
 * notifying the caller.
 */
package it.melvaro.claim.mobile.login.delegate;

import it.melvaro.android.utils.WebServiceConnector;
import it.melvaro.claim.mobile.datasource.DataSourceCardPmedPdf;
import it.melvaro.claim.mobile.login.intf.HandlerConnection;

public class CardPmedDelegate implements WebServiceConnector.EventDelegate {
	private HandlerConnection mCaller;
	private final DataSourceCardPmedPdf dataSourceCardPmedPdf = new DataSourceCardPmedPdf(this);
	
	public void recuperaCard(HandlerConnection caller, String codice) {
		dataSourceCardPmedPdf.call(codice);
		mCaller =caller;
		
	}
	
	@Override
	public void startRequest() {
		
	}

	@Override
	public void endSuccess() {
		dataSourceCardPmedPdf.getResponse();
		
	}

	@Override
	public void endWithError(String msg) {
		mCaller.operationFinishWithStateAndMessage(false, msg);
		
	}

	@Override
	public void cancel() {
		dataSourceCardPmedPdf.cancel();
		
	}

}
