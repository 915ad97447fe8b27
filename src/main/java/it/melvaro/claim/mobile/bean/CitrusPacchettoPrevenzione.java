/*
 * Describes one prevention offer as a flat row that joins campaign, package and service data.
 * Campaign and package each carry a code, a text and start and end dates, and the service carries
 * a code, a name and a master code. Eligibility is given by a minimum age, a maximum age and a sex
 * code. Four token strings cover the campaign, the package, the service and the package-service
 * pair. Values are plain stored data with no validation or cross-checks.
 */
package it.melvaro.claim.mobile.bean;

import java.io.Serializable;
import java.util.Date;

public class CitrusPacchettoPrevenzione implements Serializable {

    private String codCampagna;
    private String descCampagna;
    /**
     * Nothing checks that a start date comes before its end date, for either the campaign or the
     * package.
     */
    private Date dataInizioCampagna;
    private Date dataFineCampagna;
    private String codPacchetto;
    private String descPacchetto;
    private Date dataInizioPacchetto;
    private Date dataFinePacchetto;
    /**
     * Ages are kept as strings, so a caller comparing them must parse them first; as text, "9"
     * sorts after "10".
     */
    private String etaMin;
    private String etaMax;
    private String tipoSesso;
    /**
     * Each instance holds a single service code, so several services under the same package take
     * several instances repeating the campaign and package values.
     */
    private String codPrestazione;
    private String denPrestazione;

    /**
     * Tokens are opaque strings, stored and returned unchanged.
     */
    private String tokenCampagna;
    private String tokenPacchetto;
    private String tokenPrestazione;
    private String tokenPacchettoPrestazione;
    /**
     * Declared after the instance fields; its position has no effect on serialization.
     */
    private static final long serialVersionUID = -4533337359165336794L;

    public String getCodCampagna() {
        return codCampagna;
    }

    public void setCodCampagna(String codCampagna) {
        this.codCampagna = codCampagna;
    }

    public String getDescCampagna() {
        return descCampagna;
    }

    public void setDescCampagna(String descCampagna) {
        this.descCampagna = descCampagna;
    }

    public Date getDataInizioCampagna() {
        return dataInizioCampagna;
    }

    public void setDataInizioCampagna(Date dataInizioCampagna) {
        this.dataInizioCampagna = dataInizioCampagna;
    }

    public Date getDataFineCampagna() {
        return dataFineCampagna;
    }

    public void setDataFineCampagna(Date dataFineCampagna) {
        this.dataFineCampagna = dataFineCampagna;
    }

    public String getCodPacchetto() {
        return codPacchetto;
    }

    public void setCodPacchetto(String codPacchetto) {
        this.codPacchetto = codPacchetto;
    }

    public String getDescPacchetto() {
        return descPacchetto;
    }

    public void setDescPacchetto(String descPacchetto) {
        this.descPacchetto = descPacchetto;
    }

    public Date getDataInizioPacchetto() {
        return dataInizioPacchetto;
    }

    public void setDataInizioPacchetto(Date dataInizioPacchetto) {
        this.dataInizioPacchetto = dataInizioPacchetto;
    }

    /**
     * Returns the Date object itself, so changing it changes the package end date held here.
     */
    public Date getDataFinePacchetto() {
        return dataFinePacchetto;
    }

    public void setDataFinePacchetto(Date dataFinePacchetto) {
        this.dataFinePacchetto = dataFinePacchetto;
    }

    /**
     * Returns the raw string as stored; no numeric conversion happens here.
     */
    public String getEtaMin() {
        return etaMin;
    }

    public void setEtaMin(String etaMin) {
        this.etaMin = etaMin;
    }

    public String getEtaMax() {
        return etaMax;
    }

    public void setEtaMax(String etaMax) {
        this.etaMax = etaMax;
    }

    public String getTipoSesso() {
        return tipoSesso;
    }

    public void setTipoSesso(String tipoSesso) {
        this.tipoSesso = tipoSesso;
    }

    public String getCodPrestazione() {
        return codPrestazione;
    }

    public void setCodPrestazione(String codPrestazione) {
        this.codPrestazione = codPrestazione;
    }

    public String getDenPrestazione() {
        return denPrestazione;
    }

    public void setDenPrestazione(String denPrestazione) {
        this.denPrestazione = denPrestazione;
    }

    public String getTokenCampagna() {
        return tokenCampagna;
    }

    public void setTokenCampagna(String tokenCampagna) {
        this.tokenCampagna = tokenCampagna;
    }

    public String getTokenPacchetto() {
        return tokenPacchetto;
    }

    public void setTokenPacchetto(String tokenPacchetto) {
        this.tokenPacchetto = tokenPacchetto;
    }

    public String getTokenPrestazione() {
        return tokenPrestazione;
    }

    public void setTokenPrestazione(String tokenPrestazione) {
        this.tokenPrestazione = tokenPrestazione;
    }

    public String getTokenPacchettoPrestazione() {
        return tokenPacchettoPrestazione;
    }

    public void setTokenPacchettoPrestazione(String tokenPacchettoPrestazione) {
        this.tokenPacchettoPrestazione = tokenPacchettoPrestazione;
    }

	/**
	 * Separate from codPrestazione; nothing here links the two or fills one from the other.
	 */
	private String codPrestazioneMaster;

	public String getCodPrestazioneMaster() {
		return codPrestazioneMaster;
	}

	public void setCodPrestazioneMaster(String codPrestazioneMaster) {
		this.codPrestazioneMaster = codPrestazioneMaster;
	}
}
