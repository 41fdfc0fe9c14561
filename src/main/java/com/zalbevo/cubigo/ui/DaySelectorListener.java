package com.zalbevo.cubigo.ui;

/**
 * Told which day button of the EPG day strip was chosen (0 is the earliest day).
 */
public interface DaySelectorListener {
    void onDaySelected(int day, boolean shouldRefresh);
}
