/*
 * Draws one rectangle with OpenGL ES 1.0 fixed-function calls, plain or textured with a bitmap and
 * tinted by a colour. The setters are synchronized with draw, so another thread may change the
 * rect, colour or bitmap while the GL thread renders. setBitmap only flags the change; draw does
 * the upload, because texture calls need the GL context. After the surface is recreated,
 * surfaceCreated must run before the next draw so that draw uploads the bitmap again.
 */
package com.belritro.book.reader.android.widget.read;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A rectangle that ReaderRenderer draws in its projection units: filled with one colour, and with
 * a bitmap laid over it as a texture once one is set (the colour tints it; white leaves it as is).
 */
public class RenderElement {
	/**
	 * Four x,y pairs in triangle-strip order: left-top, left-bottom, right-top, right-bottom.
	 * texCoords follows the same order.
	 */
	private final FloatBuffer vertices = newBuffer();
	private final FloatBuffer texCoords = newBuffer();
	private int color = Color.WHITE;
	private Bitmap bitmap;
	private boolean bitmapChanged;
	/**
	 * 0 means no texture, since glGenTextures never returns 0.
	 */
	private int textureId;

	private static FloatBuffer newBuffer() {
		// A direct, native-order buffer of 8 floats at 4 bytes each, as glVertexPointer and
		// glTexCoordPointer read it outside the Java heap.
		return ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}

	/**
	 * The rect is in projection units, top above bottom, as ReaderRenderer.getPageRect gives it.
	 */
	public synchronized void setRect(RectF rect) {
		vertices.put(0, rect.left).put(1, rect.top).put(2, rect.left).put(3, rect.bottom)
				.put(4, rect.right).put(5, rect.top).put(6, rect.right).put(7, rect.bottom);
	}

	public synchronized void setColor(int color) {
		this.color = color;
	}

	/**
	 * The bitmap is loaded into a texture at the next draw; null removes it.
	 */
	public synchronized void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		bitmapChanged = true;
	}

	/**
	 * A new surface has none of the old surface's textures, so the bitmap is loaded again.
	 */
	synchronized void surfaceCreated() {
		textureId = 0;
		// The old id is not deleted here, because it belonged to the previous context.
		bitmapChanged = bitmap != null;
	}

	public synchronized void draw(GL10 gl) {
		if (bitmapChanged) {
			loadTexture(gl);
		}
		gl.glColor4f(Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f,
				Color.alpha(color) / 255f);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
		if (textureId != 0) {
			gl.glEnable(GL10.GL_TEXTURE_2D);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
		}
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		if (textureId != 0) {
			gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glDisable(GL10.GL_TEXTURE_2D);
		}
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	}

	private void loadTexture(GL10 gl) {
		// Cleared first, so a null bitmap, which returns early below, also stops further loads.
		bitmapChanged = false;
		if (textureId != 0) {
			gl.glDeleteTextures(1, new int[] { textureId }, 0);
			textureId = 0;
		}
		if (bitmap == null) {
			return;
		}
		int[] ids = new int[1];
		gl.glGenTextures(1, ids, 0);
		textureId = ids[0];
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		// GL ES 1.0 textures have power-of-two sides: the bitmap fills their top left corner.
		int width = Integer.highestOneBit(bitmap.getWidth() * 2 - 1);
		// Rounds up to a power of two: 300 gives highestOneBit(599) = 512, while 256 gives
		// highestOneBit(511) = 256.
		int height = Integer.highestOneBit(bitmap.getHeight() * 2 - 1);
		Bitmap texture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		new Canvas(texture).drawBitmap(bitmap, 0, 0, null);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, texture, 0);
		texture.recycle();
		// The share of the texture that the bitmap covers, e.g. 300 / 512 ≈ 0.586, so the
		// rectangle shows the bitmap without the padding.
		float u = (float) bitmap.getWidth() / width;
		float v = (float) bitmap.getHeight() / height;
		texCoords.put(0, 0).put(1, 0).put(2, 0).put(3, v).put(4, u).put(5, 0).put(6, u).put(7, v);
	}
}
