/*
 * Backs a ListView with the caller's list, kept by reference, so its changes show after
 * notifyDataSetChanged. getView reuses a convert view when given one, fills cover, name, author
 * and introduction for the position, and sets a click listener that starts
 * BookStoreBookDetailActivity with the book's id under "bookid".
 */
package com.belritro.book.reader.android.bookstore.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belritro.book.reader.android.R;
import com.belritro.book.reader.android.bean.BookStoreBookInfo;
import com.belritro.book.reader.android.bookstore.BookStoreBookDetailActivity;
import com.belritro.book.reader.android.image.ImageLoader;

import java.util.ArrayList;

/**
 * Rows of store books (cover, name, author, introduction) over the caller's list; a row opens
 * that book's detail screen.
 */
public class BookStoreListAdapter extends BaseAdapter {
	final Context context;
	final ArrayList<BookStoreBookInfo> books;

	public BookStoreListAdapter(Context context, ArrayList<BookStoreBookInfo> books) {
		this.context = context;
		this.books = books;
	}

	@Override
	public int getCount() {
		return books.size();
	}

	@Override
	public Object getItem(int position) {
		return books.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they match a book only while the list keeps its order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// Inflated against parent without attaching, so the row keeps its layout params and
			// the ListView adds it itself.
			view = LayoutInflater.from(context).inflate(R.layout.book_store_book_list_item_layout, parent, false);
		}
		ImageView cover = (ImageView) view.findViewById(R.id.book_store_book_list_item_book_cover);
		TextView name = (TextView) view.findViewById(R.id.book_store_book_list_item_book_name);
		TextView author = (TextView) view.findViewById(R.id.book_store_book_list_item_book_author);
		TextView descr = (TextView) view.findViewById(R.id.book_store_book_list_item_book_descr);
		final BookStoreBookInfo book = books.get(position);
		// The thumb is appended to a fixed image host; ImageLoader tags the view with this URL, so
		// a reused row ignores an older row's late image.
		ImageLoader.displayImage(cover, "http://a.cdn123.net/img/r/" + book.thumb);
		name.setText(book.name);
		// A null or empty author shows as 未知.
		author.setText("作者：" + (TextUtils.isEmpty(book.author) ? "未知" : book.author));
		descr.setText(book.intro);
		// A fresh listener on every call captures this position's book, so a recycled row opens
		// the book it now shows.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, BookStoreBookDetailActivity.class);
				intent.putExtra("bookid", book.id);
				context.startActivity(intent);
				// Only an Activity context gets the slide-in transition.
				if (context instanceof Activity) {
					((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			}
		});
		return view;
	}
}
