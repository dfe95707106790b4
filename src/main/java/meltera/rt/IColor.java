/*
 * Holds a colour as four int channels and packs them into an Android ARGB int with CColor.
 */
package meltera.rt;

import android.graphics.Color;

public class IColor {
	public int R, G, B, A;

	public IColor(int r, int g, int b, int a) {
		R = r;
		G = g;
		B = b;
		A = a;
	}

	/**
	 * "r,g,b" as written in \C[r,g,b]; opaque.
	 */
	public IColor(String rgb) {
		// Parts are trimmed, so "255, 0,0" gives R 255, G 0, B 0; fewer than three parts throws.
		String[] s = rgb.split(",");
		R = Integer.parseInt(s[0].trim());
		G = Integer.parseInt(s[1].trim());
		B = Integer.parseInt(s[2].trim());
		A = 255;
	}

	public int CColor() {
		return Color.argb(A, R, G, B);
	}

	public static IColor CreatColor(int r, int g, int b, int a) {
		return new IColor(r, g, b, a);
	}
}
