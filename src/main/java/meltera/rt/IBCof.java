/*
 * Holds a bitmap and the rectangle x, y, width, height cut from it; dispose recycles the whole
 * bitmap, not just the rectangle.
 */
package meltera.rt;

import android.graphics.Bitmap;

import ralvilin.time.if2d.game.IRun;

/**
 * A rectangle cut out of a bitmap.
 */
public class IBCof {
	public Bitmap bitmap;
	public int x, y, width, height;

	public IBCof(Bitmap bitmap, int x, int y, int width, int height) {
		this.bitmap = bitmap;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public void dispose() {
		IBitmap.dispose(IRun.gl, bitmap);
	}
}
