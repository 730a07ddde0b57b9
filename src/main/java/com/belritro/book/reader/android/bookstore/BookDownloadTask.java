/*
 * Resolves a chosen download link on a background thread and hands it to BookDownloader to start
 * the download. It opens the link, takes the URL the connection ended on, and reads the extension
 * after its last dot; unless that is txt, rar, epub, fb2 or zip, it tries the type, ext and format
 * query parameters, then the Content-Disposition filename, then the format attribute. Each failure
 * path posts a UI-thread task that shows a toast and clears isDownloading.
 */
package com.belritro.book.reader.android.bookstore;

import android.net.Uri;
import android.os.Process;

import com.baidu.mobstat.StatService;
import com.belritro.book.reader.android.bean.BookShelfBookInfo;
import com.belritro.book.reader.android.download.BookDownloader;
import com.belritro.book.reader.android.utils.Logger;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <b>说明 : </b>解析下载地址<br>
 * 1.分析下载地址链接后缀 <br>
 * 2.后缀类型为txt、rar、epub、fb2、zip直接开始下载 <br>
 * 3.后缀类型为其他的链接需要分解<br>
 * （1）从链接参数中查询<br>
 * （2）从filename参数中查询<br>
 * （3）从下载信息的format属性中获取后缀 <br>
 * （4）以上方法都无效则提示用户重新选择其他下载地址<br>
 */
final class BookDownloadTask implements Runnable {
    final BookStoreBookDetailActivity activity;
    private final String downloadUrl;
    /**
     * Only the format entry is read, as the last extension fallback; a value of 未知 counts as none.
     */
    private final HashMap attributes;


    BookDownloadTask(BookStoreBookDetailActivity activity, String downloadUrl, HashMap attributes) {
        this.activity = activity;
        this.downloadUrl = downloadUrl;
        this.attributes = attributes;
    }

    @Override
    public final void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        //解析出最终下载地址
        String newDownloadUrl = null;
        HttpURLConnection con = null;
        try {
            URL requestUrl = new URL(downloadUrl);
            con = (HttpURLConnection) requestUrl.openConnection();
            con.setConnectTimeout(10000);
            con.setReadTimeout(10000);
            con.connect();
            // Any status other than 200 ends the task here, with the error reported on the UI
            // thread.
            if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                con.disconnect();
                activity.runOnUiThread(new ResponseCodeErrorTask(this, downloadUrl));
                return;
            }
            // After connect, getURL is the address reached after any followed redirects, so the
            // extension comes from the final link, not downloadUrl.
            URL url = con.getURL();
            Logger.log("contentType = " + con.getContentType());
            newDownloadUrl = url.toString();
            Logger.log("newDownloadUrl = " + newDownloadUrl);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("解析下载地址失败 = " + e.toString());
            StatService.onEvent(activity.getApplicationContext(), "书籍下载", "下载失败 error = 解析下载地址失败 = " + e.toString() + " name = " + activity.bookDetail.name + " downloadUrl = " + downloadUrl);
        }
        // Reached when opening or connecting threw, including when one of the 10-second timeouts
        // set above runs out.
        if (newDownloadUrl == null) {
            activity.runOnUiThread(new UrlParseErrorTask(this));
            return;
        }
        //获取后缀
        BookShelfBookInfo bookInfo = new BookShelfBookInfo();
        bookInfo.bookid = activity.bookDetail.id;
        bookInfo.bookName = activity.bookDetail.name;
        bookInfo.bookExt = newDownloadUrl.substring(newDownloadUrl.lastIndexOf(".") + 1);
        bookInfo.bookDescr = activity.bookDetail.intro;
        bookInfo.downloadUrl = newDownloadUrl;
        String ext;
        // A known extension keeps its original case and skips every fallback.
        if (!"txt".equals(bookInfo.bookExt.toLowerCase(Locale.CHINA)) && !"rar".equals(bookInfo.bookExt.toLowerCase(Locale.CHINA)) && !"epub".equals(bookInfo.bookExt.toLowerCase(Locale.CHINA)) && !"fb2".equals(bookInfo.bookExt.toLowerCase(Locale.CHINA)) && !"zip".equals(bookInfo.bookExt.toLowerCase(Locale.CHINA))) {
            Uri uri = Uri.parse(newDownloadUrl);
            // The first of the type, ext and format parameters present in the final URL wins.
            ext = uri.getQueryParameter("type");
            if (ext == null) {
                ext = uri.getQueryParameter("ext");
            }
            if (ext == null) {
                ext = uri.getQueryParameter("format");
            }
            if (ext == null) {
                // Walks the response headers by index until getHeaderField returns null, stopping
                // at the first Content-Disposition whose lowercased value matches filename=.
                for (int n = 0; ; n++) {
                    String value = con.getHeaderField(n);
                    if (value == null) {
                        break;
                    }
                    // 状态行的字段名为null
                    String key = con.getHeaderFieldKey(n);
                    if (key != null && "content-disposition".equals(key.toLowerCase(Locale.CHINA))) {
                        // The value is lowercased first. For "attachment; filename=book.epub" the
                        // group is "book.epub" and ext becomes "epub"; quotes and later parameters
                        // are left out.
                        Matcher matcher = Pattern.compile(".*filename=\"?([^\";]*)").matcher(value.toLowerCase(Locale.CHINA));
                        if (matcher.find()) {
                            ext = matcher.group(1);
                            if (ext == null) {
                                break;
                            }
                            // Keeps the part after the last dot; a filename without one is used
                            // whole.
                            ext = ext.substring(ext.lastIndexOf(".") + 1);
                            break;
                        }
                    }
                }
            }
            if (ext == null) {
                ext = !attributes.get("format").equals("未知") ? (String) attributes.get("format") : null;
            }
            if (ext == null) {
                activity.runOnUiThread(new ExtensionErrorTask(this));
                StatService.onEvent(activity.getApplicationContext(), "书籍下载", "下载失败 error = 解析下载地址失败 ext == null  name = " + activity.bookDetail.name + " downloadUrl = " + downloadUrl + " newDownloadurl = " + newDownloadUrl);
                con.disconnect();
                return;
            }
            bookInfo.bookExt = ext;
        }
        // The connection stays open until here because the header fallback above reads from it.
        con.disconnect();
        //下载
        try {
            // If starting fails, the rollback task undoes the shelf entry on the UI thread and the
            // URL is removed from activeTasks.
            BookDownloader.startDownload(activity, bookInfo, activity.bookDetail.thumb);
        } catch (Exception e) {
            StatService.onEvent(activity.getApplicationContext(), "书籍下载", "下载失败 error = BookDownloadUtil.downloadBook e = " + e.toString() + "  name = " + activity.bookDetail.name + " ext = " + bookInfo.bookExt + " downloadUrl = " + downloadUrl + " newDownloadurl = " + newDownloadUrl);
            activity.runOnUiThread(new BookShelfRollbackTask(this, bookInfo));
            BookDownloader.activeTasks.remove(bookInfo.downloadUrl);
        }
        // Reached whether the download started or threw, so the flag is cleared on both paths.
        if (activity.isDownloading) {
            activity.isDownloading = false;
        }
    }
}
