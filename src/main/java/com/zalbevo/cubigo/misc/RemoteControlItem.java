/*
 * Pairs an integer type with a list of DeviceItem entries and an enabled flag. Only the flag has a
 * setter.
 */
package com.zalbevo.cubigo.misc;

import java.util.ArrayList;

public class RemoteControlItem {

    private int type;
    private boolean enabled;
    /**
     * The constructor replaces this empty list with its argument, so items is whatever the caller
     * passed, null included.
     */
    private ArrayList<DeviceItem> items = new ArrayList<>();

    public RemoteControlItem(int type, ArrayList<DeviceItem> items, boolean enabled) {
        this.type = type;
        this.items = items;
        this.enabled = enabled;
    }

    public int getType() {
        return type;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Returns the list that is held here, not a copy, so changes made by callers show up in this
     * object.
     */
    public ArrayList<DeviceItem> getItems() {
        return items;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
