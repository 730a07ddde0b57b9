/*
 * An immutable status code and text; toString returns the text alone, so String.valueOf gives just
 * the content.
 */
package com.caldanex.open.http;

/**
 * A call's answer: the server's status code (304 when served from the cache) and the "result"
 * text.
 */
public class Response {

	private int code;
	private String content;

	public Response(int code, String content) {
		this.code = code;
		this.content = content;
	}

	public int getCode() {
		return code;
	}

	public String getContent() {
		return content;
	}

	@Override
	public String toString() {
		return content;
	}
}
