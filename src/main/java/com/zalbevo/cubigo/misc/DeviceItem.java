package com.zalbevo.cubigo.misc;

/**
 * A set-top box the remote control can pair with: its device uuid, its serial number and whether
 * it is the selected one.
 */
public class DeviceItem {

    private String uuid;
    private String serial;
    private boolean selected;

    public DeviceItem(String uuid, String serial, boolean selected) {
        this.uuid = uuid;
        this.serial = serial;
        this.selected = selected;
    }

    public String getUuid() {
        return uuid;
    }

    public String getSerial() {
        return serial;
    }

    public boolean isSelected() {
        return selected;
    }
}
