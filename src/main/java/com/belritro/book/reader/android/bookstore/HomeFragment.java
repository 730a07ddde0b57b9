/*
 * Book store home tab with two five-row previews, one from getHotNetnovel and one from
 * getUpdateNetnovel. initViews finds the views and fixes both ListView heights. It then starts
 * both requests for page 1 with 5 items. HomeRemenCallback and HomeNewCallback fill remenBooks and
 * newBooks and attach the adapters. The two "more" texts open BookStoreBookListActivity with type
 * 2 or type 3.
 */
package com.belritro.book.reader.android.bookstore;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belritro.book.reader.android.R;
import com.belritro.book.reader.android.api.BookApi;
import com.belritro.book.reader.android.bean.BookStoreBookInfo;
import com.belritro.book.reader.android.utils.DensityUtils;

import java.util.ArrayList;

/**
 * 主页fragment
 */
public class HomeFragment extends BookStoreBaseFragment implements
		View.OnClickListener {

	TextView remenMoreText;
	TextView newMoreText;

	ListView remenList;
	ListView newList;

	ArrayList<BookStoreBookInfo> remenBooks;
	ArrayList<BookStoreBookInfo> newBooks;

	@Override
	public final int getLayoutId() {
		return R.layout.book_store_home_layout;
	}

	@Override
	public final void initViews(View view, Bundle savedInstanceState) {
		remenMoreText = (TextView) view
				.findViewById(R.id.book_store_home_remen_more);
		newMoreText = (TextView) view
				.findViewById(R.id.book_store_home_new_more);
		remenList = (ListView) view
				.findViewById(R.id.book_store_home_remen_list);
		newList = (ListView) view.findViewById(R.id.book_store_home_new_list);

		remenMoreText.setOnClickListener(this);
		newMoreText.setOnClickListener(this);

		// One row is 130 dp converted by DensityUtils.dip2px. If that returns 260 on a screen,
		// each list becomes 1300 tall.
		int itemHeight = DensityUtils.dip2px(getActivity(), 130.0F);

		// both lists show five rows
		remenList.getLayoutParams().height = newList.getLayoutParams().height = itemHeight * 5;

		// The two requests run independently. A list whose request fails or returns nothing keeps
		// no adapter, because neither callback touches the view in that case.
		BookApi.getHotNetnovel(getActivity(), 1, 5, new HomeRemenCallback(this));

		BookApi.getUpdateNetnovel(getActivity(), 1, 5, new HomeNewCallback(
				this));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.book_store_home_remen_more: {
			Intent intent = new Intent(getActivity(),
					BookStoreBookListActivity.class);
			// Unlike the category and detail screens, no transition animation is applied after
			// these starts.
			intent.putExtra("type", 2);
			startActivity(intent);
			break;
		}
		case R.id.book_store_home_new_more: {
			Intent intent = new Intent(getActivity(),
					BookStoreBookListActivity.class);
			intent.putExtra("type", 3);
			startActivity(intent);
			break;
		}
		default:
			break;
		}
	}

}
