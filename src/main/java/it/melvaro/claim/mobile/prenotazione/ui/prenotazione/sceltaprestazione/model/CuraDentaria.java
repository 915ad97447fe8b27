/*
 * Holds a single tooth code. The parcel wrapper builds it with the no-argument constructor and
 * assigns mToothCode directly, so the field must stay visible within the package.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.model;

import org.parceler.Parcel;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

@EqualsAndHashCode
@ToString
@AllArgsConstructor
@NoArgsConstructor
@Accessors(chain = true)
@Parcel
public class CuraDentaria {
    @Setter
    @Getter
    String mToothCode;

}
