/*
 * Validates the facility search form and returns a map from field keys to error string resource
 * ids, which is empty when the form passes. validate first checks the location part, resolving a
 * typed or home locality to coordinates with Geocoder and storing them on the form. It then
 * applies rules chosen by package type and search type, with checkDefaultBehaviour holding the
 * shared blank-term rule. The trimmed search term is passed between the two methods through a
 * field, so validate must set it before any rule reads it.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.validator;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.fragment.StrutturaSearchType;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.model.StrutturaSearchForm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.PacchettoVm;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class RicercaStrutturaFormValidator {

    /**
     * Keys of the returned error map, one for each form area an error belongs to.
     */
    public static class Key {
        public static final String STRUTTURA = "STRUTTURA";
        public static final String PROVINCIA = "PROVINCIA";
        public static final String LOCALITA = "LOCALITA";
        public static final String PRESTAZIONE = "PRESTAZIONE";
        public static final String EMPTY_SEARCH_FROM = "EMPTY_SEARCH_FORM";
    }

    private String searchTermTrimmed;

    public HashMap<String, Integer> validate(final StrutturaSearchForm searchForm, final StrutturaSearchType currentSearchType, PacchettoVm pacchetto, boolean hasFineLocationPermission, Context context) {

        HashMap<String, Integer> errors = new HashMap<>();

        final boolean isSearchByLocation = searchForm.isSearchByGPS() ;

        searchForm.getCodiceComune();
        searchForm.getCodiceProvincia();
        searchForm.getLocalita();

        searchTermTrimmed = searchForm.getSearchTermWithTrim();

        // -----------------------------
        // Check searchform location
        // -----------------------------
        if (isSearchByLocation) {
            // For a GPS search, a missing fine-location permission is reported instead of, not as
            // well as, a missing GPS fix.
            if (!hasFineLocationPermission) {
                errors.put(Key.LOCALITA, R.string.error_no_permission_for_fine_location);
            } else if (!searchForm.isValidCurrentLocation()) {
                errors.put(Key.LOCALITA, R.string.error_no_gps_signal);
            }
        }
        else if (searchForm.isSearchByTextLocation() || searchForm.isSearchByHomeLocation()) {
            // A blank locality skips geocoding and adds no error. Only the first geocoder match is
            // used. An empty result makes address.get(0) throw, and that case, like a geocoder
            // failure, is caught and reported under LOCALITA.
            if (!StringUtils.isBlank(searchForm.getLocalita())) {
                Geocoder geoCoder = new Geocoder(context, Locale.getDefault());
                try {
                    final List<Address> address = geoCoder.getFromLocationName(searchForm.getLocalita() == null ? "" : searchForm.getLocalita(), 1);
                    double latitudeSearched = address.get(0).getLatitude();
                    double longitudeSearched = address.get(0).getLongitude();
                    searchForm.updateLocation(latitudeSearched, longitudeSearched);
                }
                catch(Exception ex) {
                    errors.put(Key.LOCALITA, R.string.no_coordinate_location);
                }
            }
        }

        // A null type is written back into the passed pacchetto as NONE, so the switch always gets
        // a value and the default rules apply.
        if (pacchetto.getType() == null) {
            pacchetto.setType(PacchettoVm.Type.NONE);
        }

        switch (pacchetto.getType()) {
            case VISITA:
                checkDefaultBehaviour(errors,  currentSearchType);
                break;
            case DIAGNOSTICA:
                checkDefaultBehaviour(errors,  currentSearchType);
                break;
            case DENTISTA:
                // For DENTISTA, and likewise CAMPAGNA, only a prestazione search requires a
                // non-blank term; other search types add no error.
                switch (currentSearchType) {
                    case SEARCH_BY_PRESTAZIONE:
                        if (StringUtils.isBlank(searchTermTrimmed)) {
                            errors.put(Key.PRESTAZIONE, R.string.error_cant_be_blank);
                        }
                        break;
                }
                break;
            case CAMPAGNA:
                switch (currentSearchType) {
                    case SEARCH_BY_PRESTAZIONE:
                        if (StringUtils.isBlank(searchTermTrimmed)) {
                            errors.put(Key.PRESTAZIONE, R.string.error_cant_be_blank);
                        }
                        break;
                }
                break;
            case LENTI:
                switch (currentSearchType) {
                    case SEARCH_BY_PRESTAZIONE:
                        // For LENTI, a prestazione search fails only when the name, province code
                        // and locality are all blank. The search term itself is not checked.
                        if (StringUtils.isBlank(searchForm.getNomeStruttura()) && StringUtils.isBlank(searchForm.getCodiceProvincia()) && StringUtils.isBlank(searchForm.getLocalita())) {
                            errors.put(Key.EMPTY_SEARCH_FROM, R.string.error_empty_search_form);
                        }
                        break;
                }
                break;
            case NONE:
                checkDefaultBehaviour(errors,  currentSearchType);
                break;

            default:
                throw new IllegalStateException("Unknown enumeration value in class RicercaStrutturaFormValidator in validate" + pacchetto.getType());
        }

        return errors;
    }

    /**
     * Shared rule for VISITA, DIAGNOSTICA and NONE: a struttura or prestazione search needs a
     * non-blank trimmed term, with the error keyed to match. Other search types pass. The method
     * adds to the given map and returns that same map.
     */
    private HashMap<String, Integer> checkDefaultBehaviour(HashMap<String, Integer> errors, StrutturaSearchType currentSearchType) {


        switch (currentSearchType) {
            case SEARCH_BY_STRUTTURA:
                if (StringUtils.isBlank(searchTermTrimmed)) {
                    errors.put(Key.STRUTTURA, R.string.error_cant_be_blank);
                }
                break;
            case SEARCH_BY_PRESTAZIONE:
                if (StringUtils.isBlank(searchTermTrimmed)) {
                    errors.put(Key.PRESTAZIONE, R.string.error_cant_be_blank);
                }
                break;
        }
        return errors;
    }
}
