package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione;

import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.model.Prestazione;
import it.melvaro.hck.intf.solr.bean.PrestazioneSolr;

import rx.functions.Func1;

/**
 * Maps each search result to a list item. Any field not copied here is lost once the list holds
 * only Prestazione objects.
 */
public class PrestazioneVmMapper implements Func1<PrestazioneSolr, Prestazione> {

    /**
     * Returns the result of applying this function to the given argument.
     *
     * @param p the function argument
     * @return the function result
     */
    @Override
    public Prestazione call(PrestazioneSolr p) {
        Prestazione prestazione = new Prestazione();
        prestazione.setCodicePrestazione(p.getCodicePrestazione());
        prestazione.setPrestazione(p.getPrestazione());
        prestazione.setPrestazioneStrutturaSanitaria(p.getPrestazioneStrutturaSanitaria());
        // Every item gets the same placeholder drawable, because the search result carries no icon
        // of its own.
        prestazione.setIconResId(it.melvaro.claim.mobile.R.drawable.ic_broken_image_black_75dp);
        prestazione.setCodiceContratto(p.getCodiceContratto());
        return prestazione;
    }
}
