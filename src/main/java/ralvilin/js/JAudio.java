/*
 * Exposes IAudio's play and stop to V8 scripts as globals name_play and name_stop, beside an empty
 * function called name.
 */
package ralvilin.js;

import com.eclipsesource.v8.V8;

import meltera.rt.IAudio;

/**
 * Plays the sounds named in iFAudio.
 */
public class JAudio
{
	public void play(String name,boolean loop)
	{
		IAudio.Play(name, loop);
	}
	public void stop(String name)
	{
		IAudio.Stop(name);
	}
	public void addJs(V8 js,String name)
	{
		js.executeScript("function "+name+"(){}");
		js.registerJavaMethod(this, "play", name+"_play", new Class[]{String.class,boolean.class});
		js.registerJavaMethod(this, "stop", name+"_stop", new Class[]{String.class});
	}
}
