/*
 * Turns a suggestion result into a suggestion view model, rewriting its text with
 * WordUtils.capitalizeFully, which lowercases every word and then uppercases its first letter; for
 * example "OSPEDALE san marco" becomes "Ospedale San Marco".
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.mapper;

import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.model.StrutturaSuggestVm;
import it.melvaro.hck.intf.solr.bean.SedeSuggest;

import org.apache.commons.lang3.text.WordUtils;

import rx.functions.Func1;

public class StrutturaSuggestVmMapper implements Func1<SedeSuggest, StrutturaSuggestVm> {
    @Override
    public StrutturaSuggestVm call(SedeSuggest strutturaSuggestSolr) {
        return new StrutturaSuggestVm(WordUtils.capitalizeFully(strutturaSuggestSolr.getSuggest()));
    }
}
