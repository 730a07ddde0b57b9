package com.belritro.book.reader.android.app;

import android.os.Process;

import com.belritro.book.reader.android.bean.NativeBookBrowserItemBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

final class BookScanTask implements Runnable {
    final NativeBookBrowser browser;
    private String directoryPath;
    BrowserListener listener;
    //执行扫描任务。
    public BookScanTask(NativeBookBrowser browser, String directoryPath,
                        BrowserListener listener) {
        super();
        this.browser = browser;
        this.directoryPath = directoryPath;
        this.listener = listener;
    }

    @Override
    public final void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        //启动进度条
        NativeBookBrowser.uiHandler.post(new ScanStartedRunnable(this));

        File file = new File(directoryPath);
        //获取当前路径
        browser.currentPath = file.getPath();
        File[] listFiles = file.listFiles();
        //无法读取的目录按空目录处理
        if (listFiles == null) {
            listFiles = new File[0];
        }
        ArrayList<NativeBookBrowserItemBean> items = new ArrayList<NativeBookBrowserItemBean>();
        //取得文件列表
        for (File f : listFiles) {
            NativeBookBrowserItemBean temp = new NativeBookBrowserItemBean();
            if (f.getName().startsWith("."))
                continue;
            if (f.isFile()
                    && (f.getPath().endsWith(".txt")
                    || f.getPath().endsWith(".epub")
                    || f.getPath().endsWith(".fb2")
                    || f.getPath().endsWith(".oeb") || f.getPath().endsWith(
                    ".rtf"))) {
                temp.isDir = false;
                //获取文件名
                temp.fileName = f.getName();
                temp.filePath = f.getPath();
                items.add(temp);

            } else if (f.isDirectory()) {
                temp.isDir = true;
                //获取文件数量
                String[] children = f.list();
                temp.fileCount = children == null ? 0 : children.length;
                //获取文件名
                temp.fileName = f.getName();
                temp.filePath = f.getPath();
                items.add(temp);
            }

        }
        //排序
        Collections.sort(items, new ModifiedTimeComparator(this));

        //跳转到自定义的FileListAdapter 进行展示。
        NativeBookBrowser.uiHandler.post(new FilesFoundRunnable(this, items));
    }
}
