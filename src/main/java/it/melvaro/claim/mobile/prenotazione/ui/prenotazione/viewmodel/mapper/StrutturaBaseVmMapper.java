/*
 * Base for mappers that turn a SedeSolr search result into a StrutturaVm; subclasses call convert.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.mapper;

import android.location.Location;

import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.viewmodel.ServizioErogatoVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.viewmodel.StrutturaVm;
import it.melvaro.hck.intf.enumeration.ServizioErogatoEnum;
import it.melvaro.hck.intf.solr.bean.SedeSolr;

import java.util.ArrayList;
import java.util.List;

abstract class StrutturaBaseVmMapper {

    protected StrutturaVm convert(SedeSolr sede) {
        StrutturaVm result = new StrutturaVm();
        // Null address parts become empty strings, so the joined text never contains "null":
        // indirizzo "X", no CAP and localita "Y" give "X  Y" with two spaces.
        String indirizzo = sede.getIndirizzo() == null ? "" : sede.getIndirizzo();
        String cap = sede.getCap() == null ? "" : sede.getCap();
        String localita = sede.getLocalita() == null ? "" : sede.getLocalita();
        result.setIndirizzo(indirizzo + " " + cap + " " + localita);
        result.setNomeStruttura(sede.getDenominazione());
        result.setTipoSede(sede.getTipo());
        result.setCodiceSede(sede.getCodice());
        result.setCodiceStruttura(sede.getCodiceStruttura());
        result.setCodiceNetwork(sede.getCodiceNetwork());
        result.setCodContratto(sede.getCodiceContratto());
        List<ServizioErogatoVm> servizioErogatoVmList = new ArrayList<>();
        // Each tag is matched to a ServizioErogatoVm through its value, so getTags must not return
        // null.
        for (ServizioErogatoEnum servizioErogato : sede.getTags()) {
            servizioErogatoVmList.add(ServizioErogatoVm.getEnumFromValue(servizioErogato.getValue()));
        }
        result.setServizioErogatoVmList(servizioErogatoVmList);
        // Coordinates are set only when both are present; otherwise the location keeps Location's
        // default latitude and longitude of zero.
        Location location = new Location("");

        if (sede.getLatitudine() != null && sede.getLongitudine() != null) {
            location.setLatitude(sede.getLatitudine().doubleValue());
            location.setLongitude(sede.getLongitudine().doubleValue());
        }
        result.setCodiceProvincia(sede.getCodiceProvincia());
        // -1 marks the distance as not yet known
        result.setDistanza(-1.0);
        result.setLocation(location);
        return result;
    }

}
