package it.melvaro.claim.mobile.utils;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * Answer of user/get-url-ebby: the address to open for the token sent.
 */
@Data
@Accessors(chain = true)
public class CitrusEbby {
	/**
	 * With chain = true, setUrl returns this, so setters can be chained.
	 */
	private String url;
}
