/* Stand-in for the reading engine's reader activity (org.geometerplus): opens the intent's file plainly,
   its name and, for a .txt file, its text, in the font size and colour profile of FBReaderApp, and shows
   FBReaderMenuPopWindow on the menu key. */
package org.geometerplus.android.fbreader;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;

import org.geometerplus.android.fbreader.libraryService.BookCollectionShadow;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.core.application.ZLApplication;
import org.geometerplus.zlibrary.core.library.ZLibrary;
import org.geometerplus.zlibrary.ui.android.library.ZLAndroidLibrary;

public class FBReader extends Activity implements ZLApplication.ViewWidget {
    FBReaderApp myFBReaderApp;
    ScrollView myScrollView;
    TextView myTitleView;
    TextView myTextView;
    private FBReaderMenuPopWindow myMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myFBReaderApp = (FBReaderApp) FBReaderApp.Instance();
        if (myFBReaderApp == null) {
            myFBReaderApp = new FBReaderApp(new BookCollectionShadow());
        }
        if (!((ZLAndroidLibrary) ZLibrary.Instance()).ShowStatusBarOption.getValue()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        myTitleView = new TextView(this);
        myTitleView.setTypeface(Typeface.DEFAULT_BOLD);
        myTextView = new TextView(this);
        page.addView(myTitleView);
        page.addView(myTextView);
        myScrollView = new ScrollView(this);
        myScrollView.addView(page);
        // The whole book sits in one scrolling TextView in this stub; FBReader lays it out in
        // pages instead.
        setContentView(myScrollView);

        // The app hands the book over as a plain file path in the intent's data.
        Uri data = getIntent().getData();
        if (data != null && data.getPath() != null) {
            File file = new File(data.getPath());
            myTitleView.setText(file.getName());
            // Any other file shows only its name in this stub, unlike FBReader, which lays out
            // formats such as ePub and FB2 itself.
            if (file.getName().toLowerCase().endsWith(".txt")) {
                myTextView.setText(readText(file));
            }
        }
        myFBReaderApp.setViewWidget(this);
        repaint();
    }

    /** UTF-8 when the bytes are valid UTF-8, else GBK, the usual encoding of Chinese text files. */
    private static String readText(File file) {
        try {
            FileInputStream in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            byte[] bytes = out.toByteArray();
            try {
                return Charset.forName("UTF-8").newDecoder().decode(ByteBuffer.wrap(bytes)).toString();
            } catch (CharacterCodingException e) {
                return new String(bytes, "GBK");
            }
        } catch (IOException e) {
            return e.toString();
        }
    }

    @Override
    public void repaint() {
        // Only the defaultDark name is checked here, giving fixed black and light grey; FBReader
        // takes background and text colours from the named profile's own settings.
        boolean dark = "defaultDark".equals(myFBReaderApp.getColorProfileName());
        myScrollView.setBackgroundColor(dark ? Color.BLACK : Color.WHITE);
        for (TextView view : new TextView[] { myTitleView, myTextView }) {
            view.setTextColor(dark ? Color.LTGRAY : Color.BLACK);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, myFBReaderApp.getFontSize());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (myMenu == null) {
                myMenu = new FBReaderMenuPopWindow(this);
            }
            myMenu.showMenuPop();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
