/*
 * Downloads one URL into a local file by splitting it into equal byte blocks, each fetched by a
 * DownloadThread writing through its own RandomAccessFile. The constructor probes the server once
 * for size and file name, and restores per-thread offsets from DownloadStore when the target file
 * already exists. startDownload then starts threads for unfinished blocks, polls them every 800
 * ms, restarts failed ones up to a retry limit and posts progress to the main thread.
 * addDownloaded, savePosition and saveProgress are the hooks that update the shared downloaded
 * count and threadPositions map.
 */
package com.belritro.book.reader.android.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belritro.book.reader.android.utils.Logger;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文件下载器(可以大文件下载，自动重新链接)
 *
 */
public final class FileDownloader {
    /**
     * 下载目标路径
     */
    private String urlString;
    private File saveFile;
    private URL downloadUrl;
    private int blockSize;
    /**
     * Bytes counted so far; package-private so ProgressNotifier can read it, and changed only by
     * addDownloaded or the resume sum in the constructor.
     */
    int downloaded = 0;
    private int fileSize = 0;
    private DownloadThread[] threads;
    /**
     * Maps 1-based thread id to the absolute byte offset that thread writes next; a concurrent map
     * because savePosition and the polling loop may touch it from different threads.
     */
    private Map<Integer, Integer> threadPositions = new ConcurrentHashMap<Integer, Integer>();
    /**
     * Limits how many polling rounds may restart at least one failed thread.
     */
    private int maxRetries = 5;
    private DownloadStore store;
    /**
     * Bound to the main looper, so posted progress callbacks run on the main thread whatever
     * thread startDownload runs on.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Makes a blocking network request, which Android by default forbids on the main thread.
     */
    public FileDownloader(Context context, String url, String path, String filename, int threadNum) {
        try {
            this.urlString = url;// 记录下载路径
            this.store = new DownloadStore(context);
            this.downloadUrl = new URL(url);//下载路径加远程服务器连接
            File filePath = new File(path);// 检测本地文件夹是否存在，不存在新建文件夹。
            if (!filePath.exists()) {
                filePath.mkdirs();
            }
            HttpURLConnection conn = (HttpURLConnection) this.downloadUrl.openConnection(); //获得HttpURLConnection
            conn.setConnectTimeout(1000 * 10);//设置超时时间
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Accept", "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
            conn.setRequestProperty("Accept-Language", "zh-CN");
            conn.setRequestProperty("Referer", url);
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.connect(); // 开始连接
            printResponseHeader(conn);//打印连接状态
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) { //判断连接状态
                this.fileSize = conn.getContentLength();//根据响应获取文件大小
                // Files over 1 MiB (1,048,576 bytes) always use 5 threads, otherwise threadNum;
                // threadNum must be positive for smaller files or the blockSize division fails.
                this.threads = new DownloadThread[fileSize > 1 * 1024 * 1024 ? 5 : threadNum];// 如果文件大于1M采用多线程下载，线程数为5
                // getContentLength gives -1 when the length header is absent, so such responses
                // cannot be downloaded.
                if (this.fileSize <= 0) {
                    conn.disconnect();
                    throw new RuntimeException("1无法获知文件大小 ");// 检测文件大小
                }
                if (filename == null) {//检测文件名
                    filename = getFileName(conn);
                }
                this.saveFile = new File(filePath, filename);// 构建保存文件
                // Saved offsets are reused only while the partial file is still on disk; otherwise
                // the download starts over.
                if (this.saveFile.exists()) {
                    Map<Integer, Integer> logdata = store.getData(url);// 获取下载路径下线程下载的长度
                    if (logdata.size() > 0) {
                        threadPositions.putAll(logdata);
                    }
                }
                // The extra 1 makes the blocks cover an uneven size: 10 bytes over 3 threads gives
                // blockSize 4, blocks start at 0, 4 and 8, and the last stops at fileSize.
                this.blockSize = (this.fileSize / this.threads.length) + 1;// 计算每条线程下载的大小
                // Resumes only with a saved offset for every thread; each thread's progress is its
                // offset minus its block start, e.g. thread 2 at offset 6 with blockSize 4 has
                // done 2 bytes.
                if (this.threadPositions.size() == this.threads.length) {  //判断是否下载过，下载过就跳过自动设置已经下载的长度
                    for (int i = 0; i < this.threads.length; i++) {
                        this.downloaded += (this.threadPositions.get(i + 1) - (this.blockSize * i));
                    }
                    Logger.log("已经下载的长度"+this.downloaded);
                }
                // The probe connection is closed here; threads are handed downloadUrl, not this
                // connection.
                conn.disconnect();
            } else {
                conn.disconnect();
                throw new RuntimeException("2服务器响应错误 ");
            }
        } catch (Exception e) {
            Logger.log(e.toString());
            // Every exception, including the two thrown above, becomes this one, so callers see
            // only this message and the cause is just logged.
            throw new RuntimeException("3连接不到下载路径 ");
        }
    }

    /**
     * 获取文件名
     */
    private String getFileName(HttpURLConnection conn) {
        // Tries the URL's last path segment first; a URL ending in '/' gives an empty segment,
        // which baseName rejects.
        String filename = baseName(this.downloadUrl.toString().substring(this.downloadUrl.toString().lastIndexOf('/') + 1));
        if (filename == null) {// 如果获取不到文件名称
            // Walks response headers by index until getHeaderField returns null, looking for
            // Content-Disposition.
            for (int i = 0; ; i++) {
                String mine = conn.getHeaderField(i);
                if (mine == null) break;
                String key = conn.getHeaderFieldKey(i);
                if (key != null && "content-disposition".equals(key.toLowerCase(Locale.CHINA))) {
                    // Matching runs on the lower-cased value, so the name comes back lower-case
                    // and is everything after the last 'filename=' because the leading .* is
                    // greedy.
                    Matcher m = Pattern.compile(".*filename=(.*)").matcher(mine.toLowerCase(Locale.CHINA));
                    if (m.find()) {
                        String name = baseName(m.group(1));
                        if (name != null) {
                            return name;
                        }
                    }
                }
            }
            // Falls back to a random UUID name ending in .tmp when neither the URL nor the header
            // yields one.
            filename = UUID.randomUUID() + ".tmp";// 默认取一个文件名
        }
        return filename;
    }

    /**
     * 取名称的最后一段，无效名称返回null
     */
    private static String baseName(String name) {
        if (name == null) {
            return null;
        }
        // Keeps the text after the last '/' or '\\', so 'a/b\\c.txt' becomes 'c.txt'; with neither
        // present lastIndexOf gives -1 and the whole name is kept.
        String n = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        String t = n.trim();
        // Blank, '.' and '..' are rejected so the name cannot point at the folder or its parent;
        // the untrimmed name is what gets returned.
        if (t.length() == 0 || ".".equals(t) || "..".equals(t)) {
            return null;
        }
        return n;
    }

    /**
     * 打印连接状态
     */
    private static void printResponseHeader(HttpURLConnection http) {
        // LinkedHashMap keeps header order for the log; the status line has a null key and is
        // logged without a prefix.
        Map<String, String> header = new LinkedHashMap<String, String>();
        for (int i = 0; ; i++) {
            String mine = http.getHeaderField(i);
            if (mine == null) break;
            header.put(http.getHeaderFieldKey(i), mine);
        }
        for (Map.Entry<String, String> entry : header.entrySet()) {
            String key = entry.getKey() != null ? entry.getKey() + ":"
                    : "";
            Logger.log(key + entry.getValue());
        }

    }

    /**
     * 获取文件大小
     */
    public int getFileSize() {
        return this.fileSize;
    }

    /**
     * 累计已下载大小
     */
    protected synchronized void addDownloaded(int size) {
        // Synchronized so increments to downloaded are not lost.
        this.downloaded += size;
    }

    /**
     * 保存下载进度
     */
    protected void savePosition(int threadId, int position) {
        // Records a thread's next offset in memory only; saveProgress persists it.
        this.threadPositions.put(threadId, position);
    }

    // 关闭标志
    public boolean cancelled = false;

    /**
     * 开始下载文件
     *
     * @param listener 下载进度回调
     * @return 是否下载成功
     */
    public boolean startDownload(DownloadProgressCallback listener) {
        boolean completed = true;
        try {
            // Without a full set of saved offsets, thread i+1 starts at its block start
            // blockSize*i.
            if (this.threadPositions.size() != this.threads.length) {
                this.threadPositions.clear();
                for (int i = 0; i < this.threads.length; i++) {
                    this.threadPositions.put(i + 1, this.blockSize * i);
                }
            }
            for (int i = 0; i < this.threads.length; i++) {
                int downloadedLength = this.threadPositions.get(i + 1) - (this.blockSize * i);
                // Starts a thread only if its block has bytes left and its offset lies inside the
                // file, since the last block can end before blockSize; finished blocks get a null
                // slot, which the loop treats as done.
                if (downloadedLength < this.blockSize && this.threadPositions.get(i + 1) < this.fileSize) {   //判断线程是否已经完成下载,否则继续下载
                    // Each thread gets its own RandomAccessFile so their seek positions stay
                    // apart.
                    RandomAccessFile randOut = new RandomAccessFile(this.saveFile, "rw");
                    if (this.fileSize > 0) {
                        // Pre-sizing the file lets threads write at their own offsets in any
                        // order.
                        randOut.setLength(this.fileSize);
                    }
                    randOut.seek(this.threadPositions.get(i + 1));//指针移动到下次下载的位置
                    this.threads[i] = new DownloadThread(this, this.downloadUrl, randOut, this.blockSize, this.threadPositions.get(i + 1), (i + 1));
                    this.threads[i].setPriority(7);
                    this.threads[i].start();
                } else {
                    this.threads[i] = null;
                }
            }
            // Stores the starting offsets under this URL so a later run can resume from them.
            this.store.save(this.urlString, this.threadPositions);//保存位置数据
            boolean notFinished = true;
            int count = 0;
            while (notFinished) { // 循环判断所有线程是否完成下载
                // count only grows in rounds that restarted a thread; after maxRetries such
                // rounds, waiting ends and the download has failed.
                if (count >= this.maxRetries) {      //累计尝试下载次数旬过最大尝试次数则结束下载
                    completed = false;
                    break;
                }
                // The same 800 ms interval sets how often progress is posted.
                Thread.sleep(800);
                notFinished = false;// 假定全部线程下载完成
                boolean restarted = false;
                for (int i = 0; i < this.threads.length; i++) {
                    if (this.threads[i] != null && !this.threads[i].isFinished()) {// 如果发现线程未完成下载
                        notFinished = true;// 设置标志为下载没有完成
                        // -1 marks a failed thread; a new one replaces it from that id's last
                        // known offset, without setLength since the file is already sized.
                        if (this.threads[i].getDownloadedLength() == -1) {// 如果下载失败,再重新下载
                            RandomAccessFile randOut = new RandomAccessFile(this.saveFile, "rw");
                            randOut.seek(this.threadPositions.get(i + 1));//指针移动到下次下载的位置
                            this.threads[i] = new DownloadThread(this, this.downloadUrl, randOut, this.blockSize, this.threadPositions.get(i + 1), (i + 1));
                            this.threads[i].setPriority(7);
                            this.threads[i].start();
                            restarted = true;
                        }
                    }
                }
                // count rises at most once per round, however many threads were restarted.
                if (restarted) {
                    count++; //累计尝试下载次数
                }
                if (listener != null) {
                    // A fresh notifier is posted each round, carrying no snapshot; it reads
                    // downloaded when it runs.
                    mainHandler.post(new ProgressNotifier(this, listener));
                }
                // Running threads are asked to stop and the method returns false without waiting
                // for them.
                if (cancelled) {
                    for (int i = 0; i < this.threads.length; i++) {
                        if (this.threads[i] != null) {
                            this.threads[i].cancel();
                        }
                    }
                    completed = false;
                    break;
                }
            }
        } catch (Exception e) {
            Logger.log(e.toString());
            e.printStackTrace();
            completed = false;
        }
        Logger.log("downloadSize = " + this.downloaded + " fileSize = " + this.fileSize + " saveFile_lenght = " + this.saveFile.length());
        // Saved offsets are removed on every exit: success, failure or cancel.
        this.store.delete(this.urlString);
        // Success needs positive downloaded and fileSize and a loop that ended normally;
        // downloaded is not compared with fileSize.
        return this.downloaded > 0 && this.fileSize > 0 && completed;
    }

    /**
     * Writes the in-memory offsets to DownloadStore; synchronized on the same lock as
     * addDownloaded.
     */
    protected synchronized void saveProgress() {
        store.update(this.urlString, this.threadPositions);
    }

    /**
     * 获取文件路径
     */
    public File getSaveFile() {
        return this.saveFile;
    }

    /**
     * 停止下载
     */
    public void stop() {
        // Only sets the flag; the polling loop in startDownload does the cancelling.
        this.cancelled = true;
    }
}
