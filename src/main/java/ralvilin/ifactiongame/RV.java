package ralvilin.ifactiongame;

import android.app.Activity;

import ralvilin.mod.DMods;

import java.util.HashMap;

/**
 * What the app shares: the activity, the sounds named in iFAudio (name to pack file), the mods and
 * the running scene.
 */
public class RV {
	public static Activity activity;
	/**
	 * While null, IAudio.Play finds no sound.
	 */
	public static HashMap<String, String> audio;
	public static DMods mod;
	/**
	 * JFont, JFuc and JRWFile reach the running scene through this.
	 */
	public static SMain scene;
}
