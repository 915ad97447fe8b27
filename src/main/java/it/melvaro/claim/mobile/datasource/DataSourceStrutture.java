/*
 * Builds facility search and authorization-PDF requests and sends them through the inherited
 * connector. Each reply is read from the inherited data bytes and turned into view models, beans,
 * string maps or raw bytes. Each request method has its reader: getListaStruttureConRanking with
 * getListaStruttureConRankingResponse, callListaStrutture with getResponse, the base and extended
 * searches with their result maps. The PDF calls leave bytes that getFacilitiesPdfResults returns
 * unchanged. All readers share one data buffer, so a reader must run after its own request's reply
 * and before the next request. Send failures go to endWithError.
 */
package it.melvaro.claim.mobile.datasource;

import android.location.Location;
import android.net.Uri;

import it.melvaro.android.utils.WebServiceConnector;
import it.melvaro.claim.mobile.bean.CitrusStrutturaSanitaria;
import it.melvaro.claim.mobile.bean.CitrusUserInfo;
import it.melvaro.claim.mobile.prenotazione.model.Nominativo;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.viewmodel.ServizioErogatoVm;
import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.viewmodel.StrutturaVm;
import it.melvaro.hck.intf.enumeration.ServizioErogatoEnum;
import it.melvaro.hck.intf.enumeration.TipoSede;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;

public class DataSourceStrutture extends AbstractDataSource {
    private static final String SERVICE_RICERCA_STRUTTURE_ODONTOIATRICHE_AUTO_BASE = "mobile/user/prestazione/odontoiatrica/geoloc/base";
    private static final String SERVICE_RICERCA_STRUTTURE_ODONTOIATRICHE_AUTO_ESTESA ="mobile/user/prestazione/odontoiatrica/geoloc/estesa";
    private static final String SERVICE_RICERCA_STRUTTURE_PDF                      = "mobile/user/documento/rimborso/odontoiatria/autorizzazione";
    private static final String SERVICE_RICERCA_STRUTTURE                          = "mobile/user/ricerca-strutture";
    private static final String SERVICE_RICERCA_STRUTTURE_GUEST                    = "mobile/guest/ricerca-strutture";
    private static final String SERVICE_RICERCA_STRUTTURE_LENTI_PDF = "mobile/user/documento/rimborso/ottica/autorizzazione";
    private static final String MOBILE_USER_SEDE = "mobile/user/sede";

    public DataSourceStrutture(WebServiceConnector.EventDelegate eventDelegate) {
        super(eventDelegate);
    }

    /**
     * Builds a GET query on the sede path, adding a filter only when it carries a value. Empty
     * strings and a zero latitude or longitude are dropped like nulls, while a zero raggio is
     * still sent. For example, denominazione "Roma" with only raggio 5.0 gives
     * sede?networkList=MELVARO&denominazione=Roma&raggio=5.0, with values escaped by Uri.Builder.
     */
    public void getListaStruttureConRanking(List<String> networkList, String denominazione, String codiceProvincia, String localita, List<ServizioErogatoEnum> servizioErogatoList, Double latitudine, Double longitudine, Double raggio) {


        Uri.Builder builder = Uri.parse(MOBILE_USER_SEDE).buildUpon().appendQueryParameter("networkList", "MELVARO");

        if (denominazione != null && !denominazione.isEmpty()) {
            builder.appendQueryParameter("denominazione", denominazione);
        }
        if (codiceProvincia != null && !codiceProvincia.isEmpty()) {
            builder.appendQueryParameter("codiceProvincia", codiceProvincia);
        }
        if (localita != null && !localita.isEmpty()) {
            builder.appendQueryParameter("localita", localita);
        }
        if (servizioErogatoList != null && !servizioErogatoList.isEmpty()) {
            // The services are sent as one comma-joined parameter, not as repeated keys.
            builder.appendQueryParameter("servizioErogatoList", getServizioErogatoParamServizioErogatoList(servizioErogatoList));
        }
        if (latitudine != null && latitudine != 0) {
            builder.appendQueryParameter("latitudine", String.valueOf(latitudine));
        }
        if (longitudine != null && longitudine != 0) {
            builder.appendQueryParameter("longitudine", String.valueOf(longitudine));
        }
        if (raggio != null) {
            builder.appendQueryParameter("raggio", String.valueOf(raggio));
        }

        String request = builder.build().toString();
        try {
            connector.callJSONService(request);
        } catch (IOException e) {
            endWithError(e.getMessage());
        } catch (URISyntaxException e) {
            endWithError(e.getMessage());
        }
    }

