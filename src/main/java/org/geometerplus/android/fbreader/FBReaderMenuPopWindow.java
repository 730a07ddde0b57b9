/*
 * Shows a bottom popup with a grid of eight reader commands, each pairing a label, an icon and an
 * action object. The constructor builds the data list once, with one map per command keyed "text",
 * "image" and "action". PageGridVieAdapter reads that list to make the grid cells, and a tap
 * passes the entry's action to clickMenu, which runs it and closes the popup. showMenuPop
 * refreshes the day/night action and, unless the device is a Kindle Fire or the status bar option
 * is on, forces the window out of fullscreen; onDismiss clears that flag under the same test.
 */
package org.geometerplus.android.fbreader;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.geometerplus.android.fbreader.libraryService.BookCollectionShadow;
import org.geometerplus.fbreader.fbreader.ChangeFontSizeAction;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.fbreader.fbreader.SwitchProfileAction;
import org.geometerplus.zlibrary.core.application.ZLApplication;
import org.geometerplus.zlibrary.core.library.ZLibrary;
import org.geometerplus.zlibrary.ui.android.R;
import org.geometerplus.zlibrary.ui.android.library.ZLAndroidLibrary;

public class FBReaderMenuPopWindow extends PopupWindow implements OnDismissListener {
    FBReader mFBReader;
    FBReaderApp myFBReaderApp;

    public int screenWidth;
    public int screenHeight;

    /**
     * Parallel to dataImgs and to the index checks in the constructor: entry i uses dataStrs[i],
     * dataImgs[i] and the action chosen for i, so all three must keep the same length and order.
     */
    private static String[] dataStrs = { "书签", "目录", "白天/黑夜", "内容查找", "字体加大", "字体缩小", "快速翻页", "翻阅操作" };
    private static int[] dataImgs = { R.drawable.icon_add_bookmark, R.drawable.icon_extract_chapter, R.drawable.icon_daynight,
            R.drawable.icon_search_text, R.drawable.icon_font_size_add, R.drawable.icon_font_size_del, R.drawable.icon_seek,
            R.drawable.icon_mode_drag };
    /**
     * One map per grid cell; showMenuPop assumes index 2 is the day/night entry.
     */
    ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();

    public FBReaderMenuPopWindow(Context context) {
        super(context);
        // The cast throws ClassCastException unless the context is an FBReader activity.
        mFBReader = (FBReader) context;
        myFBReaderApp = (FBReaderApp) FBReaderApp.Instance();
        // Falls back to a new app instance when no shared one exists yet.
        if (myFBReaderApp == null) {
            myFBReaderApp = new FBReaderApp(new BookCollectionShadow());
        }
        screenWidth = mFBReader.getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = mFBReader.getWindowManager().getDefaultDisplay().getHeight();

        for (int i = 0; i < dataStrs.length; i++) {
            HashMap<String, Object> menuMap = new HashMap<String, Object>();
            menuMap.put("text", dataStrs[i]);
            menuMap.put("image", dataImgs[i]);
            if (i == 0) {
                menuMap.put("action", new ShowBookmarksAction(mFBReader, myFBReaderApp));

            } else if (i == 1) {
                menuMap.put("action", new ShowTOCAction(mFBReader, myFBReaderApp));

            } else if (i == 2) {
                // The action switches to the opposite profile. Any other profile name leaves no
                // "action" key, so the lookup returns null and clickMenu ignores the tap.
                if (myFBReaderApp.getColorProfileName().equals("defaultLight")) {
                    menuMap.put("action", new SwitchProfileAction(myFBReaderApp, "defaultDark"));
                } else if (myFBReaderApp.getColorProfileName().equals("defaultDark")) {
                    menuMap.put("action", new SwitchProfileAction(myFBReaderApp, "defaultLight"));
                }

            } else if (i == 3) {
                menuMap.put("action", new SearchAction(mFBReader, myFBReaderApp));

            } else if (i == 4) {
                // Entries 4 and 5 change the font size by +2 and -2 through the same action class.
                menuMap.put("action", new ChangeFontSizeAction(myFBReaderApp, +2));

            }  else if (i == 5) {
                menuMap.put("action", new ChangeFontSizeAction(myFBReaderApp, -2));

            }  else if (i == 6) {
                menuMap.put("action", new ShowNavigationAction(mFBReader, myFBReaderApp));

            }  else if (i == 7) {
                menuMap.put("action", new ShowPreferencesAction(mFBReader, myFBReaderApp));

            }
            data.add(menuMap);
        }
    }

