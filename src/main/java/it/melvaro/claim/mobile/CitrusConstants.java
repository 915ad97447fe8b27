/*
 * Shared constants for the app: server result codes, keys for extras and preferences, request
 * codes for activity results and permissions, and fixed labels and codes.
 */
package it.melvaro.claim.mobile;

public class CitrusConstants {
    /**
     * Result codes are strings, so callers compare them as text; "00" marks success and "99"
     * failure.
     */
    public static final String OK_ERROR_CODE = "00";
    public static final String KO_ERROR_CODE = "99";
    /**
     * Login error codes for two user groups, also kept as text: "3" and "11".
     */
    public static final String ASSIDAI_EEROR_LOGIN_CODE = "3";
    public static final String INDIVIDUALI_ERROR_LOGIN_CODE = "11";
    /**
     * Same text as the message Java networking gives for a socket read timeout.
     */
    public static final String TIME_OUT = "Read timed out";
    /**
     * The \n sequences split this message into three lines when shown.
     */
    public static final String ASSIDAI_EEROR_LOGIN_LABEL = "Password Errata\n" +
            "La preghiamo di inserire la stessa password utilizzata nella sezione riservata del portale www.portale-fondo.example.\n" +
            "Nel caso in cui l'autenticazione non fosse possibile, La preghiamo di verificare le Sue credenziali di accesso nell'Area Riservata a Lei dedicata.";

    public static final String APP_CATEGORY="CITRUS";
    public static final String APPLICATION="application";

    /**
     * Keys for data stored or passed under these names.
     */
    public static final String KEY_PIC="picOnline";
    public static final String KEY_IMG_PIC="image_pic";

    /**
     * Facility type values, kept as upper-case strings.
     */
    public static  final String TIPO_STRUTTURA_OTTICI="OTTICI";
    public static final String TIPO_STRUTTURA_DIAGNOSTICA="DIAGNOSTICA";
    public static final String TIPO_STRUTTURA_VISITE="VISITE";
    public static final String TIPO_STRUTTURA_DENTISTI="DENTISTI";

    /**
     * Request codes let a screen tell which started activity returned a result, so any new code
     * must differ from the ones already in use across this class.
     */
    public static final int LOGIN_ACTIVITY_REQUEST_CODE = 100;
    public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 200;
    public static final int CAPTURE_MEDIA_ACTIVITY_REQUEST_CODE = 1000;
    public static final int CAPTURE_IMAGE_OCR_ACTIVITY_REQUEST_CODE = 250;
    public static final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 300;
    public static final int MODIFY_RECAPITO_ACTIVITY_REQUEST_CODE = 400;
    public static final int MODIFY_IBAN_ACTIVITY_REQUEST_CODE = 500;
    public static final int MODIFY_CONTATTI_ACTIVITY_REQUEST_CODE = 600;
    /**
     * Further request codes in the 700 to 1600 range.
     */
    public static final int RECENTI_RICERCA_STRUTTURA=700;
    public static final int RECENTI_RICERCA_MEDICO=800;
    public static final int CALENDAR_DATA=900;
    public static final int CALENDAR_DATA_2=950;
    public static final int PRESTAZIONE_MANUALE=1600;
    public static final int RICERCA_MEDICO=1500;

    /**
     * Identifiers written like qualified class names, used as string values.
     */
    public static final String FRAGMENT_NOTIFICA = "it.melvaro.claim.mobile.fragment.NotificheFragment";
    public static final String LISTA_STRUTTURE = "it.melvaro.claim.mobile.listaStruttureActivity";
    public static final String DETAIL_STRUTTURE = "it.melvaro.claim.mobile.detailStruttureActivity";
    /**
     * Short identifiers for specific features and search types.
     */
    public static final String CITRUS_DONNA = "citrus_donna";
    public static final String CITRUS_MANAGER = "citrus_manager";
    public static final String CITRUS_VACINIAMO = "citrus_vaciniamo";
    public static final String CITRUS_PIC = "citrus_pic";
    public static final String CITRUS_RICERCA_MEDICO = "medico_search";
    public static final String CITRUS_RICERCA_STRUTTURA = "strut_search";
    public static final String DETTAGLIO_PRATICHE_CHIUSE = "it.melvaro.claim.mobile.fragment.DettagliPraticheChiuse";
    public static final String DETTAGLIO_APPUNTAMENTO = "it.melvaro.claim.mobile.fragment.DettagliAppuntamento";
    public static final String DETTAGLIO_RIMBORSO = "it.melvaro.claim.mobile.fragment.DettagliRimborso";
    public static final String MAP_PRATICHE  = "it.melvaro.claim.mobile.activity.pratiche.ListaPratiche";
    /**
     * Key naming the screen a map was opened from.
     */
    public static final String MAP_FROM = "MAP_FROM";

