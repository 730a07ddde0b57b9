/*
 * Hosts the book store's five tabs: a RadioGroup of tab buttons inside a horizontal scroll view,
 * an indicator image and a MyViewPager. onCreate measures the screen, sets every tab and the
 * indicator to one fifth of its width, and adds the fragments in tabNames order. Tab checks go to
 * BookStoreCheckListener and page swipes to BookStorePageChangeListener, which both get this
 * activity. The action bar adds bookshelf and search items, and StatService is told of each pause
 * and resume.
 */
package com.belritro.book.reader.android.bookstore;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.mobstat.StatService;
import com.caldanex.open.Caldanex;
import com.belritro.book.reader.android.MyApplication;
import com.belritro.book.reader.android.R;
import com.belritro.book.reader.android.app.BookShelfActivity;
import com.belritro.book.reader.android.widget.MyViewPager;

import java.util.ArrayList;

public class BookStoreActivity extends SherlockFragmentActivity {
	/**
	 * Index order must match the fragments list, because each button's id is its index.
	 */
	public static String[] tabNames = {"最热", "最新", "排行", "分类", "专辑"};
	public int screenWidth;
	public int screenHeight;
	public MyApplication app;
	public LayoutInflater inflater;
	HorizontalScrollView tabScroll;
	RadioGroup tabGroup;
	ImageView indicator;
	MyViewPager viewPager;
	BookStorePagerAdapter pagerAdapter;
	int tabWidth;//标签的宽度
	ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	private void initTabs() {
		// Cleared so that calling this again does not add a second set of buttons.
		tabGroup.removeAllViews();
		RadioButton button = null;
		for (int i = 0; i < tabNames.length; i++) {
			button = (RadioButton) getLayoutInflater().inflate(
					R.layout.book_store_tab_indicator_layout, null);
			// Using the index as the id lets a checked id map straight to a page, and lets
			// tabGroup.check(0) select the first tab.
			button.setId(i);
			button.setText(tabNames[i]);
			button.setLayoutParams(new ViewGroup.LayoutParams(tabWidth,
					ViewGroup.LayoutParams.MATCH_PARENT));
			tabGroup.addView(button);
		}

		// Set after the buttons are added, so adding them triggers no callbacks.
		tabGroup.setOnCheckedChangeListener(new BookStoreCheckListener(BookStoreActivity.this));
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTitle("书城");
		DisplayMetrics metric = new DisplayMetrics();
		// The metrics are read before the layout is set up, because tabWidth depends on
		// screenWidth.
		this.getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenWidth = metric.widthPixels;
		screenHeight = metric.heightPixels;
		this.inflater = this.getLayoutInflater();
		app = (MyApplication) this.getApplication();
		ActionBar actionBar = this.getSupportActionBar();
		if (null != actionBar) {
			actionBar.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.nav_title_bg));
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		setContentView(R.layout.book_store_layout);
		tabScroll = (HorizontalScrollView) findViewById(R.id.book_store_tabwidget_scrollview_layout);
		tabGroup = (RadioGroup) findViewById(R.id.book_store_tabwidget_tabs_layout);
		indicator = (ImageView) findViewById(R.id.book_store_tabwidget_indicator_layout);
		viewPager = (MyViewPager) findViewById(R.id.book_store_tab_content_layout);
		// e.g. a 1080px-wide screen gives 216px per tab, and the indicator gets the same width.
		tabWidth = screenWidth / 5;
		indicator.getLayoutParams().width = tabWidth;
		initTabs();
		HotBookFragment hotFragment = new HotBookFragment();
		NewBookFragment newFragment = new NewBookFragment();
		AllTopFragment topFragment = new AllTopFragment();
		CategoryFragment categoryFragment = new CategoryFragment();
		ZhuanjiFragment zhuanjiFragment = new ZhuanjiFragment();
		// Added in the same order as tabNames, so page i shows the tab whose button id is i.
		fragments.add(hotFragment);
		fragments.add(newFragment);
		fragments.add(topFragment);
		fragments.add(categoryFragment);
		fragments.add(zhuanjiFragment);
		pagerAdapter = new BookStorePagerAdapter(BookStoreActivity.this,
				getSupportFragmentManager(), fragments);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new BookStorePageChangeListener(BookStoreActivity.this));
		// Page 0 and tab 0 are selected together so that both start on the first tab.
		viewPager.setCurrentItem(0);
		tabGroup.check(0);
		Caldanex.init(this, "YOUR_CALDANEX_APP_KEY");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item ids 0 and 1 are the values that onOptionsItemSelected matches.
		MenuItem bookShelfPageMenuItem = menu.add(0, 0, 0, "书架");
		MenuItem searchMenuItem = menu.add(0, 1, 1, "搜索");
		bookShelfPageMenuItem.setIcon(R.drawable.menu_bookshelf_icon);
		// Both items always show in the action bar.
		bookShelfPageMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		searchMenuItem.setIcon(R.drawable.search_icon);
		searchMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home id is checked before the numeric ids, so the up button always just closes this
		// screen.
		if (item.getItemId() == android.R.id.home) {
			this.finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		} else if (item.getItemId() == 0) {
			Intent shelfIntent = new Intent(BookStoreActivity.this,
					BookShelfActivity.class);
			// CLEAR_TOP reuses a bookshelf already in the task and closes the activities above it;
			// this store screen then finishes as well.
			shelfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(shelfIntent);
			this.finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		} else if(item.getItemId() == 1){
			startActivity(new Intent(BookStoreActivity.this, BookSearchActivity.class));
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
		// The superclass result is returned for every item, including the ones handled here.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 统计
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 统计
		StatService.onResume(this);
	}
}
