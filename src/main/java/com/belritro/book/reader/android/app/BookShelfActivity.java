/*
 * Shows the user's books as tappable cells in a grid and routes menu, tap, long-press and back
 * actions. Book data moves through a BookShelfMode taken from the app: onCreate makes this
 * activity its listener and asks it to load. The BookShelfListener callbacks addBookView,
 * removeBookView and updateBookProgress change the cells, and onPause sends every cell's current
 * position back through saveLayout. onCreate also starts a version check at most once a day and a
 * first-run loader once, each only when external storage is mounted. A long press enters an edit
 * mode that shows delete buttons until back or home leaves it.
 */
package com.belritro.book.reader.android.app;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.mobstat.StatService;
import com.caldanex.open.Caldanex;
import com.caldanex.open.util.Util;
import com.belritro.book.reader.android.R;
import com.belritro.book.reader.android.bean.BookShelfBookInfo;
import com.belritro.book.reader.android.bookstore.BookStoreActivity;
import com.belritro.book.reader.android.bookstore.NetBookShelfActivity;
import com.belritro.book.reader.android.database.BookShelfBookDao;
import com.belritro.book.reader.android.image.ImageLoader;
import com.belritro.book.reader.android.utils.FileNameUtil;
import com.belritro.book.reader.android.utils.FileUtil;
import com.belritro.book.reader.android.utils.ToastUtil;
import com.belritro.book.reader.android.utils.UpdateManager;
import com.belritro.book.reader.android.widget.CellLayout;
import com.belritro.book.reader.android.widget.RollAdLayout;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.geometerplus.android.fbreader.FBReader;

public class BookShelfActivity extends TempletActivity implements View.OnClickListener, View.OnLongClickListener, BookShelfListener {

