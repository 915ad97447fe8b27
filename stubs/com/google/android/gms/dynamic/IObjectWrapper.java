// Stand-in for Google Play services dynamic (com.google.android.gms.dynamic), not the real library: the binder interface of a wrapped object, with no members of its own.
package com.google.android.gms.dynamic;

import android.os.IInterface;

public interface IObjectWrapper extends IInterface {
}
