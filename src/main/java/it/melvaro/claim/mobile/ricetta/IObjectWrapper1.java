/*
 * A Binder interface with a Stub base class. asInterface returns null for a null binder, reuses
 * the local object when the descriptor lookup finds one implementing this interface, and otherwise
 * wraps the binder in ObjectWrapperProxy.
 */
package it.melvaro.claim.mobile.ricetta;

import android.os.IBinder;
import android.os.IInterface;

public interface IObjectWrapper1 extends IInterface {
  public static abstract class Stub extends BinderBase implements IObjectWrapper1 {
    public static IObjectWrapper1 asInterface(IBinder obj) { if (obj == null) { return null; } else { IInterface iin = (IInterface)obj.queryLocalInterface("it.melvaro.claim.mobile.ricetta.IObjectWrapper1"); if (iin instanceof IObjectWrapper1) { return (IObjectWrapper1) iin; } else { return new ObjectWrapperProxy(obj); } }
    }

    /**
     * Constructor
     */
    public Stub() {
      attachInterface(this, "com.google.android.gms.dynamic.IObjectWrapper");
    }
  }
}