    public  static final String LISTA_DOC = "it.melvaro.claim.mobile.ListaDocumentiActivity";
    public static final String PREVIEW_DOC = "it.melvaro.claim.mobile.DocumentiPreviewActivity";

    /**
     * Claim list types as upper-case string values.
     */
    public static final String TIPO_PRATICA_INVIATE = "INVIATE";
    public static final String TIPO_PRATICA_APPUNTAMENTI = "APPUNTAMENTI";
    public static final String TIPO_PRATICA_LIQUIDATE = "LIQUIDATE";
    public static final String TIPO_PRATICA_DIRETTA = "DIRETTA";
    public static final String TIPO_PRATICA_INDIRETTA = "INDIRETTA";
    public static final String TIPO_PRATICA_AUTORIZZAZIONI = "AUTORIZZAZIONI";
    public static final String TIPO_PRATICA_RESPINTE_SOSPESE = "RESPINTE_SOSPESE";
    public static final String TIPO_PRATICA_PRECEDENTI = "PRECEDENTI";

    /**
     * Extra keys share the "citrus." prefix, except NOTA_DANNO_KEY, which is bare upper case.
     */
    public static final String DANNO_TIPO_PRATICA_KEY = "citrus.danno.tipo.pratica.key";
    public static final String DANNO_STATO_PRATICA_KEY = "citrus.danno.stato.pratica.key";
    public static final String DANNO_KEY = "citrus.danno.key";
    public static final String POLIZZA_KEY = "citrus.polizza.key";
    public static final String APPUNTAMENTO_KEY = "citrus.appuntamento.key";
    public static final String RIMBORSO_KEY = "citrus.rimborso.key";
    public static final String RECAPITO_KEY = "citrus.recapito.key";
    public static final String NOTA_DANNO_KEY = "NOTA_DANNO_KEY";
    public static final String PRATICHE_CHIUSE_KEY = "citrus.praticheChiuse.key";

    /**
     * Claim states, matched as exact upper-case strings.
     */
    public static final String STATO_PRATICA_SOSPESA = "SOSPESA";
    public static final String STATO_PRATICA_RESPINTA = "RESPINTA";
    public static final String STATO_PRATICA_CONCLUSA = "CONCLUSA";

    public static final String PRATICA_BUTTON_KEY = "PRATICA_BUTTON_KEY";
    /**
     * This value does not follow the pattern of a qualified class name.
     */
    public static final String LISTA_POLIZZE_IND = "it.melvaro.claim.mobile.dialog";
    public static final String LISTA_MEDICI = "it.melvaro.claim.mobile.listaMediciActivity";
    public static final String RISULTATO_CERCA_MEDICO = "risultato_cerca_medico";

    /**
     * Section identifiers use lower-case words joined by hyphens.
     */
    public static final String VISUALIZZAZIONE_PRATICHE = "visualizzazione-pratiche";
    public static final String VISUALIZZAZIONE_CONTATTI = "visualizzazione-contatti";
    public static final String VISUALIZZAZIONE_DOCUMENTI_PRATICA = "visualizzazione-documenti-pratica";

    /**
     * Tags numbered from 0 to 2.
     */
    public static final String DDR_TAG_0="DDR_TAG_0";
    public static final String DDR_TAG_1="DDR_TAG_1";
    public static final String DDR_TAG_2="DDR_TAG_2";

    public static final String PIC="pic";
    /**
     * Prefix for the numbered tags below: PIC_TAG + 2 gives "PIC_TAG_2", equal to PIC_TAG_2.
     */
    public static final String PIC_TAG="PIC_TAG_";
    public static final String PIC_TAG_0="PIC_TAG_0";
    public static final String PIC_TAG_1="PIC_TAG_1";
    public static final String PIC_TAG_2="PIC_TAG_2";
    public static final String PIC_TAG_3="PIC_TAG_3";

