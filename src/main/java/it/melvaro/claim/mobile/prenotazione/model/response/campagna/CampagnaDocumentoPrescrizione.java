/*
 * Holds a document type string and a boolean flag; @Parcel lets Parceler's wrapper build it
 * through the no-arguments constructor and assign both fields directly.
 */
package it.melvaro.claim.mobile.prenotazione.model.response.campagna;

import org.parceler.Parcel;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;
import lombok.experimental.Accessors;

@Data
@ToString
@Parcel
@NoArgsConstructor
@AllArgsConstructor
@Accessors(chain = true)
public class CampagnaDocumentoPrescrizione {

    protected String tipoDocumento;
    protected boolean obbligatorio;

}
