/*
 * Groups a campaign's code, description and two type strings with its CampagnaPacchetto list; the
 * all-arguments constructor takes the five fields in declaration order.
 */
package it.melvaro.claim.mobile.prenotazione.model.response.campagna;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.ToString;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@ToString
@AllArgsConstructor
public class CampagnaContainer {

    public String codCampagna;
    public String descCampagna;
    public String tipoCampagna;
    public String tipologia;
    public List<CampagnaPacchetto> pacchetti;

}