    /**
     * Reads payload.list and keeps only the entries that buildStrutturaWithRanking could map. On a
     * JSON or null-pointer failure it reports the error but still returns what was collected
     * before the failure, so the list may be partial or empty, never null.
     */
    public List<StrutturaVm> getListaStruttureConRankingResponse() {
        List<StrutturaVm> citrusStrutturaSanitariaList = new ArrayList<>();

        try {
            JSONArrayWrapper listWrapper = new JSONObjectWrapper(new String(data)).getJSONObject("payload").getJSONArray("list");

            for (int i = 0; i < listWrapper.length(); i++) {
                StrutturaVm strutturaVm;

                JSONObjectWrapper objectWrapper = listWrapper.getJSONObject(i);

                strutturaVm = buildStrutturaWithRanking(objectWrapper);
                if (strutturaVm != null) {
                    citrusStrutturaSanitariaList.add(strutturaVm);
                }
            }

        } catch (JSONException e) {
            endWithError(e.getMessage());
        } catch (NullPointerException e) {
            endWithError(null);
        }
        return citrusStrutturaSanitariaList;
    }

    /**
     * Maps one ranked entry to a StrutturaVm. Any JSONException or NullPointerException while
     * reading fields makes it return null, so the caller drops that entry instead of aborting the
     * whole list.
     */
    private StrutturaVm buildStrutturaWithRanking(JSONObjectWrapper objectWrapper) {
        StrutturaVm strutturaVm = new StrutturaVm();
        try {
            strutturaVm.setTipoSede(TipoSede.fromKey(objectWrapper.getString("tipo")));
            strutturaVm.setCodiceStruttura(objectWrapper.getString("codiceStruttura"));
            strutturaVm.setCodiceSede(objectWrapper.getString("codice"));
            strutturaVm.setNomeStruttura(objectWrapper.getString("denominazione"));
            // Address is street, postcode and town joined by single spaces, e.g. "Via Po 1" +
            // "10100" + "Torino" gives "Via Po 1 10100 Torino"; the three parts are also stored
            // separately below.
            strutturaVm.setIndirizzo(objectWrapper.getString("indirizzo") + " " + objectWrapper.getString("cap") + " " + objectWrapper.getString("localita"));
            strutturaVm.setCodiceNetwork(objectWrapper.getString("network"));
            strutturaVm.setCodContratto(objectWrapper.getString("codiceContratto"));

            List<ServizioErogatoVm> servizioErogatoVmList = new ArrayList<>();
            JSONArrayWrapper listWrapper = objectWrapper.getJSONArray("tags");
            for (int i = 0; i < listWrapper.length(); i++) {
                String tag = listWrapper.getString(i);
                servizioErogatoVmList.add(ServizioErogatoVm.getEnumFromValue(tag));
            }

            String telefono = objectWrapper.getString("telefono");
            if (telefono != null) {
                strutturaVm.setTelefono(telefono);
            }

            BigDecimal latitudine = objectWrapper.getBigDecimal("latitudine");
            BigDecimal longitudine = objectWrapper.getBigDecimal("longitudine");

            // A location is set only when both coordinates are present, so a view model may have
            // no location.
            if (latitudine != null && longitudine != null) {
                Location location = new Location("");
                location.setLatitude(latitudine.doubleValue());
                location.setLongitude(longitudine.doubleValue());
                strutturaVm.setLocation(location);
            }

            strutturaVm.setCodiceProvincia(objectWrapper.getString("codiceProvincia"));
            // The distance is never read from the reply; every entry gets -1.0 here.
            strutturaVm.setDistanza(-1.0);
            strutturaVm.setHelpLocalita(objectWrapper.getString("localita"));
            strutturaVm.setHelpCap(objectWrapper.getString("cap"));
            strutturaVm.setHelpProvincia(objectWrapper.getString("provincia"));
            strutturaVm.setHelpNote(objectWrapper.getString("note"));

        } catch (NullPointerException | JSONException e) {
            e.printStackTrace();
            strutturaVm = null;
        }
        return strutturaVm;
    }

    /**
     * Joins the enum values with commas by appending a comma after each value and cutting the last
     * character. For values A and B this builds "A,B," and returns "A,B". The empty branch keeps
     * the substring from getting a negative end.
     */
    private String getServizioErogatoParamServizioErogatoList(List<ServizioErogatoEnum> servizioErogatoEnumList) {
        if (servizioErogatoEnumList.isEmpty()) {
            return "";
        } else {
            StringBuilder servizioErogatoParam = new StringBuilder();
            for (ServizioErogatoEnum servizioErogatoEnum : servizioErogatoEnumList) {
                servizioErogatoParam.append(servizioErogatoEnum.getValue()).append(",");
            }
            return servizioErogatoParam.substring(0, servizioErogatoParam.length() - 1);
        }
    }

