/*
 * Holds one count, set at construction and exposed read-only.
 */
package com.zalbevo.cubigo.misc;

public class ApplicationInfoItem {

    private int count;

    public ApplicationInfoItem(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
