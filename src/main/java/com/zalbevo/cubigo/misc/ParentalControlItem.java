package com.zalbevo.cubigo.misc;

/**
 * total is fixed at construction, while current and paused can change. Nothing keeps current
 * within total.
 */
public class ParentalControlItem {

    private int total;
    private int current;
    private boolean paused;

    public ParentalControlItem(int total, int current, boolean paused) {
        this.total = total;
        this.current = current;
        this.paused = paused;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isPaused() {
        return paused;
    }

    public int getCurrent() {
        return current;
    }

    public int getTotal() {
        return total;
    }
}
