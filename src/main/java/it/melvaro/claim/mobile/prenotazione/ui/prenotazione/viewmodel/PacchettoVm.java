/*
 * Holds one selectable package: its texts, code, category Type, prevention flag and icon id. The
 * fields are package-private, so the Parcelable wrapper in this package reads and writes them
 * directly. Lombok supplies the accessors, and the two interface text methods return nome and
 * descrizione.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel;

import org.parceler.Parcel;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

@Parcel
@Data
@Accessors(chain = true)
@AllArgsConstructor
@NoArgsConstructor
public class PacchettoVm implements PacchettoSelezionabileVm {
    String nome, descrizione, codice;
    Type type;
    boolean isPrevenzione;
    int iconResId;

    @Override
    public String getNomePacchettoSelezionabile() { return nome; }

    @Override
    public String getDescrizionePacchettoSelezionabile() {
        return descrizione;
    }

    /**
     * Each category carries a short codice string; for example, DENTISTA has "OD".
     */
    public enum Type {
        VISITA("VI"),
        DIAGNOSTICA("AC"),
        RICOVERO("RI"),
        DENTISTA("OD"),
        ALWAYS("AS"),
        CAMPAGNA("Campagna"),
        LENTI("Lenti"),
        NONE("none"),;

        String codice;

        public String getCodice() {
            return codice;
        }

        Type(String codice) {
            this.codice = codice;
        }
    }
}
