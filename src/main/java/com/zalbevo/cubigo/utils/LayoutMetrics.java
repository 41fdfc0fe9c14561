/*
 * Computes pixel sizes for the content grid from display metrics and measured views.
 * setScreenMetrics must run first, because it sets the density that dpToPx uses and the isTablet
 * flag that chooses every tablet or phone value. measureLayout then reads measured views of the
 * first context, cast to MainActivity, to derive contentHeight, column count, row height, card
 * size and gridWidth, so it only gives real numbers after those views are laid out. getLabelHeight
 * measures wrapped text in a throwaway TextView.
 */
package com.zalbevo.cubigo.utils;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.zalbevo.cubigo.R;
import com.zalbevo.cubigo.activities.MainActivity;
import com.zalbevo.cubigo.application.CubiGO;

public class LayoutMetrics {
    private final int tabletColumns = 6;
    private final int phoneColumns = 5;
    private final int phoneCardWidth = 150;
    private final int tabletCardWidth = 180;
    private final int phoneCardHeight = 150;
    private final int phoneLabelWidth = 105;
    private final int tabletLabelWidth = 125;

    public float density = 0;
    public int contentHeight = -1;
    public int gridWidth = -1;
    public int screenWidth;
    public int columnCount;
    public int cardWidth;
    public int cardHeight;
    public int rowHeight;
    public boolean isTablet;
    public boolean hideEpgButtonWhenChecked;
    private boolean isLargeTablet;
    private double diagonalInches;
    private int labelWidth = -1;

    private int dpToPx(int input) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 150 at density 2.0 gives 300.5,
        // which becomes 300.
        return (int)(input * density + 0.5f);
    }

    private int measureTextHeight(String text, int width) {
        TextView textView = new TextView(CubiGO.getFirstContext());
        textView.setText(text);

        // The size is applied in sp, 16 on tablets and 14 on phones.
        int pixelSize = isTablet ? 16 : 14;

        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, pixelSize);

        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        textView.measure(widthMeasureSpec, heightMeasureSpec);

        return textView.getMeasuredHeight();
    }

    public int getLabelHeight(String text, int topMarginDpi) {
        labelWidth = dpToPx(isTablet ? tabletLabelWidth : phoneLabelWidth);
        // gridWidth is -1 until measureLayout runs; the result is the measured pixel height plus
        // topMarginDpi as given.
        int textHeightDpi = measureTextHeight(text, gridWidth - labelWidth);

        return textHeightDpi + topMarginDpi;
    }

    public void measureLayout() {
        contentHeight = ((MainActivity)CubiGO.getFirstContext()).findViewById(isTablet ? R.id.contentLayoutTablet : R.id.contentLayoutPhone).getMeasuredHeight()
                - (int)CubiGO.getFirstContext().getResources().getDimension(isTablet ? 2131165302 : 2131165321)
                - (int)CubiGO.getFirstContext().getResources().getDimension(2131165292);

        int minHeightLand = (int)(isTablet ? CubiGO.getFirstContext().getResources().getDimension(2131165305) : CubiGO.getFirstContext().getResources().getDimension(2131165304));
        columnCount = isTablet ? tabletColumns : phoneColumns;
        // Example: contentHeight 1000, 5 columns, minimum 150 and a per-row dimension of 10 give
        // 200 > 150, so (1000 - 50) / 5 = 190; otherwise the minimum is used.
        rowHeight = (contentHeight / columnCount) > minHeightLand ? (contentHeight - (columnCount * (int)CubiGO.getFirstContext().getResources().getDimension(2131165303))) / columnCount : minHeightLand;

        if (isTablet) {
            cardWidth = dpToPx(tabletCardWidth);
            cardHeight = dpToPx(phoneCardHeight);
            gridWidth = ((MainActivity)CubiGO.getFirstContext()).findViewById(R.id.contentLayoutTabletLand).getMeasuredWidth();
        } else {
            cardWidth = dpToPx(phoneCardWidth);
            cardHeight = dpToPx(phoneCardHeight);
            gridWidth = ((MainActivity)CubiGO.getFirstContext()).findViewById(R.id.contentLayoutPhone).getMeasuredWidth();
        }
    }

    public void setScreenMetrics(float density, int widthPixels, double xdpi, double ydpi) {
        this.density = density;
        this.screenWidth = widthPixels;
        // The value compared with 5.5 and 8 is the hypotenuse of the two dpi values passed in; for
        // example 4 and 3 give 5, which is not a tablet.
        this.diagonalInches = Math.sqrt(Math.pow(xdpi, 2) + Math.pow(ydpi, 2));
        this.isTablet = diagonalInches >= 5.5;
        this.isLargeTablet = isTablet && diagonalInches <= 8;
    }
}
