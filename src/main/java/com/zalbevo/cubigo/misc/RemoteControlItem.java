package com.zalbevo.cubigo.misc;

import java.util.ArrayList;

/**
 * The constructor replaces the default empty list, so items is null if null is passed. getItems
 * returns the stored list itself.
 */
public class RemoteControlItem {

    private int total;
    private boolean loading;
    private ArrayList<DeviceItem> items = new ArrayList<>();

    public RemoteControlItem(int total, ArrayList<DeviceItem> items, boolean loading) {
        this.total = total;
        this.items = items;
        this.loading = loading;
    }

    public int getTotal() {
        return total;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public ArrayList<DeviceItem> getItems() {
        return items;
    }

    public boolean isLoading() {
        return loading;
    }
}
