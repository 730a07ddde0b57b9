package com.belritro.book.reader.android.app;

import com.belritro.book.reader.android.bean.BookShelfBookInfo;

public interface BookShelfListener {
	BookShelfBookInfo addBookView(BookShelfBookInfo bookInfo);

	void removeBookView(BookShelfBookInfo info);

	void updateBookProgress(BookShelfBookInfo info);
}
