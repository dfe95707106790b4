/*
 * Exposes IInput's touch state to V8 scripts: getX and getY convert the last touch from pixels to
 * game units, and three flags report down, move and up.
 */
package ralvilin.js;

import com.eclipsesource.v8.V8;

import meltera.rt.IInput;

/**
 * Touch state for scripts, in game coordinates.
 */
public class JInput
{
	public double getX()
	{
		// With SceneDX 560 and SZoomFX 1, a touch at pixel 680 gives game x 120.
		return IInput.TouchXG();
	}
	public double getY()
	{
		return IInput.TouchYG();
	}
	public boolean isDown()
	{
		return IInput.OnTouchDown;
	}
	public boolean isMove()
	{
		return IInput.OnTouchMove;
	}
	public boolean isUp()
	{
		return IInput.OnTouchUp;
	}
	public void addJs(V8 js,String name)
	{
		js.executeScript("function "+name+"(){}");
		js.registerJavaMethod(this, "getX", name+"_getX", new Class[]{});
		js.registerJavaMethod(this, "getY", name+"_getY", new Class[]{});
		js.registerJavaMethod(this, "isDown", name+"_isDown", new Class[]{});
		js.registerJavaMethod(this, "isMove", name+"_isMove", new Class[]{});
		js.registerJavaMethod(this, "isUp", name+"_isUp", new Class[]{});
	}
}
