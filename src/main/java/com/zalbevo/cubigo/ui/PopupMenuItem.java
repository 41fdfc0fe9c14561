package com.zalbevo.cubigo.ui;

import android.graphics.drawable.Drawable;

/**
 * One row of an ItemPopupWindow: the action type handed back on click, its title, an optional
 * icon, an optional text size (0 keeps the layout's) and whether the text is centred. Type 6 is a
 * blank row.
 */
public class PopupMenuItem {
    private int type;
    private String title;
    private Drawable icon;
    private float textSize;
    private boolean centered;

    public PopupMenuItem(int type, String title) {
        this(type, title, null);
    }

    public PopupMenuItem(int type, String title, Drawable icon) {
        this(type, title, icon, 0.0F, false);
    }

    public PopupMenuItem(int type, String title, Drawable icon, float textSize, boolean centered) {
        this.type = type;
        this.title = title;
        this.icon = icon;
        this.textSize = textSize;
        this.centered = centered;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public float getTextSize() {
        return textSize;
    }

    public boolean isCentered() {
        return centered;
    }

    public boolean isSticky() {
        return false;
    }
}
