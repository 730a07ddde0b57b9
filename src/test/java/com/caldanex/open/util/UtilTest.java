package com.caldanex.open.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.os.Bundle;

import com.caldanex.open.model.CaldanexException;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UtilTest {

	@Test
	public void urlsAreEncodedAndReadBackWithQueryAndFragment() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("q", "苏晚 & 林风");
		params.put("page", "1");
		assertEquals("苏晚 & 林风", Util.decodeUrl(Util.encodeUrl(params)).getString("q"));
		Bundle b = Util.parseUrl("http://www.reader-site.example/?error=a%20b#access_token=t&uid=5");
		assertEquals("a b", b.getString("error"));
		assertEquals("t", b.getString("access_token"));
		assertEquals("5", b.getString("uid"));
	}

	@Test
	public void linkPostfixAndFileNames() {
		assertEquals("zip", Util.getLinkPostfix("http://cdn.example/books/1.zip?x=a.b"));
		assertEquals("attachment", Util.getLinkPostfix("attachment"));
		assertEquals("青云志第1章", Util.filtratePunctuation("青云志：第1章！ "));
	}

	@Test
	public void unreadableLookupsThrowCaldanexException() {
		try {
			Util.getIMSI(RuntimeEnvironment.getApplication());
			fail();
		} catch (CaldanexException expected) {
		}
	}
}
