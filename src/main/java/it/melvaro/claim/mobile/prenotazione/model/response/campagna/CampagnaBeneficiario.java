/*
 * Holds one beneficiary's personal and contact fields, plus the CampagnaContainer it is linked to,
 * as public fields; Lombok adds getters, setters that return this for chaining, equals, hashCode
 * and toString.
 */
package it.melvaro.claim.mobile.prenotazione.model.response.campagna;

import java.util.Date;

import lombok.Data;
import lombok.ToString;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@ToString
public class CampagnaBeneficiario {

    public String denCognome;
    public String denNome;
    public String tipoSesso;
    public String codFiscale;
    public Date dataNascita;
    public String denEmailPerPratica;
    public String denCellularePerPratica;
    public String tipoLegame;
    public String codOpzione;
    public CampagnaContainer campagna;

}
