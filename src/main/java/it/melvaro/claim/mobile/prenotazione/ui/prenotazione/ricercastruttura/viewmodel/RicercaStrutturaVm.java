/*
 * Holds the state of a facility search: the chosen location, the selected services, the chosen
 * facility and the search text. Lombok generates getters and setters, and the setters return the
 * object so they can be chained.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.viewmodel;

import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.fragment.StrutturaSearchType;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class RicercaStrutturaVm {
    private LocalitaVm localitaVm;
    private List<ServizioErogatoVm> servizioErogatoVmList = new ArrayList<>();
    private StrutturaVm struttura;
    private String searchTerm;
    /**
     * Final, so Lombok generates only a getter; it is fixed at construction and defaults to
     * SEARCH_BY_PRESTAZIONE.
     */
    private final StrutturaSearchType strutturaSearchType;

    public RicercaStrutturaVm() {
        this.strutturaSearchType = StrutturaSearchType.SEARCH_BY_PRESTAZIONE;
    }

    public RicercaStrutturaVm(StrutturaSearchType strutturaSearchType) {
        this.strutturaSearchType = strutturaSearchType;
    }
}
