/*
 * Holds the custom C2D_MESSAGE permission name as a constant.
 */
package it.melvaro.fsiforall;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="it.melvaro.fsiforall.permission.C2D_MESSAGE";
    }
}
