/*
 * Stores objects as JSON in the default SharedPreferences, one entry per class, under the key
 * given by that class's SaveOnSharedPreferences annotation. Each entry wraps the Gson output
 * together with the app's version code, and getFromPreferences only returns data written under the
 * same version code, removing entries from other versions. Lombok generates the context-taking
 * constructor and chained accessors. The context must be set before any call, since every method
 * reaches preferences or the package manager through it.
 */
package it.melvaro.claim.mobile.prenotazione.persistence;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.experimental.Accessors;

import org.json.JSONException;
import org.json.JSONObject;

@Data
@AllArgsConstructor
@Accessors(chain = true)
public class Persistor {

    /**
     * Shared Gson with adapters for Uri and Date, used both to write and to read the content
     * field.
     */
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(Uri.class, new UriTypeAdapter())
            .registerTypeAdapter(Date.class, new DateAdapter())
            .create();

    Context context;

    private SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Throws for a class without the annotation, while save and delete silently do nothing in that
     * case. Returns null when the key is missing, the stored content is empty, the version differs
     * or the wrapper is not valid JSON.
     */
    public <T> T getFromPreferences(Class<T> clazz) {
        T ret = null;
        if (!clazz.isAnnotationPresent(SaveOnSharedPreferences.class))
            throw new RuntimeException("Unsupported data store");
        SaveOnSharedPreferences saveOnSharedPreferences = (SaveOnSharedPreferences) clazz.getAnnotation(SaveOnSharedPreferences.class);
        final String key = saveOnSharedPreferences.key();

        if (getPreferences().contains(key)) {
            String json = getPreferences().getString(key, null);
            try {
                JSONObject jsonObject = new JSONObject(json);
                int versionCode = jsonObject.getInt(Key.VERSION_CODE);
                // data saved by another app version is discarded
                if (versionCode == getVersionCode()) {
                    String content = jsonObject.getString(Key.CONTENT);
                    if (!TextUtils.isEmpty(content))
                        ret = GSON.fromJson(content, clazz);
                } else {
                    // The stale entry is removed so later reads skip it. For example, data saved
                    // under version 12 is dropped once the app runs as 13.
                    SharedPreferences.Editor editor = getPreferences().edit();
                    editor.remove(key).apply();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public void saveOnPreferences(Object object) {

        Class clazz = object.getClass();
        if (clazz.isAnnotationPresent(SaveOnSharedPreferences.class)) {
            SaveOnSharedPreferences annotation = (SaveOnSharedPreferences) object.getClass().getAnnotation(SaveOnSharedPreferences.class);
            final String key = annotation.key();

            SharedPreferences.Editor editor = getPreferences().edit();

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(Key.VERSION_CODE, getVersionCode());
                // The Gson output is stored as a string inside the wrapper, so reading parses
                // twice: the wrapper first, then the content.
                jsonObject.put(Key.CONTENT, GSON.toJson(object));
                editor.putString(key, jsonObject.toString());
                editor.apply();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void deleteFromPreferences(Object object) {
        Class clazz = object.getClass();
        if (clazz.isAnnotationPresent(SaveOnSharedPreferences.class)) {
            SaveOnSharedPreferences annotation = (SaveOnSharedPreferences) object.getClass().getAnnotation(SaveOnSharedPreferences.class);
            final String key = annotation.key();

            SharedPreferences.Editor editor = getPreferences().edit();
            editor.remove(key).apply();
        }
    }

    private int getVersionCode() {
        // Stays -1 if the package lookup fails. A save and a later read that both fail agree on -1
        // and still match.
        int versionCode = -1;

        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Field names of the wrapper object, shared by writing and reading so both sides agree.
     */
    private static class Key {
        private static final String VERSION_CODE = "versionCode";
        private static final String CONTENT = "content";
    }
}