    /**
     * Sends the older facility search as a parameter map, with only non-null arguments included.
     * It always asks for at most 100 results through "length" and uses the guest endpoint unless
     * the user is logged in.
     */
    public void callListaStrutture(String nome, String provincia, String cap, String localita, Double latitude, Double longitude, Integer distance, String filtro, String codPrestazione, Date dataRiferimento) {
        Map<String, String> params = new HashMap<>(5);
        if (nome != null)      params.put("ragione_sociale", nome);
        if (provincia != null) params.put("provincia", provincia);
        if (cap != null)       params.put("cap",           cap);
        if (localita != null)  params.put("localita",      localita);
        // Locale.US forces a dot as decimal separator, with seven decimals, whatever the device
        // locale: 41.9 becomes "41.9000000".
        if (latitude != null)  params.put("latitude",      String.format(Locale.US, "%.7f", latitude));
        if (longitude != null) params.put("longitude",     String.format(Locale.US, "%.7f", longitude));
        if (distance != null)  params.put("distance",      distance.toString());
        if (filtro != null)    params.put("filtro",        filtro.toString());
        if (codPrestazione != null) params.put("codice_prestazione", codPrestazione);
        if (dataRiferimento != null) params.put("data_riferimento", dateToString(dataRiferimento));

        params.put("length", "100");

        try {
            String service=SERVICE_RICERCA_STRUTTURE_GUEST;
            if(CitrusUserInfo.getInstance().isLogged()){
                service=SERVICE_RICERCA_STRUTTURE;
            }
            connector.callJSONService(service, params);
        } catch (IOException e) {
            endWithError(e.getMessage());
        } catch (URISyntaxException e) {
            endWithError(e.getMessage());
        }
    }

    /**
     * Parses the "strutture" array into beans in reply order. Unlike the specializations reader,
     * any JSON or null-pointer failure yields an empty list, not null, after the error is
     * reported.
     */
    public List<CitrusStrutturaSanitaria> getResponse() {
        List<CitrusStrutturaSanitaria> list;

        try {
            JSONArrayWrapper strutture = new JSONObjectWrapper(new String(data)).getJSONArray("strutture");

            list = new ArrayList<CitrusStrutturaSanitaria>(strutture.length());
            for (int i = 0; i < strutture.length(); i++) {
                JSONObjectWrapper stIn = strutture.getJSONObject(i);
                CitrusStrutturaSanitaria strutt = buildStruttura(stIn);
                list.add(strutt);
            }
        } catch (JSONException e) {
            endWithError(e.getMessage());
            list = new ArrayList<>();
        } catch (NullPointerException e) {
            endWithError(null);
            list = new ArrayList<>();
        }

        return list;
    }


    /**
     * Static, so other code can map one facility object without a data source. A null input gives
     * a null bean, and getResponse adds it to its list as is.
     */
    public static final CitrusStrutturaSanitaria buildStruttura(JSONObjectWrapper json) throws JSONException {
        CitrusStrutturaSanitaria strutt;

        if (json == null) {
            strutt = null;
        } else {
            strutt = new CitrusStrutturaSanitaria();
            strutt.setCodNominativo(      json.getString("codNominativo"));
            strutt.setCodiceSede(         json.getString("codiceSede"));
            strutt.setDenRagioneSociale(  json.getString("ragioneSociale"));
            if (json.getString("tipoIstituzione") != null) {
                // valueOf needs the exact constant name of TipoIstituzione; the field is skipped
                // entirely when absent.
                strutt.setTipoStruttura(      CitrusStrutturaSanitaria.TipoIstituzione.valueOf(json.getString("tipoIstituzione")));
            }
            strutt.setDenIndirizzo(       json.getString("indirizzo"));
            strutt.setDenLocalita(        json.getString("localita"));
            strutt.setCodCap(             json.getString("cap"));
            strutt.setDenProvincia(       json.getString("provincia"));
            strutt.setDenTelefono(        json.getString("telefono"));
            strutt.setLatitude(           json.getBigDecimal("latitudine"));
            strutt.setLongitude(          json.getBigDecimal("longitudine"));
            strutt.setCodConvenzione(     json.getString("codConvenzione"));
        }
        return strutt;
    }

    public void getBaseSearchFacilities(){

        // The query string is written already percent-encoded: %2520 is %25 followed by 20, so one
        // decoding yields %20.
        String request="mobile/user/prestazione/odontoiatrica/geoloc/base/?prestazioneStrutturaSanitaria=VISITA%2520ORALE";

        try {

            connector.callJSONService(request);

        } catch (IOException e) {

            endWithError(e.getMessage());

        } catch (URISyntaxException e) {

            endWithError(e.getMessage());

        }
    }

