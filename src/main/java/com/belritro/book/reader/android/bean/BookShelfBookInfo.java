/*
 * Describes one book on the shelf by ids, name, URLs, cover and file paths, grid cell and download
 * progress, with checks against local files.
 */
package com.belritro.book.reader.android.bean;

import com.lidroid.xutils.db.annotation.Table;

import java.io.File;

/**
 * The xUtils Table annotation maps this class to a database table named parent.
 */
@Table(name="parent")
public class BookShelfBookInfo {
    public int id;
    public int bookid;
    public String bookName;
    public String bookDescr;
    /**
     * Starts at 100, so a new record counts as fully downloaded until progress is set lower.
     */
    public int downloadProgress = 100;
    public String readUrl;
    public String downloadUrl;
    public String chaptersUrl;
    public String bookCoverPath;
    public int bookCellX;
    public int bookCellY;
    public String bookExt;
    public String bookPath;


    /**
     * True only when bookCoverPath names an existing regular file, not a directory; a null path
     * makes the File constructor throw.
     */
    public boolean isBookCoverExsit(){
        File file =new File(bookCoverPath);
        // 文件存在 并且是一个文件
        if (file.exists() && file.isFile()) {
            return true;
        }
        return false;
    }
    public boolean isBookExsit(){
        File file =new File(bookPath);
        // 文件存在 并且是一个文件
        if (file.exists() && file.isFile()) {
            return true;
        }
        return false;
    }

    /**
     * Only exactly 100 counts as complete; any other value, including one above 100, does not.
     */
    public boolean isDownloadComplete(){
        if (downloadProgress==100){
            return true;
        }
        return false;
    }
}