	@Override
	@SuppressLint("HandlerLeak")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		database = new BookShelfBookDao(this);
		setTitle("书架");
		active = true;
		setContentView(R.layout.book_shelf_layout);
		topAdLayout = (RollAdLayout) findViewById(R.id.book_shelf_books_top_layout);
		dragLayer = (FrameLayout) findViewById(R.id.book_shelf_draglayer_id);
		cellLayout = (CellLayout) findViewById(R.id.book_shelf_books_content_id);
		// Rows are the book count divided by three, rounded up: for example, 10 books give 10 / 3
		// + 1 = 4 rows. With nine or fewer books the layout keeps its starting grid.
		int bookCount = database.getBookCount();
		if (bookCount > 9) {
			int colums = cellLayout.getColumns();
			int rows = bookCount % 3 == 0 ? bookCount / 3 : bookCount / 3 + 1;
			cellLayout.setGridSize(colums, rows);
		}
		shelfMode = app.getBookShelfMode();
		// The listener is set before loadBooks posts its background task, so that task's results
		// have this activity to reach.
		shelfMode.setListener(this);
		shelfMode.loadBooks();
		// 检测是否要更新版本
		SharedPreferences settings = getSharedPreferences("changyue_setting_params", MODE_PRIVATE);
		long updatetime = settings.getLong("com.belritro.book.reader.android.clean.checkversion.time", 0);
		// Checks at most once per 86,400,000 ms (one day). The time is stored before checking, so
		// a full day also passes before the next try when no storage is mounted or the check
		// fails.
		if (updatetime == 0 || System.currentTimeMillis() > (updatetime + (1000L * 60L * 60L * 24L))) {
			long currentTime = System.currentTimeMillis();
			SharedPreferences.Editor editor = getSharedPreferences("changyue_setting_params", MODE_PRIVATE).edit();
			editor.putLong("com.belritro.book.reader.android.clean.checkversion.time", currentTime);
			editor.commit();
			if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
				UpdateManager manager = new UpdateManager(this);
				app.checkUpdate(new VersionCheckCallback(this, manager));
			}
		}
		Caldanex.init(this, "YOUR_CALDANEX_APP_KEY");
		SharedPreferences _settings = getSharedPreferences("changyue_setting_params", MODE_PRIVATE);
		// The flag defaults to true and is cleared right away, so the loader is tried only on the
		// very first launch; if storage is not mounted then, it never runs.
		boolean firstrun = _settings.getBoolean("com.belritro.book.reader.android.first.add.book", true);
		if (firstrun) {
			SharedPreferences.Editor editor = _settings.edit();
			editor.putBoolean("com.belritro.book.reader.android.first.add.book", false);
			editor.commit();
		}
		if (firstrun) {
			if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
				// FirstRunLoader runs on its own thread, so onCreate returns without waiting for
				// it.
				Thread _thread = new Thread(new FirstRunLoader(this));
				_thread.start();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.bookshelf_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.bookshelf_menu_local) {
			// 检测系统是否已经挂载SD卡
			if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
				// 打开扫描页面
				Intent intent = new Intent(BookShelfActivity.this, NativeBookBrowser.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			} else {
				ToastUtil.show(this, "请检测内存卡是否存在?");
			}
		} else if (item.getItemId() == R.id.bookshelf_menu_bookstore) {
			Intent intent = new Intent(BookShelfActivity.this, BookStoreActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

		} else if (item.getItemId() == R.id.bookshelf_menu_online) {
			Intent intent = new Intent(BookShelfActivity.this, NetBookShelfActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

		} else if (item.getItemId() == R.id.bookshelf_menu_settings) {
			Intent intent = new Intent(BookShelfActivity.this, SettingsActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		} else if (item.getItemId() == android.R.id.home) {
			if (helpLayout != null) {
				helpLayout.setVisibility(View.GONE);
				try {
					ViewGroup parent = (ViewGroup) this.getWindow().getDecorView();
					parent.removeView(helpLayout);
				} catch (Exception e) {
					e.printStackTrace();
				}
				helpLayout = null;
			} else if (this.editMode) {
				exitEditMode();
			} else {
				confirmExit();
			}
			return false;
		}
		return super.onOptionsItemSelected(item);
	}

	private void confirmExit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确认退出吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new ConfirmExitListener(this));
		builder.setNegativeButton("取消", new CancelExitListener(this));
		builder.create().show();
	}

	/**
	 * Copies a bundled asset book to the SD card and adds it to the shelf.
	 */
	void addAssetBook(String bookName, String assetPath) {
		try {
			InputStream stream = getAssets().open(assetPath);
			// The target file takes the asset's name after its last slash, so "books/a.txt"
			// becomes "a.txt". A path without a slash is used whole, because lastIndexOf gives -1
			// and the substring starts at 0.
			File file = new File(Util.getSdcardPath() + "/changyue/reader/books/"
					+ assetPath.substring(assetPath.lastIndexOf("/") + 1, assetPath.length()));
			File cover = new File(Util.getSdcardPath() + "/changyue/reader/bookcover/"
					+ FileNameUtil.toFileName(null));
			FileUtil.copy(stream, file);
			BookShelfBookInfo book = new BookShelfBookInfo();
			book.bookid = -1;
			book.bookName = bookName;
			// The extension is the text after the last dot, so "books/a.txt" gives "txt".
			book.bookExt = assetPath.substring(assetPath.lastIndexOf(".") + 1, assetPath.length());
			book.bookDescr = bookName;
			book.bookPath = file.getAbsolutePath();
			// An empty cover path is stored when no cover file exists at the computed location.
			book.bookCoverPath = cover.exists() ? cover.getAbsolutePath() : "";
			// The book is queued on the model's background thread. An IOException while opening or
			// copying skips the book, leaving only a stack trace.
			shelfMode.addBook(book);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the drag help overlay on top of the shelf.
	 */
	void showDragHelp() {
		helpLayout = (RelativeLayout) inflater.inflate(R.layout.bookshelf_tuodong_help, null);
		helpLayout.setBackgroundColor(Color.BLACK);
		// An alpha of 80 out of 255 leaves the black backdrop translucent, so the shelf shows
		// through.
		helpLayout.getBackground().setAlpha(80);
		((ImageView) helpLayout.getChildAt(0)).setImageResource(R.drawable.book_shelf_tuodong_help_icon);
		helpLayout.setPadding(10, 10, 0, 0);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		addContentView(helpLayout, params);
		// Back and home remove this overlay first and set helpLayout to null, which is how the
		// later back steps know it is gone.
		helpLayout.setOnClickListener(new HelpDismissListener(this));
	}

	@Override
	public void onClick(View v) {
		// The tag is the book attached in addBookView; views without one are ignored.
		BookShelfBookInfo bookInfo = (BookShelfBookInfo) v.getTag();
		if (bookInfo != null) {
			// An empty path stands in for null because the File constructor rejects null.
			File file = new File((bookInfo.bookPath == null ? "" : bookInfo.bookPath));
			// A complete regular file opens in FBReader with its path as the intent data and is
			// logged as an analytics event. A complete directory shows its entries in a popup.
			// Anything else shows a toast: "still downloading" while progress is below 100, and
			// "lost" otherwise.
			if (bookInfo.bookPath != null && file.exists() && file.isFile() && bookInfo.isDownloadComplete()) {
				Intent intent = new Intent(this, FBReader.class).setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(bookInfo.bookPath));
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				StatService.onEvent(this, "查看书籍名称", bookInfo.bookName);
			} else if (bookInfo.bookPath != null && file.exists() && file.isDirectory() && bookInfo.isDownloadComplete()) {
				showFolderPopup(bookInfo.bookPath);
			} else {
				if (bookInfo.downloadProgress < 100) {
					ToastUtil.show(getApplicationContext(), "正在下载，请等待下载完成!");
				} else {
					ToastUtil.show(getApplicationContext(), "未找到图书，可能已经丢失");
				}
			}
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// Every cell shows its delete button and the pressed cell starts dragging; returning true
		// consumes the press, so no click follows.
		editMode = true;
		for (int i = 0; i < cellLayout.getChildCount(); i++) {
			ImageView delete = (ImageView) cellLayout.getChildAt(i).findViewById(R.id.book_shelf_book_delete);
			delete.setVisibility(View.VISIBLE);
		}
		cellLayout.startDrag(v);
		return true;
	}

	private void showFolderPopup(String path) {
		PopupWindow popupwindow = new PopupWindow(BookShelfActivity.this);
		View contentView = getLayoutInflater().inflate(R.layout.book_folder_layout, null);
		contentView.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
		popupwindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_full));
		popupwindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		popupwindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		popupwindow.setOutsideTouchable(true);
		popupwindow.setFocusable(true);
		popupwindow.setAnimationStyle(R.style.pop_zoom_anim);
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		File folder = new File(path);
		// onClick only calls this for an existing directory, since listFiles returns null for a
		// path that is not one.
		for (File f : folder.listFiles()) {
			Map<String, Object> m = new HashMap<String, Object>();
			m.put("name", f.getName());
			m.put("path", f.getPath());
			data.add(m);
		}
		ListView listview = (ListView) contentView.findViewById(R.id.book_folder_layout_id);
		// Only the name key is displayed; the path key stays in each map for the item listener,
		// which also receives the popup.
		SimpleAdapter adapter = new SimpleAdapter(this, data, R.layout.book_folder_item_layout, new String[] { "name" }, new int[] { R.id.book_folder_item_text });
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new FolderItemListener(this, (ArrayList) data, popupwindow));
		popupwindow.setContentView(contentView);
		popupwindow.showAtLocation(cellLayout, Gravity.CENTER, 0, 0);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ArrayList<BookShelfBookInfo> books = new ArrayList<BookShelfBookInfo>();
		// Each cell's current position is copied from its layout params onto its book before
		// saving, so every child must carry a book tag or this throws.
		for (int i = 0; i < cellLayout.getChildCount(); i++) {
			CellLayout.LayoutParams param = (CellLayout.LayoutParams) cellLayout.getChildAt(i).getLayoutParams();
			BookShelfBookInfo book = (BookShelfBookInfo) cellLayout.getChildAt(i).getTag();
			book.bookCellX = param.cellX;
			book.bookCellY = param.cellY;
			books.add(book);
		}
		// saveLayout posts the collected list to the model's background thread.
		shelfMode.saveLayout(books);
		this.active = false;
	}

	@Override
	public final BookShelfBookInfo addBookView(BookShelfBookInfo book) {
		for (int i = 0; i < cellLayout.getChildCount(); i++) {
			BookShelfBookInfo booktmp = (BookShelfBookInfo) cellLayout.getChildAt(i).getTag();
			// Only books with an http download URL are checked for duplicates. If a cell already
			// holds one with the same bookid, that cell's book is returned and no view is added.
			if (booktmp != null && booktmp.downloadUrl != null && booktmp.downloadUrl.startsWith("http")) {
				if (booktmp.bookid == book.bookid) {
					return booktmp;
				}
			}
		}
		RelativeLayout cell = (RelativeLayout) getLayoutInflater().inflate(R.layout.book_shelf_book_layout, null);
		TextView book_shelf_book_name = (TextView) cell.findViewById(R.id.book_shelf_book_name);
		ImageView book_shelf_book_delete = (ImageView) cell.findViewById(R.id.book_shelf_book_delete);
		ImageView book_shelf_book_cover = (ImageView) cell.findViewById(R.id.book_shelf_book_cover);
		TextView book_shelf_book_cover_name = (TextView) cell.findViewById(R.id.book_shelf_book_cover_name);
		ProgressBar book_shelf_book_download_progress_id = (ProgressBar) cell.findViewById(R.id.book_shelf_book_download_progress_id);
		book_shelf_book_name.setText(book.bookName);
		Bitmap bm = ImageLoader.loadBitmap(getApplicationContext(), book.bookCoverPath);
		// Without a loadable cover, the default cover is used and the book name is written over
		// it.
		if (bm == null) {
			bm = BitmapFactory.decodeResource(getResources(), R.drawable.bookshelf_book_default_cover);
			book_shelf_book_cover_name.setVisibility(View.VISIBLE);
			book_shelf_book_cover_name.setText(book.bookName);
		} else {
			book_shelf_book_cover_name.setVisibility(View.GONE);
		}
		book_shelf_book_cover.setImageBitmap(bm);
		int rectx = 0, recty = 0;
		boolean foundcel = false;
		// The grid grows by one row when the new cell would overflow it: for example, 9 cells in a
		// 3 by 3 grid become 3 by 4 for the tenth book.
		if (cellLayout.getChildCount() + 1 > (cellLayout.getColumns() * cellLayout.getRows())) {
			int columns = cellLayout.getColumns();
			int rows = cellLayout.getRows() + 1;
			cellLayout.setGridSize(columns, rows);
		}
		// Position (0, 0) counts as unplaced. Cells are scanned row by row, left to right, for the
		// first empty one, and since the scan starts at (0, 0), a free (0, 0) is kept.
		if (book.bookCellX == 0 && book.bookCellY == 0) {
			for (int i = 0; i < cellLayout.getRows(); i++) {
				for (int j = 0; j < cellLayout.getColumns(); j++) {
					View cellview = cellLayout.getCellView(j, i);
					if (cellview == null) {
						book.bookCellX = j;
						book.bookCellY = i;
						foundcel = true;
						break;
					}
				}
				if (foundcel) {
					break;
				}
			}
		}
		rectx = book.bookCellX;
		recty = book.bookCellY;
		View checkcel = cellLayout.getCellView(rectx, recty);
		// If the chosen cell is already taken, for example by a saved position that collides, no
		// view is added and null is returned.
		if (checkcel == null) {
			cellLayout.addViewToCell(cell, cellLayout.getChildCount(), cellLayout.getChildCount(), new CellLayout.LayoutParams(rectx, recty));
			cell.setTag(book);
			cell.setOnClickListener(this);
			cell.setOnLongClickListener(this);
			// The progress bar shows while downloadProgress is below 100.
			if (book.downloadProgress < 100) {
				book_shelf_book_download_progress_id.setVisibility(View.VISIBLE);
			} else {
				book_shelf_book_download_progress_id.setVisibility(View.GONE);
			}
			// Each delete button is bound to the book of its own cell.
			book_shelf_book_delete.setOnClickListener(new DeleteButtonListener(this, book));
			return book;
		}
		return null;
	}

	@Override
	public final void removeBookView(BookShelfBookInfo book) {
		// The cell is found by the book's stored coordinates. This class writes them only in
		// addBookView and onPause, so they must match where the cell sits now.
		RelativeLayout cell = (RelativeLayout) cellLayout.getCellView(book.bookCellX, book.bookCellY);
		if (cell != null) {
			cellLayout.removeCellAt(book.bookCellX, book.bookCellY);
		}
	}

	@Override
	public final void updateBookProgress(BookShelfBookInfo book) {
		RelativeLayout cell = null;
		// Cells are matched by bookid, and the first match is used.
		for (int i = 0; i < cellLayout.getChildCount(); i++) {
			View tmp = cellLayout.getChildAt(i);
			BookShelfBookInfo bookTag = (BookShelfBookInfo) tmp.getTag();
			if (bookTag != null && bookTag.bookid == book.bookid) {
				cell = (RelativeLayout) tmp;
				break;
			}
		}
		if (cell != null) {
			ProgressBar book_shelf_book_download_progress_id = (ProgressBar) cell.findViewById(R.id.book_shelf_book_download_progress_id);
			if (!book.isDownloadComplete()) {
				book_shelf_book_download_progress_id.setVisibility(View.VISIBLE);
				book_shelf_book_download_progress_id.setProgress(book.downloadProgress);
			} else {
				book_shelf_book_download_progress_id.setVisibility(View.GONE);
			}
			// The tag is replaced with the passed book, so later taps see its current progress and
			// state.
			cell.setTag(book);
		}
	}

	private void exitEditMode() {
		editMode = false;
		for (int i = 0; i < cellLayout.getChildCount(); i++) {
			ImageView delete = (ImageView) cellLayout.getChildAt(i).findViewById(R.id.book_shelf_book_delete);
			delete.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed() {
		// Each press undoes one layer: the help overlay first, then edit mode, and only then the
		// exit confirmation.
		if (helpLayout != null) {
			helpLayout.setVisibility(View.GONE);
			try {
				ViewGroup parent = (ViewGroup) this.getWindow().getDecorView();
				parent.removeView(helpLayout);
			} catch (Exception e) {
				e.printStackTrace();
			}
			helpLayout = null;
		} else if (editMode) {
			exitEditMode();
		} else {
			confirmExit();
		}
	}

	FrameLayout dragLayer;
	CellLayout cellLayout;
	RelativeLayout helpLayout;
	RollAdLayout topAdLayout;

	BookShelfMode shelfMode;
	BookShelfBookDao database;

	/**
	 * Set true in onCreate and false in onPause.
	 */
	boolean active = false;
	/**
	 * True from a long press until exitEditMode; back and home check it before offering to exit.
	 */
	boolean editMode = false;

}
