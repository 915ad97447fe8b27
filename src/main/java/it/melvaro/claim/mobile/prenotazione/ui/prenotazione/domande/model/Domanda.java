/*
 * A single question with a code, title, message and selected flag. Equality and hash code use only
 * code, so two questions with the same code but a different selection compare equal.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.domande.model;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

@Accessors(chain = true)
@ToString
@EqualsAndHashCode(of = "code")
@Data
public class Domanda {

    public enum CodiceDomanda {
        RICOVERO,
        ESAME_LAB
    }

    CodiceDomanda code;

    String title;

    String message;

    boolean selected;

    public Domanda(CodiceDomanda code, String title, String message, boolean selected) {
        this.code = code;
        this.title = title;
        this.message = message;
        this.selected = selected;
    }

    /**
     * Builds new Domanda objects field by field, so toggling selection on the copy leaves the
     * source list unchanged, while the title and message strings are shared.
     */
    public static List<Domanda> copyList(List<Domanda> domande) {
        List<Domanda> result = new ArrayList<>();
        for (Domanda domanda : domande) {
            result.add(new Domanda(domanda.getCode(), domanda.getTitle(), domanda.getMessage(), domanda.isSelected()));
        }
        return result;
    }
}
