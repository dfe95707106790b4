package meltera.rt;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import javax.microedition.khronos.opengles.GL10;

public class IBitmap {
	public static Bitmap CBitmap(int width, int height) {
		// ARGB_8888 keeps an alpha channel for transparent pixels.
		return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}

	/**
	 * Decodes an image file of the pack; null when the pack has no such file. The bitmap is
	 * mutable, since sprites draw into it.
	 */
	public static Bitmap ABitmap(String path) {
		byte[] bytes = IVal.pack.getFile(path);
		if (bytes == null)
			return null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inMutable = true;
		// Also null when the bytes are not a decodable image.
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
	}

	public static void dispose(GL10 gl, Bitmap bitmap) {
		// A null or already recycled bitmap is skipped, so disposing twice does no harm.
		if (bitmap != null && !bitmap.isRecycled())
			bitmap.recycle();
	}
}
