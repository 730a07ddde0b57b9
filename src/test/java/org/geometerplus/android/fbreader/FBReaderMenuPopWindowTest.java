/*
 * Opens FBReader on a small GBK text book, presses the menu key and clicks through the popup's
 * eight-item grid. After every click it checks that the popup closed and that the
 * force-not-fullscreen flag set while it showed was cleared. Font size and color profile are read
 * from the FBReaderApp built before the activity, which the test expects the activity to act on.
 */
package org.geometerplus.android.fbreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.geometerplus.android.fbreader.libraryService.BookCollectionShadow;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.ui.android.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FBReaderMenuPopWindowTest {
	private FBReader reader;

	private boolean statusBarForced() {
		// True while FLAG_FORCE_NOT_FULLSCREEN is set, which the menu is expected to do only while
		// its popup shows.
		return (reader.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN) != 0;
	}

	// Presses the menu key on the reader and returns the grid of the popup it shows.
	private GridView pressMenu() {
		reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		assertTrue(statusBarForced());
		return (GridView) popup.getContentView().findViewById(R.id.book_reader_menu_page_gridview);
	}

	// Clicks grid item i and checks that the popup closed and the status-bar flag went with it.
	private void click(GridView grid, int i) {
		// Clicks a fresh item view from the adapter rather than the GridView, so only a listener
		// on the item view itself runs. Idling the looper lets posted work finish before the
		// checks.
		grid.getAdapter().getView(i, null, grid).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		assertFalse(statusBarForced());
	}

	@Test
	public void menuKeyShowsTheGridAndEachItemRunsItsAction() throws Exception {
		File book = new File(RuntimeEnvironment.getApplication().getCacheDir(), "book.txt");
		FileOutputStream out = new FileOutputStream(book);
		out.write("第一章".getBytes("GBK"));
		out.close();
		FBReaderApp app = new FBReaderApp(new BookCollectionShadow());
		reader = Robolectric.buildActivity(FBReader.class,
				new Intent(Intent.ACTION_VIEW, Uri.fromFile(book))).setup().get();

		GridView grid = pressMenu();
		assertEquals(8, grid.getAdapter().getCount());
		assertEquals("字体加大", ((TextView) grid.getAdapter().getView(4, null, grid)).getText().toString());
		click(grid, 4);
		// Enlarging gives 20 and shrinking then gives 18, so the two items move the size by equal
		// steps.
		assertEquals(20, app.getFontSize());
		click(pressMenu(), 2);
		// Item 2 switches to defaultDark here and back to defaultLight at its second click.
		assertEquals("defaultDark", app.getColorProfileName());
		click(pressMenu(), 5);
		assertEquals(18, app.getFontSize());
		click(pressMenu(), 1);
		assertEquals("没有目录信息!", ShadowToast.getTextOfLatestToast());
		// The next show offers the other profile.
		click(pressMenu(), 2);
		assertEquals("defaultLight", app.getColorProfileName());

		// Titles are indexed by grid position. The blanks are positions 1, 2, 4 and 5, which open
		// no dialog, and each dialog is dismissed before the next menu press.
		String[] screens = { "书签", "", "", "内容查找", "", "", "快速翻页", "翻阅操作" };
		for (int i : new int[] { 0, 3, 6, 7 }) {
			click(pressMenu(), i);
			assertEquals(screens[i], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
			ShadowAlertDialog.getLatestAlertDialog().dismiss();
		}
	}
}
