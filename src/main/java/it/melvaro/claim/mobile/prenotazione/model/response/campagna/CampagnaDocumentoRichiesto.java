/*
 * Describes one document a campaign asks for: its type and whether it is mandatory. The Parcelable
 * wrapper reads and writes both fields directly.
 */
package it.melvaro.claim.mobile.prenotazione.model.response.campagna;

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
public class CampagnaDocumentoRichiesto {


  String tipoDocumento;

  boolean obbligatorio;

}
