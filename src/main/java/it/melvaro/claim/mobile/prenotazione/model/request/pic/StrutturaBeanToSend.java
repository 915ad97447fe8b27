/*
 * Turns a selected-structure view model into the structure codes sent in a request.
 */
package it.melvaro.claim.mobile.prenotazione.model.request.pic;

import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.viewmodel.StrutturaVm;
import lombok.Data;
import lombok.ToString;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@ToString
public class StrutturaBeanToSend {

    private String codNominativo;
    private String codiceSede;
    private String codConvenzione;

    /**
     * Maps view-model names onto request names: the structure code goes into codNominativo and the
     * contract code into codConvenzione.
     */
    public StrutturaBeanToSend(StrutturaVm strutturaVm) {
        this.codNominativo = strutturaVm.getCodiceStruttura();
        this.codiceSede = strutturaVm.getCodiceSede();
        this.codConvenzione = strutturaVm.getCodContratto();
    }
}
