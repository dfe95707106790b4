/*
 * Keeps number fonts under handles for V8 scripts: creat wraps a bitmap from RV.scene's JBitmap in
 * an IFont and returns a new id, and the other calls look the font up by id and do nothing for an
 * unknown one.
 */
package ralvilin.js;

import ralvilin.ifactiongame.RV;

import com.eclipsesource.v8.V8;

import meltera.rt.IFont;

import java.util.HashMap;

/**
 * Number fonts for scripts, each cut from a 10-digit strip held by a JBitmap handle.
 */
public class JFont
{
	long max=0;
	HashMap<Long,IFont> hashMap;
	public JFont()
	{
		this.hashMap=new HashMap<>();
	}
	public int creat(long bitmapId)
	{
		// An unknown bitmap id passes null to IFont.
		IFont font=new IFont(RV.scene.jbitmap.get(bitmapId));
		// Ids start at 0 and only count up, so a disposed id is never handed out again and stays
		// unknown; the long is cast to int for the script.
		long nowId=max;
		hashMap.put(nowId, font);
		max++;
		return (int)nowId;
	}
	public void drawNum(long id,int num)
	{
		if(hashMap.get(id)!=null)
			hashMap.get(id).drawNum(num);
	}
	public void setX(long id,double value)
	{
		if(hashMap.get(id)!=null)
			hashMap.get(id).x=(float)value;
	}
	public void setY(long id,double value)
	{
		if(hashMap.get(id)!=null)
			hashMap.get(id).y=(float)value;
	}
	public void setZ(long id,int value)
	{
		if(hashMap.get(id)!=null)
			hashMap.get(id).setZ(value);
	}
	/**
	 * IFont.dispose also recycles the digit strip, so its bitmap handle can make no new font.
	 */
	public void dispose(long id)
	{
		if(hashMap.get(id)!=null)
		{
			hashMap.get(id).dispose();
			hashMap.remove(id);
		}
	}
	public void addJs(V8 js,String name)
	{
		// The empty function declares the global name; each method is then bound as name_method
		// with exactly the Java parameter types listed.
		js.executeScript("function "+name+"(){}");
		js.registerJavaMethod(this, "creat", name+"_creat", new Class[]{long.class});
		js.registerJavaMethod(this, "drawNum", name+"_drawNum", new Class[]{long.class,int.class});
		js.registerJavaMethod(this, "setX", name+"_setX", new Class[]{long.class,double.class});
		js.registerJavaMethod(this, "setY", name+"_setY", new Class[]{long.class,double.class});
		js.registerJavaMethod(this, "setZ", name+"_setZ", new Class[]{long.class,int.class});
		js.registerJavaMethod(this, "dispose", name+"_dispose", new Class[]{long.class});
	}
}
