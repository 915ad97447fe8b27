/*
 * Holds the prescription step's values; Lombok generates accessors, chainable setters, equals and
 * hashCode, and two constructors, and the all-args constructor follows field order, which the lens
 * fragment's constructor call depends on.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.prescrizione;

import it.melvaro.claim.mobile.prenotazione.model.Nominativo;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@NoArgsConstructor
@AllArgsConstructor
public class PrescrizioneVm {
    private Nominativo beneficiario;
    private String prescrizione;
    private String numeroPrescrizione;
    private Date data;
    private String medico;
    private String diagnosi;
}