    /**
     * Always returns exactly the keys status, payload and messages. It starts from "KO", "" and ""
     * and overwrites them field by field, so a JSONException midway leaves the later fields at
     * their defaults. A missing payload is stored as the four-character text "null", not as a Java
     * null.
     */
    public Map<String, String> getBaseSearchResults(){
        Map<String, String> result = new HashMap<>();
        String status="KO";
        String payload="";
        String messages="";

        try {

            JSONObjectWrapper json = new JSONObjectWrapper(new String(data));
            status = json.getString("status");
            if(json.getString("payload")==null){
                payload="null";
            }else{
                payload = json.getString("payload");
            }
            messages = json.getString("messages");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        result.put("status", status);
        result.put("payload", payload);
        result.put("messages", messages);

        return result;
    }

    /**
     * Same request as getBaseSearchFacilities, but on the extended path and with the same
     * pre-encoded query.
     */
    public void getExtendedSearchFacilities(){

        String request="mobile/user/prestazione/odontoiatrica/geoloc/estesa/?prestazioneStrutturaSanitaria=VISITA%2520ORALE";

        try {

            connector.callJSONService(request);

        } catch (IOException e) {

            endWithError(e.getMessage());

        } catch (URISyntaxException e) {

            endWithError(e.getMessage());

        }
    }

    /**
     * Reads the extended reply with the same defaults and the same "null" payload handling as
     * getBaseSearchResults.
     */
    public Map<String, String> getExtendedSearchResults(){
        Map<String, String> result = new HashMap<>();
        String status="KO";
        String payload="";
        String messages="";

        try {

            JSONObjectWrapper json = new JSONObjectWrapper(new String(data));
            status = json.getString("status");
            if(json.getString("payload")==null){
                payload="null";
            }else{
                payload = json.getString("payload");
            }
            messages = json.getString("messages");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        result.put("status", status);
        result.put("payload", payload);
        result.put("messages", messages);

        return result;
    }

    /**
     * Requests the authorization PDF for one person and facility as a GET query. Surname, facility
     * name and address go through Uri.encode, and legameParentela is left out when there is no
     * kin.
     */
    public void getFacilitiesPdf(Nominativo nominativo, String nomeStruttura, String indirizzoStruttura){

        // Only spaces are escaped by hand in nome; legameParentela is appended without
        // escaping.
        String request = SERVICE_RICERCA_STRUTTURE_PDF + "?"
                + "cognome=" + Uri.encode(nominativo.getSurname())  //Cognome richiedente
                + "&nome=" + nominativo.getName().replace(" ", "%20")   //nome richiedente
                + (nominativo.getKin() == null ? "" : ("&legameParentela=" + nominativo.getKin()))  //legame parentela
                + "&nomeStruttura=" + Uri.encode(nomeStruttura) //Nome struttura
                + "&indirizzoStruttura=" + Uri.encode(indirizzoStruttura);  //indirizzo struttura
        // callGetPDFService is used instead of the JSON call; the resulting bytes are read through
        // getFacilitiesPdfResults.
        try {
            connector.callGetPDFService(request);
        } catch (IOException e) {
            endWithError(e.getMessage());
        } catch (URISyntaxException e) {
            endWithError(e.getMessage());
        }
    }

    /**
     * Returns the shared buffer itself, not a copy, holding whatever reply arrived last.
     */
    public byte[] getFacilitiesPdfResults(){

       return data;

    }

    /**
     * Builds the lens authorization PDF request the same way as getFacilitiesPdf, taking facility
     * name and address from the view model. It also adds dataNascita as yyyy-MM-dd when a birth
     * date is known.
     */
    public void getStrutturaLentiPdf(Nominativo beneficiario, StrutturaVm strutturaVm) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        String request = SERVICE_RICERCA_STRUTTURE_LENTI_PDF+"?" + "cognome=" + Uri.encode(beneficiario.getSurname())  //Cognome richiedente
                + "&nome=" + beneficiario.getName().replace(" ", "%20")   //nome richiedente
                + (beneficiario.getKin() == null ? "" : ("&legameParentela=" + beneficiario.getKin()))  //legame parentela
                + (beneficiario.getBirthDate() == null ? "" : ("&dataNascita="+sdf.format(beneficiario.getBirthDate()))) //data di nascita
                + "&nomeStruttura=" + Uri.encode(strutturaVm.getNomeStruttura()) //Nome struttura
                + "&indirizzoStruttura=" + Uri.encode(strutturaVm.getIndirizzo()); //indirizzo struttura

        try{
            connector.callGetPDFService(request);
        }catch (IOException e){
            endWithError(e.getMessage());
        }catch (URISyntaxException e){
            endWithError(e.getMessage());
        }
    }

}
