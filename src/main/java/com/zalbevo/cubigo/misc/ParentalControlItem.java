/*
 * Plain data holder for one parental control row; no value is checked, so any int, including a
 * negative one, is accepted as an age limit.
 */
package com.zalbevo.cubigo.misc;

/**
 * type is fixed at construction, while ageLimit and enabled can change.
 */
public class ParentalControlItem {

    private int type;
    private int ageLimit;
    private boolean enabled;

    public ParentalControlItem(int type, int ageLimit, boolean enabled) {
        this.type = type;
        this.ageLimit = ageLimit;
        this.enabled = enabled;
    }

    /**
     * Changing the age limit leaves enabled untouched; the two values are independent.
     */
    public void setAgeLimit(int ageLimit) {
        this.ageLimit = ageLimit;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getAgeLimit() {
        return ageLimit;
    }

    public int getType() {
        return type;
    }
}
