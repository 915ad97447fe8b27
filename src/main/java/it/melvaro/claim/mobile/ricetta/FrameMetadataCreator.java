/*
 * Supplies the Parcelable.Creator that FrameMetadata exposes as its CREATOR field for rebuilding
 * instances from a Parcel.
 */
package it.melvaro.claim.mobile.ricetta;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for {@link it.melvaro.claim.mobile.ricetta.FrameMetadata}.
 */
public final class FrameMetadataCreator implements Parcelable.Creator<FrameMetadata> {

    @Override
    public final FrameMetadata createFromParcel(Parcel in) {
        return null;
    }

    @Override
    public final FrameMetadata[] newArray(int size) {
        return new FrameMetadata[0];
    }
}
