/*
 * Online bookshelf screen built on a DragSortListView of BookShelfNetBookInfo rows backed by
 * BookShelfNetBookDao. onCreate creates the dao and list, attaches the drop, remove and
 * drag-scroll listeners, builds the adapter and starts ShelfLoadTask on a new thread. onDestroy
 * starts ShelfSaveTask on another thread. Clicking a row opens WebViewActivity with that book's
 * readUrl and bookName.
 */
package com.belritro.book.reader.android.bookstore;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.mobeta.android.dslv.DragSortListView;
import com.belritro.book.reader.android.R;
import com.belritro.book.reader.android.app.TempletActivity;
import com.belritro.book.reader.android.app.WebViewActivity;
import com.belritro.book.reader.android.bean.BookShelfNetBookInfo;
import com.belritro.book.reader.android.database.BookShelfNetBookDao;

import java.util.ArrayList;

public class NetBookShelfActivity extends TempletActivity implements AdapterView.OnItemClickListener {

    ShelfAdapter adapter;
    BookShelfNetBookDao shelfManager;
    ArrayList<BookShelfNetBookInfo> books;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("\u5728\u7ebf\u4e66\u67b6");
        shelfManager = new BookShelfNetBookDao(this);
        setContentView(R.layout.net_book_shelf_layout);
        listView = (DragSortListView) findViewById(R.id.net_book_shelf_listview);
        listView.setDropListener(dropListener);
        listView.setRemoveListener(removeListener);
        listView.setDragScrollProfile(dragScrollProfile);
        listView.setOnItemClickListener(this);
        adapter = new ShelfAdapter(this);

        // The shelf load runs on its own thread, so onCreate returns at once. books starts null
        // and is not assigned anywhere in this class.
        new Thread(new ShelfLoadTask(this)).start();
    }

    DragSortListView listView;

    /**
     * Field initializers run when the activity is constructed. These listeners therefore exist
     * before onCreate passes them to the list, even though they are declared below it.
     */
    private DragSortListView.DropListener dropListener = new ShelfDropListener(this);

    private DragSortListView.RemoveListener removeListener = new ShelfRemoveListener(this);
    private DragSortListView.DragScrollProfile dragScrollProfile = new ShelfScrollProfile(this);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        // The save thread starts after super.onDestroy() and is handed the activity itself, so it
        // keeps running after the screen has closed.
        new Thread(new ShelfSaveTask(this)).start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(NetBookShelfActivity.this, WebViewActivity.class);
        // The row id is cast to int and used as an index into books, so the adapter's getItemId
        // must return the row's index in books.
        intent.putExtra("url", books.get((int) id).readUrl);
        intent.putExtra("title", books.get((int) id).bookName);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
