/*
 * Abstract Serializable base type with a fixed serialVersionUID for its subclasses.
 */
package it.melvaro.hck.intf.bean;

import java.io.Serializable;

public abstract class HckBean implements Serializable {

	private static final long serialVersionUID = 1L;

}
