/*
 * Parcels a DocumentoRichiesto for Android. writeToParcel and CREATOR each start a new
 * IdentityCollection and delegate to the static write and read. The first time an instance is
 * seen, it goes out as an int identity key followed by tipoDocumento and a nullable Boolean flag.
 * A repeat instance is written as its key alone and is read back as the same object.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class DocumentoRichiesto$$Parcelable
  implements Parcelable, ParcelWrapper<DocumentoRichiesto>
{
  private DocumentoRichiesto documentoRichiesto$$0;
  public static final Parcelable.Creator<DocumentoRichiesto$$Parcelable> CREATOR = new Parcelable.Creator()
  {
    public DocumentoRichiesto$$Parcelable createFromParcel(Parcel parcel)
    {
      return new DocumentoRichiesto$$Parcelable(DocumentoRichiesto$$Parcelable.read(parcel, new IdentityCollection()));
    }
    
    public DocumentoRichiesto$$Parcelable[] newArray(int size)
    {
      return new DocumentoRichiesto$$Parcelable[size];
    }
  };
  
  public DocumentoRichiesto$$Parcelable(DocumentoRichiesto documentoRichiesto)
  {
    this.documentoRichiesto$$0 = documentoRichiesto;
  }
  
  public int describeContents()
  {
    return 0;
  }
  
  public DocumentoRichiesto getParcel()
  {
    return this.documentoRichiesto$$0;
  }
  
  public void writeToParcel(Parcel parcel, int flags)
  {
    write(this.documentoRichiesto$$0, parcel, flags, new IdentityCollection());
  }
  
  public static DocumentoRichiesto read(Parcel parcel, IdentityCollection identityMap)
  {
    // The identity key always comes first. Fields follow only when the key is new to the
    // collection; otherwise the earlier object is returned.
    int identity = parcel.readInt();
    DocumentoRichiesto documentoRichiesto;
    if (identityMap.containsKey(identity))
    {
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      documentoRichiesto = (DocumentoRichiesto)identityMap.get(identity);
    }
    else
    {
      // The object is placed under a reserved key before its fields are read. A key that is still
      // reserved when met again signals a loop and aborts the read.
      int reservation = identityMap.reserve();
      
      DocumentoRichiesto newDocumentoRichiesto = new DocumentoRichiesto();
      identityMap.put(reservation, newDocumentoRichiesto);
      
      newDocumentoRichiesto.tipoDocumento = parcel.readString();
      // a negative marker means the value was null
      newDocumentoRichiesto.obbligatorio = (parcel.readInt() < 0 ? null : Boolean.valueOf(parcel.readInt() == 1));
      documentoRichiesto = newDocumentoRichiesto;
      identityMap.put(identity, documentoRichiesto);
    }
    return documentoRichiesto;
  }
  
  public static void write(DocumentoRichiesto documentoRichiesto, Parcel parcel, int flags, IdentityCollection identityMap)
  {
    int identity = identityMap.getKey(documentoRichiesto);
    if (identity != -1)
    {
      parcel.writeInt(identity);
    }
    else
    {
      parcel.writeInt(identityMap.put(documentoRichiesto));
      
      parcel.writeString(documentoRichiesto.tipoDocumento);
      // A Boolean field can be null, so a presence marker goes before the value. A plain boolean,
      // by contrast, uses a single int.
      if (documentoRichiesto.obbligatorio == null)
      {
        parcel.writeInt(-1);
      }
      else
      {
        parcel.writeInt(1);
        parcel.writeInt(documentoRichiesto.obbligatorio.booleanValue() ? 1 : 0);
      }
    }
  }
}
