/*
 * Turns a DisponibilitaVm into Android Parcel data and back, using Parceler's IdentityCollection
 * to track instances already handled. write stores an identity key, then the timetables set as a
 * count followed by each TimetableVm through TimetableVm$$Parcelable.write, passing along the same
 * identity map. read consumes the same values in the same order. The CREATOR and writeToParcel
 * each start a fresh IdentityCollection, so identities are tracked only within one top-level
 * parcel.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.viewmodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashSet;
import java.util.Set;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class DisponibilitaVm$$Parcelable
    implements Parcelable, ParcelWrapper<DisponibilitaVm>
{

    private DisponibilitaVm disponibilitaVm;
    public final static Creator<DisponibilitaVm$$Parcelable> CREATOR = new Creator<DisponibilitaVm$$Parcelable>() {


        public DisponibilitaVm$$Parcelable createFromParcel(Parcel parcel$$6) {
            return new DisponibilitaVm$$Parcelable(DisponibilitaVm$$Parcelable.read(parcel$$6, new IdentityCollection()));
        }

        public DisponibilitaVm$$Parcelable[] newArray(int size) {
            return new DisponibilitaVm$$Parcelable[size] ;
        }

    }
    ;

    public DisponibilitaVm$$Parcelable(DisponibilitaVm disponibilitaVm) {
        this.disponibilitaVm = disponibilitaVm;
    }

    public void writeToParcel(Parcel parcel$$7, int flags) {
        write(disponibilitaVm, parcel$$7, flags, new IdentityCollection());
    }

    /**
     * An instance already in the map is written as its key alone, so a repeated reference costs
     * one int and read resolves it to the same object.
     */
    public static void write(DisponibilitaVm disponibilitaVm, Parcel parcel$$8, int flags, IdentityCollection identityMap$$0) {
        int key$$0 = identityMap$$0 .getKey(disponibilitaVm);
        if (key$$0 != -1) {
            parcel$$8 .writeInt(key$$0);
        } else {
            parcel$$8 .writeInt(identityMap$$0 .put(disponibilitaVm));
            // -1 marks a null set, which read tells apart from an empty set written as count 0;
            // for example, two timetables give key, 2, then two timetable blocks.
            if (disponibilitaVm.timetables == null) {
                parcel$$8 .writeInt(((int) - 1));
            } else {
                parcel$$8 .writeInt(disponibilitaVm.timetables.size());
                for (TimetableVm timetableVm: disponibilitaVm.timetables) {
                    TimetableVm$$Parcelable.write(timetableVm, parcel$$8, flags, identityMap$$0);
                }
            }
        }
    }

    public int describeContents() {
        return  0;
    }

    public DisponibilitaVm getParcel() {
        return disponibilitaVm;
    }

    /**
     * Must read values in exactly the order write produced them. A key seen before returns the
     * instance already built. A key that is still only reserved means that object is still under
     * construction, so the method throws rather than return a half-built object.
     */
    public static DisponibilitaVm read(Parcel parcel$$9, IdentityCollection identityMap$$1) {
        int id$$0 = parcel$$9 .readInt();
        DisponibilitaVm disponibilitaVm;
        if (identityMap$$1 .containsKey(id$$0)) {
            if (identityMap$$1 .isReserved(id$$0)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            disponibilitaVm = ((DisponibilitaVm) identityMap$$1 .get(id$$0));
        } else {
            // The empty instance is registered under a reserved key before the timetables are
            // read, so nested reads can find it; once filled, it is also stored under the key read
            // from the parcel.
            int key$$1 = identityMap$$1 .reserve();
            DisponibilitaVm disponibilitaVm$$1 = new DisponibilitaVm();
            identityMap$$1 .put(key$$1, disponibilitaVm$$1);
            Set<TimetableVm> set$$0;
            int count$$0 = parcel$$9 .readInt();
            if (count$$0 < 0) {
                set$$0 = null;
            } else {
                set$$0 = new HashSet<TimetableVm> (count$$0);
                for (int i$$0 = 0; i$$0 <count$$0; i$$0 ++) {
                    TimetableVm timetableVm$$1 = TimetableVm$$Parcelable.read(parcel$$9, identityMap$$1);
                    set$$0 .add(timetableVm$$1);
                }
            }
            disponibilitaVm$$1 .setTimetables(set$$0);
            disponibilitaVm = disponibilitaVm$$1;
            identityMap$$1 .put(id$$0, disponibilitaVm$$1);
        }
        return disponibilitaVm;
    }

}
