/*
 * Holds a book's store detail: identity, publication, author, rating, counts, tags, reading and
 * chapter URLs, and links grouped by key into lists of string maps.
 */
package com.belritro.book.reader.android.bean;

import java.util.ArrayList;
import java.util.HashMap;

public class  BookStoreBookDetailBean {
    public int id;
    public String name;
    public String pub;
    public String thumb;
    public String intro;
    public String author;
    public String star;
    public int viewcount;
    public int authed;
    public String online;
    public String read_url;
    public String pubtime;
    public ArrayList<String> tags;
    public HashMap<String,ArrayList<HashMap<String,String>>> links;
    public String chapters_url;
}
