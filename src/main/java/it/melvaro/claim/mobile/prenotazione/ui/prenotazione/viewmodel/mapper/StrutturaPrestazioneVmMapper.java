/*
 * Maps a search result that pairs a site with its services into a site view model. The site part
 * goes through the shared convert inherited from StrutturaBaseVmMapper, and each service goes
 * through PrestazioneVmMapper; the resulting list is then attached to the view model.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.mapper;

import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.viewmodel.StrutturaVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.PrestazioneVmMapper;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.model.Prestazione;
import it.melvaro.hck.intf.solr.bean.PrestazioneSolr;
import it.melvaro.hck.intf.solr.bean.SedePrestazioneSolr;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

public class StrutturaPrestazioneVmMapper extends StrutturaBaseVmMapper implements Func1<SedePrestazioneSolr, StrutturaVm> {
    @Override
    public StrutturaVm call(SedePrestazioneSolr strutturaPrestazioneSolr) {
        StrutturaVm struttura = convert(strutturaPrestazioneSolr.getSede());

        List<Prestazione> prestazioneList = new ArrayList<>();

        // Services keep the order of the source list, and a new PrestazioneVmMapper is built for
        // each item. An empty source list yields an empty, non-null list on the view model.
        for (PrestazioneSolr prestazioneSolr : strutturaPrestazioneSolr.getPrestazioneList()) {
            Prestazione prestazione = new PrestazioneVmMapper().call(prestazioneSolr);
            prestazioneList.add(prestazione);
        }

        struttura.setPrestazioneList(prestazioneList);
        return struttura;
    }
}
