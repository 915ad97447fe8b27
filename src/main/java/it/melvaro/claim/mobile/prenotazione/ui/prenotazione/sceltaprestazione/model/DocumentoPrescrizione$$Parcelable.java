/*
 * Parcels a DocumentoPrescrizione for Android. writeToParcel and CREATOR each create a new
 * IdentityCollection and hand over to the static write and read. Each instance is written as an
 * int identity key, followed by tipoDocumento, imagePath and obbligatorio only the first time it
 * is seen. An instance already known to the collection is written as its key alone and read back
 * as the shared object.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class DocumentoPrescrizione$$Parcelable
  implements Parcelable, ParcelWrapper<DocumentoPrescrizione>
{
  private DocumentoPrescrizione documentoPrescrizione$$0;
  public static final Parcelable.Creator<DocumentoPrescrizione$$Parcelable> CREATOR = new Parcelable.Creator()
  {
    public DocumentoPrescrizione$$Parcelable createFromParcel(Parcel parcel)
    {
      return new DocumentoPrescrizione$$Parcelable(DocumentoPrescrizione$$Parcelable.read(parcel, new IdentityCollection()));
    }
    
    public DocumentoPrescrizione$$Parcelable[] newArray(int size)
    {
      return new DocumentoPrescrizione$$Parcelable[size];
    }
  };
  
  public DocumentoPrescrizione$$Parcelable(DocumentoPrescrizione documentoPrescrizione)
  {
    this.documentoPrescrizione$$0 = documentoPrescrizione;
  }
  
  public int describeContents()
  {
    return 0;
  }
  
  public DocumentoPrescrizione getParcel()
  {
    return this.documentoPrescrizione$$0;
  }
  
  public void writeToParcel(Parcel parcel, int flags)
  {
    write(this.documentoPrescrizione$$0, parcel, flags, new IdentityCollection());
  }
  
  public static DocumentoPrescrizione read(Parcel parcel, IdentityCollection identityMap)
  {
    // Reading takes the key first. The three fields are present in the parcel only if this key is
    // new to the collection.
    int identity = parcel.readInt();
    DocumentoPrescrizione documentoPrescrizione;
    if (identityMap.containsKey(identity))
    {
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      documentoPrescrizione = (DocumentoPrescrizione)identityMap.get(identity);
    }
    else
    {
      // Reserving a slot before reading the fields lets the isReserved check above detect a
      // reference back to an object still under construction.
      int reservation = identityMap.reserve();
      
      DocumentoPrescrizione newDocumentoPrescrizione = new DocumentoPrescrizione();
      identityMap.put(reservation, newDocumentoPrescrizione);
      
      // Fields are read in the order write emits them, which differs from their declaration order.
      // Reordering either side shifts every value that follows.
      newDocumentoPrescrizione.tipoDocumento = parcel.readString();
      newDocumentoPrescrizione.imagePath = parcel.readString();
      // Any int other than 1 reads as false, and write only ever emits 1 or 0.
      newDocumentoPrescrizione.obbligatorio = (parcel.readInt() == 1);
      documentoPrescrizione = newDocumentoPrescrizione;
      identityMap.put(identity, documentoPrescrizione);
    }
    return documentoPrescrizione;
  }
  
  public static void write(DocumentoPrescrizione documentoPrescrizione, Parcel parcel, int flags, IdentityCollection identityMap)
  {
    int identity = identityMap.getKey(documentoPrescrizione);
    if (identity != -1)
    {
      parcel.writeInt(identity);
    }
    else
    {
      parcel.writeInt(identityMap.put(documentoPrescrizione));
      
      parcel.writeString(documentoPrescrizione.tipoDocumento);
      
      parcel.writeString(documentoPrescrizione.imagePath);
      
      parcel.writeInt(documentoPrescrizione.obbligatorio ? 1 : 0);
    }
  }
}
