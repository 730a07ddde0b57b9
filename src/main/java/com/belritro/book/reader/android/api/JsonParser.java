/*
 * Turns JSON text into values. parseInt reads one field with org.json, while parseObject and
 * parseObjectAt bind text to a class or Type through Gson using a lenient reader. Each method
 * catches every exception, prints it, and returns the default or null.
 */
package com.belritro.book.reader.android.api;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * Json解析类
 */
public final class JsonParser {

	/**
	 * 从json中检索一个值
	 */
	public static int parseInt(String json, String tag, int defvalue) {
		int value = defvalue;
		try {
			JSONObject jsonObject = new JSONObject(json);
			// The field goes through its string form, so 12 and "12" both give 12, while a missing
			// tag, bad JSON or 1.5 leaves defvalue.
			value = Integer.valueOf(jsonObject.get(tag).toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * 解析json对象到POJO类
	 */
	public static Object parseObject(String json, Class cls) {
		Object result = null;
		try {
			Gson gson = new Gson();
			JsonReader reader = new JsonReader(new StringReader(json));
			reader.setLenient(true);
			result = gson.fromJson(reader, cls);
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * 从指定tag中解析json到POJO类
	 */
	public static Object parseObjectAt(String json, String tag, Type cls) {
		Object result = null;
		try {
			Gson gson = new Gson();
			String content = json;
			// A null tag binds the whole text; otherwise only that field's value is re-serialized
			// with toString and bound.
			if (tag != null) {
				JSONObject jsonObject = new JSONObject(json);
				content = jsonObject.get(tag).toString();
			}
			JsonReader reader = new JsonReader(new StringReader(content));
			reader.setLenient(true);
			result = gson.fromJson(reader, cls);
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

}
