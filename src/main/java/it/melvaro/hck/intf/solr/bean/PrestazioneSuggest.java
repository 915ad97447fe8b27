/*
 * Subclass of Suggest that adds no fields or behaviour.
 */
package it.melvaro.hck.intf.solr.bean;

public class PrestazioneSuggest extends Suggest
{}
