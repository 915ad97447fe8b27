/*
 * Carries a frame's width, height, rotation, id and timestamp, and writes them to a Parcel as one
 * tagged object. fromFrame fills an instance from a Mobile Vision Frame, and CREATOR supplies the
 * matching Parcelable.Creator.
 */
package it.melvaro.claim.mobile.ricetta;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.vision.Frame;

/**
 * Metadata of a frame that can be written to a Parcel.
 */
public final class FrameMetadata extends AbstractSafeParcelable {
    public static final Parcelable.Creator<FrameMetadata> CREATOR = new FrameMetadataCreator();
    public int width;
    public int height;
    public int rotation;
    private int id;
    private long timestampMillis;

    public FrameMetadata() {
    }

    public FrameMetadata(int width, int height, int id, long timestampMillis, int rotation) {
        this.width = width;
        this.height = height;
        this.id = id;
        this.timestampMillis = timestampMillis;
        this.rotation = rotation;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // The position returned here must be passed to finishObjectHeader after every field is
        // written. Each value goes under its own field number, 2 to 6, in between.
        int header = ParcelWriter.beginObjectHeader(out);
        ParcelWriter.writeInt(out, 2, this.width);
        ParcelWriter.writeInt(out, 3, this.height);
        ParcelWriter.writeInt(out, 4, this.id);
        ParcelWriter.writeLong(out, 5, this.timestampMillis);
        ParcelWriter.writeInt(out, 6, this.rotation);
        ParcelWriter.finishObjectHeader(out, header);
    }


    /**
     * Each field is copied from frame.getMetadata(), so the frame must be non-null.
     */
    public static FrameMetadata fromFrame(Frame frame) {
        FrameMetadata data = new FrameMetadata();
        data.width = frame.getMetadata().getWidth();
        data.height = frame.getMetadata().getHeight();
        data.rotation = frame.getMetadata().getRotation();
        data.id = frame.getMetadata().getId();
        data.timestampMillis = frame.getMetadata().getTimestampMillis();
        return data;
    }

}
