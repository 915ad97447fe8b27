/*
 * Carries an InfoPacchetto through an Android Parcel using Parceler's IdentityCollection.
 * writeToParcel and CREATOR.createFromParcel each start a fresh collection. The static write and
 * read accept a shared one, so an enclosing wrapper can embed this object in its own stream. Every
 * record begins with an identity int, and the codOpzione string and tokenPacchetto long follow
 * only the first time an instance appears; read consumes them in the same order.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.model;

import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class InfoPacchetto$$Parcelable
    implements Parcelable, ParcelWrapper<it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.model.InfoPacchetto>
{

    public static final Parcelable.Creator<InfoPacchetto$$Parcelable> CREATOR = new Parcelable.Creator<InfoPacchetto$$Parcelable>() {


        public InfoPacchetto$$Parcelable createFromParcel(android.os.Parcel parcel) {
            return new InfoPacchetto$$Parcelable(read(parcel, (org.parceler.IdentityCollection) new org.parceler.IdentityCollection()));
        }

        public InfoPacchetto$$Parcelable[] newArray(int size) {
            return new InfoPacchetto$$Parcelable[size] ;
        }

    }
    ;
    /**
     * Wrapped instance, returned as-is by getParcel and written by writeToParcel.
     */
    private it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.model.InfoPacchetto infoPacchetto$$0;

    public InfoPacchetto$$Parcelable(it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.model.InfoPacchetto infoPacchetto$$2) {
        infoPacchetto$$0 = infoPacchetto$$2;
    }

    public void writeToParcel(android.os.Parcel parcel, int flags) {
        write(infoPacchetto$$0, parcel, flags, new org.parceler.IdentityCollection());
    }

    public static void write(it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.model.InfoPacchetto infoPacchetto$$1, android.os.Parcel parcel$$0, int flags$$0, org.parceler.IdentityCollection identityMap$$0) {
        // getKey gives -1 for an instance not yet in this collection; a repeat reference writes
        // only its earlier key, so read rebuilds one shared object instead of a copy.
        int identity$$0 = identityMap$$0 .getKey(infoPacchetto$$1);
        if (identity$$0 != (-1)) {
            parcel$$0 .writeInt(identity$$0);
        } else {
            // put registers the instance and returns its new key, written ahead of the fields so
            // read can tell a fresh record from a back-reference.
            parcel$$0 .writeInt(identityMap$$0 .put(infoPacchetto$$1));
            // A Parcel carries no field names, so these writes must stay in step with the reads in
            // read.
            parcel$$0 .writeString(infoPacchetto$$1 .codOpzione);
            parcel$$0 .writeLong(infoPacchetto$$1 .tokenPacchetto);
        }
    }

    public int describeContents() {
        return 0;
    }

    public it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.model.InfoPacchetto getParcel() {
        return infoPacchetto$$0;
    }

    public static it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.model.InfoPacchetto read(android.os.Parcel parcel$$1, org.parceler.IdentityCollection identityMap$$1) {
        it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.model.InfoPacchetto infoPacchetto$$4;
        int identity$$1 = parcel$$1 .readInt();
        if (identityMap$$1 .containsKey(identity$$1)) {
            // Throws when the identity is only reserved and has no finished object behind it.
            if (identityMap$$1 .isReserved(identity$$1)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            infoPacchetto$$4 = ((it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.model.InfoPacchetto)identityMap$$1 .get(identity$$1) );
        } else {
            // The new instance is stored under a reserved key before its fields are read, then
            // again under the identity read from the parcel, so later back-references to that
            // number resolve to it.
            int key = identityMap$$1 .reserve();
            it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.model.InfoPacchetto infoPacchetto$$3 = new it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.model.InfoPacchetto();
            identityMap$$1 .put(key, infoPacchetto$$3);
            infoPacchetto$$3 .codOpzione = parcel$$1 .readString();
            infoPacchetto$$3 .tokenPacchetto = parcel$$1 .readLong();
            infoPacchetto$$4 = infoPacchetto$$3;
            identityMap$$1 .put(identity$$1, infoPacchetto$$4);
        }
        return infoPacchetto$$4;
    }

}
