/*
 * Holds one local file browser row: name, path, directory flag, file count.
 */
package com.belritro.book.reader.android.bean;

public class NativeBookBrowserItemBean {
    public String fileName;
    public int fileCount;
    public boolean isDir;
    public String filePath;
}
