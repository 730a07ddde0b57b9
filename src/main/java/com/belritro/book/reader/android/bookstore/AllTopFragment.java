/*
 * Builds the ranking tab of the book store as a stack of groups, each with a title row and a
 * three-column grid. initViews sizes the grid cells from the screen width, finds the container and
 * starts the load through BookApi with an AllTopDataCallback. topItems holds the groups that the
 * static showTopList turns into views, giving each grid an explicit height that fits every row.
 */
package com.belritro.book.reader.android.bookstore;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belritro.book.reader.android.R;
import com.belritro.book.reader.android.api.BookApi;
import com.belritro.book.reader.android.bean.BookStoreTopItemBean;
import com.belritro.book.reader.android.utils.DensityUtils;

import java.util.ArrayList;

public class AllTopFragment extends BookStoreBaseFragment{
	LinearLayout topContainer;
	int itemHeight;//排行榜item高度
	int itemWidth;//排行榜item宽度
	ArrayList<BookStoreTopItemBean> topItems = new ArrayList<BookStoreTopItemBean>();

	// 每个排行榜分组一行标题加一个三列的网格
	static void showTopList(AllTopFragment fragment) {
		// Cleared first so that a repeated call replaces the groups instead of appending
		// duplicates.
		fragment.topContainer.removeAllViews();
		for (int i = 0; i < fragment.topItems.size(); i++) {
			LinearLayout layout = (LinearLayout) fragment.getActivity().getLayoutInflater()
					.inflate(R.layout.book_store_category_list_item_layout, null);
			TextView nameView = (TextView) layout.findViewById(R.id.book_store_category_list_item_name);
			GridView gridView = (GridView) layout.findViewById(R.id.book_store_category_list_item_second_gridview);
			nameView.setText(fragment.topItems.get(i).name);
			int rows;
			// Rows are the ceiling of entries over three, e.g. 7 entries give 7/3+1 = 3 rows and 6
			// give 2.
			if (fragment.topItems.get(i).toplist.size() % 3 == 0) {
				rows = fragment.topItems.get(i).toplist.size() / 3;
			} else {
				rows = fragment.topItems.get(i).toplist.size() / 3 + 1;
			}
			ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();
			int rowsHeight = fragment.itemHeight * rows;
			int spacing = DensityUtils.dip2px(fragment.getActivity(), 10.0F);
			// Gaps fall only between rows, so there is one fewer than the row count.
			rows--;
			// Height is rows times itemHeight plus the gaps plus 10dp top and bottom: 3 rows give
			// 3*itemHeight + 2*10dp + 2*10dp, and an empty list (rows -1 after the decrement)
			// leaves just one 10dp.
			layoutParams.height = rows * spacing + rowsHeight
					+ DensityUtils.dip2px(fragment.getActivity(), 10.0F) * 2;
			gridView.setAdapter(new AllTopAdapter(fragment, fragment.topItems.get(i).toplist));
			fragment.topContainer.addView(layout);
		}
	}

	@Override
	public final int getLayoutId() {
		return R.layout.book_store_all_top_layout;
	}

	@Override
	public final void initViews(View convertView, Bundle savedInstanceState) {
		// Screen width minus two 15dp, two 15dp and two 5dp margins, split over three columns; at
		// a density where 15dp is 45px, a 1080px screen gives (1080-90-90-30)/3 = 290, and the
		// height 290*0.45 truncates to 130.
		itemWidth = (screenWidth - DensityUtils.dip2px(getActivity(), 15)*2 - DensityUtils.dip2px(getActivity(), 15)*2 -DensityUtils.dip2px(getActivity(), 5)*2)/3;
		itemHeight = (int) (itemWidth * 0.45f);
		topContainer = (LinearLayout) convertView.findViewById(R.id.book_store_all_top_layout_id);
		loadData();
	}
	final void loadData(){
		showLoadingView(statusView);
		BookApi.getAllTopList(getActivity(), new AllTopDataCallback(this));
	}
   
}
