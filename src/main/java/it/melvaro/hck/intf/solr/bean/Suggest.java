/*
 * Carries one suggestion string, with Lombok-generated chainable accessors and equality.
 */
package it.melvaro.hck.intf.solr.bean;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class Suggest {
	
	private String suggest;
	
}
