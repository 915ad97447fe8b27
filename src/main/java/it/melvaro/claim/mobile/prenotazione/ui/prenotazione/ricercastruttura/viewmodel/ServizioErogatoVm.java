/*
 * Lists the service kinds a facility search can filter on, each with a string value and two flags,
 * and converts them to ServizioErogatoEnum. A static map, built once from every constant's value,
 * gives lookup by string, with UNKNOWN as the fallback.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.viewmodel;

import it.melvaro.hck.intf.enumeration.ServizioErogatoEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;

@Getter
public enum ServizioErogatoVm {

    /**
     * The second argument is tipologiaServizio and the third is isDiagnostica; no constant has
     * both set.
     */
    DIAGNOSTICA("DIAGNOSTICA", true, false),
    DOPPLER("DOPPLER", false, true),
    ECG("ECG", false, true),
    ECO("ECO", false, true),
    ENDOSCOPIA("ENDOSCOPIA", false, true),
    FISIOTERAPIA("FISIOTERAPIA", true, false),
    INTERVENTI("INTERVENTI", false, false),
    LABORATORIO("LABORATORIO", false, false),
    MAMMOGRAFIA("MAMMOGRAFIA", false, true),
    MEDICINA_NUCLEARE("MEDICINA_NUCLEARE", false, false),
    MOC("MOC", false, true),
    ODONTOIATRIA("ODONTOIATRIA", true, false),
    OTTICO("OTTICO", false, false),
    RMN("RMN", false, true),
    RX("RX", false, true),
    TAC("TAC", false, true),
    TICKET("TICKET", false, false),
    VISITA_SPECIALISTICA("VISITA_SPECIALISTICA", true, false),
    UNKNOWN("UNKNOWN", false, false),
    NOTHING_SELECTED("NOTHING_SELECTED", false, false);

    private String value;
    private boolean tipologiaServizio;
    private boolean isDiagnostica;

    private static final Map<String, ServizioErogatoVm> map = new HashMap<>();

    static {
        for (ServizioErogatoVm v : ServizioErogatoVm.values()) {
            map.put(v.getValue(), v);
        }
    }

    /**
     * Strings with no match, including null, return UNKNOWN rather than null; for example "RX"
     * gives RX, but "rx" gives UNKNOWN.
     */
    public static ServizioErogatoVm getEnumFromValue(String value) {
        ServizioErogatoVm servizioErogatoVm = map.get(value);
        if (servizioErogatoVm==null) {
            servizioErogatoVm = UNKNOWN;
        }
        return servizioErogatoVm;
    }

    ServizioErogatoVm(String value, boolean tipologiaServizio, boolean isDiagnostica) {
        this.value = value;
        this.tipologiaServizio = tipologiaServizio;
        this.isDiagnostica = isDiagnostica;
    }

    /**
     * Compares value strings, so the argument must not be null.
     */
    public static boolean isNothingSelected(ServizioErogatoVm servizioErogatoVm) {
        return servizioErogatoVm.getValue().equals(NOTHING_SELECTED.getValue());
    }

    /**
     * Converts by passing this constant's value string to ServizioErogatoEnum.fromValue.
     */
    public ServizioErogatoEnum getServizioErogato() {
        return ServizioErogatoEnum.fromValue(this.getValue());
    }

    /**
     * Converts each element in order, so the result has the same size and order as the input; an
     * empty list gives an empty list.
     */
    public static List<ServizioErogatoEnum> getServizioErogatoList(List<ServizioErogatoVm> input) {
        List<ServizioErogatoEnum> result = new ArrayList<>();
        for (ServizioErogatoVm s : input) {
            result.add(s.getServizioErogato());
        }
        return result;
    }

}
