/*
 * Plain value holder for five strings, all set once by the constructor and only read back through
 * getters, so a null argument is returned as null.
 */
package com.zalbevo.cubigo.misc;

/**
 * One search result row: a title, its year and three detail texts.
 */
public class MenuEntry {

    private String title;
    private String year;
    private String firstDetail;
    private String secondDetail;
    private String thirdDetail;

    /**
     * Each argument is stored unchanged and nothing is trimmed or checked, so every getter returns
     * exactly the reference passed here.
     */
    public MenuEntry(String title, String year, String firstDetail, String secondDetail, String thirdDetail) {
        this.title = title;
        this.year = year;
        this.firstDetail = firstDetail;
        this.secondDetail = secondDetail;
        this.thirdDetail = thirdDetail;
    }

    public String getTitle() {
        return title;
    }

    public String getYear() {
        return year;
    }

    public String getFirstDetail() {
        return firstDetail;
    }

    public String getSecondDetail() {
        return secondDetail;
    }

    public String getThirdDetail() {
        return thirdDetail;
    }
}
