package it.melvaro.claim.mobile.activity.pic;

import it.melvaro.claim.mobile.bean.CitrusPicOnline;

/**
 * Implemented by the pager activities of the PIC wizard: the pages read the shared request from
 * it and hand back what they collected.
 */
public interface PicDataSaverHandle {

	/**
	 * The request shared by all the pages of the wizard.
	 */
	CitrusPicOnline getPic();

	/** Stores the request as the page named by functionName left it. */
	void saveDataFromPage(CitrusPicOnline pic, String functionName);

	/** Tag of the page fragment the pager shows now. */
	String getCurrentTagFragmentPager();
}
