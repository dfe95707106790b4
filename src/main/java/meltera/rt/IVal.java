package meltera.rt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

import weldavan.game.scene.DPack;
import weldavan.game.scene.SBase;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Values shared across the engine. The screen figures are set by IRun.onSurfaceChanged from the
 * surface size and the game size GWidth x GHeight.
 */
public class IVal {
	/**
	 * Set by IView before the renderer starts; IRun.onDrawFrame updates it every frame.
	 */
	public static SBase xgMain;
	/**
	 * Must be set before IBitmap, IAudio or IRWFile loads a pack file.
	 */
	public static DPack pack;
	public static Context context;
	public static View mainView;
	/**
	 * Global debug switch shared across the engine; off unless something sets it.
	 */
	public static boolean DEBUG = false;
	/** While set, planes added to a viewport start with noDraw. */
	public static boolean asynDrawLock = false;

	/** Game size in game units. */
	public static int GWidth, GHeight;
	/** Surface size in pixels; SLong is the longer side, the side of the square GL viewport. */
	public static int SWidth, SHeight, SLong;
	/** One side's margin in game units when the screen's shape differs from the game's. */
	public static float GameDX, GameDY;
	/** GL units per game unit. */
	public static float XRATIO, YRATIO;
	/** Pixels per game unit, and game units per pixel. */
	public static float SZoomX = 1, SZoomY = 1, SZoomFX = 1, SZoomFY = 1;
	/** One side's margin in pixels. */
	public static int SceneDX, SceneDY;
	/** The visible area in game units. */
	public static Rect SceneRect = new Rect();

	/** GL texture name of each uploaded bitmap. */
	public static HashMap<Bitmap, Integer> TextureMap = new HashMap<Bitmap, Integer>();
	/** 1 for linear texture filtering, else nearest. */
	public static int TextureFuc = 0;
	public static boolean VSync = true;

	public static String fontPath, fontABCPath;
	public static Typeface fontType, fontABCType;
	/**
	 * Changed by scripts through JVal.setFontSize.
	 */
	public static int FONT_SIZE = 20;
	/**
	 * JVal.setFontColor replaces this object rather than changing it.
	 */
	public static IColor FONT_COLOR = new IColor(255, 255, 255, 255);
	/** Regex to replacement, applied in order to text before drawing. */
	public static LinkedHashMap<String, String> regularList = new LinkedHashMap<String, String>();
}
