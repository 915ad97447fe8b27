/*
 * Collects the criteria for a facility search: by facility name or by service, the kind of
 * service, the chosen location and a filter on services provided. populate resets the form with
 * clear and then fills it from the user's location selection and package type. The getters then
 * expose the search term, codes and flags. Radius and coordinates are returned only while a GPS,
 * text or home search flag is on. updateLocation supplies the coordinates separately, and clear
 * keeps them.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.model;

import it.melvaro.claim.mobile.bean.CitrusRecapito;
import it.melvaro.claim.mobile.bean.CitrusUserInfo;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.fragment.StrutturaSearchType;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.viewmodel.LocalitaVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.viewmodel.ServizioErogatoVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.model.Prestazione;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.PacchettoVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.Prenotazione;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

public class StrutturaSearchForm implements Serializable {
  /**
   * Starting value of raggio; populate replaces it with the selected location's radius, and clear
   * never resets it.
   */
  private static final int MAX_SEARCH_DISTANCE = 50;

  private StrutturaSearchType searchType;
  private String nomeStruttura;
  private String prestazioneStrutturaSanitaria;
  /**
   * Only the CAMPAGNA branch of populate writes this field.
   */
  private String codicePrestazione;
  private PrestazioneSearchType prestazioneSearchType;
  private boolean searchByGPS;
  private boolean searchByTextLocation;
  private boolean searchByHomeLocation;

  private String codiceComune;
  private String codiceProvincia;

  private double latitudine;
  private double longitudine;
  private double raggio = MAX_SEARCH_DISTANCE;

  private String localita;

  private List<ServizioErogatoVm> servizioErogatoList = new ArrayList<>();

  public String getCodicePrestazione() {
    return codicePrestazione;
  }

  public String getPrestazioneStrutturaSanitaria() {
    return prestazioneStrutturaSanitaria;
  }

  public String getNomeStruttura() {
    return nomeStruttura;
  }

  public boolean isSearchByGPS() {
    return searchByGPS;
  }

  public StrutturaSearchForm setSearchByGPS(boolean searchByGPS) {
    this.searchByGPS = searchByGPS;
    return this;
  }

  public boolean isSearchByTextLocation() {
    return searchByTextLocation;
  }

  public StrutturaSearchForm setSearchByTextLocation(boolean searchByTextLocation) {
    this.searchByTextLocation = searchByTextLocation;
    return this;
  }

  public boolean isSearchByHomeLocation() {
    return searchByHomeLocation;
  }

  public StrutturaSearchForm setSearchByHomeLocation(boolean searchByHomeLocation) {
    this.searchByHomeLocation = searchByHomeLocation;
    return this;
  }

  public String getCodiceProvincia() {
    return codiceProvincia;
  }

  public String getCodiceComune() {
    return codiceComune;
  }

  public String getLocalita() {
    return localita;
  }

  public StrutturaSearchForm setLocalita(String localita) {
    this.localita = localita;
    return this;
  }

  public List<ServizioErogatoVm> getServizioErogatoList() {
    return servizioErogatoList;
  }

  public StrutturaSearchType getSearchType() {
    return searchType;
  }

  public PrestazioneSearchType getPrestazioneSearchType() {
    return prestazioneSearchType;
  }

  /**
   * Throws NullPointerException when no facility name is set, for example right after clear().
   */
  public String getNomeStrutturaTrim() {
    return nomeStruttura.trim();
  }

  public String getNomePrestazioneTrim() {
    return prestazioneStrutturaSanitaria.trim();
  }

  public void updateLocation(double lat, double lng) {
    latitudine = lat;
    longitudine = lng;
  }

  /**
   * Returns the first non-null of province code, municipality code and free-text location, in that
   * order, or nonPresente when all three are null. For example, with only codiceComune set, the
   * municipality code is returned.
   */
  public String getLocalitaDisplayName(@SuppressWarnings("SameParameterValue") String nonPresente) {
    String displayName = nonPresente;
    if (getCodiceProvincia() != null) {
      displayName = getCodiceProvincia();
    } else if (getCodiceComune() != null) {
      displayName = getCodiceComune();
    } else if (getLocalita() != null) {
      displayName = getLocalita();
    }
    return displayName;
  }

  /**
   * Empty when no search type is set. Otherwise the facility or service name is capitalized word
   * by word by WordUtils.capitalizeFully, so "OSPEDALE san marco" becomes "Ospedale San Marco".
   */
  public String getDisplayName() {
    String result = "";

    if (getSearchType() != null) {
      switch (searchType) {
        case SEARCH_BY_STRUTTURA:
          result = getStrutturaDisplayName();
          break;
        case SEARCH_BY_PRESTAZIONE:
          result = getPrestazioneDisplayName();
          break;
      }
    }

    return result;
  }

  private String getStrutturaDisplayName() {
    return (this.nomeStruttura != null) ? WordUtils.capitalizeFully(this.nomeStruttura) : "";
  }

  private String getPrestazioneDisplayName() {
    return (this.prestazioneStrutturaSanitaria != null) ? WordUtils.capitalizeFully(this.prestazioneStrutturaSanitaria) : "";
  }

  /**
   * Starts with clear(), so fields the selection doesn't set keep no value from an earlier search,
   * except codicePrestazione and the coordinates.
   */
  public void populate(final StrutturaSearchType searchType, final PacchettoVm.Type tipoPacchetto, final LocalitaVm localitaSelected, String
      nomeStruttura, String nomePrestazione, Prenotazione prenotazione) {
    clear();
    this.searchType = searchType;
    this.nomeStruttura = nomeStruttura;
    this.prestazioneStrutturaSanitaria = nomePrestazione;
    // Clinical is the default; only the CAMPAGNA package below switches it to prevention.
    this.prestazioneSearchType = PrestazioneSearchType.PRESTAZIONE_CLINICA;
    if (localitaSelected != null) {
      TipoLocalita tipoLocalita = localitaSelected.getTipo();
      switch (tipoLocalita) {
        case HOME:
          // Uses the first residence address among the logged-in user's contacts as the text
          // location. If none is a residence, localita stays null from clear().
          for (CitrusRecapito recapito : CitrusUserInfo.getInstance().getNominativo().getListaRecapiti()) {
            //Inserire il controllo sull'opzione sul tipo indirizzo
            if (CitrusRecapito.TipoRecapito.RESIDENZA == recapito.getTipoRecapito()) {
              localita = recapito.getDenIndirizzo() + ", " + recapito.getCodCap() + ", " + recapito.getDenComune() + ", " + recapito
                  .getCodProvincia();
              break;
            }
          }
          this.searchByHomeLocation = true;
          this.searchByGPS = false;
          this.searchByTextLocation = false;
          break;
        case CURRENT_POSITION:
          this.searchByHomeLocation = false;
          this.searchByGPS = true;
          this.searchByTextLocation = false;
          break;
        // COMUNE and PROVINCIA set only a code and leave all three search flags false from
        // clear(). As a result, getRaggio and the coordinate getters return null for these
        // selections.
        case COMUNE:
          this.codiceComune = localitaSelected.getCodice();
          break;
        case PROVINCIA:
          this.codiceProvincia = localitaSelected.getCodice();
          break;
        case TESTO_LIBERO:
          this.searchByHomeLocation = false;
          this.searchByGPS = false;
          this.searchByTextLocation = true;
          this.localita = localitaSelected.getNome();
          break;
      }
      // Copied for every location type, but getRaggio exposes it only when one of the three search
      // flags is on.
      this.raggio = localitaSelected.getRaggio();
    }

    // The package type adjusts the search after the location is set. DENTISTA limits services to
    // dentistry, LENTI empties the service list, and VISITA, DIAGNOSTICA and NONE change nothing.
    // A null tipoPacchetto throws NullPointerException here.
    switch (tipoPacchetto) {
      case VISITA:
      case DIAGNOSTICA:
      case NONE:
        break;
      case DENTISTA:
        this.getServizioErogatoList().clear();
        this.addServizioErogato(ServizioErogatoVm.ODONTOIATRIA);
        this.prestazioneSearchType = PrestazioneSearchType.PRESTAZIONE_CLINICA;
        break;
      // Takes the first service of the booking's beneficiary. Its selectable package name replaces
      // the typed service name, its code is stored, and the search becomes a prevention search by
      // service whatever searchType was passed. The booking's list must have a first element that
      // is a Prestazione, or the get or the cast throws.
      case CAMPAGNA:
        this.prestazioneStrutturaSanitaria = ((Prestazione) prenotazione.getBeneficiarioPrestazione().getPrestazioneList().get(0))
            .getNomePacchettoSelezionabile();
        this.codicePrestazione = ((Prestazione) prenotazione.getBeneficiarioPrestazione().getPrestazioneList().get(0))
            .getCodicePrestazione();
        this.prestazioneSearchType = PrestazioneSearchType.PRESTAZIONE_PREVENZIONE;
        this.searchType = StrutturaSearchType.SEARCH_BY_PRESTAZIONE;
        break;
      case LENTI:
        this.getServizioErogatoList().clear();
        break;
      // Any Type constant not listed above ends here and fails the call after the location fields
      // are already set.
      default:
        throw new IllegalStateException("Unknown enumeration value in class StrutturaSearchForm in populate " +
            tipoPacchetto);
    }
  }

  /**
   * Resets the search type, the GPS, text and home flags, names, location codes and services; the
   * radius and coordinates are kept.
   */
  public StrutturaSearchForm clear() {
    searchType = null;
    searchByGPS = false;
    searchByTextLocation = false;
    searchByHomeLocation = false;
    clearNome();
    clearLocalita();
    servizioErogatoList.clear();

    return this;
  }

  public void addServizioErogato(ServizioErogatoVm servizioErogato) {
    this.servizioErogatoList.add(servizioErogato);
  }

  public void clearNome() {
    nomeStruttura = null;
    prestazioneStrutturaSanitaria = null;
  }

  public void clearLocalita() {
    codiceProvincia = null;
    codiceComune = null;
    localita = null;
  }

  /**
   * Returns the facility name or service name for the current search type, trimmed, and an empty
   * string when no type is set. A set type whose term is null makes trim() throw
   * NullPointerException.
   */
  public String getSearchTermWithTrim() {
    String result = "";
    if (searchType != null) {
      switch (searchType) {
        case SEARCH_BY_STRUTTURA:
          result = nomeStruttura;
          break;
        case SEARCH_BY_PRESTAZIONE:
          result = prestazioneStrutturaSanitaria;
          break;
      }
    }
    return result.trim();
  }

  /**
   * This getter and the two coordinate getters box the stored value only while a GPS, text or home
   * search is active, and return null otherwise.
   */
  public Double getRaggio() {
    return (searchByGPS || searchByTextLocation || searchByHomeLocation) ? raggio : null;
  }

  public Double getLatitudine() {
    return (searchByGPS || searchByTextLocation || searchByHomeLocation) ? latitudine : null;
  }

  public Double getLongitudine() {
    return (searchByGPS || searchByTextLocation || searchByHomeLocation) ? longitudine : null;
  }

  /**
   * Coordinates stay 0.0 until updateLocation sets them, so a zero on either axis counts as no
   * known position.
   */
  public boolean isValidCurrentLocation() {
    Double lat = latitudine;
    Double lng = longitudine;
    return lat != 0. && lng != 0.;
  }


  /**
   * populate sets PRESTAZIONE_CLINICA by default and PRESTAZIONE_PREVENZIONE only for campaign
   * packages.
   */
  public enum PrestazioneSearchType {
    PRESTAZIONE_PREVENZIONE, PRESTAZIONE_CLINICA
  }

}
