/*
 * Plain record of one feed article's text fields.
 */
package com.calldorado.android.ui.CardViews;

public final class NewsItem {
    public String title;
    public String link;
    public String description;
    public String date;
    public String publisher;
}
