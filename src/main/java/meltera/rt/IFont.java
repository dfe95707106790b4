/*
 * Renders the digits of an integer, with its sign dropped, as a row of textured quads, one per
 * digit. The ten glyph bitmaps are either cut from one horizontal strip or passed in ready-made.
 * Static helpers measure strings and split text into wrap groups. Each instance adds itself to
 * IVal.xgMain.sb when built, and disposeMin removes it. drawNum must run before anything shows: it
 * fills drawFont, builds the mesh and per-glyph index buffers, and flags the texture coordinates
 * for rebuild; draw then uses that state.
 */
package meltera.rt;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import meltera.root.shape.IPlane;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.microedition.khronos.opengles.GL10;

public class IFont extends IPlane {

	private static Rect rect = new Rect();
	/**
	 * Characters after which toGroups may end a group; this is not done inside square brackets.
	 */
	static String[] LastSymbol = { "!", ")", ",", ".", ":", ";", "?", "]",
			"}", "¨", "·", "ˇ", "ˉ", "―", "‖", "’", "”", "…", "∶", "、", "。",
			"〃", "々", "〉", "》", "」", "』", "】", "〕", "〗", "！", "＂", "＇",
			"）", "，", "．", "：", "；", "？", "］", "｀", "｜", "｝", "～", "￠" };
	/**
	 * Blank strings; toGroups always starts a new group after a character found here.
	 */
	static String[] NoneSymbol = { " ", "   ", "　" };
	/**
	 * One index buffer per glyph of the current number, filled by setIndices; numOfIndices holds
	 * each buffer's length.
	 */
	private ShortBuffer[] indicesBuffer = null;

	private int[] numOfIndices = null;
	/**
	 * Pixel size of the whole digit row, set by drawNum and used by draw to find the rotation
	 * centre.
	 */
	int width = 0, height = 0;
	/**
	 * The drawFont entries are the same objects as entries of fonts, not copies.
	 */
	Bitmap fontBitmap, drawFont[], fonts[];
	/**
	 * Stays false until the first drawNum, so draw does nothing before then.
	 */
	boolean isShow;

	boolean mShouldLoadTexture;

	public IFont(Bitmap B) {
		this.fontBitmap = B;
		this.fonts = readNum(this.fontBitmap);
		IVal.xgMain.sb.add(this);
		this.isShow = false;
	}

	public IFont(Bitmap B[]) {
		this.fonts = B;
		IVal.xgMain.sb.add(this);
		this.isShow = false;
	}

	public void setZ(int Z) {
		IVal.xgMain.sb.set_zs(this, Z);
	}

	private void initBuff(int L) {
		indicesBuffer = new ShortBuffer[L];
		numOfIndices = new int[L];
	}

	/**
	 * 数字
	 * 
	 * @param num
	 */
	public void drawNum(int num) {
		// The strip holds the digits alone, so a minus sign is left out.
		char[] digits = String.valueOf(num).replace("-", "").toCharArray();
		// Only the old references are dropped; the glyphs are shared with fonts and must not be
		// recycled here.
		disposeDrawFont();
		drawFont = new Bitmap[digits.length];
		initBuff(digits.length);
		int ww = 0, hh = 0;
		for (int i = 0; i < digits.length; i++) {
			drawFont[i] = getNum(Character.digit(digits[i], 10));
			ww = drawFont[i].getWidth();
			hh = drawFont[i].getHeight();

		}
		// The row width takes the last glyph's width times the count, so all glyphs are taken to
		// be equally wide; with 3 digits of 20x32 this gives 60x32.
		width = ww * drawFont.length;
		height = hh;
		setMesh(width, height, drawFont.length);

		initIndices();
		mShouldLoadTexture = true;
		isShow = true;
	}

	@Override
	/**
	 * 更新坐标
	 */
	protected void updateBuffer() {

	}

