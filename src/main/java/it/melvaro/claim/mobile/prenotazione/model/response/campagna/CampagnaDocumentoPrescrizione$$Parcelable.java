/*
 * Android Parcelable wrapper that moves a CampagnaDocumentoPrescrizione through a Parcel using the
 * Parceler runtime. writeToParcel and CREATOR each start a fresh IdentityCollection and delegate
 * to the static write and read, which other wrappers can call with a shared map. Each object goes
 * out as an int identity, followed by its fields only the first time it is seen. read consumes
 * values in exactly that order, so write and read must change together.
 */
package it.melvaro.claim.mobile.prenotazione.model.response.campagna;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class CampagnaDocumentoPrescrizione$$Parcelable implements Parcelable, ParcelWrapper<it.melvaro.claim.mobile.prenotazione.model.response.campagna.CampagnaDocumentoPrescrizione> {

  private it.melvaro.claim.mobile.prenotazione.model.response.campagna.CampagnaDocumentoPrescrizione campagnaDocumentoPrescrizione$$0;

  public CampagnaDocumentoPrescrizione$$Parcelable(it.melvaro.claim.mobile.prenotazione.model.response.campagna.CampagnaDocumentoPrescrizione campagnaDocumentoPrescrizione$$2) {
    campagnaDocumentoPrescrizione$$0 = campagnaDocumentoPrescrizione$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    write(campagnaDocumentoPrescrizione$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(it.melvaro.claim.mobile.prenotazione.model.response.campagna.CampagnaDocumentoPrescrizione campagnaDocumentoPrescrizione$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
    // getKey returns -1 for an object not yet recorded; an object already written goes out only as
    // its identity, so a repeated reference costs one int.
    int identity$$0 = identityMap$$0.getKey(campagnaDocumentoPrescrizione$$1);
    if (identity$$0 != -1) {
      parcel$$1.writeInt(identity$$0);
    } else {
      // The identity returned by put is written before the fields, so read can register the
      // rebuilt instance under the same key.
      parcel$$1.writeInt(identityMap$$0.put(campagnaDocumentoPrescrizione$$1));
      parcel$$1.writeString(campagnaDocumentoPrescrizione$$1.tipoDocumento);
      // The boolean travels as an int, 1 for true and 0 for false; read treats only 1 as true.
      parcel$$1.writeInt(campagnaDocumentoPrescrizione$$1.obbligatorio ? 1 : 0);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public it.melvaro.claim.mobile.prenotazione.model.response.campagna.CampagnaDocumentoPrescrizione getParcel() {
    return campagnaDocumentoPrescrizione$$0;
  }

  public static final Creator<CampagnaDocumentoPrescrizione$$Parcelable> CREATOR = new Creator<CampagnaDocumentoPrescrizione$$Parcelable>() {
    @Override
    public CampagnaDocumentoPrescrizione$$Parcelable createFromParcel(Parcel parcel$$2) {
      return new CampagnaDocumentoPrescrizione$$Parcelable(read(parcel$$2, new IdentityCollection()));
    }

    @Override
    public CampagnaDocumentoPrescrizione$$Parcelable[] newArray(int size) {
      return new CampagnaDocumentoPrescrizione$$Parcelable[size];
    }
  };

  public static it.melvaro.claim.mobile.prenotazione.model.response.campagna.CampagnaDocumentoPrescrizione read(Parcel parcel$$3, IdentityCollection identityMap$$1) {
    int identity$$1 = parcel$$3.readInt();
    if (identityMap$$1.containsKey(identity$$1)) {
      // A reserved key means that instance is still being built, so meeting it again signals a
      // reference cycle that cannot be resolved.
      if (identityMap$$1.isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return identityMap$$1.get(identity$$1);
    } else {
      // Reserving a slot before the fields are read lets the cycle check above catch recursion;
      // the object is then stored under the identity read from the parcel.
      int key$$0 = identityMap$$1.reserve();
      it.melvaro.claim.mobile.prenotazione.model.response.campagna.CampagnaDocumentoPrescrizione campagnaDocumentoPrescrizione$$12 = new it.melvaro.claim.mobile.prenotazione.model.response.campagna.CampagnaDocumentoPrescrizione();
      identityMap$$1.put(key$$0, campagnaDocumentoPrescrizione$$12);
      campagnaDocumentoPrescrizione$$12.tipoDocumento = parcel$$3.readString();
      campagnaDocumentoPrescrizione$$12.obbligatorio = parcel$$3.readInt() == 1;
      identityMap$$1.put(identity$$1, campagnaDocumentoPrescrizione$$12);
      return campagnaDocumentoPrescrizione$$12;
    }
  }

}
