/*
 * Holds a map from integer keys to names. The map stays null until setNames is called, and
 * getNames returns the stored map itself.
 */
package com.zalbevo.cubigo.misc;

import java.util.HashMap;

public class VodBookmarkMap {

    private HashMap<Integer, String> names;

    public VodBookmarkMap() {
    }

    public HashMap<Integer, String> getNames() {
        return names;
    }

    public void setNames(HashMap<Integer, String> names) {
        this.names = names;
    }
}
