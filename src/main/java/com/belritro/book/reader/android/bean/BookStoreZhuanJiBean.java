/*
 * Holds an entry's id, name, intro, banner, thumbnail and count.
 */
package com.belritro.book.reader.android.bean;

public class BookStoreZhuanJiBean {
    public int count;
    public String name;
    public String banner;
    public String intro;
    public int id;
    public String thumb;
}
