/*
 * Event data with chaining Lombok accessors, equals, hashCode and toString.
 */
package it.melvaro.claim.mobile.prenotazione.model.request.pic;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

@Data
@EqualsAndHashCode
@Accessors(chain = true)
@ToString
public class EventoBeanToSend {
    /**
     * Object-typed fields accept any value; equality then relies on that value's own equals.
     */
    public Object tokenEvento;
    public Object tokenNominativo;
    public String denEvento;
    public Integer dataInizio;
    public Integer dataFine;
    public Object tipoSinistro;
    public Object denRiferimentoEsterno;
    public String descEvento;
}
