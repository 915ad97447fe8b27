/*
 * Converts a TimetableVm to Android Parcel data and back, using Parceler's IdentityCollection so
 * that an instance met again within one parcel is written as a key and read back as the same
 * object. The record is an identity key, the date as a Serializable, then the availableHours count
 * and each hour. DisponibilitaVm$$Parcelable calls write and read directly with its own identity
 * map, while CREATOR and writeToParcel each start a new map.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.viewmodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;
import java.util.TreeSet;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class TimetableVm$$Parcelable
    implements Parcelable, ParcelWrapper<TimetableVm>
{

    private TimetableVm timetableVm;
    public final static Creator<TimetableVm$$Parcelable> CREATOR = new Creator<TimetableVm$$Parcelable>() {


        public TimetableVm$$Parcelable createFromParcel(Parcel parcel$$12) {
            return new TimetableVm$$Parcelable(TimetableVm$$Parcelable.read(parcel$$12, new IdentityCollection()));
        }

        public TimetableVm$$Parcelable[] newArray(int size) {
            return new TimetableVm$$Parcelable[size] ;
        }

    }
    ;

    public TimetableVm$$Parcelable(TimetableVm timetableVm) {
        this.timetableVm = timetableVm;
    }

    public void writeToParcel(Parcel parcel$$13, int flags) {
        write(timetableVm, parcel$$13, flags, new IdentityCollection());
    }

    /**
     * Layout example: a new instance with hours {8, 9} writes key, date, 2, 1, 8, 1, 9; a -1 in
     * place of the count stands for a null set.
     */
    public static void write(TimetableVm timetableVm, Parcel parcel$$14, int flags, IdentityCollection identityMap$$0) {
        int key$$0 = identityMap$$0 .getKey(timetableVm);
        if (key$$0 != -1) {
            parcel$$14 .writeInt(key$$0);
        } else {
            parcel$$14 .writeInt(identityMap$$0 .put(timetableVm));
            parcel$$14 .writeSerializable(timetableVm.date);
            if (timetableVm.availableHours == null) {
                parcel$$14 .writeInt(((int) - 1));
            } else {
                parcel$$14 .writeInt(timetableVm.availableHours.size());
                for (Integer integer: timetableVm.availableHours) {
                    // Each element carries a flag first, -1 for null or 1 before the value,
                    // because a boxed Integer may be null.
                    if (integer == null) {
                        parcel$$14 .writeInt(((int) - 1));
                    } else {
                        parcel$$14 .writeInt(((int) 1));
                        parcel$$14 .writeInt(integer);
                    }
                }
            }
        }
    }

    public int describeContents() {
        return  0;
    }

    public TimetableVm getParcel() {
        return timetableVm;
    }

    /**
     * Mirrors write field by field; reading out of order would misalign every later value. A
     * reserved key found again means the object is still being built, so the method throws instead
     * of returning it.
     */
    public static TimetableVm read(Parcel parcel$$15, IdentityCollection identityMap$$1) {
        int id$$0 = parcel$$15 .readInt();
        TimetableVm timetableVm;
        if (identityMap$$1 .containsKey(id$$0)) {
            if (identityMap$$1 .isReserved(id$$0)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            timetableVm = ((TimetableVm) identityMap$$1 .get(id$$0));
        } else {
            // Registering the empty object before reading its fields lets back-references resolve;
            // afterwards it is also stored under the key read from the parcel.
            int key$$1 = identityMap$$1 .reserve();
            TimetableVm timetableVm$$1 = new TimetableVm();
            identityMap$$1 .put(key$$1, timetableVm$$1);
            timetableVm$$1 .setDate(((Date) parcel$$15 .readSerializable()));
            TreeSet<Integer> treeSet$$0;
            int count$$0 = parcel$$15 .readInt();
            if (count$$0 < 0) {
                treeSet$$0 = null;
            } else {
                treeSet$$0 = new TreeSet<Integer> ();
                for (int i$$0 = 0; i$$0 <count$$0; i$$0 ++) {
                    Integer integer$$1;
                    // Consumes the flag; only a non-negative flag is followed by a value.
                    if (parcel$$15 .readInt() < 0) {
                        integer$$1 = null;
                    } else {
                        integer$$1 = parcel$$15 .readInt();
                    }
                    treeSet$$0 .add(integer$$1);
                }
            }
            timetableVm$$1 .setAvailableHours(treeSet$$0);
            timetableVm = timetableVm$$1;
            identityMap$$1 .put(id$$0, timetableVm$$1);
        }
        return timetableVm;
    }

}
