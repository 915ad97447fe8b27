package it.melvaro.claim.mobile.ricetta;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Stores and manages RicettaRects added or removed from the flow.
 */
public class RicettaList<T extends RicettaRect> {
    /**
     * Every access holds this lock, because trackers change the set from detector threads.
     */
    private final Object mLock = new Object();
    /**
     * RicettaRect does not override equals or hashCode, so the set holds each object once and
     * compares by identity.
     */
    private Set<T> mRicettaRects = new HashSet<>();


    /**
     * Clear all the RicettaRects in Hashset.
     */
    public void clear() {
        synchronized (mLock) {
            mRicettaRects.clear();
        }
    }

    /**
     * Add an item to the Hashset
     */
    public void add(T RicettaRect){
        synchronized (mLock){
            mRicettaRects.add(RicettaRect);
        }
    }

    /**
     * Remove an Item from the hashset
     */
    public void remove(T ricettaRect){
        synchronized(mLock){
            mRicettaRects.remove(ricettaRect);
        }
    }

    /**
     * Replace the items with the same display value (ignoring case) with the given item.
     */
    public void replace(T ricettaRect){
        synchronized (mLock){
            Iterator<T> iterator = mRicettaRects.iterator();
            while (iterator.hasNext()) {
                T ricettaRect1 = iterator.next();
                // Both items need a non-null displayValue. Every item whose value matches,
                // ignoring case, is dropped before the new one is added.
                if(ricettaRect1.displayValue.equalsIgnoreCase(ricettaRect.displayValue)){
                    iterator.remove();
                }
            }
            mRicettaRects.add(ricettaRect);
        }
    }

    /**
     * Returns the current list of RicettaRects added on the flow.
     */
    public List<T> getRicettaRects() {
        synchronized (mLock) {
            // Returns a copy, so callers can iterate over it without holding the lock.
            return new Vector<>(mRicettaRects);
        }
    }
}
