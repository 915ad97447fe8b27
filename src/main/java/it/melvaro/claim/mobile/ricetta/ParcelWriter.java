package it.melvaro.claim.mobile.ricetta;

import android.os.Parcel;

/**
 * Writes SafeParcelable objects: an object header whose size is filled in by finishObjectHeader,
 * then each field as a header (size in the high 16 bits, field id in the low 16) and its value.
 */
final class ParcelWriter {
    private static final int OBJECT_HEADER = 0x4f45;

    private ParcelWriter() {
    }

    /** Returns the position where the fields start, to pass to finishObjectHeader. */
    static int beginObjectHeader(Parcel out) {
        // High 16 bits all ones mean the size follows in the next int; the low bits hold
        // OBJECT_HEADER.
        out.writeInt(0xffff0000 | OBJECT_HEADER);
        out.writeInt(0);
        return out.dataPosition();
    }

    static void finishObjectHeader(Parcel out, int start) {
        int end = out.dataPosition();
        // start - 4 is the placeholder int written by beginObjectHeader. Example: fields from 8 to
        // 32 store 24.
        out.setDataPosition(start - 4);
        out.writeInt(end - start);
        out.setDataPosition(end);
    }

    static void writeInt(Parcel out, int id, int value) {
        // Example: id 3 gives header 0x00040003, then the 4 bytes of value.
        out.writeInt((4 << 16) | id);
        out.writeInt(value);
    }

    static void writeLong(Parcel out, int id, long value) {
        out.writeInt((8 << 16) | id);
        out.writeLong(value);
    }
}
