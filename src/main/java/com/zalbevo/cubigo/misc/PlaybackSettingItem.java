/*
 * Holds one index, set at construction and exposed read-only.
 */
package com.zalbevo.cubigo.misc;

public class PlaybackSettingItem {

    private int index;

    public PlaybackSettingItem(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
