/*
 * Plain bean of six string fields; Lombok generates accessors, equals, hashCode and toString, with
 * setters returning this so calls chain.
 */
package it.melvaro.hck.intf.solr.bean;

import it.melvaro.hck.intf.bean.HckBean;
import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class ComuneSolr extends HckBean {

	private static final long serialVersionUID = 1L;

	private String indentificativo;
	private String nome;
	private String cab;
	private String cap;
	private String codiceProvincia;
	private String provincia;

}
