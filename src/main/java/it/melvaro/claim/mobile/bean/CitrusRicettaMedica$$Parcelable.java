/*
 * Android Parcelable wrapper for CitrusRicettaMedica built on Parceler's ParcelWrapper.
 * writeToParcel and CREATOR delegate to the static write and read, and each starts with a new
 * IdentityCollection. write emits an identity int and then, only for an instance not seen before,
 * the seven fields in a fixed order. read consumes them in the same order, so the two methods must
 * change together. The identity map lets an instance that is reached again be written as just its
 * id and restored as the same object.
 */
package it.melvaro.claim.mobile.bean;

import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class CitrusRicettaMedica$$Parcelable implements Parcelable, ParcelWrapper<it.melvaro.claim.mobile.bean.CitrusRicettaMedica> {
  /**
   * The wrapped bean, given to the constructor and returned unchanged by getParcel.
   */
  private it.melvaro.claim.mobile.bean.CitrusRicettaMedica citrusRicettaMedica$$0;

  public CitrusRicettaMedica$$Parcelable(it.melvaro.claim.mobile.bean.CitrusRicettaMedica citrusRicettaMedica$$2) {
    citrusRicettaMedica$$0 = citrusRicettaMedica$$2;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
    it.melvaro.claim.mobile.bean.CitrusRicettaMedica$$Parcelable.write(citrusRicettaMedica$$0, parcel$$0, flags, new org.parceler.IdentityCollection());
  }

  public static void write(it.melvaro.claim.mobile.bean.CitrusRicettaMedica citrusRicettaMedica$$1, android.os.Parcel parcel$$1, int flags, org.parceler.IdentityCollection identityMap$$0) {
    // getKey returns -1 for an instance not yet written in this pass. Any other value means it was
    // written earlier, so only that id goes out and read resolves it back to the earlier object.
    int identity$$0 = identityMap$$0.getKey(citrusRicettaMedica$$1);
    if (identity$$0 != -1) {
      parcel$$1.writeInt(identity$$0);
    } else {
      // put assigns a new id, which is written before the fields so read can register the instance
      // under it.
      parcel$$1.writeInt(identityMap$$0.put(citrusRicettaMedica$$1));
      // This order (name, date, prescription code, doctor code, prescription, diagnostic question,
      // patient code) must match the reads below. The Date travels through writeSerializable.
      parcel$$1.writeString(citrusRicettaMedica$$1.cognomeNomeMedico);
      parcel$$1.writeSerializable(citrusRicettaMedica$$1.data);
      parcel$$1.writeString(citrusRicettaMedica$$1.codiceRicetta);
      parcel$$1.writeString(citrusRicettaMedica$$1.codiceFiscaleMedico);
      parcel$$1.writeString(citrusRicettaMedica$$1.prescrizione);
      parcel$$1.writeString(citrusRicettaMedica$$1.quesitoDiagnostico);
      parcel$$1.writeString(citrusRicettaMedica$$1.codiceFiscale);
    }
  }

  @Override
  public int describeContents() {
    // 0 declares no special objects such as file descriptors in the parcel.
    return 0;
  }

  @Override
  public it.melvaro.claim.mobile.bean.CitrusRicettaMedica getParcel() {
    return citrusRicettaMedica$$0;
  }

  public static final android.os.Parcelable.Creator<it.melvaro.claim.mobile.bean.CitrusRicettaMedica$$Parcelable> CREATOR = new Creator$$0();

  public static it.melvaro.claim.mobile.bean.CitrusRicettaMedica read(android.os.Parcel parcel$$2, org.parceler.IdentityCollection identityMap$$1) {
    int identity$$1 = parcel$$2.readInt();
    // A known id is a reference to an instance already read. A reserved id means that instance is
    // still under construction, so the loop is rejected with an exception.
    if (identityMap$$1.containsKey(identity$$1)) {
      if (identityMap$$1.isReserved(identity$$1)) {
        throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (it.melvaro.claim.mobile.bean.CitrusRicettaMedica) identityMap$$1.get(identity$$1);
    } else {
      // Reserves a slot and stores the empty instance before reading its fields. After the reads
      // it stores the instance again under the id taken from the parcel, so later references to
      // that id resolve to this object.
      int key$$1 = identityMap$$1.reserve();
      it.melvaro.claim.mobile.bean.CitrusRicettaMedica citrusRicettaMedica$$3 = new it.melvaro.claim.mobile.bean.CitrusRicettaMedica();
      identityMap$$1.put(key$$1, citrusRicettaMedica$$3);
      citrusRicettaMedica$$3.cognomeNomeMedico = parcel$$2.readString();
      citrusRicettaMedica$$3.data = (java.util.Date) parcel$$2.readSerializable();
      citrusRicettaMedica$$3.codiceRicetta = parcel$$2.readString();
      citrusRicettaMedica$$3.codiceFiscaleMedico = parcel$$2.readString();
      citrusRicettaMedica$$3.prescrizione = parcel$$2.readString();
      citrusRicettaMedica$$3.quesitoDiagnostico = parcel$$2.readString();
      citrusRicettaMedica$$3.codiceFiscale = parcel$$2.readString();
      identityMap$$1.put(identity$$1, citrusRicettaMedica$$3);
      return citrusRicettaMedica$$3;
    }
  }

  private static class Creator$$0 implements Parcelable.Creator<it.melvaro.claim.mobile.bean.CitrusRicettaMedica$$Parcelable> {
    @Override
    public it.melvaro.claim.mobile.bean.CitrusRicettaMedica$$Parcelable createFromParcel(android.os.Parcel parcel$$3) {
      // A new IdentityCollection per call limits identity ids to a single parcel pass.
      return new it.melvaro.claim.mobile.bean.CitrusRicettaMedica$$Parcelable(it.melvaro.claim.mobile.bean.CitrusRicettaMedica$$Parcelable.read(parcel$$3, new org.parceler.IdentityCollection()));
    }

    @Override
    public it.melvaro.claim.mobile.bean.CitrusRicettaMedica$$Parcelable[] newArray(int size) {
      return new it.melvaro.claim.mobile.bean.CitrusRicettaMedica$$Parcelable[size];
    }
  }
}
