/*
 * Lists the books folder on external storage and saves a new BookShelfBookInfo to the mode's
 * database for each folder, or each txt, epub, fb2, oeb or rtf file, whose path is not already on
 * the shelf. It only writes records and posts nothing to the UI.
 */
package com.belritro.book.reader.android.app;

import android.os.Environment;

import com.belritro.book.reader.android.bean.BookShelfBookInfo;

import java.io.File;

/**
 * 重新扫描书籍目录：目录中有而书架上没有的书（或解压出的文件夹）记入书架
 */
final class RescanTask implements Runnable {
	final BookShelfMode mode;

	RescanTask(BookShelfMode mode) {
		this.mode = mode;
	}

	@Override
	public final void run() {
		File[] files = new File(Environment.getExternalStorageDirectory() + "/changyue/reader/books/").listFiles();
		// listFiles gives null when the folder is missing or cannot be read; then nothing is
		// added.
		if (files == null) {
			return;
		}
		for (File f : files) {
			String name = f.getName();
			int dot = name.lastIndexOf('.');
			// dot > 0 keeps a name like ".x" from counting as an extension; a folder named
			// "a.epub" still gets ext "epub".
			String ext = dot > 0 ? name.substring(dot + 1).toLowerCase() : "";
			boolean isBook = f.isDirectory() || ext.equals("txt") || ext.equals("epub") || ext.equals("fb2")
					|| ext.equals("oeb") || ext.equals("rtf");
			// Hidden names are skipped, and so is any path containsBook already reports.
			if (name.startsWith(".") || !isBook || mode.containsBook(f.getAbsolutePath())) {
				continue;
			}
			BookShelfBookInfo book = new BookShelfBookInfo();
			// Only a file loses its extension, e.g. "novel.txt" gives "novel"; a folder keeps its
			// full name.
			book.bookName = dot > 0 && f.isFile() ? name.substring(0, dot) : name;
			book.bookExt = ext;
			book.bookPath = f.getAbsolutePath();
			// The local path also fills downloadUrl.
			book.downloadUrl = f.getAbsolutePath();
			book.bookCoverPath = "";
			// A failed save skips that one book; the loop goes on with the rest.
			try {
				mode.database.saveBook(book);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
