/*
 * Subclasses give getLayoutId and initViews; onCreateView inflates base_layout, puts the subclass
 * layout into its content part, keeps the root in statusView and only then calls initViews with
 * that root. The static helpers take any root view holding the same four part ids, such as
 * statusView, and show exactly one part at a time.
 */
package com.belritro.book.reader.android.bookstore;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belritro.book.reader.android.R;

/**
 * Base of the store's tab fragments. The subclass's layout goes into the content part of
 * base_layout, whose loading, error and empty parts the static helpers switch on a root view.
 */
public abstract class BookStoreBaseFragment extends Fragment {
	/**
	 * Screen width in pixels, read again on every onCreateView.
	 */
	int screenWidth;
	// The fragment's root view, which holds the loading, content, error and empty parts.
	View statusView;

	public abstract int getLayoutId();

	public abstract void initViews(View view, Bundle savedInstanceState);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		View view = inflater.inflate(R.layout.base_layout, container, false);
		// Inflated with a parent and attached, so the subclass layout is appended to
		// base_content_layout's children.
		inflater.inflate(getLayoutId(), (ViewGroup) view.findViewById(R.id.base_content_layout));
		statusView = view;
		// Called after statusView is set, so initViews may already switch parts on it.
		initViews(view, savedInstanceState);
		return view;
	}

	// Shows the part with shownId and hides the other three.
	private static void showOnly(View root, int shownId) {
		int[] ids = { R.id.base_progress_layout, R.id.base_content_layout, R.id.base_reload_layout,
				R.id.base_empty_layout };
		for (int id : ids) {
			View part = root.findViewById(id);
			// A part missing from root is skipped instead of failing.
			if (part != null) {
				part.setVisibility(id == shownId ? View.VISIBLE : View.GONE);
			}
		}
	}

	static void showLoadingView(View root) {
		showOnly(root, R.id.base_progress_layout);
	}

	static void hideLoadingView(View root) {
		showOnly(root, R.id.base_content_layout);
	}

	static void showErrorView(View root, View.OnClickListener listener) {
		showOnly(root, R.id.base_reload_layout);
		// Each call replaces any earlier click listener on the reload button.
		root.findViewById(R.id.base_reload_button).setOnClickListener(listener);
	}

	static void showMessage(View root, String message) {
		// Unlike showOnly, this needs root to hold listview_empty_text.
		showOnly(root, R.id.base_empty_layout);
		((TextView) root.findViewById(R.id.listview_empty_text)).setText(message);
	}
}
