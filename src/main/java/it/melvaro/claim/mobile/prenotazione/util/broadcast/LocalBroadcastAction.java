/*
 * Names local broadcast actions by string and maps a received string back to its constant.
 */
package it.melvaro.claim.mobile.prenotazione.util.broadcast;

public enum LocalBroadcastAction {
    UNAUTHORIZED("unauthorized");

    private String name;

    public String getName() {
        return name;
    }

    LocalBroadcastAction(String name) {
        this.name = name;
    }

    public static LocalBroadcastAction parseFromName(String name) {
        // Returns null when no constant matches, including for null input.
        LocalBroadcastAction result = null;
        for(LocalBroadcastAction current : LocalBroadcastAction.values()) {
            if (current.getName().equals(name)) {
                result = current;
                break;
            }
        }

        return result;
    }
}
