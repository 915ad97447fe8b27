/*
 * Wraps a CampagnaDocumentoRichiesto so Android can pass it as a Parcelable, writing its
 * tipoDocumento and obbligatorio fields and reading them back in the same order. Both
 * writeToParcel and CREATOR start a fresh IdentityCollection and hand it to the static write and
 * read methods. Through it, an instance met twice is written in full once and afterwards only as
 * its integer key.
 */
package it.melvaro.claim.mobile.prenotazione.model.response.campagna;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class CampagnaDocumentoRichiesto$$Parcelable implements Parcelable, ParcelWrapper<CampagnaDocumentoRichiesto>
{
  private CampagnaDocumentoRichiesto campagnaDocumentoRichiesto$$0;

  public CampagnaDocumentoRichiesto$$Parcelable(CampagnaDocumentoRichiesto campagnaDocumentoRichiesto$$2)
  {
    campagnaDocumentoRichiesto$$0 = campagnaDocumentoRichiesto$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags)
  {
    write(campagnaDocumentoRichiesto$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(CampagnaDocumentoRichiesto campagnaDocumentoRichiesto$$1, Parcel parcel$$1, int flags, IdentityCollection identityMap)
  {
    // getKey gives -1 for an instance not yet registered. In that case put assigns a key and the
    // full record follows it; a repeat instance writes only its earlier key.
    int identity$$0 = identityMap.getKey(campagnaDocumentoRichiesto$$1);
      
    if (identity$$0 != -1)
    {
      parcel$$1.writeInt(identity$$0);
    }
    else
    {
      parcel$$1.writeInt(identityMap.put(campagnaDocumentoRichiesto$$1));
      parcel$$1.writeString(campagnaDocumentoRichiesto$$1.tipoDocumento);
      // The boolean travels as 1 or 0. The field order here (key, string, int) must match read
      // exactly, or every later value in the parcel shifts.
      parcel$$1.writeInt(campagnaDocumentoRichiesto$$1.obbligatorio ? 1 : 0);
    }
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public CampagnaDocumentoRichiesto getParcel()
  {
    return campagnaDocumentoRichiesto$$0;
  }

  public static final Parcelable.Creator<CampagnaDocumentoRichiesto$$Parcelable> CREATOR = new Parcelable.Creator<CampagnaDocumentoRichiesto$$Parcelable>()
  {
    @Override
    public CampagnaDocumentoRichiesto$$Parcelable createFromParcel(Parcel parcel$$3)
    {
      return new CampagnaDocumentoRichiesto$$Parcelable(read(parcel$$3, new IdentityCollection()));
    }

    @Override
    public CampagnaDocumentoRichiesto$$Parcelable[] newArray(int size)
    {
      return new CampagnaDocumentoRichiesto$$Parcelable[size];
    }
  };

  public static CampagnaDocumentoRichiesto read(Parcel parcel$$4, IdentityCollection identityMap)
  {
    CampagnaDocumentoRichiesto campagnaDocumentoRichiesto$$3;
    int identity$$1 = parcel$$4.readInt();
    if (identityMap.containsKey(identity$$1))
    {
      // A reserved key means that instance is still being built. A reference back to it is a loop,
      // so reading stops with an exception.
      if (identityMap.isReserved(identity$$1))
      {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (CampagnaDocumentoRichiesto) identityMap.get(identity$$1);
    }
    else
    {
      // The object is stored under a reserved slot before its fields are read. Afterwards it is
      // registered under the key taken from the parcel, so later references to that key return
      // this same object.
      int reservation$$0 = identityMap.reserve();
      campagnaDocumentoRichiesto$$3 = new CampagnaDocumentoRichiesto();
      identityMap.put(reservation$$0, campagnaDocumentoRichiesto$$3);
      campagnaDocumentoRichiesto$$3.tipoDocumento = parcel$$4.readString();
      // Any value other than 1 reads as false.
      campagnaDocumentoRichiesto$$3.obbligatorio = parcel$$4.readInt() == 1;
      identityMap.put(identity$$1, campagnaDocumentoRichiesto$$3);
    }
    return campagnaDocumentoRichiesto$$3;
  }
}
