/*
 * Wraps a CuraDentaria so Android can pass it through a Parcel. writeToParcel and CREATOR each
 * start a fresh IdentityCollection and hand over to the static write and read. Those two must
 * handle the same values in the same order: an int identity key, then the tooth code string, but
 * only the first time an instance is met. A later occurrence of an instance already in the
 * collection is written as its key alone and read back as the same object.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.sceltaprestazione.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class CuraDentaria$$Parcelable
  implements Parcelable, ParcelWrapper<CuraDentaria>
{
  private CuraDentaria curaDentaria$$0;
  public static final Parcelable.Creator<CuraDentaria$$Parcelable> CREATOR = new Parcelable.Creator()
  {
    public CuraDentaria$$Parcelable createFromParcel(Parcel parcel)
    {
      return new CuraDentaria$$Parcelable(CuraDentaria$$Parcelable.read(parcel, new IdentityCollection()));
    }
    
    public CuraDentaria$$Parcelable[] newArray(int size)
    {
      return new CuraDentaria$$Parcelable[size];
    }
  };
  
  public CuraDentaria$$Parcelable(CuraDentaria curaDentaria)
  {
    this.curaDentaria$$0 = curaDentaria;
  }
  
  public int describeContents()
  {
    return 0;
  }
  
  public CuraDentaria getParcel()
  {
    return this.curaDentaria$$0;
  }
  
  public void writeToParcel(Parcel parcel, int flags)
  {
    write(this.curaDentaria$$0, parcel, flags, new IdentityCollection());
  }
  
  public static CuraDentaria read(Parcel parcel, IdentityCollection identityMap)
  {
    // The key comes first, and the field follows it only when this instance was not seen before in
    // the same collection.
    int identity = parcel.readInt();
    CuraDentaria curaDentaria;
    if (identityMap.containsKey(identity))
    {
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      curaDentaria = (CuraDentaria)identityMap.get(identity);
    }
    else
    {
      // The new object is stored under a reserved slot before its field is read. Meeting a
      // reserved key again in the first branch means reading looped back to an instance still
      // being built, which fails with the exception.
      int reservation = identityMap.reserve();
      
      CuraDentaria newCuraDentaria = new CuraDentaria();
      identityMap.put(reservation, newCuraDentaria);
      
      newCuraDentaria.mToothCode = parcel.readString();
      curaDentaria = newCuraDentaria;
      identityMap.put(identity, curaDentaria);
    }
    return curaDentaria;
  }
  
  public static void write(CuraDentaria curaDentaria, Parcel parcel, int flags, IdentityCollection identityMap)
  {
    int identity = identityMap.getKey(curaDentaria);
    if (identity != -1)
    {
      parcel.writeInt(identity);
    }
    else
    {
      parcel.writeInt(identityMap.put(curaDentaria));
      
      parcel.writeString(curaDentaria.mToothCode);
    }
  }
}
