/*
 * Bean of eighteen string fields and two Date fields, with Lombok-generated accessors, equals,
 * hashCode and toString; setters return this, so a record can be filled in one chained expression.
 */
package it.melvaro.hck.intf.solr.bean;

import it.melvaro.hck.intf.bean.HckBean;
import lombok.Data;
import lombok.experimental.Accessors;

import java.util.Date;

@Data
@Accessors(chain = true)

public class ConvenzioneSolr extends HckBean {

	private static final long serialVersionUID = 1L;

	private String codice;
	private Date dataInizio;
	private Date dataFine;
	private String tipoStruttura;
	private String descrizioneTipoStruttura;
	private String statoStruttura;
	private String descrizioneStatoStruttura;
	private String codiceStruttura;
	private String codiceSede;
	private String ragioneSocialeStruttura;
	private String partititaIvaStruttura;
	private String cap;
	private String localita;
	private String provincia;
	private String indirizzo;
	private String cognomeMedico; 
	private String nomeMedico; 
	private String ragioneSocialeMedico; 
	private String codiceSpecializzazioneMedico; 
	private String specializzazioneMedico; 
	
}
