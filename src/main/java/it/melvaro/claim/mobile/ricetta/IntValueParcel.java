/*
 * Wraps a single int so it can be written to a Parcel as a tagged object. CREATOR supplies the
 * matching Parcelable.Creator.
 */
package it.melvaro.claim.mobile.ricetta;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Parcelable holding a single int value.
 */
public final class IntValueParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<IntValueParcel> CREATOR = new IntValueParcelCreator();
    public int value;



    public IntValueParcel() {
    }

    public IntValueParcel(int value) {
        this.value = value;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // The value goes under field number 2, between the header opened here and its matching
        // finishObjectHeader call.
        int header = ParcelWriter.beginObjectHeader(out);
        ParcelWriter.writeInt(out, 2, this.value);
        ParcelWriter.finishObjectHeader(out, header);
    }


}
