/*
 * unzip and unrar share one flow: collect the file entries, let targetDir pick the folder from
 * their count, copy each entry there under its base name, and let result choose the path to
 * return. Both close the archive on every path. A later entry with the same base name overwrites
 * an earlier one.
 */
package com.belritro.book.reader.android.utils;

import com.github.junrar.Archive;
import com.github.junrar.exception.RarException;
import com.github.junrar.rarfile.FileHeader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 解压下载的书籍。An archive with one file unpacks to that file in the target folder, and its path
 * is returned; several files unpack into a folder named after the archive, whose path is returned.
 * Entries keep only their last name part. An archive without files gives null.
 */
public final class ArchiveUtil {

	public static String unzip(String zipPath, String destDir) throws IOException {
		ZipFile zip = new ZipFile(zipPath);
		try {
			List<ZipEntry> entries = new ArrayList<ZipEntry>();
			// Directory entries are skipped; only files count.
			for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
				ZipEntry entry = e.nextElement();
				if (!entry.isDirectory()) {
					entries.add(entry);
				}
			}
			// The count must be known before writing, since it decides whether a subfolder is
			// used.
			File dir = targetDir(zipPath, destDir, entries.size());
			File out = null;
			for (ZipEntry entry : entries) {
				// baseName flattens paths, e.g. "ch/01.txt" is written as "01.txt".
				out = new File(dir, baseName(entry.getName()));
				InputStream in = zip.getInputStream(entry);
				try {
					copy(in, out);
				} finally {
					in.close();
				}
			}
			// out is the last written file, the one returned when count is 1.
			return result(dir, out, entries.size());
		} finally {
			zip.close();
		}
	}

	public static String unrar(String rarPath, String destDir) throws IOException, RarException {
		Archive archive = new Archive(new File(rarPath));
		try {
			List<FileHeader> headers = new ArrayList<FileHeader>();
			for (FileHeader header : archive.getFileHeaders()) {
				if (!header.isDirectory()) {
					headers.add(header);
				}
			}
			File dir = targetDir(rarPath, destDir, headers.size());
			File out = null;
			for (FileHeader header : headers) {
				// Same flattening as unzip, so both archive kinds give the same layout.
				out = new File(dir, baseName(header.getFileName()));
				OutputStream os = new FileOutputStream(out);
				try {
					archive.extractFile(header, os);
				} finally {
					os.close();
				}
			}
			return result(dir, out, headers.size());
		} finally {
			archive.close();
		}
	}

	private static File targetDir(String archivePath, String destDir, int count) {
		File dir = new File(destDir);
		// E.g. "books/a.zip" holding three files gives destDir/a; holding one file, destDir
		// itself.
		if (count > 1) {
			String name = new File(archivePath).getName();
			// A name with no dot, or only a leading dot, is used whole.
			dir = new File(dir, name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name);
		}
		// Runs for an empty archive too, so the folder exists even when null is returned.
		dir.mkdirs();
		return dir;
	}

	private static String result(File dir, File single, int count) {
		if (count == 0) {
			return null;
		}
		return count == 1 ? single.getAbsolutePath() : dir.getAbsolutePath();
	}

	private static String baseName(String name) {
		// Either separator ends a path part; with neither, lastIndexOf gives -1 and the whole name
		// is kept.
		return name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
	}

	private static void copy(InputStream in, File out) throws IOException {
		// Overwrites any existing file; the input stream is closed by the caller.
		OutputStream os = new FileOutputStream(out);
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
		} finally {
			os.close();
		}
	}
}
