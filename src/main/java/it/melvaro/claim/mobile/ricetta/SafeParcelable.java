package it.melvaro.claim.mobile.ricetta;

import android.os.Parcelable;

/**
 * A Parcelable with a marker value for null strings.
 */
public interface SafeParcelable extends Parcelable {

    /**
     * Marker for a null string
     */
    String NULL = "SAFE_PARCELABLE_NULL_STRING";
}
