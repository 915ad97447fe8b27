/*
 * Groups shared constants; here only the Customer enum, which has an UNKNOWN value.
 */
package it.melvaro.claim.mobile.prenotazione;

public class Constants {

	public enum Customer
	{
	  FSI4ALL,
	  METASALUTE,
	  RBM,
	  UNKNOWN
	}
}
