/*
 * Presents a remote IBinder as an IObjectWrapper1, handing BaseBinderProxy the interface
 * descriptor string.
 */
package it.melvaro.claim.mobile.ricetta;

import android.os.IBinder;

/**
 * Binder proxy for the IObjectWrapper1 interface.
 */
public final class ObjectWrapperProxy extends BaseBinderProxy implements IObjectWrapper1 {
    ObjectWrapperProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.dynamic.IObjectWrapper");
    }
}
