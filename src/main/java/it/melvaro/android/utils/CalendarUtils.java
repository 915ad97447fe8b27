/*
 * Creates, looks up and deletes one-hour device calendar events titled TITOLO, plus 15-minute
 * reminders for them, through the activity's ContentResolver. Each public entry point picks one of
 * two paths. Below Honeycomb it uses raw content URIs and the string column constants. Otherwise
 * it uses CalendarContract with runtime permission checks. Events are matched by title and by
 * exact start time in milliseconds, so the Date used to create an event must equal the one later
 * passed to cercaEvento, cercaEventoReminder, salvaReminder or removeEvento. The class keeps no
 * state between calls.
 */
package it.melvaro.android.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.support.v4.app.ActivityCompat;

import it.melvaro.claim.mobile.bean.CitrusDanno;
import it.melvaro.claim.mobile.bean.CitrusPratica;
import it.melvaro.claim.mobile.bean.CitrusStrutturaSanitaria;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Holds static helpers only. Each method uses the Activity just for its ContentResolver, its
 * resources or its permission checks.
 */
public class CalendarUtils {
    // Column indices of the calendar projection used by readCalendarStandard.
    public static final int PROJECTION_ID_INDEX = 0;
    public static final int PROJECTION_ACCOUNT_NAME_INDEX = 1;
    public static final int PROJECTION_DISPLAY_NAME_INDEX = 2;
    public static final int PROJECTION_OWNER_ACCOUNT_INDEX = 3;



    /**
     * Column names and values written into ContentValues and selection strings on the
     * pre-Honeycomb path in place of CalendarContract constants; EVENT_TITLE is also used in the
     * standard-path selections.
     */
    public static final String ALERT_ON = "1";
    public static final String EVENT_ID = "event_id";
    public static final String MINUTES = "minutes";
    public static final String METHOD = "method";
    public static final String METHOD_ALARM = "4";
    public static final String METHOD_ALERT = "1";

    /**
     * Title given to every event this class inserts; every lookup and removal selects on it with
     * LIKE, so events with another title are not matched.
     */
    private static final String TITOLO = "Visita medica";

    public static final String EVENT_DESCRIPTION = "description";

    public static final String EVENT_DATA_START = "dtstart";

    public static final String EVENT_DATA_END = "dtend";

    public static final String EVENT_CALENDAR_ID = "calendar_id";

    public static final String EVENT_TITLE = "title";

    public static final String EVENT_HAS_ALARM = "has_alarm";

