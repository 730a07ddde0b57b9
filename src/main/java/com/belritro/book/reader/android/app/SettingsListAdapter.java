package com.belritro.book.reader.android.app;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.belritro.book.reader.android.R;

import java.util.List;
import java.util.Map;

final class SettingsListAdapter extends SimpleAdapter {
	final SettingsActivity activity;
	int mode = -1;
	List<? extends Map<String, ?>> items;

	public SettingsListAdapter(SettingsActivity activity, int listMode, Context context,
	                           List<? extends Map<String, ?>> data, String[] from, int[] to) {
		super(context, data, R.layout.settings_list_item, from, to);
		this.activity = activity;
		this.items = data;
		this.mode = listMode;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View itemView = super.getView(position, convertView, parent);
		TextView titleText = (TextView) itemView.findViewById(R.id.settings_list_item_text);
		TextView smallText = (TextView) itemView.findViewById(R.id.settings_list_item_text_small);
		TextView rightText = (TextView) itemView.findViewById(R.id.settings_list_item_right_text);
		View divider = itemView.findViewById(R.id.settings_list_item_driver_id);
		if (position == this.items.size() - 1) {
			divider.setVisibility(View.GONE);
		} else {
			divider.setVisibility(View.VISIBLE);
		}

		if (this.mode == 1) {
			titleText.setVisibility(View.VISIBLE);
			smallText.setVisibility(View.GONE);
			rightText.setVisibility(View.GONE);
		} else if (this.mode == 2) {
			titleText.setVisibility(View.VISIBLE);
			// Only the version entry shows the current version and update status
			if (titleText.getText().toString().equals(activity.settingsItems[0])) {
				smallText.setVisibility(View.VISIBLE);
				rightText.setVisibility(View.VISIBLE);
				smallText.setText("当前版本：" + activity.versionHelper.getVersionName());
				rightText.setText(activity.updateHint);
			} else {
				smallText.setVisibility(View.GONE);
				rightText.setVisibility(View.GONE);
			}
		} else if (this.mode == 3) {
			titleText.setVisibility(View.VISIBLE);
			smallText.setVisibility(View.GONE);
			rightText.setVisibility(View.GONE);
		}

		return itemView;
	}
}
