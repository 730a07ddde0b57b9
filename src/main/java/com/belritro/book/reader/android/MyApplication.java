/*
 * Application subclass that holds app-wide state for the reader: a BookShelfMode, one
 * AsyncHttpClient and the update info map that UpdateCheckHandler fills. At startup, onCreate
 * builds the shelf and the client, runs the AppSetup network and storage reads, makes sure the
 * storage folders exist, and then rescans books. checkUpdate depends on onCreate having run,
 * because httpClient is assigned only there.
 */
package com.belritro.book.reader.android;

import android.os.Environment;
import android.os.Handler;

import com.belritro.book.reader.android.app.BookShelfMode;
import com.loopj.android.http.AsyncHttpClient;
import com.belritro.book.reader.android.utils.AppSetup;

import java.io.File;
import java.util.HashMap;

import org.geometerplus.android.fbreader.FBReaderApplication;

public class MyApplication extends FBReaderApplication{
	public AsyncHttpClient httpClient;
	private BookShelfMode bookShelfMode = null;
	/**
	 * Null until an update check gets a non-empty body; UpdateCheckHandler then swaps in a fresh
	 * map on every such response.
	 */
	public HashMap<String, String> updateInfo = null;
	
    /**
     * Returns the instance built in onCreate, or builds one on demand if this is called first.
     */
    public final BookShelfMode getBookShelfMode() {
    	if (bookShelfMode == null) {
    		bookShelfMode = new BookShelfMode(this);
    	}
    	return bookShelfMode;
    }
    
    public final void checkUpdate(Handler handler) {
    	String url = "http://update.example/static/update.xml";
    	// The response goes to UpdateCheckHandler, which reports the outcome through the given
    	// handler; that handler may be null.
    	httpClient.get(this, url, new UpdateCheckHandler(this, handler));
    }
    
    @Override
	public void onCreate() {
    	super.onCreate();
    	
    	bookShelfMode = new BookShelfMode(this);
    	httpClient = new AsyncHttpClient();
    	
    	AppSetup.readNetworkState(this);
    	AppSetup.readStorageState();
    	
    	File cacheFolder = new File(Environment.getExternalStorageDirectory() + "/changyue/reader/cache/"); 
    	File imageFolder = new File(Environment.getExternalStorageDirectory() + "/changyue/reader/image/");
    	File bookFolder = new File(Environment.getExternalStorageDirectory() + "/changyue/reader/books/");
    	File boookCoverFolder = new File(Environment.getExternalStorageDirectory() + "/changyue/reader/bookcover/");
    	File downloadFolder = new File(Environment.getExternalStorageDirectory() + "/changyue/reader/app/");
    	// mkdirs also creates any missing parent directories, so each check can build the whole
    	// path at once.
    	if (!cacheFolder.exists()) {
    		cacheFolder.mkdirs();
    	}
    	if (!imageFolder.exists()) {
    		imageFolder.mkdirs();
    	}
    	if (!bookFolder.exists()) {
    		bookFolder.mkdirs();
    	}
    	if (!boookCoverFolder.exists()) {
    		boookCoverFolder.mkdirs();
    	}
    	if (!downloadFolder.exists()) {
    		downloadFolder.mkdirs();
    	}
    	bookShelfMode.rescanBooks();
    }
    
    @Override
	public void onTerminate() {
    	super.onTerminate();
    }
}
