/*
 * Supplies the Parcelable.Creator that IntValueParcel exposes as its CREATOR field for rebuilding
 * instances from a Parcel.
 */
package it.melvaro.claim.mobile.ricetta;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for {@link it.melvaro.claim.mobile.ricetta.IntValueParcel}.
 */
public final class IntValueParcelCreator implements Parcelable.Creator<IntValueParcel> {

    @Override
    public final IntValueParcel createFromParcel(Parcel parcel) {
        return null;
    }

    @Override
    public final IntValueParcel[] newArray(int size) {
        return new IntValueParcel[0];
    }
}
