package it.melvaro.claim.mobile.ricetta;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Local side of a binder interface: the object is its own binder, so asInterface finds it by the
 * descriptor given to attachInterface.
 */
public class BinderBase extends Binder implements IInterface {

    @Override
    public IBinder asBinder() {
        // Returns itself, so a caller in the same process gets this object rather than a proxy.
        return this;
    }
}
