/*
 * Base for REST data sources. The constructor keeps the caller's event delegate and runs init,
 * which builds a WebServiceConnector from the user's stored endpoint (or a default one), the
 * stored credentials and a client description. The source registers itself as both delegates of
 * the connector, receiving the raw body through setData and forwarding start, success and error
 * events to the caller's delegate. Subclasses call a connector service and then parse data with
 * the wrappers, which return null for absent or JSON-null values instead of throwing.
 */
package it.melvaro.claim.mobile.datasource;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import it.melvaro.android.utils.WebServiceConnector;
import it.melvaro.claim.mobile.CitrusApplication;
import it.melvaro.claim.mobile.R;
import it.melvaro.claim.mobile.bean.CitrusUserInfo;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * classe base della classe datasource, fornisce una classe per gestire le chiamate REST al server. Chi estende questa fabbrica deve implementare i
 * singoli servizi.
 * <p>
 * Se si vuole usare in un thread diverso è necessario chiamare prima {@link #init(android.app.Application)} (non chiamare {@link #init()} perchè
 * quello è già chiamato dal costruttore).
 *
 */
public abstract class AbstractDataSource implements WebServiceConnector.DataDelegate, WebServiceConnector.EventDelegate {

    /** ecco il connettore vero e proprio */
    public WebServiceConnector connector;
    /**
     * Last raw response body; null until the first setData, and replaced by each later one.
     */
    protected byte[] data = null;
    protected final WebServiceConnector.EventDelegate eventDelegate;

    /**
     * costruttore
     *
     * @param eventDelegate
     *            oggetto che implementa {@link WebServiceConnector.EventDelegate}
     */
    protected AbstractDataSource(WebServiceConnector.EventDelegate eventDelegate){

        this.eventDelegate =eventDelegate;
        init();
    }

    public void init(){
        init( null );
    }

    /**
     * A null application falls back to the one from CitrusApplication, as happens for the
     * constructor's call through init().
     */
    public void init(Application application){
        if( application == null ){
            application = CitrusApplication.getApplication();
        }
        CitrusUserInfo userInfo = CitrusUserInfo.getInstance();
        String endPoint = userInfo.getRestfulEndpoint( application );
        if( endPoint == null ){
            endPoint = application.getResources().getString( R.string.DEFAULT_ENDPOINT );
        }

        // controlliamo se esiste il package :)
        String info = null;
        try{
            PackageInfo pkgInfo = application.getPackageManager().getPackageInfo( application.getPackageName(), 0 );
            String category = application.getResources().getString( R.string.APP_CATEGORY );

            // Client description of the form app_name=category;app_ver=version;device=maker
            // model;os=Android release;build=display. If the package lookup fails it stays null
            // and the connector is still built.
            info =
                "app_name=" + category + ";" + "app_ver=" + pkgInfo.versionName + ";" + "device=" + Build.MANUFACTURER + " " + Build.MODEL
                    + ";os=Android " + Build.VERSION.RELEASE + ";build=" + Build.DISPLAY;

        }catch( PackageManager.NameNotFoundException e ){
            Log.e( getClass().getName(), "pkg info not found", e );

        }
        // Registers this object as both data and event delegate; setData and the event methods
        // below implement those interfaces.
        connector =
            new WebServiceConnector( endPoint, userInfo.getUserName(), userInfo.getPassword(), info, this, this, application );
    }

    /**
     * Builds a Response with only the messages filled in: each element of the messages array
     * contributes its message string, in order. With no messages array, the message list is left
     * unset.
     */
    protected <T> Response<T> buildResponseMessages(JSONObjectWrapper json) throws JSONException{
        Response<T> response = new Response<T>();

        JSONArrayWrapper responseMsg = json.getJSONArray( "messages" );
        if(responseMsg!=null){
            final List<String> messaggi = new ArrayList<String>(responseMsg.length());
            for(int i = 0;i < responseMsg.length(); i++){

                String messaggio = responseMsg.getJSONObject( i ).getString( "message" );
                messaggi.add( messaggio );

            }
            response.setMessaggio( messaggi );
        }
        return response;
    }
    
