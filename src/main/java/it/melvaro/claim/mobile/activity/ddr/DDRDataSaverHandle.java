package it.melvaro.claim.mobile.activity.ddr;

import it.melvaro.claim.mobile.bean.CitrusDDR;

/**
 * Implemented by the activity hosting the DDR pages: each page hands it what it collected.
 */
public interface DDRDataSaverHandle {

	/** Stores the request as the page named by functionName left it. */
	void saveDataFromPage(CitrusDDR ddr, String functionName);
}
