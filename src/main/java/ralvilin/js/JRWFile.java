/*
 * Lets V8 scripts save and load string values by key in RV.scene's SharedPreferences, as name_save
 * and name_load.
 */
package ralvilin.js;

import ralvilin.ifactiongame.RV;

import com.eclipsesource.v8.V8;

/**
 * Saved data for scripts: string values by key in SMain.sharedPreferences.
 */
public class JRWFile
{
	public void save(String key,String value)
	{
		// apply updates memory at once and disk in the background, so an immediate load already
		// sees the value.
		RV.scene.sharedPreferences.edit().putString(key, value).apply();
	}
	public String load(String key,String defValue)
	{
		return RV.scene.sharedPreferences.getString(key, defValue);
	}
	public void addJs(V8 js,String name)
	{
		js.executeScript("function "+name+"(){}");
		js.registerJavaMethod(this, "save", name+"_save", new Class[]{String.class,String.class});
		js.registerJavaMethod(this, "load", name+"_load", new Class[]{String.class,String.class});
	}
}
