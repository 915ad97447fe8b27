/*
 * Keeps a set of detected barcodes that several threads may touch, taking one lock for every read
 * and write. Plain add and remove use the barcode's own equality, while replace first drops every
 * entry whose displayValue matches the new one ignoring case. getBarcodes returns a copy, so
 * callers can iterate without the lock.
 */
package it.melvaro.claim.mobile.barcode;

import com.google.android.gms.vision.barcode.Barcode;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class BarCodeList<T extends Barcode> {
    /**
     * Single lock guarding mBarcodes in every method.
     */
    private final Object mLock = new Object();
	/**
	 * Hash set: duplicates by equals are stored once and order is not kept.
	 */
	private Set<T> mBarcodes = new HashSet<T>();
	
    public void clear()
    {
        synchronized (mLock) {
        	mBarcodes.clear();
        }
    }	

    public void add(T barcode)
    {
        synchronized (mLock) {
        	mBarcodes.add(barcode);
        }
    }

    public void remove(T barcode)
    {
        synchronized (mLock) {
            mBarcodes.remove(barcode);
        }
    }

    public void replace(T barcode)
    {
        synchronized (mLock) {
        	// Explicit iterator so entries can be removed during the walk.
        	Iterator<T> iterator = mBarcodes.iterator();
        	while (iterator.hasNext()) {
           	 Barcode operatorGraphic = iterator.next();
             // Case-insensitive match: a barcode reading "abc" replaces one reading "ABC".
             if (operatorGraphic.displayValue.equalsIgnoreCase(barcode.displayValue)) {
           	    iterator.remove();
             }		
           }
           // Added after the sweep, so the set ends with exactly one entry for this display value
           // from the sweep's point of view.
           mBarcodes.add(barcode);
        }
    }
    
    public List<T> getBarcodes()
    {
        synchronized (mLock) {
            // Copy is made under the lock; later changes to the set do not affect it.
            List<T> asList = new Vector<T>(mBarcodes);
            return asList;
        }
    }
}
