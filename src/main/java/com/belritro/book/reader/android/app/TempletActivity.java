package com.belritro.book.reader.android.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.mobstat.StatService;
import com.belritro.book.reader.android.MyApplication;
import com.belritro.book.reader.android.R;
import com.belritro.book.reader.android.utils.ActivityUtil;

public class TempletActivity extends SherlockActivity {
	public LayoutInflater inflater;
	public MyApplication app;

	public int screenWidth;
	public int screenHeight;

	ProgressDialog progressDialog;

	public final void showReloadLayout(android.view.View.OnClickListener listener) {
		View progressLayout = findViewById(R.id.base_progress_layout);
		View contentLayout = findViewById(R.id.base_content_layout);
		View reloadLayout = findViewById(R.id.base_reload_layout);
		View emptyLayout = findViewById(R.id.base_empty_layout);

		if (reloadLayout != null) {
			reloadLayout.setVisibility(View.VISIBLE);
			if (contentLayout != null) {
				contentLayout.setVisibility(View.GONE);
			}

			if (progressLayout != null) {
				progressLayout.setVisibility(View.GONE);
			}
			if (emptyLayout != null) {
				emptyLayout.setVisibility(View.GONE);
			}
			View button = reloadLayout.findViewById(R.id.base_reload_button);
			button.setOnClickListener(listener);
		}
	}

	public final void showEmptyLayout(String message) {
		View progressLayout = findViewById(R.id.base_progress_layout);
		View contentLayout = findViewById(R.id.base_content_layout);
		View reloadLayout = findViewById(R.id.base_reload_layout);
		View emptyLayout = findViewById(R.id.base_empty_layout);
		if (emptyLayout != null) {
			emptyLayout.setVisibility(View.VISIBLE);
			TextView textView = (TextView) emptyLayout.findViewById(R.id.listview_empty_text);
			textView.setText(message);

			if (progressLayout != null) {
				progressLayout.setVisibility(View.GONE);
			}
			if (contentLayout != null) {
				contentLayout.setVisibility(View.GONE);
			}
			if (reloadLayout != null) {
				reloadLayout.setVisibility(View.GONE);
			}
		}
	}

	public final void showProgressDialog() {
		if (progressDialog == null) {
			Activity parent = getParent();
			if (parent == null) {
				progressDialog = new ProgressDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
			} else {
				progressDialog = new ProgressDialog(parent, android.R.style.Theme_Translucent_NoTitleBar);
			}

		} else if (progressDialog.isShowing()) {
			return;
		}
		try {
			progressDialog.show();
			progressDialog.setContentView(R.layout.base_progress_layout);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public final void showLoadingLayout() {
		View progressLayout = findViewById(R.id.base_progress_layout);
		View contentLayout = findViewById(R.id.base_content_layout);
		View reloadLayout = findViewById(R.id.base_reload_layout);
		View emptyLayout = findViewById(R.id.base_empty_layout);
		if (progressLayout != null) {
			progressLayout.setVisibility(View.VISIBLE);
			if (contentLayout != null) {
				contentLayout.setVisibility(View.GONE);
			}
			if (reloadLayout != null) {
				reloadLayout.setVisibility(View.GONE);
			}
			if (emptyLayout != null) {
				emptyLayout.setVisibility(View.GONE);
			}
		}
	}

	public final void showContentLayout() {
		View progressLayout = findViewById(R.id.base_progress_layout);
		View contentLayout = findViewById(R.id.base_content_layout);
		View reloadLayout = findViewById(R.id.base_reload_layout);
		View emptyLayout = findViewById(R.id.base_empty_layout);
		if (progressLayout != null) {
			progressLayout.setVisibility(View.GONE);

			if (contentLayout != null) {
				contentLayout.setVisibility(View.VISIBLE);
			}
			if (reloadLayout != null) {
				reloadLayout.setVisibility(View.GONE);
			}
			if (emptyLayout != null) {
				emptyLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		ActionBar actionBar = getSherlock().getActionBar();
		if(actionBar != null){
			actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.nav_title_bg));
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;


		inflater =  getLayoutInflater();
		app = (MyApplication) getApplication();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				ActivityUtil.hideInputMethod(getWindow().getDecorView(), this);
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				break;

			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(R.layout.base_layout);
		ViewGroup contentLayout = (ViewGroup) findViewById(R.id.base_content_layout);
		inflater.inflate(layoutResID, contentLayout);
	}
}
