/*
 * Holds one store listing entry for a book with author, cover, latest chapter, rating, counts and
 * times; tags starts empty rather than null.
 */
package com.belritro.book.reader.android.bean;

import java.util.ArrayList;

public class BookStoreBookInfo {

    public String author;

    public String thumb;

    public int authed;

    public String chapter;

    public int online;

    public String intro;

    public String star;

    public String chapterid;

    public int id;

    public String updatetime;

    public String pub;

    public String name;

    public String pubtime;

    public ArrayList<String> tags = new ArrayList<>();

    public String viewcount;
}
