/*
 * Shows the store's categories, each as a name above a three-column grid of its subcategories.
 * initViews works out the grid cell size from the screen width and calls loadCategories, which
 * shows the loading view and asks BookApi for the list. showCategories then rebuilds the container
 * from categories.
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
import com.belritro.book.reader.android.bean.CategoryItemBean;
import com.belritro.book.reader.android.utils.DensityUtils;

import java.util.ArrayList;

public class CategoryFragment extends BookStoreBaseFragment {
	// 分类项宽度
	int itemWidth;
	int itemHeight;
	LinearLayout container;
	ArrayList<CategoryItemBean> categories = new ArrayList<CategoryItemBean>();

	// 显示分类列表，每个分类下的二级分类按3列排列
	static void showCategories(CategoryFragment fragment) {
		// The container is cleared first so that repeated calls do not stack duplicate category
		// blocks.
		fragment.container.removeAllViews();
		for (int i = 0; i < fragment.categories.size(); i++) {
			LinearLayout itemLayout = (LinearLayout) fragment.getActivity().getLayoutInflater()
					.inflate(R.layout.book_store_category_list_item_layout, null);
			TextView nameView = (TextView) itemLayout.findViewById(R.id.book_store_category_list_item_name);
			GridView gridView = (GridView) itemLayout.findViewById(R.id.book_store_category_list_item_second_gridview);
			nameView.setText(fragment.categories.get(i).name);
			int rows;
			// rows is desc.size() divided by 3 and rounded up: 7 subcategories give 3 rows, 6 give
			// 2.
			if (fragment.categories.get(i).desc.size() % 3 == 0) {
				rows = fragment.categories.get(i).desc.size() / 3;
			} else {
				rows = fragment.categories.get(i).desc.size() / 3 + 1;
			}
			ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();
			int rowsHeight = fragment.itemHeight * rows;
			int spacing = DensityUtils.dip2px(fragment.getActivity(), 10.0F);
			// The height covers all rows of cells, the gaps between rows, and 10dp above and
			// below. If itemHeight is 130 and dip2px(10) is 30, three rows give 2 * 30 + 390 + 60
			// = 510 px.
			layoutParams.height = (rows - 1) * spacing + rowsHeight
					+ DensityUtils.dip2px(fragment.getActivity(), 10.0F) * 2;
			gridView.setAdapter(new CategoryGridAdapter(fragment, fragment.categories.get(i).cid,
					fragment.categories.get(i).desc));
			fragment.container.addView(itemLayout);
		}
	}

	final void loadCategories() {
		showLoadingView(statusView);
		BookApi.getCategoryList(this.getActivity(), new CategoryDataCallback(this));
	}

	@Override
	public final int getLayoutId() {
		return R.layout.book_store_category_layout;
	}

	@Override
	public final void initViews(View view, Bundle savedInstanceState) {
		// The three columns share what is left of the screen width after two 15dp margins counted
		// twice and 5dp counted twice. At 1080 px and 3 px per dp this gives (1080 - 90 - 90 - 30)
		// / 3 = 290, and itemHeight = 290 * 0.45 = 130.
		itemWidth = (screenWidth - DensityUtils.dip2px(getActivity(), 15) * 2 - DensityUtils.dip2px(getActivity(), 15)
				* 2 - DensityUtils.dip2px(getActivity(), 5) * 2) / 3;
		itemHeight = (int) (itemWidth * 0.45f);
		container = (LinearLayout) view.findViewById(R.id.book_store_category_layout_id);
		// Loading starts again every time the view is created.
		loadCategories();
	}

}
