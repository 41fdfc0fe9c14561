package com.zalbevo.cubigo.misc;

/**
 * Holds a single index that is fixed at construction. No range is checked.
 */
public class IndexHolder {

    private int index;

    public IndexHolder(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