    /**
     * Two-letter reason code.
     */
    public static final String MOTIVAZIONE_SA = "SA";

    public static final String FAMILIARE_KEY="citrus.familiare.key";

    /**
     * Feature identifiers in hyphenated lower case; the profile edit ones share the
     * "nominativo-modify-" prefix.
     */
    public static final String RICERCA_STRUTTURE = "ricerca-strutture";
    public static final String RICERCA_MEDICI = "ricerca-medici";
    public static final String DDR = "ddr";
    public static final String DOCUMENTI_GENERICI ="documenti-generici";
    public static final String WELFARE ="welfare";
    public static final String VISUALIZZAZIONE_PROFILO ="visualizzazione-profilo";
    public static final String PROFILO_MODIFICA_RECAPITI ="nominativo-modify-recapiti";
    public static final String PROFILO_MODIFICA_IBAN ="nominativo-modify-iban";
    public static final String PROFILO_MODIFICA_CONTATTI ="nominativo-modify-contatti";
    public static final String PIC_PACCHETTO_PREVENZIONE ="pic-pacchetto-prevenzione";
    /**
     * Permission codes run from 0 to 7, one distinct value per permission request.
     */
    public static int PERMISSION_CAMERA_OCR =7;
    public static int PERMISSION_CAMERA =6;
    public static int PERMISSION_PHONE =5;
    public static final int PERMISSION_LOCATION=4;
    public static int PERMISSION_CONTACT_CREATE=3;
    public static int PERMISSION_CONTACT_SAVE=2;
    public static int PERMISSION_CONTACT_REMOVE=1;
    public static int PERMISSION_CONTACT_EXISTS=0;

    /**
     * Request codes in the 550 to 580 range, apart from the blocks above.
     */
    public static final int MODIFY_PASSWORD_ACTIVITY_REQUEST_CODE = 560;
    public static final int MODIFY_PRIVACY_ACTIVITY_REQUEST_CODE = 550;
    public static final int   SCANNER_CF_ACTIVITY_REQUEST_CODE = 580;
    public static final int RECUPERA_PASSWORD_ACTIVITY_REQUEST_CODE = 570;

    /**
     * Media type 1 stands for image and 2 for video.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    /**
     * Amount bounds are boxed Doubles: an upper limit of 2000.00 and a minimum of 1.81.
     */
    public static final Double DDR_MAX_IMPORTO=2000.00;
    public static final Double DDR_MIN_IMPORTO_BOLLO=1.81;

    /**
     * Qualified name of an activity in a different package.
     */
    public static final String DDR_FSI = "it.melvaro.fsiforall.activity.ActivityDDRCustomFSI";

    /**
     * Keys for maps of notifications and claims, plus the key of the filter type.
     */
    public static final String KEY_MAPPA_NOTIFICHE="MAPPA_NOTIFICHE";
    public static final String KEY_MAPPA_PRATICHE="MAPPA_PRATICHE";
    public static final String KEY_TIPO_PIC="KEY_TIPO_PIC";
    /**
     * Filter types. The RECAPITO value is also used by TIPO_RECAPITO_RECAPITO, so the two compare
     * equal.
     */
    public static final String TIPO_FILTRO_PIC_NAME="NAME";
    public static final String TIPO_FILTRO_PIC_PROVINCIA="PROVINCIA";
    public static final String TIPO_FILTRO_PIC_RECAPITO="RECAPITO";
    public static final String TIPO_FILTRO_PIC_ATTUALE="ATTUALE";
    public static final String TIPO_RECAPITO_RECAPITO="RECAPITO";
    public static final String TIPO_RECAPITO_RESIDENZA="RESIDENZA";

    /**
     * Keys for the selected date and hour; their values are Italian words, not the constant names.
     */
    public static final String SELECTED_DATE="DATA_SELEZIONATA";
    public static final String SELECTED_HOUR="ORA_SELEZIONATA";

