package it.melvaro.claim.mobile.fragment.profilo;

import android.support.v4.app.Fragment;

/**
 * Classe per la visualizzazione dei dati di un nominativo
 */
public class Profilo extends Fragment {

    /**
     * Empty base class shared by profile fragments.
     */
    public Profilo() {

    }

}
