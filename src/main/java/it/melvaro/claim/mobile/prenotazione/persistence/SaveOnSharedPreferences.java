/*
 * Marks a class that Persistor may store. key names its preferences entry, and runtime retention
 * lets Persistor read it through reflection.
 */
package it.melvaro.claim.mobile.prenotazione.persistence;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface SaveOnSharedPreferences {
    String key();
}
