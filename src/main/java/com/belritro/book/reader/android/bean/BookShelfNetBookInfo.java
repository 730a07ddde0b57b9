/*
 * Holds a network book's shelf entry: ids, sort order, name, description, reading and chapter
 * URLs, cover path.
 */
package com.belritro.book.reader.android.bean;

public class BookShelfNetBookInfo {
    public int id;
    public int bookid;
    public int sort;


    public String bookName;
    public String bookDescr;
    public String readUrl;
    public String chaptersUrl;
    public String bookCoverPath;

}
