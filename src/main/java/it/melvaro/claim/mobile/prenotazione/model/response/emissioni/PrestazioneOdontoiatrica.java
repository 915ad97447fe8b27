/*
 * Lombok bean of five values whose setters return this, so calls can chain; only the no-argument
 * constructor exists.
 */
package it.melvaro.claim.mobile.prenotazione.model.response.emissioni;

import lombok.Data;
import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

@Data
@Accessors(prefix = "", chain = true)
@ToString
@Getter
public class PrestazioneOdontoiatrica {
	
	private String codPrestazione;
	private String denPrestazione;
	/**
	 * Primitive, so it defaults to false; Lombok names its getter isEnabled.
	 */
	private boolean enabled;
	private String descPrestazioneClinica;
	private String codPrestazioneMaster;

}
