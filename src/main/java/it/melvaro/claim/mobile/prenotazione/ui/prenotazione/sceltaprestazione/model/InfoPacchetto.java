/*
 * Plain Parceler-serializable holder pairing a numeric package token with an option code.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.model;

@lombok.Data
@lombok.AllArgsConstructor
@lombok.NoArgsConstructor
@lombok.experimental.Accessors(chain = true)
@org.parceler.Parcel
public class InfoPacchetto
{
	long tokenPacchetto;
	String codOpzione;
}