    /**
     * Prints the device calendars to standard output. Below Honeycomb (API 11) it takes the
     * raw-URI path, which also prints event instances.
     */
    public static void readCalendar(Activity caller) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            readCalendarCompatibility(caller);
        } else {
            readCalendarStandard(caller);
        }
    }



    /**
     * Returns whether something was written. With verificaEsistenza false the event is always
     * inserted, so repeated calls with the same Date create duplicate events. When an event is
     * found, a reminder is added only if creaAvviso is true and cercaEventoReminder returns -1.
     * Otherwise it returns false without writing. Example: the event exists and already has a
     * reminder, creaAvviso is true, so the result is false.
     */
    public static boolean creaEvento(Activity caller, boolean creaAvviso,boolean verificaEsistenza, Date dataAppuntamento, CitrusPratica pratica) {
       boolean esisteEvento = false;

       // When the lookup is not requested, esisteEvento stays false and the insert branch runs.
       if (verificaEsistenza){
           esisteEvento = cercaEvento(caller, dataAppuntamento);
       }


       if(!esisteEvento){
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                return salvaEventoCompatibility(caller, creaAvviso, dataAppuntamento, pratica);
            } else {
                return salvaEventoStandard(caller, creaAvviso, dataAppuntamento, pratica);
            }

        } else {
            //esiste già un evento, controlla se ha bisogno di un reminder

            return (creaAvviso && cercaEventoReminder(caller, dataAppuntamento) == -1) ? salvaReminder(caller, dataAppuntamento):false ;
        }
    }

    /**
     * salva un reminder for un evento a partire dalla data appuntamento
     * @param caller
     * @param dataAppuntamento
     */
    public static boolean salvaReminder(Activity caller, Date dataAppuntamento) {
        // The id passed on as the reminder's event id is the id of the event found for the
        // appointment date.
        Long idEvento;
        // The lookup and the insert go through the same API-level path, so the event id comes from
        // the same provider the reminder is written to.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            idEvento = cercaEventoCompatibility(caller, dataAppuntamento);
            return salvaReminderCompatibility(caller, idEvento);
        } else {
            idEvento = cercaEventoStandard(caller, dataAppuntamento);
            return salvaReminderStandard(caller, idEvento);
        }
    }

    /**
     * Inserts a reminder 15 minutes before the event with method METHOD_ALERT, using raw column
     * names. Returns true when the provider hands back a row Uri.
     */
    private static boolean salvaReminderCompatibility(Activity caller, Long idEvento) {
        ContentResolver cr = caller.getContentResolver();

        ContentValues values = new ContentValues();

        values.put(MINUTES, 15);
        values.put(EVENT_ID, idEvento);
        values.put(METHOD, METHOD_ALERT);


        Uri reminder = null;
        // The legacy "calendar" authority is tried first. If insert throws NullPointerException or
        // IllegalArgumentException, one retry goes to the com.android.calendar authority, and any
        // exception from that retry propagates.
        try {
            reminder = cr.insert(Uri.parse("content://calendar/reminders"), values);
        } catch (NullPointerException nex) {
            reminder = cr.insert(Uri.parse("content://com.android.calendar/reminders"), values);
        } catch (IllegalArgumentException iex) {
            reminder = cr.insert(Uri.parse("content://com.android.calendar/reminders"), values);
        }

        return reminder != null;
    }

    /**
     * Inserts the event through CalendarContract and, when creaAvviso is set, a reminder for the
     * new row. Returns false without writing if WRITE_CALENDAR is not granted, although the values
     * are built before that check.
     */
    @SuppressLint("NewApi")
    private static boolean salvaEventoStandard(Activity caller, boolean creaAvviso,  Date dataAppuntamento, CitrusPratica pratica) {
        // Writes always target calendar id 1. The removal queries also require that id, while the
        // cercaEvento lookups match any calendar.
        long calID = 1;

        Locale loc = caller.getResources().getConfiguration().locale;

        Calendar beginTime = Calendar.getInstance(loc);
        beginTime.setTime(dataAppuntamento);


        // The end is the start plus one hour. Example: a 10:30 start gives an 11:30 end, and a
        // 23:30 start rolls over to 00:30 of the next day, because Calendar.add carries into the
        // date.
        long startMillis = beginTime.getTimeInMillis();
        beginTime.add(Calendar.HOUR_OF_DAY, 1);
        long endMillis = beginTime.getTimeInMillis();

        boolean esito = false;
        ContentResolver cr = caller.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(Events.DTSTART,   startMillis );
        values.put(Events.DTEND, endMillis);
        values.put(Events.TITLE, TITOLO);

        // Builds the description from one line per CitrusDanno's getDescrizione(), then the
        // struttura's ragione sociale, its indirizzo, and "cap localita provincia" on the last
        // line. Example: two danni "A" and "B" give "A\nB\n<ragione sociale>\n<indirizzo>\n<cap>
        // <localita> <provincia>". pratica, its list and its struttura must be non-null or this
        // throws.
        List<CitrusDanno> listaDanni = pratica.getListaDanni();
        StringBuilder sb = new StringBuilder();
        for (CitrusDanno danno : listaDanni ){
            sb.append(danno.getDescrizione());
            sb.append("\n");
        }

        CitrusStrutturaSanitaria struttura = pratica.getStruttura();
        sb.append(struttura.getDenRagioneSociale());
        sb.append("\n");
        sb.append(struttura.getDenIndirizzo());
        sb.append("\n");
        sb.append(struttura.getCodCap());
        sb.append(" ");
        sb.append(struttura.getDenLocalita());
        sb.append(" ");
        sb.append(struttura.getDenProvincia());
        values.put(Events.DESCRIPTION, sb.toString());
        values.put(Events.CALENDAR_ID, calID);
        values.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getDisplayName());

        if (ActivityCompat.checkSelfPermission(caller, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED ) {
            return false;
        }
        // The new event id is the last path segment of the returned row Uri. When a reminder is
        // requested, the result is the reminder insert's outcome, so an event saved with a failed
        // reminder still yields false.
        Uri uri = cr.insert(Events.CONTENT_URI, values);
        if (uri != null && creaAvviso){
            String id = uri.getLastPathSegment();
            esito = salvaReminderStandard(caller, Long.valueOf(id));
        } else {
            esito = uri != null;
        }
        return esito;
    }

    /**
     * Adds a 15-minute METHOD_ALERT reminder for idEvento. Returns false if WRITE_CALENDAR is
     * missing or the insert returns null.
     */
    @SuppressLint("NewApi")
    private static boolean salvaReminderStandard(Activity caller, Long idEvento) {

        boolean esito = false;
        ContentResolver cr = caller.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(Reminders.MINUTES, 15);
        values.put(Reminders.EVENT_ID, idEvento);
        values.put(Reminders.METHOD, Reminders.METHOD_ALERT);
        if (ActivityCompat.checkSelfPermission(caller, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED ) {
            return false;
        }
        Uri uri = cr.insert(Reminders.CONTENT_URI, values);
        esito = (uri != null);
        return esito;
    }

    /**
     * Writes the same times, title, description and calendar id as salvaEventoStandard, using raw
     * column names and no time zone. It tries the legacy authority and then com.android.calendar,
     * the same way salvaReminderCompatibility does. This path performs no runtime permission
     * check.
     */
    private static boolean salvaEventoCompatibility(Activity caller, boolean creaAvviso,Date dataAppuntamento, CitrusPratica pratica) {
        long calID = 1;

        Locale loc = caller.getResources().getConfiguration().locale;

        Calendar beginTime = Calendar.getInstance(loc);
        beginTime.setTime(dataAppuntamento);

        long startMillis = beginTime.getTimeInMillis();
        beginTime.add(Calendar.HOUR_OF_DAY, 1);
        long endMillis = beginTime.getTimeInMillis();

        boolean esito = false;
        ContentResolver cr = caller.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(EVENT_DATA_START,   startMillis );
        values.put(EVENT_DATA_END, endMillis);
        values.put(EVENT_TITLE, TITOLO);
        List<CitrusDanno> listaDanni = pratica.getListaDanni();
        StringBuilder sb = new StringBuilder();
        for (CitrusDanno danno : listaDanni ){
            sb.append(danno.getDescrizione());
            sb.append("\n");
        }
        CitrusStrutturaSanitaria struttura = pratica.getStruttura();
        sb.append(struttura.getDenRagioneSociale());
        sb.append("\n");
        sb.append(struttura.getDenIndirizzo());
        sb.append("\n");
        sb.append(struttura.getCodCap());
        sb.append(" ");
        sb.append(struttura.getDenLocalita());
        sb.append(" ");
        sb.append(struttura.getDenProvincia());
        values.put(EVENT_DESCRIPTION, sb.toString());
        values.put(EVENT_CALENDAR_ID, calID);

        Uri uri = null;
        try{
             uri = cr.insert(Uri.parse("content://calendar/events"), values);
        } catch (NullPointerException nex) {
            uri = cr.insert(Uri.parse("content://com.android.calendar/events"), values);
        } catch (IllegalArgumentException iex) {
            uri = cr.insert(Uri.parse("content://com.android.calendar/events"), values);
        }
        if (uri != null && creaAvviso){
            String id = uri.getLastPathSegment();
            esito = salvaReminderCompatibility(caller, Long.valueOf(id));
        } else {
            esito = uri != null;
        }


        return esito;

    }


    /**
    * Elimina un evento sul calendario
     * @param soloReminder se true elimina solo il reminder
     */
    public static boolean removeEvento(Activity caller, boolean soloReminder, Date dataAppuntamento) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return rimuoviEventoCompatibility(caller, soloReminder, dataAppuntamento);
        } else {
            return rimuoviEventoStandard(caller, soloReminder, dataAppuntamento);
        }

    }

    /**
     * Looks up the first event in calendar 1 with title TITOLO, start exactly equal to the
     * appointment millis, and deleted not set to 1. It then deletes the reminder Uri and, unless
     * soloReminder, the event Uri.
     */
    private static boolean rimuoviEventoCompatibility(Activity caller, boolean soloReminder, Date dataApppuntamento) {

        Calendar c = Calendar.getInstance(Locale.getDefault());
        c.setTime(dataApppuntamento);

        // The start is compared as a decimal millisecond literal. A Date that differs by even 1 ms
        // from the one used at creation finds nothing.
        String ora = String.valueOf(c.getTimeInMillis());

        final String[] EVENT_PROJECTION = new String[] {
                EVENT_CALENDAR_ID,                           // 0
                EVENT_TITLE,   // 1
                EVENT_DATA_START ,                           // 2
                "_id"                          // 3
        };

        String selection = "((" + EVENT_CALENDAR_ID + " = " + 1 + ") AND ("
                + EVENT_TITLE + " LIKE '" + TITOLO + "') AND (" + EVENT_DATA_START + " = " + ora + ") AND ( deleted != 1 ) )";

        ContentResolver contentResolver = caller.getContentResolver();
        Cursor cursor = contentResolver.query(Uri.parse("content://calendar/events"), EVENT_PROJECTION,
                selection, null, null);

        Uri eventUri;
        Uri remUri;

        // A null cursor from the legacy authority switches to the com.android.calendar authority.
        // The method returns true only when a row is found through that second query.
        if (cursor != null ) {
            // The cursor is moved to its first row before column 3 is fetched, and the event is
            // kept when soloReminder is true.
            if (cursor.moveToNext()) {
                eventUri = ContentUris.withAppendedId(Uri.parse("content://calendar/events"), new Long (cursor.getString(3)));
                remUri = ContentUris.withAppendedId(Uri.parse("content://calendar/reminders"), new Long (cursor.getString(3)));
                contentResolver.delete(remUri, null,null);
                if (!soloReminder) contentResolver.delete(eventUri, null,null);
            }
        }
        else {
            cursor = contentResolver.query(Uri.parse("content://com.android.calendar/events"), EVENT_PROJECTION,
                    selection, null, null);
            if (cursor.moveToNext()){
                eventUri = ContentUris.withAppendedId(Uri.parse("content://com.android.calendar/events"), new Long (cursor.getString(3)));
                remUri = ContentUris.withAppendedId(Uri.parse("content://com.android.calendar/reminders"), new Long (cursor.getString(3)));
                contentResolver.delete(remUri, null,null);
                if (!soloReminder) contentResolver.delete(eventUri, null,null);
                return true;
            }
        }
        return false;

    }

    /**
     * Returns true when the lookup returns an id above -1. The standard path also returns -1 when
     * READ_CALENDAR is missing, so a missing permission counts as no event, and creaEvento then
     * inserts one.
     */
    public static boolean cercaEvento(Activity caller, Date dataAppuntamento) {
        Long idEvento = -1L;
        boolean esiste = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            idEvento = cercaEventoCompatibility(caller, dataAppuntamento);

        } else {
            idEvento = cercaEventoStandard(caller, dataAppuntamento);
        }
        if (idEvento > -1L) esiste = true;

        return esiste;

    }


    /**
     * Looks up the event first, then the reminders for its id. The result is the first matching
     * reminder _id, or -1 when none is found; the initial 0 is always overwritten.
     */
    public static Long cercaEventoReminder(Activity caller, Date dataAppuntamento) {
        Long idReminder = 0l;
        Long idCalendarEvent = 0l;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            idCalendarEvent = cercaEventoCompatibility(caller, dataAppuntamento);
           idReminder =  cercaReminderCompatibility(caller, idCalendarEvent);
        } else {
             idCalendarEvent = cercaEventoStandard(caller, dataAppuntamento);
            idReminder = cercaReminderStandard(caller, idCalendarEvent);
        }
        return idReminder;

    }

    /**
     * Returns -1 without querying when READ_CALENDAR is not granted. Only the _id column is
     * projected, which is why column 0 is read.
     */
    @SuppressLint("NewApi")
    private static Long cercaReminderStandard(Activity caller, Long idCalendarEvent) {
        Long ritorno = -1L;

        final String[] EVENT_PROJECTION = new String[] {
                Events.CALENDAR_ID,                           // 0
                EVENT_TITLE,   // 1
                Events.DTSTART ,                           // 2
                Events._ID                          // 3
        };

        // The filter is on the event id in the reminders table, so the value returned is the id of
        // a reminder of that event when one exists.
        String selection = "((" + Reminders.EVENT_ID + " =" + idCalendarEvent + "))" ;

        ContentResolver contentResolver = caller.getContentResolver();
        Cursor cursor;
        if (ActivityCompat.checkSelfPermission(caller, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            return -1L;
        } else {
            cursor = contentResolver.query(Reminders.CONTENT_URI, new String[] {Reminders._ID},
                    selection, null, null);
            if (cursor.moveToNext()) {
                ritorno = new Long(cursor.getString(0));
            }
        }
        return ritorno;
    }

    /**
     * Queries the legacy authority first and com.android.calendar when that returns null; returns
     * -1 when neither yields a row. PROJECTION_ID_INDEX is 0 here, the position of the only
     * projected column, _id.
     */
    private static Long cercaReminderCompatibility(Activity caller, Long idCalendarEvent) {
        Long ritorno = -1L;
        final String[] EVENT_PROJECTION = new String[] {
                "_id"                          // 0
        };

        ContentResolver contentResolver = caller.getContentResolver();
        String selection = "((" + EVENT_ID + " =" + idCalendarEvent + "))" ;

        Cursor cursor = contentResolver.query(Uri.parse("content://calendar/reminders"), EVENT_PROJECTION,
                selection, null, null);

        if (cursor == null) {
            cursor = contentResolver.query(Uri.parse("content://com.android.calendar/reminders"), EVENT_PROJECTION,
                    selection, null, null);
        }
        if (cursor != null && cursor.moveToNext()){
                ritorno = new Long(cursor.getString(PROJECTION_ID_INDEX));
        }
        return ritorno;

    }

    /**
     * Returns the _id (column 3) of the first row titled TITOLO whose start equals the appointment
     * millis and which is not flagged deleted, or -1. Unlike the removal query it does not filter
     * on calendar id.
     */
    private static Long cercaEventoCompatibility(Activity caller, Date dataApppuntamento){

        Long ritorno = -1L;

        Calendar c = Calendar.getInstance(Locale.getDefault());
        c.setTime(dataApppuntamento);

        String ora = String.valueOf(c.getTimeInMillis());

        final String[] EVENT_PROJECTION = new String[] {
                EVENT_CALENDAR_ID,                           // 0
                EVENT_TITLE,   // 1
                EVENT_DATA_START ,                           // 2
                "_id"                          // 3
        };

        ContentResolver contentResolver = caller.getContentResolver();
        String selection = "((" + EVENT_TITLE + " LIKE '" + TITOLO + "' AND " + EVENT_DATA_START + "=" + ora + ") AND ( deleted != 1 ) )";
        Cursor cursor = contentResolver.query(Uri.parse("content://calendar/events"), EVENT_PROJECTION,
                selection, null, null);
        if (cursor == null) {
            cursor = contentResolver.query(Uri.parse("content://com.android.calendar/events"), EVENT_PROJECTION,
                    selection, null, null);
        }
        if (cursor != null && cursor.moveToNext()){
            ritorno = new Long(cursor.getString(3));
        }
        return ritorno;

    }

    /**
     * Returns true without deleting anything when READ_CALENDAR is not granted. Otherwise it
     * returns true only when a matching event in calendar 1 is found.
     */
    @SuppressLint("NewApi")
    private static boolean rimuoviEventoStandard(Activity caller, boolean soloReminder, Date dataAppuntamento) {
        boolean esito = false;
        final String[] EVENT_PROJECTION = new String[] {
                Events.CALENDAR_ID,                           // 0
                EVENT_TITLE,   // 1
                Events.DTSTART ,                           // 2
                Events._ID                          // 3
        };

        Calendar c = Calendar.getInstance(Locale.getDefault());
        c.setTime(dataAppuntamento);

        String ora = String.valueOf(c.getTimeInMillis());

        String selection = "((" + Events.CALENDAR_ID + " = " + 1 + ") AND ("
                + EVENT_TITLE + " LIKE '" + TITOLO + "') AND (" + Events.DTSTART + " = " + ora + ") AND ( deleted != 1 ) )";
        ContentResolver contentResolver = caller.getContentResolver();
        Cursor cursor;
        if (ActivityCompat.checkSelfPermission(caller, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        cursor = contentResolver.query(Events.CONTENT_URI, EVENT_PROJECTION,
                selection, null, null);
        if(cursor.moveToNext()){
            String eventID = cursor.getString(cursor.getColumnIndex(Events._ID));
            // The event Uri is CONTENT_URI with the id appended, so the event delete removes only
            // that row.
            Uri eventoUri = android.net.Uri.withAppendedPath(Events.CONTENT_URI, String.valueOf(eventID));
            // The reminders are filtered on their event id, so this delete targets the reminders
            // of the event found.
            Uri reminderUri = Reminders.CONTENT_URI;
            contentResolver.delete(reminderUri, Reminders.EVENT_ID + " = ?", new String[] {eventID});
            if (!soloReminder) contentResolver.delete(eventoUri, null,null);
            esito = true;
        }

        return esito;
    }

    /**
     * Returns the _id of the first event titled TITOLO, in any calendar, whose start equals the
     * appointment millis and which is not flagged deleted. Returns -1 when none matches or
     * READ_CALENDAR is missing.
     */
    @SuppressLint("NewApi")
    private static Long cercaEventoStandard(Activity caller, Date dataAppuntamento) {
        Long ritorno = -1L;

        final String[] EVENT_PROJECTION = new String[] {
                Events.CALENDAR_ID,                           // 0
                EVENT_TITLE,   // 1
                Events.DTSTART ,                           // 2
                Events._ID                          // 3
        };

        Calendar c = Calendar.getInstance(Locale.getDefault());
        c.setTime(dataAppuntamento);

        String ora = String.valueOf(c.getTimeInMillis());

        String selection = "((" + EVENT_TITLE + " LIKE '" + TITOLO + "' AND " + Events.DTSTART + "=" + ora + ") AND ( deleted != 1 ) )";
        ContentResolver contentResolver = caller.getContentResolver();
        Cursor cursor;
        if (ActivityCompat.checkSelfPermission(caller, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            return -1L;
        }
        cursor = contentResolver.query(Events.CONTENT_URI, EVENT_PROJECTION,
                selection, null, null);
        if(cursor.moveToNext()){
            ritorno = new Long(cursor.getString(3));
        }

        return ritorno;
    }

    /**
     * Prints id, display name and account name for each calendar, and returns silently without
     * READ_CALENDAR. OWNER_ACCOUNT is projected but not printed.
     */
    @SuppressLint("NewApi")
    private static void readCalendarStandard(Activity caller) {

        final String[] EVENT_PROJECTION = new String[] {
                Calendars._ID ,                           // 0
                Calendars.ACCOUNT_NAME,                  // 1
                Calendars.CALENDAR_DISPLAY_NAME,         // 2
                Calendars.OWNER_ACCOUNT                  // 3
        };

        // Run query
        Cursor cur = null;
        ContentResolver cr =  caller.getContentResolver();
        Uri uri = Calendars.CONTENT_URI;
        if (ActivityCompat.checkSelfPermission(caller, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        cur = cr.query(uri, EVENT_PROJECTION, null, null, null);


        // Use the cursor to step through the returned records
        while (cur.moveToNext()) {
            long calID = 0;
            String displayName = null;
            String accountName = null;


            // Get the field values
            calID = cur.getLong(PROJECTION_ID_INDEX);
            displayName = cur.getString(PROJECTION_DISPLAY_NAME_INDEX);
            accountName = cur.getString(PROJECTION_ACCOUNT_NAME_INDEX);

            System.out.println("Id: " + calID + " Display Name: " + displayName +
                    " account: " + accountName);
        }
    }

    /**
     * Reads the calendars table (legacy authority, then com.android.calendar if the first query
     * returns null) and prints each one. It then prints, per calendar id, the event instances in a
     * window around now.
     */
    private static void readCalendarCompatibility(Activity caller) {
        ContentResolver contentResolver = caller.getContentResolver();
        Cursor managedCursor = null;
        Cursor eventCursor;
        Uri.Builder builder;
        long begin;
        long end;

        HashSet<String> calendarIds = new HashSet<String>();

        // query Android system for all of the calendars associated with
        // accounts set up on the device.
        managedCursor = contentResolver.query(Uri.parse("content://calendar/calendars"), (new String[] {"_id",
                        "displayName", "selected"}), null, null,
                null);

        if (managedCursor == null) {
            managedCursor = contentResolver.query(Uri.parse("content://com.android.calendar/calendars"), (new String[] {"_id",
                            "displayName", "selected"}), null, null,
                    null);
        }

        while (managedCursor.moveToNext()) {
            String _id = "";
            String displayName = "";
            String selected = "";
            Boolean blnSelected = false;
            _id = managedCursor.getString(0);
            displayName = managedCursor.getString(1);
            selected = managedCursor.getString(2);

            // Any selected value other than "0" counts as selected; a null column value would
            // throw here.
            blnSelected = !selected.equals("0");
            System.out.println("Id: " + _id + " Display Name: " + displayName +
                    " Selected: " + blnSelected);
            // The HashSet collapses duplicate ids, so each calendar's instances are queried once.
            calendarIds.add(_id);
        }

        // Print the instances of each calendar separately
        for (String calendarId : calendarIds) {
            builder = Uri.parse("content://com.android.calendar/instances/when").buildUpon();
            if(builder == null) {
                builder = Uri.parse("content://calendar/instances/when").buildUpon();
            }

            Date now = new Date();

            // Time window: from 364 days ago to one week ahead
            begin = now.getTime() - 364 * 24 * 60 * 60 * 1000L;
            // 7*24*60*60*1000L = 604,800,000 ms.
            end = now.getTime() + 7 * 24 * 60 * 60 * 1000L;

            // appendId adds begin and then end as path segments, giving
            // instances/when/<begin>/<end>, which sets the instance window.
            ContentUris.appendId(builder, begin);
            ContentUris.appendId(builder, end);
            eventCursor = contentResolver.query(builder.build(), new String[]{CalendarContract.Instances.TITLE, CalendarContract.Instances.BEGIN, CalendarContract.Instances.END,
                    CalendarContract.Instances.ALL_DAY}, "Calendars._id=" + calendarId, null, "startDay ASC, startMinute ASC");

            //Fetch and display the events
            while (eventCursor.moveToNext()) {
                final String title = eventCursor.getString(0);
                final Date begin2 = new Date(eventCursor.getLong(1));
                final Date end2 = new Date(eventCursor.getLong(2));
                // The all-day flag is read as a string; any value other than "0" is true.
                final Boolean allDay = !eventCursor.getString(3).equals("0");

                System.out.println("Title: " + title + " Begin: " + begin2 +
                        " End: " + end2 + " All Day: " + allDay);
            }
        }
    }

}
