/*
 * Holds one insured person: identity, contact details, IBAN, fund coverage dates, privacy choices,
 * a card, a prevention-package flag, and lists of family members, policies and contacts.
 * toNominativo is the bridge to the booking model and copies the identity and contact fields into
 * a fresh Nominativo. The three lists start empty. Their getters hand back the live list, so
 * callers can append to it in place, while the setters swap in a different list. Gson maps the
 * family list to the JSON key familiari.
 */
package it.melvaro.claim.mobile.bean;

import com.google.gson.annotations.SerializedName;

import it.melvaro.claim.mobile.prenotazione.model.Nominativo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CitrusNominativo implements Serializable {

    private static final long serialVersionUID = 2357786752487048003L;
    /**
     * Codes for marketing consent given and refused; nothing in this class reads or sets them.
     */
    public static String AUTORIZZAZIONE_MARKETING_ACCONSENTITA = "MA";
    public static String AUTORIZZAZIONE_MARKETING_NEGATA = "NM";

    /**
     * Builds a new Nominativo on each call and copies eight fields through the getters, so any
     * subclass override of a getter is honoured. tipoSesso goes to gender, denTelefono to
     * telephone and denCellulare to cellular. IBAN, privacy, card and the three lists are not
     * carried over, and fields that are null here reach the setters as null.
     */
    public Nominativo toNominativo() {
        Nominativo nominativo = new Nominativo();
        nominativo.setFiscalCode(getCodFiscale());
        nominativo.setBirthDate(getDataNascita());
        nominativo.setName(getDenNome());
        nominativo.setSurname(getDenCognome());
        nominativo.setGender(getTipoSesso());
        nominativo.setEmail(getDenEmail());
        nominativo.setTelephone(getDenTelefono());
        nominativo.setCellular(getDenCellulare());
        return nominativo;
    }

    /**
     * Stored and returned as given; nothing in this class sets it.
     */
    private Date dataCache;
    private String codFiscale;

    public Date getDataCache() {
        return dataCache;
    }

    public void setDataCache(Date dataCache) {
        this.dataCache = dataCache;
    }

    private Date dataNascita;
    private String denNome;
    private String denCognome;
    private String tipoSesso;
    private String denTelefono;
    private String denEmail;
    private String denCellulare;
    private String iban;
    private String gestione;
    private Date dataDecorrenzaCassa; // unpdf_quinc_decorr_col
    private Date dataScadenzaCassa; // unpdf_quinc_scad_col
    private String tipoPrivacy;
    private String posticipaPrivacy;
    private CitrusPmedCard pmedCard;

    /**
     * Defaults to false until it is set.
     */
    private boolean fgPacchettoPrevenzione;

    /**
     * Gson reads and writes this list under the JSON key familiari instead of the field name.
     */
    @SerializedName("familiari")
    private List<CitrusFamiliare> listaFamiliari = new ArrayList<CitrusFamiliare>();
    private List<CitrusPolizza> listaPolizze = new ArrayList<CitrusPolizza>();
    private List<CitrusRecapito> listaRecapiti = new ArrayList<CitrusRecapito>();

    public String getDenCognome() {
        return denCognome;
    }

    public void setDenCognome(String denCognome) {
        this.denCognome = denCognome;
    }

    public String getDenNome() {
        return denNome;
    }

    public void setDenNome(String denNome) {
        this.denNome = denNome;
    }

    public String getTipoSesso() {
        return tipoSesso;
    }

    public void setTipoSesso(String tipoSesso) {
        this.tipoSesso = tipoSesso;
    }

    public String getCodFiscale() {
        return codFiscale;
    }

    public void setCodFiscale(String codFiscale) {
        this.codFiscale = codFiscale;
    }

    public Date getDataNascita() {
        return dataNascita;
    }

    public void setDataNascita(Date dataNascita) {
        this.dataNascita = dataNascita;
    }

    public String getDenTelefono() {
        return denTelefono;
    }

    public void setDenTelefono(String denTelefono) {
        this.denTelefono = denTelefono;
    }

    public String getDenEmail() {
        return denEmail;
    }

    public void setDenEmail(String denEmail) {
        this.denEmail = denEmail;
    }

    public String getDenCellulare() {
        return denCellulare;
    }

    public void setDenCellulare(String denCellulare) {
        this.denCellulare = denCellulare;
    }

    /**
     * Returns the list itself, not a copy, so additions made by the caller land in this bean.
     */
    public List<CitrusFamiliare> getListaFamiliari() {
        return listaFamiliari;
    }

    public List<CitrusPolizza> getListaPolizze() {
        return listaPolizze;
    }

    public List<CitrusRecapito> getListaRecapiti() {
        return listaRecapiti;
    }

    /**
     * Replaces the list outright. Passing null makes the getter return null instead of the initial
     * empty list.
     */
    public void setListaFamiliari(List<CitrusFamiliare> listaFamiliari) {
        this.listaFamiliari = listaFamiliari;
    }

    public void setListaPolizze(List<CitrusPolizza> listaPolizze) {
        this.listaPolizze = listaPolizze;
    }

    public void setListaRecapiti(List<CitrusRecapito> listaRecapiti) {
        this.listaRecapiti = listaRecapiti;
    }

    public String getIban() {
        return iban;
    }

    public void setIban(String iban) {
        this.iban = iban;
    }

    public String getGestione() {
        return gestione;
    }

    public void setGestione(String gestione) {
        this.gestione = gestione;
    }

    /**
     * The fund start and end dates are independent fields, and no ordering between them is
     * checked.
     */
    public Date getDataDecorrenzaCassa() {
        return dataDecorrenzaCassa;
    }

    public void setDataDecorrenzaCassa(Date dataDecorrenzaCassa) {
        this.dataDecorrenzaCassa = dataDecorrenzaCassa;
    }

    public Date getDataScadenzaCassa() {
        return dataScadenzaCassa;
    }

    public void setDataScadenzaCassa(Date dataScadenzaCassa) {
        this.dataScadenzaCassa = dataScadenzaCassa;
    }

    public String getTipoPrivacy() {
        return tipoPrivacy;
    }

    public void setTipoPrivacy(String tipoPrivacy) {
        this.tipoPrivacy = tipoPrivacy;
    }

    public String getPosticipaPrivacy() {
        return posticipaPrivacy;
    }

    public void setPosticipaPrivacy(String posticipaPrivacy) {
        this.posticipaPrivacy = posticipaPrivacy;
    }

    public boolean isFgPacchettoPrevenzione() {
        return fgPacchettoPrevenzione;
    }

    public void setFgPacchettoPrevenzione(boolean fgPacchettoPrevenzione) {
        this.fgPacchettoPrevenzione = fgPacchettoPrevenzione;
    }

    /**
     * Returns the stored card object itself; it stays null until set.
     */
    public CitrusPmedCard getPmedCard() {
        return pmedCard;
    }

    public void setPmedCard(CitrusPmedCard pmedCard) {
        this.pmedCard = pmedCard;
    }

}