    /**
     * A null action does nothing and leaves the popup open.
     */
    public void clickMenu(ZLApplication.ZLAction action) {
        if (action != null) {
            action.checkAndRun();
            // The check runs after checkAndRun, so the toast appears when the TOC action reports
            // itself not visible at that point.
            if (action instanceof ShowTOCAction) {
                if (!action.isVisible()) {
                    Toast.makeText(mFBReader, "没有目录信息!", Toast.LENGTH_SHORT).show();
                }
            }
            if (isShowing()) {
                dismiss();
            }
        }
    }

    @Override
    public void onDismiss() {
        // Mirrors the test in showMenuPop so that the flag added there is cleared; both tests must
        // change together.
        ZLAndroidLibrary zlibrary = (ZLAndroidLibrary) ZLibrary.Instance();
        if (!zlibrary.isKindleFire()) {
            if (!zlibrary.ShowStatusBarOption.getValue()) {
                mFBReader.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            }
        }
    }

    public void showMenuPop() {
        if (!this.isShowing()) {
            setOnDismissListener(this);
            // Rebuilt on each show because the profile can change after the constructor ran; the
            // grid reads the action at tap time, so the new one is used.
            if (myFBReaderApp.getColorProfileName().equals("defaultLight")) {
                data.get(2).put("action", new SwitchProfileAction(myFBReaderApp, "defaultDark"));
            } else if (myFBReaderApp.getColorProfileName().equals("defaultDark")) {
                data.get(2).put("action", new SwitchProfileAction(myFBReaderApp, "defaultLight"));
            }

            ZLAndroidLibrary zlibrary = (ZLAndroidLibrary) ZLibrary.Instance();
            if (!zlibrary.isKindleFire()) {
                if (!zlibrary.ShowStatusBarOption.getValue()) {
                    // Forces the window out of fullscreen while the menu is up; onDismiss removes
                    // the flag.
                    mFBReader.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                }
            }

            // A fresh view and a fresh adapter are made on each show.
            View contentView = mFBReader.getLayoutInflater().inflate(R.layout.book_reader_menu_layout, null);
            // 设置好参数之后再show
            contentView.setLayoutParams(new WindowManager.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            // Together with setFocusable below, this lets the content view receive key events, so
            // the Menu key closes the popup and the listener consumes it by returning true.
            contentView.setFocusableInTouchMode(true);
            contentView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_MENU && isShowing()) {
                        dismiss();
                        return true;
                    }
                    return false;
                }
            });
            GridView grid = (GridView) contentView.findViewById(R.id.book_reader_menu_page_gridview);
            grid.setAdapter(new PageGridVieAdapter(this));
            setContentView(contentView);
            setBackgroundDrawable(mFBReader.getResources().getDrawable(R.drawable.reader_menu_bg));
            setWidth(LayoutParams.FILL_PARENT);
            // Converts 150 dp to pixels, for example 225 at density 1.5.
            setHeight(dip2px(mFBReader, 150));

            setOutsideTouchable(true);
            setFocusable(true);
            setTouchable(true);
            this.setAnimationStyle(R.style.menu_popupAnimation);
            this.showAtLocation(mFBReader.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }

    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: at density 2.625, 150 dp is
     * 393.75 and becomes 394.
     */
    private static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Grid adapter backed directly by the popup's data list, so counts and items follow that list.
     */
    static class PageGridVieAdapter extends BaseAdapter {
        final FBReaderMenuPopWindow menu;

        PageGridVieAdapter(FBReaderMenuPopWindow menu) {
            super();
            this.menu = menu;
        }

        @Override
        public int getCount() {
            return menu.data.size();
        }

        @Override
        public Object getItem(int position) {
            return menu.data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id because the entries have no other key.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            TextView holder = null;

            // A recycled view gets the icon, text and click listener of the new position.
            if (convertView == null) {
                // Styling is applied only to new views; recycled ones keep theirs.
                holder = new TextView(menu.mFBReader);
                holder.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                holder.setTextColor(Color.parseColor("#333333"));
                holder.setSingleLine();
                holder.setEllipsize(TextUtils.TruncateAt.END);
                holder.setGravity(Gravity.CENTER_HORIZONTAL);

                holder.setBackgroundResource(R.drawable.trans_e2_drawable);
            } else {
                holder = (TextView) convertView;
            }
            // Passing the icon as the top drawable places it above the label; 0 leaves the other
            // sides empty.
            holder.setCompoundDrawablesWithIntrinsicBounds(0, (Integer) menu.data.get(position).get("image"), 0, 0);
            holder.setText((String) menu.data.get(position).get("text"));
            // Looks up the action by position at click time instead of capturing it, so a replaced
            // entry is used.
            holder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menu.clickMenu((ZLApplication.ZLAction) menu.data.get(position).get("action"));
                }
            });

            return holder;
        }

    }

}
