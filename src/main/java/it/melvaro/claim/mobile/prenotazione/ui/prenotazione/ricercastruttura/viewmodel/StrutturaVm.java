/*
 * Holds one search result's identifiers, address and contact fields, distance, Location, and its
 * lists of Prestazione and ServizioErogatoVm. Lombok supplies getters, setters that return this
 * for chaining, equals, hashCode and toString. @Parcel makes the package-private fields readable
 * and writable by StrutturaVm$$Parcelable. Static helpers provide comparators and a combined key.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.viewmodel;

import android.location.Location;

import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.model.Prestazione;
import it.melvaro.hck.intf.enumeration.TipoSede;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import lombok.Data;
import lombok.ToString;
import lombok.experimental.Accessors;

import org.parceler.Parcel;

@Data
@Accessors(chain = true)
@Parcel
@ToString
public class StrutturaVm {

    String id;
    String nomeStruttura;
    String codiceStruttura;
    String codiceNetwork;
    String codiceSede;
    String codContratto;
    TipoSede tipoSede;
    List<Prestazione> prestazioneList = new ArrayList<>();
    List<ServizioErogatoVm> servizioErogatoVmList = new ArrayList<>();
    String indirizzo;
    double distanza;
    String mail;
    String telefono;
    Location location;
    String codiceProvincia;
    String tipoConvenzioneStruttura;
    String helpLocalita;
    String helpCap;
    String helpProvincia;
    String helpNote;

    /**
     * Sorts by ascending distanza; equal distances compare as 0.
     */
    public static Comparator<StrutturaVm> sortByDistanza() {
        return (o1, o2) -> {
            if(o1.getDistanza()<o2.getDistanza())
                return -1;
            else if(o1.getDistanza()==o2.getDistanza())
                return 0;
            else
                return 1;
        };
    }
    /**
     * Compares the full toString text. Lombok's toString lists fields in declaration order
     * starting with id, so the order follows the first field whose text differs.
     */
    public static Comparator<StrutturaVm> sortByPrestazione() {
        return (o1, o2) -> {
            return o1.toString().compareTo(o2.toString());
        };
    }

    public static Comparator<StrutturaVm> sortByStruttura() {
        return (o1, o2) -> {
            return o1.getNomeStruttura().compareTo(o2.getNomeStruttura());
        };
    }

    /**
     * Joins codiceStruttura and codiceSede with no separator. For example, "A1" and "B" give
     * "A1B", and a null part appears as the text null.
     */
    public static String getCodiceUnivoco(StrutturaVm strutturaVm) {
        return strutturaVm.getCodiceStruttura()+strutturaVm.getCodiceSede();
    }
}
