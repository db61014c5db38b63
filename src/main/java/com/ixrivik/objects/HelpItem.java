/*
 * Holds one help topic whose sections pair by number with their urls: section1 goes with url1, and
 * so on. The four-argument constructor fills only the first pair and leaves both later pairs null,
 * so readers must check for null before using them. The id is stored, but no getter reads it.
 */
package com.ixrivik.objects;

/**
 * A help topic with one or three sections, each with the url of its page.
 */
public class HelpItem {
    private int id;
    private String title;
    private String section1, section2, section3;
    private String url1, url2, url3;

    public HelpItem(int id, String title, String section1, String url1) {
        this(id, title, section1, null, null, url1, null, null);
    }

    public HelpItem(int id, String title, String section1, String section2, String section3,
                    String url1, String url2, String url3) {
        this.id = id;
        this.title = title;
        this.section1 = section1;
        this.section2 = section2;
        this.section3 = section3;
        this.url1 = url1;
        this.url2 = url2;
        this.url3 = url3;
    }

    public String getTitle() {
        return title;
    }

    public String getSection1() {
        return section1;
    }

    public String getSection2() {
        return section2;
    }

    public String getSection3() {
        return section3;
    }

    public String getUrl1() {
        return url1;
    }

    public String getUrl2() {
        return url2;
    }

    public String getUrl3() {
        return url3;
    }
}
