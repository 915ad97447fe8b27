/*
 * Retrofit declaration of the authenticated booking endpoints under user/, covering campaigns,
 * required documents, the user's nominativo, emissions, booking submission, networks, provinces,
 * facility searches, doctor search, documents and specialisations. Each method returns an RxJava
 * Observable. Most wrap the body in Result, so HTTP and I/O failures arrive as values rather than
 * as stream errors. getUrlEbby and getDocuments emit the converted body directly, so failures
 * there surface through onError. Paths are relative and resolve against the base URL of whichever
 * Retrofit instance creates the proxy.
 */
package it.melvaro.claim.mobile.prenotazione.network;

import android.support.annotation.NonNull;

import it.melvaro.claim.mobile.bean.CitrusNominativo;
import it.melvaro.claim.mobile.prenotazione.model.response.IscrittoServiceResponse;
import it.melvaro.claim.mobile.prenotazione.model.response.PrestazioneOdontoiatricaBean;
import it.melvaro.claim.mobile.prenotazione.model.response.campagna.Campagna;
import it.melvaro.claim.mobile.prenotazione.model.response.campagna.CampagnaBeneficiario;
import it.melvaro.claim.mobile.prenotazione.model.response.campagna.CampagnaDocumentoPrescrizione;
import it.melvaro.claim.mobile.prenotazione.model.response.campagna.CampagnaDocumentoRichiesto;
import it.melvaro.claim.mobile.prenotazione.model.response.documenti.InfoDocument;
import it.melvaro.claim.mobile.prenotazione.model.response.emissioni.PrestazioneOdontoiatrica;
import it.melvaro.claim.mobile.prenotazione.model.response.medico.MediciBean;
import it.melvaro.claim.mobile.prenotazione.model.response.medico.MedicoBean;
import it.melvaro.claim.mobile.prenotazione.model.response.network.NetworkStruttura;
import it.melvaro.claim.mobile.prenotazione.model.response.provincia.Provincia;
import it.melvaro.claim.mobile.prenotazione.model.response.specializzazioni.SpecializzazioniBean;
import it.melvaro.claim.mobile.utils.CitrusEbby;
import it.melvaro.hck.intf.enumeration.ServizioErogatoEnum;
import it.melvaro.hck.intf.solr.bean.SedePrestazioneSolr;
import it.melvaro.hck.intf.solr.bean.SedeSolr;
import it.melvaro.hck.intf.solr.bean.SedeSuggest;
import it.melvaro.hck.service.solr.SolrSearchResult;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.adapter.rxjava.Result;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface RestServiceClaim {

    /**
     *  --------- PIC - PRENOTAZIONI ----------
     */

    // campagne

    @GET("user/campagna")
    Observable<Result<IscrittoServiceResponse<List<Campagna>>>> getCampagne();

    /**
     * Both values are sent as plain strings, so the caller decides the text format of
     * dataRiferimento.
     */
    @GET("user/campagna/pacchetto")
    Observable<Result<IscrittoServiceResponse<List<CampagnaBeneficiario>>>> getBeneficiariByCampagnaId(@Query("codCampagna") String codCampagna, @Query("dataRiferimento") String dataRiferimento);

    // documenti richiesti
    @GET("user/pic/documento-richiesto")
    Observable< Result<IscrittoServiceResponse<List<CampagnaDocumentoPrescrizione>>> > getDocumentoPrescrizioneList(@Query("tipologia") String tipologia, @Query("codNominativo") String codNominativo);

    /**
     * This uses the same path and query as getDocumentoPrescrizioneList. Only the declared element
     * type differs, so Gson maps the same JSON shape into CampagnaDocumentoRichiesto instead.
     */
    @GET("user/pic/documento-richiesto")
    Observable< Result<IscrittoServiceResponse<List<CampagnaDocumentoRichiesto>>> > getDocumentiRichiestiOdontoiatriche(@Query("tipologia") String tipologia, @Query("codNominativo") String codNominativo);

    // recupera il nominativo dell'utente
    @GET("user/nominativo")
    Observable<Result<CitrusNominativo>> getCitrusNominativo();

    // recupera lista emissioni
    @GET("user/emissione/list")
    Observable< Result<IscrittoServiceResponse<List<PrestazioneOdontoiatricaBean>>> > getEmissioniList(@Query("tipoEmissione") String tipoEmissione,
                                                                                    @Query("tipoPratica") String tipoPratica,
                                                                                    @Query("denNome") String denNome,
                                                                                    @Query("denCognome") String denCognome,
                                                                                    @Query("dataNascita") String dataNascita,
                                                                                    @Query("codFiscale") String codFiscale,
                                                                                    @Query("tipoLegame") String tipoLegame,
                                                                                    @Query("codNetwork") String codNetwork,
                                                                                    @Query("codStruttura") String codStruttura,
                                                                                    @Query("codSede") String codSede,
                                                                                    @Query("dataRiferimento") String dataRiferimento);

    /**
     * The caller builds the whole MultipartBody, including parts and boundary. Because the payload
     * is typed Object, Gson yields generic maps, lists and primitives rather than a bean.
     */
    @POST("user/v2/pic")
    Observable< Result<IscrittoServiceResponse<Object>> > sendPrenotazione(@Body MultipartBody requestBody);

    // recupera lista network
    @GET("user/network/all")
    Observable<Result<IscrittoServiceResponse<List<NetworkStruttura>>>> getNetworkList();

    // recupera lista province
    @GET("user/provincia")
    Observable<Result<IscrittoServiceResponse<List<Provincia>>>> getProvincia();

    @GET("user/sede")
    Observable<Result<IscrittoServiceResponse<SolrSearchResult<SedeSolr>>>> getStruttura(
            @Query("networkList") List<String> networkList,
            @Query("denominazione") String denominazione,
            @Query("codiceProvincia") String codiceProvincia,
            @Query("localita") String localita,
            @Query("servizioErogatoList") List<ServizioErogatoEnum> servizioErogatoList,
            @Query("latitudine") Double latitudine,
            @Query("longitudine") Double longitudine,
            @Query("raggio") Double raggio);

    /**
     * List and geo parameters behave as in getStruttura. Results are site-service documents
     * narrowed by facility code, site code, site name and service text.
     */
    @GET("user/prestazione")
    Observable< Result<IscrittoServiceResponse<SolrSearchResult<SedePrestazioneSolr>>> > getStrutturaByPrestazioneClinica(
            @Query("networkList") List<String> networkList,
            @Query("codiceStruttura") String codiceStruttura,
            @Query("codiceSede") String codiceSede,
            @Query("denominazioneSede") String denominazioneSede,
            @Query("prestazioneStrutturaSanitaria") String prestazioneStrutturaSanitaria,
            @Query("codiceProvincia") String codiceProvincia,
            @Query("localita") String localita,
            @Query("latitudine") Double latitudine,
            @Query("longitudine") Double longitudine,
            @Query("raggio") Double raggio);

    /**
     * This is the prevention variant. It filters by facility name, service name and code,
     * province, locality and optional coordinates with radius.
     */
    @GET("user/prestazione/prevenzione")
    Observable< Result<IscrittoServiceResponse<SolrSearchResult<SedePrestazioneSolr>> > > getStrutturaByPrestazionePrevenzione(
            @Query("networkList") List<String> networkList,
            @Query("denominazioneStruttura") String denominazioneStruttura,
            @Query("denominazionePrestazione") String denominazionePrestazione,
            @Query("codicePrestazione") String codicePrestazione,
            @Query("codiceProvincia") String codiceProvincia,
            @Query("localita") String localita,
            @Query("latitudine") Double latitudine,
            @Query("longitudine") Double longitudine,
            @Query("raggio") Double raggio);

    /**
     * Only a reference date is sent; like the two auto campaign calls below, it takes no network,
     * province or coordinate parameters.
     */
    @GET("user/prestazione/ottica/geoloc")
    Observable< Result<IscrittoServiceResponse<SolrSearchResult<SedePrestazioneSolr>> > > getStrutturaGeolocLentiList(
            @Query("dataRiferimento") String dataRiferimento);

    // campagna auto base
    @GET("user/prestazione/prevenzione/geoloc/base")
    Observable< Result<IscrittoServiceResponse<SolrSearchResult<SedePrestazioneSolr>> > > getStrutturaCampagnaAutoBase(
            @Query("denominazionePrestazione") String denominazionePrestazione);

    // campagna auto estesa
    @GET("user/prestazione/prevenzione/geoloc/estesa")
    Observable< Result<IscrittoServiceResponse<SolrSearchResult<SedePrestazioneSolr>> > > getStrutturaCampagnaAutoEstesa(
            @Query("denominazionePrestazione") String denominazionePrestazione);


    /**
     * networkList and servizioErogatoList expand into repeated query parameters as in
     * getStruttura. Results are SedeSuggest entries matched on denominazione.
     */
    @GET("user/sede/suggest")
    Observable< Result<IscrittoServiceResponse<SolrSearchResult<SedeSuggest>> > > getStrutturaSuggest(
            @Query("networkList") List<String> networkList,
            @Query("denominazione") String denominazione,
            @Query("servizioErogatoList") List<ServizioErogatoEnum> servizioErogatoList);

    // recupera url ebby
    @FormUrlEncoded
    @POST("user/get-url-ebby")
    Observable<CitrusEbby> getUrlEbby(@Field("info") String token);

    // ricerca-medici
    @POST("user/ricerca-medici")
    Observable< Result<MediciBean<List<MedicoBean>>> > getUserMedici(@Body RequestBody requestBody);

    // documenti
    @FormUrlEncoded
    @POST("user/get-documents")
    Observable< List<InfoDocument> > getDocuments(@Field("token") @NonNull String token);


    //------------------------------------------------------------
    // specializzazioni
    //------------------------------------------------------------

    @POST("user/get-specializzazioni")
    Observable< Result<SpecializzazioniBean<List<String>>> > getSpecializzazioni(@Body RequestBody requestBody);

}
