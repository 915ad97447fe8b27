/*
 * Extends the site record with network and contract data: network code and name, contract state
 * and code, and contract start and end dates. It adds no equality of its own, so two instances
 * match on codiceStruttura and codice alone, whatever their contract fields hold. Its setters
 * return SedeSolr while inherited setters return the parent type, so a chain should call these
 * first, or cast after a parent setter.
 */
package it.melvaro.hck.intf.solr.bean;

import java.util.Date;

@SuppressWarnings("unused")
public class SedeSolr extends SedeAnagraficaSolr {

	private static final long serialVersionUID = 1L;

	private String codiceNetwork;
	private String network;
	private String statoContratto;
	private String codiceContratto;
	private Date contrattoDataInizio;
	private Date contrattoDataFine;

	public String getCodiceNetwork() {
		return codiceNetwork;
	}

	public SedeSolr setCodiceNetwork(String codiceNetwork) {
		this.codiceNetwork = codiceNetwork;
		return this;
	}

	public String getNetwork() {
		return network;
	}

	public SedeSolr setNetwork(String network) {
		this.network = network;
		return this;
	}

	public String getStatoContratto() {
		return statoContratto;
	}

	public SedeSolr setStatoContratto(String statoContratto) {
		this.statoContratto = statoContratto;
		return this;
	}

	public String getCodiceContratto() {
		return codiceContratto;
	}

	public SedeSolr setCodiceContratto(String codiceContratto) {
		this.codiceContratto = codiceContratto;
		return this;
	}

	public Date getContrattoDataInizio() {
		return contrattoDataInizio;
	}

	public SedeSolr setContrattoDataInizio(Date contrattoDataInizio) {
		this.contrattoDataInizio = contrattoDataInizio;
		return this;
	}

	public Date getContrattoDataFine() {
		return contrattoDataFine;
	}

	public SedeSolr setContrattoDataFine(Date contrattoDataFine) {
		this.contrattoDataFine = contrattoDataFine;
		return this;
	}
	
}
