/*
 * Adapts the browser's shared item list to a list view: count and item come straight from that
 * list, and the position serves as the id. getView reuses a row holder kept in the view tag, picks
 * a folder or text icon, and shows the name and file count. It attaches a fresh click listener
 * bound to the position on every bind.
 */
package com.belritro.book.reader.android.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belritro.book.reader.android.R;

final class FileListAdapter extends BaseAdapter {

	final NativeBookBrowser browser;

	FileListAdapter(NativeBookBrowser nativeBrowser) {
		browser = nativeBrowser;
	}

	public final int getCount() {
		return browser.items.size();
	}

	public final Object getItem(int position) {
		return browser.items.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(final int position, View convertView, ViewGroup parent) {
		BrowserItemHolder holder;
		// Only a new row is inflated and has its child views looked up; recycled rows take the
		// holder from the tag set below.
		if (convertView == null) {
			holder = new BrowserItemHolder(this);
			convertView = browser.getLayoutInflater().inflate(
					R.layout.native_book_browser_item_layout, null);
			holder.image = (ImageView) convertView
					.findViewById(R.id.native_book_browser_item_image);
			holder.name = (TextView) convertView
					.findViewById(R.id.native_book_browser_item_name);
			holder.count = (TextView) convertView
					.findViewById(R.id.native_book_browser_item_count);
			convertView.setTag(holder);
		} else {
			holder = (BrowserItemHolder) convertView.getTag();
		}
		if (browser.items.get(position).isDir) {
			holder.image.setImageResource(R.drawable.file_type_folder);
		} else {
			holder.image.setImageResource(R.drawable.file_type_txt);
		}
		holder.name.setText(browser.items.get(position).fileName);
		// e.g. a fileCount of 3 shows "共3文件".
		holder.count.setText("共" + browser.items.get(position).fileCount + "文件");
		// A new listener is set on every bind because a recycled view may have shown another
		// position before.
		convertView.setOnClickListener(new FileItemClickListener(this, position));
		return convertView;
	}
}
