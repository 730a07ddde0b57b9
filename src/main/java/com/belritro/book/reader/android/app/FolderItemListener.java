package com.belritro.book.reader.android.app;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.baidu.mobstat.StatService;
import com.belritro.book.reader.android.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.geometerplus.android.fbreader.FBReader;

final class FolderItemListener implements AdapterView.OnItemClickListener {
	final BookShelfActivity activity;
	private final ArrayList folders;
	private final PopupWindow popup;

	FolderItemListener(BookShelfActivity activity, ArrayList folders, PopupWindow popup) {
		this.activity = activity;
		this.folders = folders;
		this.popup = popup;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(activity, FBReader.class).setAction("android.intent.action.VIEW");
		intent.setData(Uri.parse((String) ((HashMap) folders.get(position)).get("path")));
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		StatService.onEvent(activity, "查看书籍名称", (String) ((HashMap) folders.get(position)).get("path"));
		popup.dismiss();
	}
}
