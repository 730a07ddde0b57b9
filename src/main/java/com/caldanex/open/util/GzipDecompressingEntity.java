/*
 * Wraps an HttpEntity so that getContent returns a GZIPInputStream over the wrapped stream; each
 * call wraps a fresh stream.
 */
package com.caldanex.open.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

/**
 * Unwraps a gzip-encoded response body; its length is unknown until read.
 */
public class GzipDecompressingEntity extends HttpEntityWrapper {

	public GzipDecompressingEntity(HttpEntity entity) {
		super(entity);
	}

	@Override
	public InputStream getContent() throws IOException {
		return new GZIPInputStream(wrappedEntity.getContent());
	}

	@Override
	public long getContentLength() {
		// -1 is HttpEntity's "unknown length", since the unzipped size differs from the wrapped
		// entity's.
		return -1;
	}
}
