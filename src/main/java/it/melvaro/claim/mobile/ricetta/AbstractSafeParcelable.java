package it.melvaro.claim.mobile.ricetta;

/**
 * Base class for SafeParcelables which implements the final method describeContents
 */
public abstract class AbstractSafeParcelable implements SafeParcelable {

    @Override
    public final int describeContents() {
        // 0 means the parcel carries no file descriptors. The method is final, so subclasses
        // cannot change this.
        return 0;
    }
}