    public static final String PREF_TIPOMESSAGGIO="";
    /**
     * Two-letter codes for mail and SMS.
     */
    public static final String PREF_MAIL="ML";
    public static final String PREF_SMS="SM";

    /**
     * Warning codes start at 1800 and go up by 10 for each suffix, from PM at 1810 to CV at 1860.
     */
    public static final int AVVISO_FOTO=1800;
    public static final int AVVISO_FOTO_PM=1810;
    public static final int AVVISO_FOTO_CC=1820;
    public static final int AVVISO_FOTO_TK=1830;
    public static final int AVVISO_FOTO_FT=1840;
    public static final int AVVISO_FOTO_AL=1850;
    public static final int AVVISO_FOTO_CV=1860;
    public static final int NOTE=1700;
    /**
     * Each suffix has a camera code on a hundred and a gallery code 10 higher; for example PM uses
     * 1100 and 1110, CC uses 1200 and 1210.
     */
    public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_PM=1100;
    public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_PM_GALLERY=1110;
    public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_CC=1200;
    public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_CC_GALLERY=1210;
    public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_TK=1300;
    public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_TK_GALLERY=1310;
    public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_FT=1400;
    public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_FT_GALLERY=1410;
    public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_AL=1500;
    public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_AL_GALLERY=1510;
    public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_CV=1600;
    public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_CV_GALLERY=1610;

    /**
     * Each code pairs by its name with the description of the same suffix below.
     */
    public static final String COD_VACINIAMO="$VCN200A_0";
    public static final String COD_DONNA="$PRD100A_0";
    public static final String COD_MANAGER="$MIS100A_0";
    public static final String DESC_VACINIAMO="SOMMINISTRAZIONE VACINO INFLUENZALE";
    public static final String DESC_DONNA="PACCHETTO RBM DONNA: ECOCOLORDOPPLER ART E VEN ARTI INFERIORI";
    public static final String DESC_MANAGER="PACCHETTO PREVENZIONE MANAGER IN SALUTE";

    /**
     * Keys recording whether the user accepted each consent.
     */
    public static  final String DID_ACCEPT_CITRUS_DATA_USAGE="DID_ACCEPT_CITRUS_DATA_USAGE";

    public static  final String DID_ACCEPT_CITRUS_ASSICURATIVE="DID_ACCEPT_CITRUS_ASSICURATIVE";

    /**
     * Privacy notice addresses, one constant per fund.
     */
    public static  final String RBM_PRIVACY_LINK="http://www.fondo-salute-uno.example/privacy.html";

    public static  final String BANKITALIA_PRIVACY_LINK="http://www.cassa-salute-due.example/pdf/Informativa_Privacy.pdf";

    public static  final String FSI_PRIVACY_LINK="http://www.fondo-integrativo-tre.example/privacy.html";


    public static  final String PMED_PRIVACY_LINK="http://www.servizi-medici.example/privacy.html";

    /**
     * Keys for a selected position and a selected array.
     */
    public static final String OLD_POSITION_SELECTED = "OLD_POSITION_SELECTED";

    public static final String OLD_ARRAY_SELECTED = "OLD_ARRAY_SELECTED";

    public static final String PIC_PHOTO="PIC_PHOTO";

    /**
     * Text codes "02" and "01" kept as two-character strings.
     */
    public static final String COD_TESTO_WELFARE= "02";

    public static final String COD_TESTO_ASA= "01";

    /**
     * The preferences file is named after the app package.
     */
    public static final String PREFS_NAME="it.melvaro.claim.mobile";

    /***********************************************************
     * 	Preference keys
     ************************************************************/
     public static final String PREF_USERNAME = "username";
     public static final String PREF_PASSWORD = "password";
     public static final String PREF_CONNECT="connect";

    //PREF
    public static final String PREF_TUTORIAL_LOGIN = "login_tutorial";
    public static final String PREF_TUTORIAL_MAIN = "main_tutorial";
    public static final String PREF_TUTORIAL_OCR = "ocr_tutorial";

    /**
     * Three display states for a card: read only, enabled or hidden.
     */
    public static final String PMED_CARD_READONLY="READ_ONLY";
    public static final String PMED_CARD_ENABLED="ENABLED";
    public static final String PMED_CARD_HIDDEN="HIDDEN";
}
