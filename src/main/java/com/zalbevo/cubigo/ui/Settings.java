package com.zalbevo.cubigo.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Base of the popup menus: holds the PopupWindow and its content view. A touch outside the popup
 * dismisses it.
 */
public class Settings {
    protected PopupWindow popupWindow;
    protected WindowManager windowManager;
    protected View contentView;

    /** Width given to the popup when it is shown (WRAP_CONTENT unless a caller sets it). */
    public int width = ViewGroup.LayoutParams.WRAP_CONTENT;

    public Settings(Context context) {
        popupWindow = new PopupWindow(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    protected void preShow() {
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setWidth(width);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(contentView);
    }

    public void setContentView(View view) {
        contentView = view;
        popupWindow.setContentView(view);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
