/*
 * Bundles a service's codes and descriptions with nested chapter, event and tooth entries;
 * Lombok's generated equals, hashCode and toString delegate to the nested beans.
 */
package it.melvaro.claim.mobile.prenotazione.model.request.pic;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

@Data
@EqualsAndHashCode
@Accessors(chain = true)
@ToString
public class DanniBeanToSend {
    private String codice = null;
    private String prestazione;
    private String codConvenzione;
    private CapitoloBeanToSend capitolo = null;
    private EventoBeanToSend evento = null;
    private String codPrestazioneMaster;
    private String descPrestazioneClinica;
    /**
     * Null unless set.
     */
    private List<CuraDentariaBeanToSend> listaCuraDentaria;

}
