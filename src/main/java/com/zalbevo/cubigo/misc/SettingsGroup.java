/*
 * Holds a settings group's code, title and size. The no-argument constructor leaves them 0, null
 * and 0, and no setter changes them afterwards.
 */
package com.zalbevo.cubigo.misc;

public class SettingsGroup {

    private int code;
    private String title;
    private int size;

    public SettingsGroup() {
    }

    public SettingsGroup(int code, String title, int size) {
        this.title = title;
        this.size = size;
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public int getSize() {
        return size;
    }
}
