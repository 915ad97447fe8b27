/*
 * Marker interface with no methods, declared for service pages.
 */
package it.melvaro.claim.mobile.fragment.pic;

public interface CitrusPicPrestazioneFragment {
	
}
