/*
 * Holds one rolling ad entry: id, url, type and content.
 */
package com.belritro.book.reader.android.bean;

public class RollAdBean {
    public int id;
    public String url;
    public String type;
    public String content;
}
