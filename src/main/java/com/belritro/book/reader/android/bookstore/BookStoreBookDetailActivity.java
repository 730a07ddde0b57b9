/*
 * Shows one store book's details and lets the user read it online, open its chapter list, or pick
 * a download link. onCreate reads the book id from the intent and sends four BookApi requests at
 * once: the detail, same-category books, same-author books and the first page of comments. Each
 * callback class is handed the activity, and the static show methods draw bookDetail,
 * bookListByBook and bookListByAuthor from its fields. The download button turns bookDetail.links
 * into a list shown in a popup, and startDownload resolves a chosen link map on a worker thread. A
 * shelf lookup and the isDownloading flag make downButtonClick refuse a book that is already on
 * the shelf or still being resolved.
 */
package com.belritro.book.reader.android.bookstore;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.caldanex.open.util.Util;
import com.belritro.book.reader.android.R;
import com.belritro.book.reader.android.api.BookApi;
import com.belritro.book.reader.android.app.BookShelfActivity;
import com.belritro.book.reader.android.app.TempletActivity;
import com.belritro.book.reader.android.app.WebViewActivity;
import com.belritro.book.reader.android.bean.BookShelfBookInfo;
import com.belritro.book.reader.android.bean.BookShelfNetBookInfo;
import com.belritro.book.reader.android.bean.BookStoreBookDetailBean;
import com.belritro.book.reader.android.bean.BookStoreBookInfo;
import com.belritro.book.reader.android.bean.CommentListItemBean;
import com.belritro.book.reader.android.database.BookShelfBookDao;
import com.belritro.book.reader.android.database.BookShelfNetBookDao;
import com.belritro.book.reader.android.download.BookDownloader;
import com.belritro.book.reader.android.image.ImageLoader;
import com.belritro.book.reader.android.utils.AppSetup;
import com.belritro.book.reader.android.utils.CoverNameUtil;
import com.belritro.book.reader.android.utils.DensityUtils;
import com.belritro.book.reader.android.utils.Logger;
import com.belritro.book.reader.android.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BookStoreBookDetailActivity extends TempletActivity {
	@ViewInject(R.id.book_store_book_detail_bookcover)
	ImageView coverImage;
	@ViewInject(R.id.book_store_book_detail_bookname)
	TextView nameText;
	@ViewInject(R.id.book_store_book_detail_bookauthor)
	TextView authorText;
	@ViewInject(R.id.book_store_book_detail_bookpub)
	TextView publisherText;
	@ViewInject(R.id.book_store_book_detail_bookpubtime)
	TextView pubTimeText;
	@ViewInject(R.id.book_store_book_detail_booktags)
	TextView tagsText;
	@ViewInject(R.id.book_store_book_detail_down)
	Button downButton;
	@ViewInject(R.id.book_store_book_detail_bookintro)
	TextView introText;
	@ViewInject(R.id.book_store_book_detail_tuijan_by_book_text)
	TextView recommendBookText;
	@ViewInject(R.id.book_store_book_detail_tuijan_by_book)
	LinearLayout recommendBookLayout;
	@ViewInject(R.id.book_store_book_detail_tuijan_by_author_text)
	TextView recommendAuthorText;
	@ViewInject(R.id.book_store_book_detail_tuijan_by_author)
	LinearLayout recommendAuthorLayout;
	@ViewInject(R.id.book_store_book_detail_comment_button)
	TextView commentCountText;

	int loadCount;
	/**
	 * Read from the bookid extra in onCreate, 0 when the extra is absent, and passed to every
	 * BookApi request.
	 */
	int bookId;
	// 书籍详细信息
	BookStoreBookDetailBean bookDetail;
	// 推荐书籍同类
	ArrayList<BookStoreBookInfo> bookListByBook;
	// 同一作者
	ArrayList<BookStoreBookInfo> bookListByAuthor;

	ArrayList<CommentListItemBean> comments;
	int commentCount;

	/**
	 * Queried by book id in downButtonClick; a match means the book is already on the shelf and no
	 * link popup is shown.
	 */
	BookShelfBookDao bookShelfDb;

	BookShelfNetBookDao netBookDb;

	// 加载书籍详细详细信息
	final void loadBookDetail() {
		// The loading layout is shown before the request, and the callback is given this activity
		// so it can reach the views and fields.
		showLoadingLayout();
		BookApi.getBookDetailById(this, bookId, new BookDetailLoadCallback(this));
	}

	/**
	 * Set to true in startDownload before the worker thread starts; while it is true,
	 * downButtonClick shows a toast instead of the link popup.
	 */
	boolean isDownloading = false;

	// 保存的下载地址信息
	ArrayList<HashMap<String, String>> downloadUrlList = new ArrayList<HashMap<String, String>>();

	// 显示书籍详细信息
	static void showBookDetail(BookStoreBookDetailActivity activity) {
		// The button text depends only on whether links has an entry; downButtonClick repeats the
		// same test before it offers any link.
		activity.downButton.setText(activity.bookDetail.links != null && activity.bookDetail.links.size() > 0 ? "免费下载"
				: "暂无资源");
		// The cover address is the fixed image base followed by thumb; the recommendation covers
		// below are built the same way.
		ImageLoader.displayImage(activity.coverImage, "http://a.cdn123.net/img/r/" + activity.bookDetail.thumb);
		activity.nameText.setText(activity.bookDetail.name);
		// Author, publisher and publish time each fall back to a fixed placeholder when
		// CoverNameUtil.isEmpty reports them empty.
		activity.authorText.setText("作者："
				+ (CoverNameUtil.isEmpty(activity.bookDetail.author) ? "未知" : activity.bookDetail.author));
		activity.publisherText.setText("出版社："
				+ (CoverNameUtil.isEmpty(activity.bookDetail.pub) ? "未知" : activity.bookDetail.pub));
		activity.pubTimeText.setText("出版时间："
				+ (CoverNameUtil.isEmpty(activity.bookDetail.pubtime) ? "未知" : activity.bookDetail.pubtime));
		// Each tag gets a leading space, so tags a and b give " a b" after the label; null tags
		// leave only the label.
		String tags = "";
		if (activity.bookDetail.tags != null) {
			for (int i = 0; i < activity.bookDetail.tags.size(); i++) {
				tags = tags + " " + activity.bookDetail.tags.get(i);
			}
		}
		activity.tagsText.setText("标签：" + tags);
		activity.introText.setText(activity.bookDetail.intro);
	}

	// 开始解析选中的下载地址
	static void startDownload(BookStoreBookDetailActivity activity, HashMap<String, String> urlInfo) {
		// The url entry is the address to resolve, and the whole map is passed to the task along
		// with it.
		String downloadUrl = urlInfo.get("url");
		// The flag is set before the thread starts, so a tap during resolution is refused by
		// downButtonClick.
		activity.isDownloading = true;
		ToastUtil.show(activity.getApplicationContext(), "正在解析下载地址");
		Logger.log("downloadurl = " + downloadUrl);
		// Resolution runs off the UI thread; the task receives the activity, the address and the
		// full link map.
		new Thread(new BookDownloadTask(activity, downloadUrl, urlInfo)).start();
	}

	// 组装下载地址
	private ArrayList<HashMap<String, String>> buildDownloadUrls() {

		// 创建下载列表
		ArrayList<HashMap<String, String>> downloadList = new ArrayList<HashMap<String, String>>();

		// Links are keyed by extension. The outer loop walks supportedExtensions in order, so if
		// the supported list is [A, B] and links holds keys B and A, every A link comes before
		// every B link. Keys that are not in the list are dropped.
		if (bookDetail.links != null && bookDetail.links.size() > 0) {
			// 首先添加支持的扩展名
			for (int i = 0; i < BookDownloader.supportedExtensions.length; i++) {
				for (Map.Entry<String, ArrayList<HashMap<String, String>>> entry : bookDetail.links.entrySet()) {
					String ext = entry.getKey();
					ArrayList<HashMap<String, String>> links = entry.getValue();
					if (ext.equals(BookDownloader.supportedExtensions[i])) {
						downloadList.addAll(links);
					}
				}
			}
			// 如果不在支持范围内，则取第一个下载地址
			if (downloadList.size() <= 0) {
				// When no key is supported, all links of the first entry the map's iterator yields
				// are used, so the list is not empty while links has an entry.
				downloadList.addAll(bookDetail.links.entrySet().iterator().next().getValue());
			}
			return downloadList;
		} else {
			// Null or empty links give an empty list.
			return downloadList;
		}
	}

	// 显示同类推荐书籍，最多4本
	static void showRecommendBooks(BookStoreBookDetailActivity activity) {
		// Up to four slots are filled; the index check skips slots past the end of the list, so
		// two books give two items.
		for (int i = 0; i < 4; i++) {
			if (i <= activity.bookListByBook.size() - 1) {
				LinearLayout itemLayout = new LinearLayout(activity);
				itemLayout.setOrientation(LinearLayout.VERTICAL);
				itemLayout.setGravity(Gravity.CENTER_HORIZONTAL);
				int padding = DensityUtils.dip2px(activity, 10.0F);
				itemLayout.setPadding(padding, 0, padding, 0);
				// Four items share the screen width minus 10dp on each side. If dip2px(10) returns
				// 30 on a 1080 px screen, itemWidth = (1080 - 60) / 4 = 255 and itemHeight = 382.
				int itemWidth = (activity.screenWidth - DensityUtils.dip2px(activity, 10.0F) * 2) / 4;
				int itemHeight = (int) (itemWidth * 1.5F);
				ImageView coverView = new ImageView(activity);
				coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// The cover is the item width minus both paddings and 1.2 times that tall: 255 -
				// 60 = 195 px wide and 234 px tall.
				itemLayout.addView(coverView, new LinearLayout.LayoutParams(itemWidth
						- DensityUtils.dip2px(activity, 10.0F) * 2,
						(int) ((itemWidth - DensityUtils.dip2px(activity, 10.0F) * 2) * 1.2F)));
				ImageLoader.displayImage(coverView, "http://a.cdn123.net/img/r/" + activity.bookListByBook.get(i).thumb);
				TextView nameView = new TextView(activity);
				nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
				nameView.setTextColor(Color.parseColor("#333333"));
				nameView.setSingleLine();
				nameView.setEllipsize(TextUtils.TruncateAt.END);
				nameView.setGravity(Gravity.CENTER_HORIZONTAL);
				nameView.setText(activity.bookListByBook.get(i).name);
				itemLayout.addView(nameView);
				// The listener is given the slot index i, which is also the index into
				// bookListByBook.
				coverView.setOnClickListener(new DetailBookClickListener(activity, i));
				activity.recommendBookLayout.addView(itemLayout, new LinearLayout.LayoutParams(itemWidth, itemHeight));
			}
		}
	}

	// 显示同一作者书籍，最多4本
	static void showAuthorBooks(BookStoreBookDetailActivity activity) {
		// Same layout and sizes as showRecommendBooks, but filled from bookListByAuthor into
		// recommendAuthorLayout, with SimilarBookClickListener on each cover.
		for (int i = 0; i < 4; i++) {
			if (i <= activity.bookListByAuthor.size() - 1) {
				LinearLayout itemLayout = new LinearLayout(activity);
				itemLayout.setOrientation(LinearLayout.VERTICAL);
				itemLayout.setGravity(Gravity.CENTER_HORIZONTAL);
				int padding = DensityUtils.dip2px(activity, 10.0F);
				itemLayout.setPadding(padding, 0, padding, 0);
				int itemWidth = (activity.screenWidth - DensityUtils.dip2px(activity, 10.0F) * 2) / 4;
				int itemHeight = (int) (itemWidth * 1.5F);
				ImageView coverView = new ImageView(activity);
				coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				itemLayout.addView(coverView, new LinearLayout.LayoutParams(itemWidth
						- DensityUtils.dip2px(activity, 10.0F) * 2,
						(int) ((itemWidth - DensityUtils.dip2px(activity, 10.0F) * 2) * 1.2F)));
				ImageLoader.displayImage(coverView, "http://a.cdn123.net/img/r/" + activity.bookListByAuthor.get(i).thumb);
				TextView nameView = new TextView(activity);
				nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
				nameView.setTextColor(Color.parseColor("#333333"));
				nameView.setSingleLine();
				nameView.setEllipsize(TextUtils.TruncateAt.END);
				nameView.setGravity(Gravity.CENTER_HORIZONTAL);
				nameView.setText(activity.bookListByAuthor.get(i).name);
				itemLayout.addView(nameView);
				coverView.setOnClickListener(new SimilarBookClickListener(activity, i));
				activity.recommendAuthorLayout.addView(itemLayout, new LinearLayout.LayoutParams(itemWidth, itemHeight));
			}
		}
	}

	@OnClick(R.id.book_store_book_detail_simulate_chapter)
	public void chapterButtonClick(View view) {
		// Opens chapters_url in WebViewActivity with the book name as title; bookDetail has to be
		// loaded before this is tapped.
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("url", bookDetail.chapters_url);
		intent.putExtra("title", bookDetail.name);
		this.startActivity(intent);
		this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	// 下载按钮点击事件
	@OnClick(R.id.book_store_book_detail_down)
	public void downButtonClick(View view) {

		// The id is looked up as a string before any check runs, but the result is only used in
		// the last branch.
		BookShelfBookInfo book = bookShelfDb.findByBookId(bookDetail.id + "");
		// The checks run in order: network state 0, external storage not mounted, no links. Only
		// when all three pass are the shelf result and isDownloading consulted.
		if (AppSetup.networkState == 0) {
			ToastUtil.show(this, "请检测网络是否连接？");
		} else if (!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			ToastUtil.show(this, "内存卡不存在");
		} else if (bookDetail.links == null || bookDetail.links.size() <= 0) {
			ToastUtil.show(this, "免费资源暂时不存在，请过段时间再来试试");
		} else {
			if (book == null && !isDownloading) {
				// The list is rebuilt each time the popup opens, replacing the one the previous
				// popup used.
				downloadUrlList = buildDownloadUrls();
				final PopupWindow popupWindow = new PopupWindow(this);
				View popupView = getLayoutInflater().inflate(R.layout.choose_url_list, null);
				popupView.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT,
						WindowManager.LayoutParams.FILL_PARENT));
				popupWindow.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.popup_full));
				// The popup is 50dp narrower than the screen and as tall as its content; setting
				// it focusable lets the back key close it first.
				popupWindow.setWidth(screenWidth - DensityUtils.dip2px(getApplicationContext(), 50));
				popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
				popupWindow.setOutsideTouchable(true);
				// 取得焦点，按返回键的时候可以先消失该popup
				popupWindow.setFocusable(true);
				// 设置进入和退出特效
				popupWindow.setAnimationStyle(R.style.pop_zoom_anim);

				ListView listView = (ListView) popupView.findViewById(R.id.choose_url_list_view_id);
				Button cancleButton = (Button) popupView.findViewById(R.id.choose_url_list_cancle_button);

				// Each row shows the format and size entries of one link map.
				UrlChooserAdapter adapter = new UrlChooserAdapter(this, this, downloadUrlList, new String[] { "format",
						"size" }, new int[] { R.id.choose_url_item_address, R.id.choose_url_item_size });

				cancleButton.setOnClickListener(new PopupDismissListener(this, popupWindow));

				listView.setAdapter(adapter);
				listView.setOnItemClickListener(new BookDetailPopupItemClickListener(this, popupWindow));

				popupWindow.setContentView(popupView);
				// Anchored to the decor view and centred on screen.
				popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);

			} else {
				ToastUtil.show(this, "书架中已经存在,或者正在下载，请稍后再试");
			}
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super so the slide-right animation replaces the default exit transition.
		this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bookShelfDb = new BookShelfBookDao(this);
		netBookDb = new BookShelfNetBookDao(this);
		bookId = this.getIntent().getIntExtra("bookid", 0);
		// 设置布局文件
		this.setContentView(R.layout.book_store_book_detail_layout);
		// Injection must come after setContentView so the annotated views and OnClick handlers
		// bind to the inflated layout.
		ViewUtils.inject(this);
		// The other three requests start right away, without waiting for the detail to load.
		loadBookDetail();
		// 加载推荐书籍同类，需要书籍id
		BookApi.getRecBooksById(this, bookId, new BookListLoadCallback(this));
		// 加载同一作者书籍列表，参数:书籍id
		BookApi.getRecAuthorBooksById(this, bookId, new SimilarBookCallback(this));
		// 热门评论
		BookApi.getCommentByBookId(this, 1, 1, bookId, new CommentCountCallback(this));

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// add()方法的四个参数，依次是：
		// 1、组别，如果不分组的话就写Menu.NONE,
		// 2、Id，这个很重要，Android根据这个Id来确定不同的菜单
		// 3、顺序，哪个菜单现在在前面由这个参数的大小决定
		// 4、文本，菜单的显示文本
		MenuItem item = menu.add(0, 0, 0, "书架");
		MenuItem searchItem = menu.add(0, 1, 1, "搜索");
		item.setIcon(R.drawable.menu_bookshelf_icon);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		searchItem.setIcon(R.drawable.search_icon);
		searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Ids 0 and 1 match the two items added in onCreateOptionsMenu.
		if (item.getItemId() == 0) {
			// 跳转到书架
			Intent intent = new Intent(this, BookShelfActivity.class);
			// CLEAR_TOP brings back an existing BookShelfActivity by clearing the activities above
			// it, and finish closes this one as well.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.startActivity(intent);
			this.finish();
			this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		} else if (item.getItemId() == 1) {
			// 打开搜索页面
			this.startActivity(new Intent(this, BookSearchActivity.class));
			this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
		return super.onOptionsItemSelected(item);
	}

	@OnClick(R.id.book_store_book_detail_read)
	public void readButtonClick(View view) {
		Intent intent = new Intent(this, WebViewActivity.class);
		// After the web reader opens, the book is recorded as a net book built from the same
		// detail fields.
		intent.putExtra("url", bookDetail.read_url);
		intent.putExtra("title", bookDetail.name);
		this.startActivity(intent);
		this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		BookShelfNetBookInfo book = new BookShelfNetBookInfo();
		// The cover path lies under the SD card path and is named by CoverNameUtil from thumb.
		String bookcover = Util.getSdcardPath() + "/changyue/reader/bookcover/"
				+ CoverNameUtil.getCoverName(bookDetail.thumb);
		// 设置bookid
		book.bookid = bookDetail.id;
		book.bookName = bookDetail.name;
		book.chaptersUrl = bookDetail.chapters_url;
		book.bookCoverPath = bookcover;
		book.readUrl = bookDetail.read_url;
		book.bookDescr = bookDetail.intro;
		// The record and the cover path are handed to ThumbnailSaveTask on a new thread, off the
		// UI thread.
		new Thread(new ThumbnailSaveTask(this, bookcover, book)).start();
	}

}
