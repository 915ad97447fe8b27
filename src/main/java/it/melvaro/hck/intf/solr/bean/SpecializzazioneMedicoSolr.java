/*
 * Holds a code and description pair; Lombok generates accessors, equality and setters that return
 * this for chaining.
 */
package it.melvaro.hck.intf.solr.bean;

import it.melvaro.hck.intf.bean.HckBean;
import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class SpecializzazioneMedicoSolr extends HckBean {

	private static final long serialVersionUID = 1L;
	
	private String codice;
	private String descrizione;

}
