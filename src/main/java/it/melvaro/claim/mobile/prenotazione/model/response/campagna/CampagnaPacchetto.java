/*
 * Describes one campaign package: its token, code, description, start and end dates, chapter and
 * option codes, and its list of services. Lombok adds accessors, and the setters return this for
 * chaining.
 */
package it.melvaro.claim.mobile.prenotazione.model.response.campagna;

import java.util.Date;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.experimental.Accessors;

@Data
@AllArgsConstructor
@Accessors(chain = true)
public class CampagnaPacchetto {

  private long tokenPacchetto;

  private String codPacchetto;

  private String descPacchetto;

  private Date dataInizio;

  private Date dataFine;

  private String codCapitolo;

  private String codOpzione;

  private List<CampagnaPrestazione> prestazioni;
}
