/*
 * Declares the calls of a remote barcode detector. Two calls take wrapped image data plus
 * FrameMetadata and return Barcode arrays, and release frees the detector.
 */
package it.melvaro.claim.mobile.ricetta;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.vision.barcode.Barcode;

/**
 * Remote interface of a barcode detector.
 */
public interface RemoteBarcodeDetector extends IInterface {
    public Barcode[] detectFrame(IObjectWrapper1 imageData, FrameMetadata params)
            throws RemoteException;

    Barcode[] detect(IObjectWrapper1 imageData, FrameMetadata params) throws RemoteException;

    void release() throws RemoteException;
}
