/*
 * Maps a site search result to a site view model by delegating entirely to the shared convert
 * inherited from StrutturaBaseVmMapper, adding no extra fields.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.mapper;

import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.viewmodel.StrutturaVm;
import it.melvaro.hck.intf.solr.bean.SedeSolr;

import rx.functions.Func1;

public class StrutturaVmMapper extends StrutturaBaseVmMapper implements Func1<SedeSolr, StrutturaVm> {
    @Override
    public StrutturaVm call(SedeSolr strutturaSolr) {
        return convert(strutturaSolr);
    }
}
