/*
 * A campaign record: a numeric token, code, description, type and start and end dates.
 */
package it.melvaro.claim.mobile.prenotazione.model.response.campagna;

import java.util.Date;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.ToString;
import lombok.experimental.Accessors;
import lombok.experimental.FieldDefaults;

@Data
@ToString
@AllArgsConstructor
@FieldDefaults(level = AccessLevel.PRIVATE)
@Accessors(chain = true)
public class Campagna {

    Integer tokenCampagna;
    String codCampagna;
    String descCampagna;
    Date dataInizio;
    Date dataFine;
    String tipoCampagna;

    /**
     * Kept next to the all-args constructor so an empty Campagna can be built and then filled
     * through its setters.
     */
    public Campagna() {
    }
}
