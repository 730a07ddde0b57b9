/*
 * Receives the update descriptor requested by MyApplication.checkUpdate and copies the text of six
 * known elements into the application's updateInfo map. It signals the outcome through an optional
 * Handler. A network failure, a null or empty body, and a parse exception all end in the failure
 * message.
 */
package com.belritro.book.reader.android;

import android.os.Handler;
import android.util.Xml;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.StringReader;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

// Parses the update descriptor; the handler gets message 1 on success, 0 on failure.
final class UpdateCheckHandler extends AsyncHttpResponseHandler {
	
	private final Handler handler;
	final MyApplication application;

	UpdateCheckHandler(MyApplication application, Handler handler) {
		super();
		this.application = application;
		this.handler = handler;
	}

	@Override
	public final void onFailure(Throwable error, String content) {
		if (handler != null) {
			handler.sendEmptyMessage(0);
		}
	}

	@Override
	public final void onSuccess(String content) {
		// A null or empty body skips parsing and leaves the previous updateInfo as it was.
		if (content != null && !content.equals("")) {
			// The new map replaces the old one before parsing starts, so a parse error leaves a
			// partly filled map in place; a repeated element overwrites the earlier value.
			application.updateInfo = new HashMap<String, String>();
			try {
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(new StringReader(content));
				int eventType = parser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
						case XmlPullParser.START_TAG:
							if ("version".equals(parser.getName())) {
								// nextText moves to the element's end tag and throws if the
								// element holds child elements; that exception ends in the catch
								// below.
								application.updateInfo.put("version", parser.nextText().trim());
							} else if ("version_code".equals(parser.getName())) {
								application.updateInfo.put("version_code", parser.nextText().trim());
							} else if ("descr".equals(parser.getName())) {
								application.updateInfo.put("descr", parser.nextText().trim());
							} else if ("url".equals(parser.getName())) {
								application.updateInfo.put("url", parser.nextText().trim());
							} else if ("release_time".equals(parser.getName())) {
								application.updateInfo.put("release_time", parser.nextText().trim());
							} else if ("forceupdate".equals(parser.getName())) {
								application.updateInfo.put("forceupdate", parser.nextText().trim());
							}
							break;
						default:
							break;
					}
					
					eventType = parser.next();
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (handler != null) {
					handler.sendEmptyMessage(0);
				}
				return;
			}
			
			if (handler != null) {
				handler.sendEmptyMessage(1);
			}
			
		} else {
			if (handler != null) {
				handler.sendEmptyMessage(0);
			}
		}
	}
}
