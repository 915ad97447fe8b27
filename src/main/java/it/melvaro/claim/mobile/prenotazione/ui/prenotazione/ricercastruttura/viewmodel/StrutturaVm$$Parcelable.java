/*
 * Copies a StrutturaVm into an Android Parcel and rebuilds it, so it can be passed wherever
 * Android expects a Parcelable. writeToParcel and CREATOR hand off to the static write and read,
 * and each top-level call starts its own IdentityCollection that is shared through the whole
 * nested pass. write emits an identity key first and, only for an object not yet seen in that
 * pass, every field in a fixed order. read consumes exactly that order, so the two sequences must
 * always be edited together.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.viewmodel;

import android.os.Parcel;
import android.os.Parcelable;

import it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.model.Prestazione;
import it.melvaro.hck.intf.enumeration.TipoSede;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

@SuppressWarnings({ "unchecked", "CloneDoesntCallSuperClone" })
public class StrutturaVm$$Parcelable
    implements Parcelable, ParcelWrapper<it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.viewmodel.StrutturaVm>
{

    // The wrapped instance, set by the constructor and handed back unchanged by getParcel.
    private it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.viewmodel.StrutturaVm strutturaVm$$0;
    // Android calls this static creator to rebuild the wrapper. Each createFromParcel starts an
    // empty IdentityCollection, so back-references only resolve within the data of one parcel.
    public final static Parcelable.Creator<it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.viewmodel.StrutturaVm$$Parcelable> CREATOR = new Parcelable.Creator<it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.viewmodel.StrutturaVm$$Parcelable>() {


        public it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.viewmodel.StrutturaVm$$Parcelable createFromParcel(Parcel parcel$$0) {
            return new it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.viewmodel.StrutturaVm$$Parcelable(it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.viewmodel.StrutturaVm$$Parcelable.read(parcel$$0, new IdentityCollection()));
        }

        public it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.viewmodel.StrutturaVm$$Parcelable[] newArray(int size) {
            return new it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.viewmodel.StrutturaVm$$Parcelable[size] ;
        }

    }
    ;

    public StrutturaVm$$Parcelable(it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.viewmodel.StrutturaVm strutturaVm$$2) {
        super();
        strutturaVm$$0 = strutturaVm$$2;
    }

    // Starts a fresh identity map for every top-level write, matching the fresh map that
    // createFromParcel uses on the reading side.
    public void writeToParcel(Parcel parcel$$2, int flags) {
        it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.viewmodel.StrutturaVm$$Parcelable.write(strutturaVm$$0, parcel$$2, flags, new IdentityCollection());
    }

    // Writes only the identity key when the object was already written in this pass; otherwise it
    // registers the object and writes the whole body. Lists are length-prefixed: a list of three
    // writes 3 and then three entries, an empty list writes 0, and a null list writes -1.
    public static void write(it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.viewmodel.StrutturaVm strutturaVm$$2, Parcel parcel$$2, int flags, IdentityCollection identityMap$$0) {
        final String string$$0;
        // getKey gives -1 for an object not yet written with this map. Any other value means the
        // reader will look the object up by key instead of reading fields.
        int identity$$1 = identityMap$$0 .getKey(strutturaVm$$2);
        if (identity$$1 != -1) {
            parcel$$2 .writeInt(identity$$1);
        } else {
            // The object is registered before its fields are written, so any nested write that
            // reaches this same object again emits only its key and does not recurse.
            identity$$1 = identityMap$$0 .put(strutturaVm$$2);
            parcel$$2 .writeInt(identity$$1);
            // From here on the field order is the wire format. Reordering or adding a field here
            // without the same change in read misaligns every value after it.
            parcel$$2 .writeString(strutturaVm$$2 .mail);
            parcel$$2 .writeString(strutturaVm$$2 .tipoConvenzioneStruttura);
            if (strutturaVm$$2 .servizioErogatoVmList == null) {
                parcel$$2 .writeInt(-1);
            } else {
                parcel$$2 .writeInt(strutturaVm$$2 .servizioErogatoVmList.size());
                for (ServizioErogatoVm elt$$0 : strutturaVm$$2 .servizioErogatoVmList) {
                    // Enum entries are stored by constant name, and a null element is stored as a
                    // null string.
                    parcel$$2 .writeString(((elt$$0 == null)?null:elt$$0 .name()));
                }
            }
            parcel$$2 .writeString(strutturaVm$$2 .indirizzo);
            parcel$$2 .writeString(strutturaVm$$2 .nomeStruttura);
            // distanza is a primitive double, so it needs no null marker.
            parcel$$2 .writeDouble(strutturaVm$$2 .distanza);
            parcel$$2 .writeString(strutturaVm$$2 .helpProvincia);
            if (strutturaVm$$2 .prestazioneList == null) {
                parcel$$2 .writeInt(-1);
            } else {
                parcel$$2 .writeInt(strutturaVm$$2 .prestazioneList.size());
                for (Prestazione elt$$1 : strutturaVm$$2 .prestazioneList) {
                    // Prestazione elements receive the same flags and identity map, so their keys
                    // come from the same sequence as this object's key.
                    it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.model.Prestazione$$Parcelable.write(elt$$1, parcel$$2, flags, identityMap$$0);
                }
            }
            parcel$$2 .writeString(strutturaVm$$2 .codiceStruttura);
            parcel$$2 .writeString(strutturaVm$$2 .codiceNetwork);
            parcel$$2 .writeString(strutturaVm$$2 .helpLocalita);
            parcel$$2 .writeString(strutturaVm$$2 .helpCap);
            parcel$$2 .writeString(strutturaVm$$2 .codiceProvincia);
            parcel$$2 .writeString(strutturaVm$$2 .helpNote);
            parcel$$2 .writeString(strutturaVm$$2 .codContratto);
            // Location is written through its own Parcelable implementation, and read restores it
            // with this class's class loader.
            parcel$$2 .writeParcelable(strutturaVm$$2 .location, flags);
            parcel$$2 .writeString(strutturaVm$$2 .id);
            parcel$$2 .writeString(strutturaVm$$2 .codiceSede);
            parcel$$2 .writeString(strutturaVm$$2 .telefono);
            // tipoSede is stored by constant name. Renaming a TipoSede constant makes Enum.valueOf
            // in read fail on parcels written under the old name.
            string$$0 = ((strutturaVm$$2 .tipoSede == null)?null:strutturaVm$$2 .tipoSede.name());
            parcel$$2 .writeString(string$$0);
        }
    }


    public int describeContents() {
        return  0;
    }

    public it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.viewmodel.StrutturaVm getParcel() {
        return strutturaVm$$0;
    }

    // Reads the identity key first. A key already in the map returns that existing instance
    // without consuming any more data; a new key reads the body in exactly the order write
    // produced it.
    public static it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.viewmodel.StrutturaVm read(Parcel parcel$$3, IdentityCollection identityMap$$1) {
        Prestazione prestazione$$0 ;
        final String string$$4;
        final int identity$$5 = parcel$$3 .readInt();
        final it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.viewmodel.StrutturaVm strutturaVmRead$$2;
        if (identityMap$$1 .containsKey(identity$$5)) {
            // A key that is reserved but holds no object yet means this object is still being
            // built. Reaching it again is a loop that cannot be resolved, so reading stops with an
            // exception.
            if (identityMap$$1 .isReserved(identity$$5)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            strutturaVmRead$$2 = ((it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.viewmodel.StrutturaVm) identityMap$$1 .get(identity$$5));
        } else {
            // The empty instance is stored under a reservation before any field is read, so nested
            // reads that refer back to it get this same object.
            final int reservation$$0 = identityMap$$1 .reserve();
            strutturaVmRead$$2 = new it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.viewmodel.StrutturaVm();
            identityMap$$1 .put(reservation$$0, strutturaVmRead$$2);
            strutturaVmRead$$2 .mail = parcel$$3 .readString();
            strutturaVmRead$$2 .tipoConvenzioneStruttura = parcel$$3 .readString();
            final int list$$0 = parcel$$3 .readInt();
            final ArrayList<ServizioErogatoVm> elementClass$$0;
            // Any negative length restores null, matching the -1 that write uses for a null list;
            // a length of 0 yields an empty list.
            if (list$$0 < 0) {
                elementClass$$0 = null;
            } else {
                elementClass$$0 = new ArrayList<ServizioErogatoVm>(list$$0);
                for (int i$$0 = 0; i$$0 < list$$0; i$$0++) {
                    final ServizioErogatoVm entry$$0 ;
                    final String string$$3 = parcel$$3 .readString();
                    if (string$$3 == null) {
                        entry$$0 = null;
                    } else {
                        // valueOf throws IllegalArgumentException when the stored name matches no
                        // ServizioErogatoVm constant.
                        entry$$0 = Enum.valueOf(ServizioErogatoVm.class, string$$3);
                    }
                    elementClass$$0 .add(entry$$0);
                }
            }
            strutturaVmRead$$2 .servizioErogatoVmList = elementClass$$0;
            strutturaVmRead$$2 .indirizzo = parcel$$3 .readString();
            strutturaVmRead$$2 .nomeStruttura = parcel$$3 .readString();
            strutturaVmRead$$2 .distanza = parcel$$3 .readDouble();
            strutturaVmRead$$2 .helpProvincia = parcel$$3 .readString();
            final int list$$1 = parcel$$3 .readInt();
            final ArrayList<Prestazione> elementClass$$1;
            if (list$$1 < 0) {
                elementClass$$1 = null;
            } else {
                elementClass$$1 = new ArrayList<Prestazione>(list$$1);
                for (int i$$1 = 0; i$$1 < list$$1; i$$1++) {
                    // Each element is read by Prestazione$$Parcelable with the shared identity
                    // map, consuming exactly what its write produced.
                    prestazione$$0 = it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.model.Prestazione$$Parcelable.read(parcel$$3, identityMap$$1);
                    elementClass$$1 .add(prestazione$$0);
                }
            }
            strutturaVmRead$$2 .prestazioneList = elementClass$$1;
            strutturaVmRead$$2 .codiceStruttura = parcel$$3 .readString();
            strutturaVmRead$$2 .codiceNetwork = parcel$$3 .readString();
            strutturaVmRead$$2 .helpLocalita = parcel$$3 .readString();
            strutturaVmRead$$2 .helpCap = parcel$$3 .readString();
            strutturaVmRead$$2 .codiceProvincia = parcel$$3 .readString();
            strutturaVmRead$$2 .helpNote = parcel$$3 .readString();
            strutturaVmRead$$2 .codContratto = parcel$$3 .readString();
            // The cast matches the Location that write stored through writeParcelable.
            strutturaVmRead$$2 .location = ((android.location.Location) parcel$$3 .readParcelable((it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.viewmodel.StrutturaVm$$Parcelable.class .getClassLoader())));
            strutturaVmRead$$2 .id = parcel$$3 .readString();
            strutturaVmRead$$2 .codiceSede = parcel$$3 .readString();
            strutturaVmRead$$2 .telefono = parcel$$3 .readString();
            string$$4 = parcel$$3 .readString();
            final TipoSede tipoSede$$0 ;
            if (string$$4 == null) {
                tipoSede$$0 = null;
            } else {
                tipoSede$$0 = Enum.valueOf(TipoSede.class, string$$4);
            }
            strutturaVmRead$$2 .tipoSede = tipoSede$$0;
            // The instance is also registered under the key read from the parcel, so later
            // occurrences of that key in the same parcel return this object.
            identityMap$$1 .put(identity$$5, strutturaVmRead$$2);
        }
        return strutturaVmRead$$2;
    }

}