	/**
	 * 加载数字
	 * 
	 * @param fontBitmap
	 * @return
	 */
	public static Bitmap[] readNum(Bitmap fontBitmap) {
		Bitmap[] fontBitmaps;
		if (fontBitmap == null) {
			return null;
		}
		// Each slice is the strip's width divided by 10 in integer division; a 205-pixel strip
		// gives 20-pixel slices, and its last 5 columns are never used.
		int w = fontBitmap.getWidth(), h = fontBitmap.getHeight();
		w = w / 10;
		fontBitmaps = new Bitmap[10];

		for (int ti = 0; ti < 10; ++ti) {
			Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas g = new Canvas(b);
			// Shifts the strip left by w*ti so slice ti lands at the origin; with w=20, digit 3
			// comes from columns 60 to 79.
			float[] tempm = { 1, 0, -(w * ti), 0, 1, 0, 0, 0, 1 };
			Matrix matrix = new Matrix();
			matrix.setValues(tempm);
			g.drawBitmap(fontBitmap, matrix, null);
			fontBitmaps[ti] = b;
		}
		return fontBitmaps;
	}

	private void initIndices() {
		for (int i = 0; i < drawFont.length; i++) {
			// Glyph i owns vertices 4i to 4i+3; for glyph 2, s=8 gives triangles 8,9,10 and
			// 9,11,10.
			short s = (short) (i * 4);
			short[] Indices = {

			// 三角面 0→1→2
					(short) (s + 0), (short) (s + 1), (short) (s + 2),

					// 三角面 1→2→3
					(short) (s + 1), (short) (s + 3), (short) (s + 2) };
			setIndices(Indices, i);
		}

	}

	@Override
	/**
	 * 绘图
	 */
	public void draw(GL10 gl) {
		/**
		 * 绘图条件，比如绘图透视明度为零等，都不执行
		 */
		if (!this.visible || this.opacity == 0 || !isShow)
			return;
		gl.glPushMatrix();
		float rx = x, ry = y;
		/**
		 * 视图不为空，基于视图的位移，否则不位移绘图
		 */
		if (viewport != null) {
			rx += (viewport.x + viewport.ox);
			ry += (viewport.y + viewport.oy);
		}
		// In landscape the row is shifted down by the width-minus-height difference scaled by
		// IVal.SZoomFY.
		if (IVal.SWidth > IVal.SHeight) {
			ry = ry + (IVal.SWidth - IVal.SHeight) * IVal.SZoomFY;
		}
		// 旋转中心使用带偏移的坐标，最终平移使用不带偏移的坐标
		float px = rx + yx;
		float py = ry + yy;
		float cx = 0, cy = 0;
		final float xxx0 = (IVal.GameDX + IVal.SLong)
				/ 2f;
		// Translating to the centre, rotating about z and translating back turns the row about its
		// own middle rather than the GL origin.
		final float xxx = (1f / xxx0 * IVal.SWidth / 2f - 1);
		cx = xxx + ((px + width / 2 - IVal.GWidth / 2f) * IVal.XRATIO);
		cy = -((py + height / 2 - IVal.GHeight / 2f) * IVal.XRATIO);
		gl.glTranslatef(cx, cy, 0f);
		gl.glRotatef(this.angle, 0f, 0f, 1);
		gl.glTranslatef(-cx, -cy, 0f);
		/**
		 * 刷新坐标
		 */

		updateBuffer();
		/**
		 * 设置隐射类型为顶点
		 */
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, verticesBuffer);

		// With glyphs present, RGB is multiplied by opacity and alpha is opacity itself, which is
		// premultiplied colour.
		if (drawFont == null)
			gl.glColor4f(rgba[0], rgba[1], rgba[2], rgba[3]);
		else
			gl.glColor4f(rgba[0] * this.opacity, rgba[1] * this.opacity,
					rgba[2] * this.opacity, opacity);
		if (colorBuffer != null) {
			gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
			gl.glColorPointer(4, GL10.GL_FLOAT, 0, colorBuffer);
		}

		gl.glShadeModel(GL10.GL_SMOOTH);
		gl.glTranslatef(toGLWidth(rx), -toGLHeight(ry), 0);
		drawElements(gl);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		if (colorBuffer != null)
			gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		// Texturing, culling, depth and alpha tests are left off for whatever draws next.
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glDisable(GL10.GL_CULL_FACE);
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glDisable(GL10.GL_ALPHA_TEST);
		/**
		 * 回滚矩阵
		 */

