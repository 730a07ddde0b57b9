/*
 * Search screen where a typed keyword or a tapped hot word opens BookStoreBookListActivity with
 * type 6 and the keyword as "q". onCreate wires the button and asks BookApi for hot words with a
 * BookSearchCallback. showHotWords turns hotWords, a list of maps read by their "name" key, into
 * clickable TextViews that all report to this activity's onClick.
 */
package com.belritro.book.reader.android.bookstore;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.belritro.book.reader.android.R;
import com.belritro.book.reader.android.api.BookApi;
import com.belritro.book.reader.android.app.TempletActivity;
import com.belritro.book.reader.android.utils.CoverNameUtil;
import com.belritro.book.reader.android.utils.ToastUtil;
import com.belritro.book.reader.android.widget.TextViewAutoLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class BookSearchActivity extends TempletActivity implements View.OnClickListener{
	EditText searchEdit;
	Button searchButton;
	TextViewAutoLayout hotWordsLayout;
	ArrayList<HashMap<String, String>> hotWords;

	// 热门搜索词的id为其在列表中的下标
	static void showHotWords(BookSearchActivity activity) {
		for (int i = 0; i < activity.hotWords.size(); i++) {
			TextView wordView = new TextView(activity);
			// Scaled pixels, so the 15 follows the user's font size.
			wordView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
			wordView.setTextColor(activity.getResources().getColor(R.color.dary_deep_blue_color));
			wordView.setPadding(10, 10, 10, 10);
			wordView.setText(activity.hotWords.get(i).get("name"));
			wordView.setOnClickListener(activity);
			// onClick reads this id back as the index into hotWords.
			wordView.setId(i);
			activity.hotWordsLayout.addView(wordView);
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	
	@Override
	public void onClick(View v) {
		// The search button's id is tested first, so any other clicked view is treated as a hot
		// word and looked up by its id.
		if(v.getId() == R.id.book_store_search_button){
			String name = searchEdit.getText().toString();
			// A blank keyword only shows a prompt toast and opens nothing.
			if(CoverNameUtil.isEmpty(name)){
				ToastUtil.show(getApplicationContext(), "请输入您要搜索的关键字");
			}else{
				Intent intent = new Intent(BookSearchActivity.this, BookStoreBookListActivity.class);
				intent.putExtra("type", 6);
				intent.putExtra("q", name);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				// Only typed keywords are logged as a statistics event; taps on hot words are not.
				StatService.onEvent(getApplicationContext(), "搜索词", name);
			}
		}else{
			// If hotWords is still null, a tap does nothing.
			if(v != null && v instanceof TextView && hotWords != null){
				int position = v.getId();
				// An id at or past the list size is ignored rather than indexed.
				if(position < hotWords.size()){
					Intent intent = new Intent(BookSearchActivity.this, BookStoreBookListActivity.class);
					intent.putExtra("type", 6);
					intent.putExtra("q", hotWords.get(position).get("name"));
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			}
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_store_search_layout);
		searchEdit = (EditText) findViewById(R.id.book_store_search_edit_text);
		searchButton = (Button) findViewById(R.id.book_store_search_button);
		hotWordsLayout = (TextViewAutoLayout) findViewById(R.id.book_store_search_remen_words_layout);
		searchButton.setOnClickListener(this);
		BookApi.getHotWords(BookSearchActivity.this, new BookSearchCallback(BookSearchActivity.this));
	}
}
