/*
 * Holds a token and a url pair; Lombok generates accessors, setters that return this for chaining,
 * and both constructors.
 */
package it.melvaro.claim.mobile.prenotazione.model.response.documenti;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true, prefix = "")
@AllArgsConstructor
@NoArgsConstructor
@Getter
public class InfoDocument {

	private String token;
	private String url;

}