		gl.glPopMatrix();

	}

	/**
	 * 更新图形
	 */
	@Override
	public void update(GL10 gl) {
		super.update(gl);
		draw(gl);
	}

	@Override
	protected void setIndices(short[] Indices, int i) {
		// GL reads index memory directly, so the buffer must be direct, in native byte order, 2
		// bytes per short, and rewound to 0.
		ByteBuffer vbb = ByteBuffer.allocateDirect(Indices.length * 2);
		vbb.order(ByteOrder.nativeOrder());
		indicesBuffer[i] = vbb.asShortBuffer();
		indicesBuffer[i].put(Indices);
		indicesBuffer[i].position(0);
		numOfIndices[i] = Indices.length;

	}

	@Override
	protected void drawElements(GL10 gl) {
		// drawNum asks for new texture coordinates, one quad per glyph; each glyph's texture is
		// loaded once and then found in IVal.TextureMap.
		if (mShouldLoadTexture) {
			mTextureBuffer = null;
			updateTextureCoordinates();
			mShouldLoadTexture = false;
		}
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTextureBuffer);
		// All glyphs share one texture-coordinate buffer but bind their own texture before their 6
		// indices are drawn.
		for (int i = 0; i < drawFont.length; i++) {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, LoadGlTexture(gl, drawFont[i])[0]);
			gl.glDrawElements(GL10.GL_TRIANGLES, numOfIndices[i],
					GL10.GL_UNSIGNED_SHORT, indicesBuffer[i]);
		}
	}

	/**
	 * 更新纹理坐标
	 */
	@Override
	protected void updateTextureCoordinates() {
		List<Float> list = new ArrayList<Float>();
		for (int i = 0; i < drawFont.length; i++) {

			if (mTextureBuffer == null && drawFont != null) {
				// Eight floats per glyph map vertices 0 to 3 to corners (0,1), (1,1), (0,0),
				// (1,0); 3 glyphs give 24 floats.
				list.add(0.0f);
				list.add(1.0f);
				list.add(1.0f);
				list.add(1.0f);
				list.add(0.0f);
				list.add(0.0f);

				list.add(1.0f);
				list.add(0.0f);

			}
		}
		float[] f = new float[list.size()];
		for (int i = 0; i < f.length; i++) {
			f[i] = list.get(i);
		}
		setTextureCoordinates(f);

	}

	public Bitmap getNum(int num) {
		// Returns null when no glyphs are loaded or the slot is empty.
		if (fonts == null || fonts[num] == null)
			return null;
		else
			return fonts[num];
	}

	@Override
	/**
	 * 销毁
	 */
	public void dispose() {
		// Bitmaps are recycled first, then drawFont is cleared and the instance is removed from
		// IVal.xgMain.sb.
		disposeBitmap();
		disposeMin();
	}

	/**
	 * 销毁用过的对象
	 */
	public void disposeMin() {
		disposeDrawFont();
		IVal.xgMain.sb.Remove(this);
	}

	/**
	 * 销毁数字位图
	 */
	public void disposeBitmap() {
		// Bitmaps passed to the array constructor are recycled here too, not only those cut by
		// readNum.
		if (fonts != null) {
			for (int i = 0; i < fonts.length; i++) {
				if (!fonts[i].isRecycled())
					fonts[i].recycle();
				fonts[i] = null;
			}
			fonts = null;
		}
		if (fontBitmap != null) {
			if (!fontBitmap.isRecycled())
				fontBitmap.recycle();
			fontBitmap = null;
		}
	}

	/**
	 * 释放绘制数字
	 */
	private void disposeDrawFont() {
		if (this.drawFont != null) {
			for (int i = 0; i < drawFont.length; i++)
				drawFont[i] = null;
			drawFont = null;
		}
	}

	/**
	 * 根据文字大小求出文字的宽度
	 * 
	 * @param s
	 * @param size
	 * @return
	 */
	public static int GetWidth(String s, int size) {
		Paint p = new Paint();
		p.setTextSize(size);
		// When both typefaces exist, each character is measured alone with the typeface
		// ISprite.isABC123 selects, and the rounded-up widths are summed; an empty string gives 0.
		if (IVal.fontABCType != null && IVal.fontType != null) {
			int r = 0;
			String S = s;
			while (S.length() > 0) {
				String t = S.substring(0, 1);
				S = S.substring(1, S.length());
				if (ISprite.isABC123(t))
					p.setTypeface(IVal.fontABCType);
				else
					p.setTypeface(IVal.fontType);
				r += GetWidth(t, p);
			}
			return r;
		} else {
			if (IVal.fontType != null)
				p.setTypeface(IVal.fontType);
			return GetWidth(s, p);
		}
	}

	public static int GetHeight(String s, int size) {
		Paint p = new Paint();
		p.setTextSize(size);
		if (IVal.fontType != null)
			p.setTypeface(IVal.fontType);
		return GetHeight(s, p);
	}

	/**
	 * 精确计算高度
	 * 
	 * @param s
	 * @param size
	 * @return
	 */
	public static int GetHeightMin(String s, int size) {
		// 截取两端（一端）确定高
		String t;
		if (s.length() > 1)
			t = s.substring(0, 1);
		else if (s.length() > 0)
			t = s;
		else
			t = "A";
		// Gives the same value as GetHeight for the same size, since GetHeight(String, Paint) does
		// not read the text.
		Paint p = new Paint();
		p.setTextSize(size);
		if (IVal.fontType != null)
			p.setTypeface(IVal.fontType);
		return GetHeight(t, p);
	}

	public static int GetWidth(String s, Paint paint) {
		return (int) Math.ceil(paint.measureText(s));
	}

	/**
	 * 获得字符的高
	 * 
	 * @param s
	 * @param paint
	 * @return
	 */
	public static int GetHeight(String s, Paint paint) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Ascent is negative, so this spans the full line; ascent -28.3 and bottom 7.1 give 35.4,
		// rounded up to 36.
		return (int) Math.ceil(fm.bottom - fm.ascent);
	}

	public static boolean CheckText(String str) {
		// Matches CJK unified ideographs; the kana ranges below cover Japanese hiragana and
		// katakana.
		// 汉字
		String chinese = "[\u4e00-\u9fa5]";
		Pattern pattern = Pattern.compile(chinese);
		Matcher matcher = pattern.matcher(str);
		// True if any single character falls in a range, not only if the whole string does.
		if (matcher.find()) {
			return true;
		}
		// 日文标示符
		String japanese = "[\u3040-\u309f\u30a0-\u30ff]";
		Pattern pattern2 = Pattern.compile(japanese);
		Matcher matcher2 = pattern2.matcher(str);
		if (matcher2.find()) {
			return true;
		}
		return false;
	}

	// 字符串分组重组
	public static String[] toGroups(String mstr) {
		List<String> args = new ArrayList<String>();
		String last = "", gStr = "";
		boolean wait = false;
		for (int i = 0; i < mstr.length(); ++i) {
			String min = mstr.substring(i, i + 1);
			if (min.equals("["))
				wait = true;
			if (min.equals("]") && wait)
				wait = false;
			// A group ends before min when last is closing punctuation outside brackets, or blank,
			// or when both are CJK or kana; "ab, 中文" yields "ab,", " ", "中", "文".
			if ((StringIndexOf(LastSymbol, last) >= 0 && !wait)
					|| StringIndexOf(NoneSymbol, last) >= 0
					|| (CheckText(last) && CheckText(min))) {
				args.add(gStr);
				gStr = min;
			} else {
				gStr += min;
			}
			// The final group is added when the loop reaches the last character, so an empty input
			// gives an empty array.
			if (i == mstr.length() - 1)
				args.add(gStr);
			last = min;
		}
		String[] strs = new String[args.size()];
		for (int i = 0; i < strs.length; ++i) {
			strs[i] = args.get(i);
		}

		return strs;
	}

	/**
	 * Linear search by equals; returns -1 when absent.
	 */
	private static int StringIndexOf(String[] ary, String s) {
		for (int i = 0; i < ary.length; ++i) {
			if (ary[i].equals(s))
				return i;
		}
		return -1;
	}

}
