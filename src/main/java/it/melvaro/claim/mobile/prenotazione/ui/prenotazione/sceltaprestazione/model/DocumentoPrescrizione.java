/*
 * Holds a document type, an image path and a required flag. The parcel wrapper needs the
 * no-argument constructor and sets these protected fields directly.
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
public class DocumentoPrescrizione {
    protected String tipoDocumento;
    protected boolean obbligatorio;
    protected String imagePath;
}