    @Override
    public void cancel(){
        connector.cancel();
    }

    /** per serializzare Date in stringa */
    private static final DateFormat DATE_FORMAT;
    /**
     * HOUR_FORMAT gives 24-hour time such as 09:05, and ISO_DATE_FORMAT ends with a numeric offset
     * such as +0100 because of the Z letter; Locale.US keeps the digits fixed whatever the device
     * locale.
     */
    private static final DateFormat HOUR_FORMAT;
    private static final DateFormat ISO_DATE_FORMAT;
    static{
        DATE_FORMAT =
            new SimpleDateFormat( "yyyy-MM-dd", Locale.US );

        HOUR_FORMAT =
            new SimpleDateFormat("HH:mm", Locale.US);

        ISO_DATE_FORMAT =
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
    }


    /**
     * Each of these helpers maps null to null rather than throwing.
     */
    protected static final String dateToString(Date date) {
        return date == null ? null : DATE_FORMAT.format(date);
    }

    protected static final String dateToHourString(Date date) {
        return date == null ? null : HOUR_FORMAT.format(date);
    }

    protected static final String dateToIsoString(Date date) {
        return date == null ? null : ISO_DATE_FORMAT.format(date);
    }

    /**
     * riceve la risposta grezza del web service e la memorizza in {@link #data}
     */
    @Override
    public void setData(byte[] data){
        this.data = data;
    }

    @Override
    public void startRequest(){
        // The event methods only forward to the delegate given at construction.
        eventDelegate.startRequest();
    }

    @Override
    public void endSuccess(){
        eventDelegate.endSuccess();

    }

    @Override
    public void endWithError(String msg){
        eventDelegate.endWithError( msg );
    }

    /**
     * Non-static inner classes, so they are created from within a data source instance, as the
     * subclasses do.
     */
    protected class JSONObjectWrapper{

        private final JSONObject inner;

        public JSONObjectWrapper(JSONObject obj){
            inner = obj;
        }

        public JSONObjectWrapper(String s) throws JSONException{
            inner = new JSONObject(s);
        }

        public boolean getBoolean(String name) {
            // optBoolean yields false for a missing or non-boolean value instead of throwing.
            return inner.optBoolean(name);
        }

        public String getString(String name) throws JSONException {
            return inner.isNull(name) ? null : inner.getString(name);
        }

        //TODO decidere se utilizzare interi o double
        public Integer getInteger(String name) throws JSONException {
            // getInt coerces numbers, truncating a decimal such as 2.7 to 2.
            return inner.isNull(name) ? null : inner.getInt(name);
        }

        public BigDecimal getBigDecimal(String name) throws JSONException {
            // Goes through double, using its shortest decimal form, so a value such as 0.1 stays
            // 0.1.
            return inner.isNull(name) ? null : BigDecimal.valueOf(inner.getDouble(name));
        }

        public Date getDate(String name) throws ParseException, JSONException {
            // Parses only the yyyy-MM-dd form. Text after the day, such as a time part, is
            // ignored, so the result is midnight of that day in the default time zone; a string
            // that does not start in that form throws ParseException.
            return inner.isNull(name) ? null : DATE_FORMAT.parse(inner.getString(name));
        }

        public JSONObjectWrapper getJSONObject(String name) throws JSONException {
            return inner.isNull(name) ? null : new JSONObjectWrapper(inner.getJSONObject(name));
        }
        public JSONArrayWrapper getJSONArray(String name) throws JSONException {
            return inner.isNull(name) ? null : new JSONArrayWrapper(inner.getJSONArray(name));
        }

    }

    protected class JSONArrayWrapper{

        private final JSONArray inner;

        public JSONArrayWrapper(JSONArray obj){
            inner = obj;
        }

        public String getString(int i) throws JSONException {
            return inner.isNull(i) ? null : inner.getString(i);
        }

        public JSONObjectWrapper getJSONObject(int i) throws JSONException {
            return inner.isNull(i) ? null : new JSONObjectWrapper(inner.getJSONObject(i));
        }

        public int length(){
            return inner.length();
        }

    }

}
