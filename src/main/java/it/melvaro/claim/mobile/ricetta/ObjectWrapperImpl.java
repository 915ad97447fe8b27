package it.melvaro.claim.mobile.ricetta;

/**
 * The IObjectWrapper1.Stub implementation used to wrap a given object.
 */
public final class ObjectWrapperImpl<T> extends IObjectWrapper1.Stub {

    private final T mWrappedObject;


    /**
     * Private, so instances are created only through wrap().
     */
    private ObjectWrapperImpl(T wrappedObject) {
        mWrappedObject = wrappedObject;
    }

    /**
     * Wraps the given object.
     */
    public static <T> IObjectWrapper1 wrap(T t) {
        return new ObjectWrapperImpl<T>(t);
    }
}
