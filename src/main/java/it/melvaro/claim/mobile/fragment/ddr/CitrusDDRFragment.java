/*
 * Two calls that each DDR page fragment implements: saveData, reporting success, and setData.
 */
package it.melvaro.claim.mobile.fragment.ddr;

public interface CitrusDDRFragment {
	
	public boolean saveData();
	
	public void setData();
}
