package com.belritro.book.reader.android.app;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.widget.ListView;
import android.widget.TextView;

import com.belritro.book.reader.android.R;
import com.belritro.book.reader.android.bean.NativeBookBrowserItemBean;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class NativeBookBrowser extends TempletActivity {
    static Handler uiHandler = new Handler();
    ListView listView;

    TextView headerView;
    FileListAdapter adapter;
    ThreadPoolExecutor executor = (ThreadPoolExecutor) Executors
            .newCachedThreadPool();

    BookShelfMode bookShelfManager;

    String currentPath = null;
    ArrayList<NativeBookBrowserItemBean> items = new ArrayList<NativeBookBrowserItemBean>();

    //显示当前路径并刷新列表
    static void showFileList(NativeBookBrowser browser) {
        browser.headerView.setText(browser.currentPath);
        if (browser.listView.getAdapter() == null) {
            browser.listView.setAdapter(browser.adapter);
        } else {
            browser.adapter.notifyDataSetChanged();
        }
    }

    final void loadDirectory(String path) {
        BookScanTask task = new BookScanTask(this, path, new NativeBrowserListener(this));
        executor.execute(task);
    }

    //返回按钮监听
    @Override
    public void onBackPressed() {
        if (!Environment.getExternalStorageDirectory().getPath()
                .equals(currentPath)) {
            loadDirectory(new File(currentPath).getParent());
        } else {
            finish();
            overridePendingTransition(R.anim.push_right_in,
                    R.anim.push_right_out);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("本地");

        bookShelfManager=app.getBookShelfMode();

        setContentView(R.layout.native_book_browser_layout);

        listView = (ListView) findViewById(R.id.native_book_browser_listview_id);
        adapter = new FileListAdapter(this);
        headerView = (TextView) findViewById(R.id.native_book_browser_header_view_id);
        //默认加载存储路径
        loadDirectory(Environment.getExternalStorageDirectory().getPath());
    }
}
