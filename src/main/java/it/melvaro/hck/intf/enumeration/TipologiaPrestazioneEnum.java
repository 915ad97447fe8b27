/*
 * Enumerates service categories, each with a display value that mostly repeats its name but uses
 * spaces where the name has underscores. fromValue turns stored or received text back into a
 * constant. getAllValue and getAllObjects build new lists in declaration order, for example to
 * fill a choice list.
 */
package it.melvaro.hck.intf.enumeration;

import java.util.ArrayList;
import java.util.List;

public enum TipologiaPrestazioneEnum {
    AGOPUNTURA("AGOPUNTURA"),
    AMBULATORIALE("AMBULATORIALE"),
    ANGIOGRAFIA("ANGIOGRAFIA"),
    ARTROGRAFIA("ARTROGRAFIA"),
    BIOPSIA("BIOPSIA"),
    BIOPSIA_UOMO("BIOPSIA UOMO"),
    CCC("CCC"),
    CISTOGRAFIA("CISTOGRAFIA"),
    CISTOURETROGRAFIA("CISTOURETROGRAFIA"),
    CLISMA("CLISMA"),
    COLANGIOGRAFIA("COLANGIOGRAFIA"),
    COLECISTOGRAFIA("COLECISTOGRAFIA"),
    DEFECOGRAFIA("DEFECOGRAFIA"),
    DEGENZA("DEGENZA"),
    DH("DH"),
    DIAGNOSTICA("DIAGNOSTICA"),
    DIALISI("DIALISI"),
    DOPPLER("DOPPLER"),
    DOPPLER_UOMO("DOPPLER UOMO"),
    ECG("ECG"),
    ECOCOLORDOPPLER("ECOCOLORDOPPLER"),
    ECOCOLORDOPPLER_UOMO("ECOCOLORDOPPLER UOMO"),
    ECODOPPLER("ECODOPPLER"),
    ECODOPPLER_UOMO("ECODOPPLER UOMO"),
    ECOGRAFIA("ECOGRAFIA"),
    ECOGRAFIA_UOMO("ECOGRAFIA UOMO"),
    ECOLORDOPPLER("ECOLORDOPPLER"),
    EEG("EEG"),
    ELETTRONEUROGRAFIA("ELETTRONEUROGRAFIA"),
    EMG("EMG"),
    ENDOSCOPIA("ENDOSCOPIA"),
    FISIOTERAPIA("FISIOTERAPIA"),
    FLEBOGRAFIA("FLEBOGRAFIA"),
    FLEBOGRAFIA_UOMO("FLEBOGRAFIA UOMO"),
    FLUORANGIOGRAFIA("FLUORANGIOGRAFIA"),
    GESSO("GESSO"),
    HOLTER("HOLTER"),
    INSEMINAZIONE("INSEMINAZIONE"),
    INTERVENTO("INTERVENTO"),
    ISTEROSALPINGOGRAFIA("ISTEROSALPINGOGRAFIA"),
    LABORATORIO("LABORATORIO"),
    LABORATORIO_UOMO("LABORATORIO UOMO"),
    LINFOGRAFIA("LINFOGRAFIA"),
    LOGOPEDIA("LOGOPEDIA"),
    MAMMOGRAFIA("MAMMOGRAFIA"),
    MEDICINA_NUCLEARE("MEDICINA NUCLEARE"),
    MOC("MOC"),
    NOLEGGIO("NOLEGGIO"),
    OCULISTICA("OCULISTICA"),
    ODONTOIATRIA("ODONTOIATRIA"),
    PACCHETTO_PREVENZIONE("PACCHETTO PREVENZIONE"),
    PACCHETTO_PREVENZIONE_FEDERDISTRIBUZIONE_QUADRI("PACCHETTO PREVENZIONE FEDERDISTRIBUZIONE QUADRI"),
    PERSONALE("PERSONALE"),
    POLISONNOGRAFIA("POLISONNOGRAFIA"),
    PRESTAZIONE_SPECIALISTICA("PRESTAZIONE SPECIALISTICA"),
    PROCREAZIONE_ASSISTITA("PROCREAZIONE ASSISTITA"),
    RICOVERO("RICOVERO"),
    RMN("RMN"),
    RMN_UOMO("RMN UOMO"),
    RX("RX"),
    RX_UOMO("RX UOMO"),
    SALMA("SALMA"),
    STRUMENTI("STRUMENTI"),
    TAC("TAC"),
    TC("TC"),
    TC_ODONTOIATRIA("TC ODONTOIATRIA"),
    TC_UOMO("TC UOMO"),
    TERAPIA("TERAPIA"),
    UOMO("UOMO"),
    UROGRAFIA("UROGRAFIA"),
    VISITA_SPECIALISTICA("VISITA SPECIALISTICA"),

    /**
     * Its value "<UNDEFINED>" differs from every other value, and because it is declared last it
     * ends both lists built below.
     */
    ASSENTE("<UNDEFINED>");

    /**
     * Accepts either form: "BIOPSIA UOMO" matches a value in the loop, while "BIOPSIA_UOMO"
     * matches no value and is resolved by valueOf as a constant name. Text that matches neither
     * makes valueOf throw IllegalArgumentException, and null returns null. Matching is
     * case-sensitive, so "biopsia" fails.
     */
    public static TipologiaPrestazioneEnum fromValue(String value) {
        if (value != null) {
            for (TipologiaPrestazioneEnum tpe : TipologiaPrestazioneEnum.values()) {
                if (tpe.getValue().equals(value)) {
                    return tpe;
                }
            }

            return TipologiaPrestazioneEnum.valueOf(value);
        }

        return null;
    }

    /**
     * Collects display values, not constant names, in declaration order. The list is new on each
     * call, so callers may change it without affecting the enum.
     */
    public static List<String> getAllValue() {
        List<String> allValue = new ArrayList<String>();
        for (TipologiaPrestazioneEnum categoria : TipologiaPrestazioneEnum.values()) {
            allValue.add(categoria.value);
        }
        return allValue;
    }

    /**
     * Same order as values(), but returned as a new mutable list instead of the array.
     */
    public static List<TipologiaPrestazioneEnum> getAllObjects() {
        List<TipologiaPrestazioneEnum> allValue = new ArrayList<TipologiaPrestazioneEnum>();
        for (TipologiaPrestazioneEnum categoria : TipologiaPrestazioneEnum.values()) {
            allValue.add(categoria);
        }
        return allValue;
    }

    /**
     * Set once by the constructor; fromValue compares input against it with equals().
     */
    private String value;

    private TipologiaPrestazioneEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

}
