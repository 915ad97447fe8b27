/*
 * Gson adapter for android.net.Uri: it writes a Uri as a JSON string of its text and rebuilds it
 * with Uri.parse, so Uri fields in saved models survive the round trip.
 */
package it.melvaro.claim.mobile.prenotazione.persistence;

import android.net.Uri;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Stores a Uri as its string form and parses it back.
 */
public class UriTypeAdapter implements JsonDeserializer<Uri>, JsonSerializer<Uri> {

    @Override
    public Uri deserialize(final JsonElement json, final Type typeOfT,
            final JsonDeserializationContext context) throws JsonParseException {
        return Uri.parse(json.getAsString());
    }

    @Override
    public JsonElement serialize(final Uri src, final Type typeOfSrc,
            final JsonSerializationContext context) {
        return new JsonPrimitive(src.toString());
    }
}
