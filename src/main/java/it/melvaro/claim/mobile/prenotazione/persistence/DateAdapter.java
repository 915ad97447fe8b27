/*
 * Gson serializer and deserializer for Date. Both directions share one static formatter with the
 * pattern yyyy-MM-dd'T'HH:mm:ss.SSS'Z', and Persistor registers it for its stored JSON.
 */
package it.melvaro.claim.mobile.prenotazione.persistence;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Gson adapter that reads and writes {@link Date} values in a fixed
 * ISO-like format.
 ***/

public class DateAdapter implements JsonDeserializer<Date>,
        JsonSerializer<Date> {

    /**
     * The quoted 'Z' is a literal character, not a zone pattern, so values are formatted and
     * parsed in the formatter's default time zone.
     */
    private static SimpleDateFormat SDF = new SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());

    @Override
    public Date deserialize(final JsonElement json, final Type typeOfT,
            final JsonDeserializationContext context)
            throws JsonParseException {

        Date date = null;
        try {

            // A string that does not match the pattern leaves date null, so that field reads as
            // null instead of failing the whole Gson parse.
            date = SDF.parse(json.getAsString());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    @Override
    public JsonElement serialize(final Date src, final Type typeOfSrc,
            final JsonSerializationContext context) {
        return new JsonPrimitive(SDF.format(src));
    }

}
