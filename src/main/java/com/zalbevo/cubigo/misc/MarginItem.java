package com.zalbevo.cubigo.misc;

/**
 * One nPVR margin row: its type (which row it is) and its value in minutes.
 */
public class MarginItem {

    private int type;
    private int value;

    public MarginItem(int type, int value) {
        this.type = type;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
