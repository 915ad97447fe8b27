/*
 * Describes one service inside a package by code, name, master code and chapter code. The fields
 * are public, and Lombok adds chained setters.
 */
package it.melvaro.claim.mobile.prenotazione.model.response.campagna;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@AllArgsConstructor
public class CampagnaPrestazione {

  public String codPrestazione;

  public String denPrestazione;

  public Object codPrestazioneMaster;

  public String codCapitolo;

}
