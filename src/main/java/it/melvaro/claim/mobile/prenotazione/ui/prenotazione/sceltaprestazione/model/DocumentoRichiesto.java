/*
 * Holds a document type and a Boolean required flag that may be null. The parcel wrapper sets both
 * package-visible fields directly.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.model;

import org.parceler.Parcel;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Accessors(chain = true)
@Parcel
public class DocumentoRichiesto {
    String tipoDocumento;
    Boolean obbligatorio;
}
