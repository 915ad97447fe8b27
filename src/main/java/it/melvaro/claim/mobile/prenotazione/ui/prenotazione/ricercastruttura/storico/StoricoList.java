/*
 * Keeps a bounded, newest-first history of Storico entries. add ignores null or rejected entries
 * and refreshes the date of an entry whose element equals an existing one instead of adding a
 * duplicate. It then sorts by date, newest first, and drops the oldest entries beyond the
 * subclass's getMaxElements limit.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.ricercastruttura.storico;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class StoricoList<S extends Storico> {

    private List<S> storicoList = new ArrayList<>();

    public List<S> getStoricoList() {
        return storicoList;
    }


    public StoricoList<S> setStoricoList(List<S> storicoList) {
        this.storicoList = storicoList;
        return this;
    }

    public void add(S newElement) {
        this.add(newElement, getMaxElements());
    }

    /**
     * Implementation need to override this method to declare the max elements that can store
     * @return maxElements that can store
     */
    protected abstract int getMaxElements();


    private void add(S newElement, int maxElements) {
        if (newElement != null) {
            if (newElement.canAddToStorico()) {

                // Matching uses equals on the wrapped element, so adding the same element again
                // only moves the existing entry to the front through its new date.
                Storico storico = findIfAlreadyExist(newElement);

                if (storico != null) {
                    storico.setDate(newElement.getDate());
                }
                else {
                    storicoList.add(newElement);
                }

                List<Storico> toRemove = new ArrayList<>();

                Collections.sort(storicoList, Storico.SORT_BY_DATE_COMPARATOR);

                // Example: with a limit of 3 and four sorted entries, index starts at 3, collects
                // the oldest entry and stops at 2.
                int index = storicoList.size() -1;

                while (index >= maxElements) {
                    toRemove.add(storicoList.get(index));
                    index--;
                }

                storicoList.removeAll(toRemove);
            }
        }
    }

    private Storico findIfAlreadyExist(Storico newElement) {
        Storico match = null;
        for (Storico current : storicoList) {
            if (newElement.getElemento().equals(current.getElemento())) {
                match = current;
                break;
            }
        }
        return match;
    }
}
