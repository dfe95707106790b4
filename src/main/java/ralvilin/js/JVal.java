/*
 * Lets V8 scripts set the engine-wide text size IVal.FONT_SIZE and colour IVal.FONT_COLOR.
 */
package ralvilin.js;

import com.eclipsesource.v8.V8;

import meltera.rt.IColor;
import meltera.rt.IVal;

/**
 * Engine defaults a script may change: the text size and colour.
 */
public class JVal
{
	public void setFontSize(int size)
	{
		IVal.FONT_SIZE=size;
	}
	public void setFontColor(int r,int g,int b,int a)
	{
		// A new IColor replaces the shared one, so any code still holding the old object keeps the
		// old colour.
		IVal.FONT_COLOR=new IColor(r,g,b,a);
	}
	public void addJs(V8 js,String name)
	{
		js.executeScript("function "+name+"(){}");
		js.registerJavaMethod(this, "setFontSize", name+"_setFontSize", new Class[]{int.class});
		js.registerJavaMethod(this, "setFontColor", name+"_setFontColor", new Class[]{int.class,int.class,int.class,int.class});
	}
}
