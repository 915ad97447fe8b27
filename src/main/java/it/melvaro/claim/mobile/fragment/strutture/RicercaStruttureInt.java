package it.melvaro.claim.mobile.fragment.strutture;

import it.melvaro.claim.mobile.bean.CitrusStrutturaSanitaria;

/**
 * Interfaccia per l'impostazione dei dati delle strutture.
 *
 */
public interface RicercaStruttureInt {
    /**
     * Receives the data of a selected health structure.
     */
    void setPicData(CitrusStrutturaSanitaria strutturaSanitaria);
}
