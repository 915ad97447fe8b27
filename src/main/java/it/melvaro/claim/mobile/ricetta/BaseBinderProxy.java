package it.melvaro.claim.mobile.ricetta;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Remote side of a binder interface: holds the remote binder and the interface descriptor that
 * its calls carry as token.
 */
public class BaseBinderProxy implements IInterface {
    private final IBinder mRemote;
    /**
     * Kept for the token of each transaction; this class itself only exposes the binder.
     */
    private final String mDescriptor;

    protected BaseBinderProxy(IBinder remote, String descriptor) {
        mRemote = remote;
        mDescriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        // The remote binder, not this proxy.
        return mRemote;
    }
}
