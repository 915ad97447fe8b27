/*
 * Carries a Prestazione through an Android Parcel, nesting InfoPacchetto and CuraDentaria records
 * in the same stream through their wrappers' static write and read. All three use one
 * IdentityCollection per top-level writeToParcel or createFromParcel call, so an object reached
 * twice is written once and afterwards referenced by its key. Fields go out in a fixed order that
 * read mirrors: two strings and the icon id, the package info, the service code, the
 * length-prefixed tooth list, then three more strings. Adding or reordering a field needs the same
 * change on both sides.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.model;

import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class Prestazione$$Parcelable
    implements Parcelable, ParcelWrapper<it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.model.Prestazione>
{

    public static final Parcelable.Creator<Prestazione$$Parcelable> CREATOR = new Parcelable.Creator<Prestazione$$Parcelable>() {


        public Prestazione$$Parcelable createFromParcel(android.os.Parcel parcel) {
            return new Prestazione$$Parcelable(read(parcel, (org.parceler.IdentityCollection) new org.parceler.IdentityCollection()));
        }

        public Prestazione$$Parcelable[] newArray(int size) {
            return new Prestazione$$Parcelable[size] ;
        }

    }
    ;
    /**
     * Wrapped Prestazione; getParcel hands back this same reference.
     */
    private it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.model.Prestazione prestazione$$0;

    public Prestazione$$Parcelable(it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.model.Prestazione prestazione$$2) {
        prestazione$$0 = prestazione$$2;
    }

    public void writeToParcel(android.os.Parcel parcel, int flags) {
        write(prestazione$$0, parcel, flags, new org.parceler.IdentityCollection());
    }

    public static void write(it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.model.Prestazione prestazione$$1, android.os.Parcel parcel$$0, int flags$$0, org.parceler.IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0 .getKey(prestazione$$1);
        // A Prestazione already written with this collection costs one int, and its fields are not
        // repeated.
        if (identity$$0 != (-1)) {
            parcel$$0 .writeInt(identity$$0);
        } else {
            parcel$$0 .writeInt(identityMap$$0 .put(prestazione$$1));
            parcel$$0 .writeString(prestazione$$1 .codiceContratto);
            parcel$$0 .writeString(prestazione$$1 .prestazione);
            parcel$$0 .writeInt(prestazione$$1 .iconResId);
            // Uses the same identity collection, so an InfoPacchetto instance already written in
            // this stream is emitted as its key only.
            it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.model.InfoPacchetto$$Parcelable.write(prestazione$$1 .infoPacchetto, parcel$$0, flags$$0, identityMap$$0);
            parcel$$0 .writeString(prestazione$$1 .codicePrestazione);
            // -1 marks a null list so read can restore null, while an empty list writes 0 and
            // reads back as an empty list; a list of two teeth writes 2 followed by two
            // CuraDentaria records.
            if (prestazione$$1 .dentiSelezionati == null) {
                parcel$$0 .writeInt(-1);
            } else {
                parcel$$0 .writeInt(prestazione$$1 .dentiSelezionati.size());
                for (it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.model.CuraDentaria curaDentaria : prestazione$$1 .dentiSelezionati) {
                    it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.model.CuraDentaria$$Parcelable.write(curaDentaria, parcel$$0, flags$$0, identityMap$$0);
                }
            }
            parcel$$0 .writeString(prestazione$$1 .prestazioneStrutturaSanitaria);
            parcel$$0 .writeString(prestazione$$1 .codiceCapitolo);
            parcel$$0 .writeString(prestazione$$1 .descPacchetto);
        }
    }

    public int describeContents() {
        return 0;
    }

    public it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.model.Prestazione getParcel() {
        return prestazione$$0;
    }

    public static it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.model.Prestazione read(android.os.Parcel parcel$$1, org.parceler.IdentityCollection identityMap$$1) {
        it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.model.Prestazione prestazione$$4;
        int identity$$1 = parcel$$1 .readInt();
        if (identityMap$$1 .containsKey(identity$$1)) {
            if (identityMap$$1 .isReserved(identity$$1)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            prestazione$$4 = ((it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.model.Prestazione)identityMap$$1 .get(identity$$1) );
        } else {
            // The instance is registered under a reserved key before the nested InfoPacchetto and
            // CuraDentaria records are read with the same collection.
            int key = identityMap$$1 .reserve();
            it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.model.Prestazione prestazione$$3 = new it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.model.Prestazione();
            identityMap$$1 .put(key, prestazione$$3);
            prestazione$$3 .codiceContratto = parcel$$1 .readString();
            prestazione$$3 .prestazione = parcel$$1 .readString();
            prestazione$$3 .iconResId = parcel$$1 .readInt();
            prestazione$$3 .infoPacchetto = it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.model.InfoPacchetto$$Parcelable.read(parcel$$1, identityMap$$1);
            prestazione$$3 .codicePrestazione = parcel$$1 .readString();
            // Length prefix from write: a negative value restores a null list, otherwise exactly
            // that many CuraDentaria records follow.
            int count$$4 = parcel$$1 .readInt();
            java.util.ArrayList<it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.model.CuraDentaria> curaDentarias;
            if (count$$4 < 0) {
                curaDentarias = null;
            } else {
                curaDentarias = new java.util.ArrayList<it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.model.CuraDentaria>(count$$4);
                for (int index$$3 = 0; (index$$3 <count$$4); index$$3 ++) {
                    it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.model.CuraDentaria curaDentaria$$0 = it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.model.CuraDentaria$$Parcelable.read(parcel$$1, identityMap$$1);
                    curaDentarias .add(curaDentaria$$0);
                }
            }
            // Assigned to the field directly, so the appending setDentiSelezionati in Prestazione
            // is bypassed and a null list survives the round trip.
            prestazione$$3 .dentiSelezionati = curaDentarias;
            prestazione$$3 .prestazioneStrutturaSanitaria = parcel$$1 .readString();
            prestazione$$3 .codiceCapitolo = parcel$$1 .readString();
            prestazione$$3 .descPacchetto = parcel$$1 .readString();
            prestazione$$4 = prestazione$$3;
            // Stored under the parcel's identity so a later back-reference to that number returns
            // this same object.
            identityMap$$1 .put(identity$$1, prestazione$$4);
        }
        return prestazione$$4;
    }

}
