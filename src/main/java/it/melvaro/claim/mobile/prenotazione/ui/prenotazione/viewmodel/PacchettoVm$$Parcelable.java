/*
 * Lets a PacchettoVm travel through an Android Parcel under the Parceler wrapper contract. A
 * Parcel holds no field names, so write and read must handle the fields in the same order:
 * descrizione, iconResId, isPrevenzione, codice, nome, type. An IdentityCollection shared across
 * one write or read maps instances to integer keys, so an object referenced twice is written once
 * and read back as the same instance.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PacchettoVm$$Parcelable implements Parcelable, ParcelWrapper<it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.PacchettoVm> {

	private it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.PacchettoVm pacchettoVm$$0;

	public PacchettoVm$$Parcelable(it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.PacchettoVm pacchettoVm$$2) {
		pacchettoVm$$0 = pacchettoVm$$2;
	}

	@Override
	public void writeToParcel(Parcel parcel$$0, int flags) {
		write(pacchettoVm$$0, parcel$$0, flags, new IdentityCollection());
	}

	public static void write(it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.PacchettoVm pacchettoVm$$1, Parcel parcel$$1, int flags, IdentityCollection identity$$0) {
		// An instance already written in this pass is emitted as its key alone, with no fields.
		int key$$2 = identity$$0.getKey(pacchettoVm$$1);
		if (key$$2 != -1) {
			parcel$$1.writeInt(key$$2);
		}
		else {
			// put registers the instance, and the key it returns leads the record, so read can
			// tell a new record from a back reference.
			parcel$$1.writeInt(identity$$0.put(pacchettoVm$$1));
			parcel$$1.writeString(pacchettoVm$$1.descrizione);
			parcel$$1.writeInt(pacchettoVm$$1.iconResId);
			parcel$$1.writeInt(pacchettoVm$$1.isPrevenzione ? 1 : 0);
			parcel$$1.writeString(pacchettoVm$$1.codice);
			parcel$$1.writeString(pacchettoVm$$1.nome);
			// The enum is stored by constant name, not by its codice: DENTISTA is written as
			// "DENTISTA", not "OD", and a null type becomes a null string.
			parcel$$1.writeString(pacchettoVm$$1.type == null ? null : pacchettoVm$$1.type.name());
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.PacchettoVm getParcel() {
		return pacchettoVm$$0;
	}

	public static final android.os.Parcelable.Creator<PacchettoVm$$Parcelable> CREATOR = new android.os.Parcelable.Creator<PacchettoVm$$Parcelable>() {
		@Override
		public PacchettoVm$$Parcelable createFromParcel(Parcel parcel$$2) {
			return new PacchettoVm$$Parcelable(read(parcel$$2, new IdentityCollection()));
		}

		@Override
		public PacchettoVm$$Parcelable[] newArray(int size) {
			return new PacchettoVm$$Parcelable[size];
		}
	};

	public static it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.PacchettoVm read(Parcel parcel$$3, IdentityCollection identity$$1) {
		int key$$0 = parcel$$3.readInt();
		it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.PacchettoVm pacchettoVm$$3;
		if (identity$$1.containsKey(key$$0)) {
			// A reserved key marks an object whose fields are still being read, so meeting it
			// again means a cycle that this reader cannot resolve.
			if (identity$$1.isReserved(key$$0)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			pacchettoVm$$3 = (it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.PacchettoVm) identity$$1.get(key$$0);
		} else {
			int key$$2 = identity$$1.reserve();
			it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.PacchettoVm pacchettoVm$$7;
			pacchettoVm$$7 = new it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.PacchettoVm();
			identity$$1.put(key$$2, pacchettoVm$$7);
			pacchettoVm$$7.descrizione = parcel$$3.readString();
			pacchettoVm$$7.iconResId = parcel$$3.readInt();
			int int$$2;
			int$$2 = parcel$$3.readInt();
			boolean boolean$$0;
			// Only 1 maps to true, matching the 1/0 encoding used in write.
			boolean$$0 = int$$2 == 1;
			pacchettoVm$$7.isPrevenzione = boolean$$0;
			pacchettoVm$$7.codice = parcel$$3.readString();
			pacchettoVm$$7.nome = parcel$$3.readString();
			String string$$0;
			string$$0 = parcel$$3.readString();
			// valueOf throws IllegalArgumentException if the name matches no Type constant.
			pacchettoVm$$7.type = string$$0 == null ? null : (it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.PacchettoVm.Type) Enum.valueOf(it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel.PacchettoVm.Type.class, string$$0);
			pacchettoVm$$3 = pacchettoVm$$7;
			// The object is also filed under the key read from the parcel, so later back
			// references to that key return this same instance.
			identity$$1.put(key$$0, pacchettoVm$$3);
			return pacchettoVm$$7;
		}
		return pacchettoVm$$3;
	}

}
