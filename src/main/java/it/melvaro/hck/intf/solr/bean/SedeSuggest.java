/*
 * Reuses Suggest unchanged, giving its single suggestion text a separate type.
 */
package it.melvaro.hck.intf.solr.bean;

public class SedeSuggest extends Suggest {
	
}
