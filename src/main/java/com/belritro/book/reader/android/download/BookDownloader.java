/*
 * Downloads a shelf book to external storage and reports each stage on the main looper.
 * startDownload waits for the transfer's result on the calling thread. While the transfer runs,
 * the task sits in activeTasks under the book's raw download URL. The cover download is started
 * and the start runnable posted before the transfer, and rar or zip archives are then unpacked
 * into the books folder. Success, extraction failure and transfer failure each post their own
 * runnable, and both failure paths remove the downloaded file.
 */
package com.belritro.book.reader.android.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.caldanex.open.util.Util;
import com.belritro.book.reader.android.MyApplication;
import com.belritro.book.reader.android.app.BookShelfMode;
import com.belritro.book.reader.android.bean.BookShelfBookInfo;
import com.belritro.book.reader.android.net.ImageDownloader;
import com.belritro.book.reader.android.utils.ArchiveUtil;
import com.belritro.book.reader.android.utils.CoverNameUtil;
import com.belritro.book.reader.android.utils.Logger;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class BookDownloader {
	public static String[] supportedExtensions = new String[] { "epub", "fb2", "txt", "rar", "zip" };

	/**
	 * Posting here moves shelf changes and toasts onto the main looper instead of the download
	 * thread.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * synchronizedMap makes each put and remove atomic across the threads that run downloads.
	 */
	public static Map<String, FileDownloader> activeTasks = Collections.synchronizedMap(new HashMap<String, FileDownloader>());

	public static void startDownload(final Context mContext, final BookShelfBookInfo book,
			final String coverUrl) {
		BookShelfMode bookShelfMode = ((MyApplication) mContext.getApplicationContext()).getBookShelfMode();

		// Backslashes become forward slashes, e.g. "a\b.txt" gives "a/b.txt"; the activeTasks key
		// still uses the raw value.
		final String url = book.downloadUrl.replace("\\", "/");
		// e.g. name "a/b" with ext "txt" gives "a_b.txt", so the file stays directly inside the
		// books folder.
		final String fileName = toFileName(book.bookName + "." + book.bookExt);
		final File saveDir = new File(Util.getSdcardPath() + "/changyue/reader/books/");
		File coverDir = new File(Util.getSdcardPath() + "/changyue/reader/bookcover/");
		String bookFilePath = Util.getSdcardPath() + "/changyue/reader/books/" + fileName;
		// Without a cover URL no cover path is built, and the book's cover path is left as it was.
		String coverName = (coverUrl == null) ? null : Util.getSdcardPath() + "/changyue/reader/bookcover/"
				+ CoverNameUtil.getCoverName(coverUrl);
		Logger.log("target file = " + bookFilePath);
		if (!saveDir.exists()) {
			saveDir.mkdirs();
		}
		if (!coverDir.exists()) {
			coverDir.mkdirs();
		}
		if (coverName != null) {
			// The cover request appends coverUrl to a fixed prefix, while the local file name
			// comes from CoverNameUtil.
			ImageDownloader.download("http://cdn.example/img/r/" + coverUrl, coverName);
			book.bookCoverPath = coverName;
		}

		// Adding to the shelf and the start toast happen on the main looper, not on this thread.
		handler.post(new DownloadStartRunnable(bookShelfMode, book, mContext));
		Logger.log("start url = " + url);
		FileDownloader task = new FileDownloader(mContext, url,
				(Util.getSdcardPath() + "/changyue/reader/books/"), fileName, 3);
		// The task is registered before the transfer so it can be found by URL while running, and
		// it is removed once any outcome path below returns normally.
		activeTasks.put(book.downloadUrl, task);
		boolean isSuccess = task.startDownload(new DownloadProgressListener(task, book, bookShelfMode));
		if (isSuccess) {
			String fileRealPath = null;
			Logger.log("book ext = " + book.bookExt.toLowerCase(Locale.CHINA));
			// Lowercasing makes "RAR" and "rar" match alike.
			if ("rar".equals(book.bookExt.toLowerCase(Locale.CHINA))) {
				try {
					// unrar yields the extracted book's path; if it throws, fileRealPath stays
					// null and the failure branch below runs.
					fileRealPath = ArchiveUtil.unrar(bookFilePath,
							Util.getSdcardPath() + "/changyue/reader/books/");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The archive is deleted whether or not extraction worked.
				File file1 = new File(bookFilePath);
				if (file1.exists()) {
					file1.delete();
				}
			} else if ("zip".equals(book.bookExt.toLowerCase(Locale.CHINA))) {
				try {
					fileRealPath = ArchiveUtil.unzip(bookFilePath,
							Util.getSdcardPath() + "/changyue/reader/books/");
				} catch (Exception e) {
					e.printStackTrace();
				}
				File file1 = new File(bookFilePath);
				if (file1.exists()) {
					file1.delete();
				}
			} else {
				// Other formats are read from where they were saved.
				fileRealPath = bookFilePath;
			}
			// A null path means extraction threw or returned nothing; the book is then taken off
			// the shelf and the downloaded file removed.
			if (fileRealPath != null) {
				book.bookPath = fileRealPath;
				// Completed on the main looper, after the progress the transfer posted there.
				handler.post(new DownloadSuccessRunnable(mContext, book, url));
				Logger.log("Downloader.REPORT_SUCCESS bookRealPath = " + fileRealPath);

			} else {
				handler.post(new DownloadFailedRunnable(mContext, book, url));
				bookShelfMode.removeBook(book);
				File file1 = new File(bookFilePath);
				if (file1.exists()) {
					file1.delete();
				}
			}
		} else {
			// On transfer failure the partial file is deleted here, and the cleanup runnable later
			// removes the book, its path and its cover on the main looper.
			new File(bookFilePath).delete();
			handler.post(new DownloadCleanupRunnable(bookShelfMode, book, task, mContext, url));
		}
		activeTasks.remove(book.downloadUrl);
	}

	private static String toFileName(String name) {
		// Separators are replaced so the name stays one path segment, and a bare "." or ".."
		// becomes "_" or "__".
		String result = name.replace('/', '_').replace('\\', '_');
		if (".".equals(result) || "..".equals(result)) {
			result = result.replace('.', '_');
		}
		return result;
	}
}
