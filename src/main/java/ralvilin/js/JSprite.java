/*
 * Keeps a table of ISprite objects keyed by numeric ids and exposes operations on them to a V8
 * JavaScript engine. Scripts create sprites through one of the three creat methods and keep the
 * returned id. They pass that id back to draw into a sprite, change its fields or dispose of it.
 * Bitmap, BCof and viewport arguments are ids too, looked up in the matching registries on main.
 * Every per-sprite operation ignores an id that is not in the table, so a stale or wrong id does
 * nothing instead of throwing.
 */
package ralvilin.js;

import android.graphics.Rect;
import android.util.Size;

import ralvilin.ifactiongame.SMain;

import com.eclipsesource.v8.V8;

import meltera.rt.IColor;
import meltera.rt.ISprite;

import java.util.HashMap;

public class JSprite
{
	/**
	 * Next id to hand out. It starts at 0 and only grows, so an id is not handed out again after
	 * its sprite is removed.
	 */
	long max=0;
	/**
	 * Live sprites by id. An entry stays here until disposeMin removes it.
	 */
	HashMap<Long,ISprite> hashMap;
	/**
	 * Supplies the jbcof, jbitmap and jviewport registries, which turn script-side ids into
	 * objects.
	 */
	SMain main;
	public JSprite(SMain main)
	{
		this.main=main;
		this.hashMap=new HashMap<>();
	}
	/**
	 * Reads the current counter as the new id and then advances it, so the first sprite created
	 * gets 0 and the next gets 1. The id is returned as an int for the script side.
	 */
	public int creatISpriteBCof(long bcofId,long viewId)
	{
		ISprite sp=new ISprite(main.jbcof.get(bcofId),main.jviewport.get(viewId));
		long nowId=max;
		hashMap.put(nowId, sp);
		max++;
		return (int)nowId;
	}
	/**
	 * Same id scheme as creatISpriteBCof, but the source is looked up in jbitmap instead of jbcof.
	 */
	public int creatISpriteBitmap(long bitmapId,long viewId)
	{
		ISprite sp=new ISprite(main.jbitmap.get(bitmapId),main.jviewport.get(viewId));
		long nowId=max;
		hashMap.put(nowId, sp);
		max++;
		return (int)nowId;
	}
	/**
	 * Builds a sprite of the given size with a colour from the four channel values. Unlike the
	 * other two creat methods it needs no viewport id.
	 */
	public int creatISpriteSize(int width,int height,int r,int g,int b,int a)
	{
		ISprite sp=new ISprite(width,height,new IColor(r,g,b,a));
		long nowId=max;
		hashMap.put(nowId, sp);
		max++;
		return (int)nowId;
	}
	/**
	 * Only calls clearBitmap on the sprite. The id stays valid and the sprite stays in the table.
	 */
	public void clearBitmap(long id)
	{
		if(hashMap.get(id)!=null)
			hashMap.get(id).clearBitmap();
	}
	/**
	 * Converts width and height into the right and bottom edges that Rect expects. For example,
	 * x=10 and width=20 give left 10 and right 30.
	 */
	public void drawRect(long id,int x,int y,int width,int height,int r,int g,int b,int a)
	{
		if(hashMap.get(id)!=null)
			hashMap.get(id).drawRect(new Rect(x, y, x+width, y+height), new IColor(r,g,b,a));
	}
	/**
	 * Short form of drawText that passes no type or isAutoL value.
	 */
	public void drawTextQ(long id,String text,int x,int y,int r,int g,int b,int a,int size)
	{
		if(hashMap.get(id)!=null)
			hashMap.get(id).drawText(text, x, y, IColor.CreatColor(r,g,b,a),size);
	}
	public void drawText(long id,String text,int type,int x,int y,int r,int g,int b,int a,boolean isAutoL,int size)
	{
		if(hashMap.get(id)!=null)
			hashMap.get(id).drawText(text, x, y, type, IColor.CreatColor(r,g,b,a), isAutoL, size);
	}
	/**
	 * The double coordinates from JavaScript are cast to int, which truncates toward zero, so 3.9
	 * draws at 3.
	 */
	public void drawBitmap(long id,long bitmapId,double x,double y,boolean isDispose)
	{
		if(hashMap.get(id)!=null)
			hashMap.get(id).drawBitmap(main.jbitmap.get(bitmapId), (int)x, (int)y, isDispose);
	}
	/**
	 * Right and bottom are summed in double before the cast. So x=1.7 and width=3.2 give right
	 * (int)4.9 = 4, not 1+3 = 4 by luck but 5 if x=1.9.
	 */
	public void drawBitmapRect(long id,long bitmapId,double x,double y,double width,double height,boolean isDispose)
	{
		if(hashMap.get(id)!=null)
			hashMap.get(id).drawBitmapRect(main.jbitmap.get(bitmapId), new Rect((int)x,(int)y,(int)(width+x),(int)(height+y)), isDispose);
	}
	public void drawBitmapBCof(long id,long bcofId,double x,double y,boolean isDispose)
	{
		if(hashMap.get(id)!=null)
			hashMap.get(id).drawBitmapBCof(main.jbcof.get(bcofId), (int)x, (int)y, isDispose);
	}
	/**
	 * Only this method removes the entry from the table. After it runs, every call with this id is
	 * silently ignored. The sprite's disposeMin runs before the removal, while it can still be
	 * reached.
	 */
	public void disposeMin(long id)
	{
		if(hashMap.get(id)!=null)
		{
			hashMap.get(id).disposeMin();
			hashMap.remove(id);
		}
	}
	/**
	 * Unlike disposeMin, this keeps the sprite registered, so the id can still be used afterwards,
	 * for example with setBitmap.
	 */
	public void disposeBitmap(long id)
	{
		if(hashMap.get(id)!=null)
			hashMap.get(id).disposeBitmap();
	}
	public void setBCof(long id,long bcofId)
	{
		if(hashMap.get(id)!=null)
			hashMap.get(id).setBCof(main.jbcof.get(bcofId));
	}
	/**
	 * The second id is looked up in jbitmap, not jbcof.
	 */
	public void setBitmap(long id,long bcofId)
	{
		if(hashMap.get(id)!=null)
			hashMap.get(id).setBitmap(main.jbitmap.get(bcofId));
	}
	public void setTiling(long id,boolean tiling)
	{
		if(hashMap.get(id)!=null)
			hashMap.get(id).tiling=tiling;
	}
	public void setRHeight(long id,int rHeight)
	{
		if(hashMap.get(id)!=null)
			hashMap.get(id).RHeight=rHeight;
	}
	public void setRWidth(long id,int rWidth)
	{
		if(hashMap.get(id)!=null)
			hashMap.get(id).RWidth=rWidth;
	}
	/**
	 * Values coming from JavaScript arrive as double and are narrowed to the float fields of
	 * ISprite, which can lose precision.
	 */
	public void setYX(long id,double yx)
	{
		if(hashMap.get(id)!=null)
			hashMap.get(id).yx=(float)yx;
	}
	public void setYY(long id,double yy)
	{
		if(hashMap.get(id)!=null)
			hashMap.get(id).yy=(float)yy;
	}
	public void setSpeedX(long id,double value)
	{
		if(hashMap.get(id)!=null)
			hashMap.get(id).speedX=value;
	}
	public void setSpeedY(long id,double value)
	{
		if(hashMap.get(id)!=null)
			hashMap.get(id).speedY=value;
	}
	public void setASpeedX(long id,double value)
	{
		if(hashMap.get(id)!=null)
			hashMap.get(id).aSpeedX=value;
	}
	public void setASpeedY(long id,double value)
	{
		if(hashMap.get(id)!=null)
			hashMap.get(id).aSpeedY=value;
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
	/**
	 * Goes through setZ instead of assigning a field, unlike most setters here.
	 */
	public void setZ(long id,int value)
	{
		if(hashMap.get(id)!=null)
			hashMap.get(id).setZ(value);
	}
	public void setZoomX(long id,double value)
	{
		if(hashMap.get(id)!=null)
			hashMap.get(id).zoomX=(float)value;
	}
	public void setZoomY(long id,double value)
	{
		if(hashMap.get(id)!=null)
			hashMap.get(id).zoomY=(float)value;
	}
	public void setAngle(long id,double value)
	{
		if(hashMap.get(id)!=null)
			hashMap.get(id).angle=(float)value;
	}
	public void setOpacity(long id,double value)
	{
		if(hashMap.get(id)!=null)
			hashMap.get(id).opacity=(float)value;
	}
	public void setVisible(long id,boolean value)
	{
		if(hashMap.get(id)!=null)
			hashMap.get(id).visible=value;
	}
	public void setMirror(long id,boolean value)
	{
		if(hashMap.get(id)!=null)
			hashMap.get(id).mirror=value;
	}
	/**
	 * The channels are narrowed to float and passed to ISprite.setColor as they are; no range is
	 * applied here.
	 */
	public void setColor(long id,double r,double g,double b,double a)
	{
		if(hashMap.get(id)!=null)
			hashMap.get(id).setColor((float)r,(float)g,(float)b,(float)a);
	}
	public void setLineSpacing(long id,double ls)
	{
		if(hashMap.get(id)!=null)
			hashMap.get(id).lineSpacing=ls;
	}
	/**
	 * Needs no sprite id because it calls the static measurement on ISprite. Width and height are
	 * joined with a comma, e.g. "120,32", so a script can split them into two numbers.
	 */
	public String getDrawTextSize(String text,boolean isAutoL,int size,double ls)
	{
		Size js=ISprite.getDrawTextSize(text, isAutoL, size, ls);
		return js.getWidth()+","+js.getHeight();
	}
	/**
	 * Defines an empty global JavaScript function with the given name. Then it registers each
	 * public method as a global callback named name_method, e.g. "Sprite_setX" when name is
	 * "Sprite". Each Class array has to match the Java parameter list exactly so the method can be
	 * found by reflection. Adding or changing a method signature therefore needs the matching
	 * entry here updated too. The registries on main must be filled before scripts pass ids that
	 * refer to them.
	 */
	public void addJs(V8 js,String name)
	{
		js.executeScript("function "+name+"(){}");
		js.registerJavaMethod(this, "creatISpriteBCof", name+"_creatISpriteBCof", new Class[]{long.class,long.class});
		js.registerJavaMethod(this, "creatISpriteBitmap", name+"_creatISpriteBitmap", new Class[]{long.class,long.class});
		js.registerJavaMethod(this, "creatISpriteSize", name+"_creatISpriteSize", new Class[]{int.class,int.class,int.class,int.class,int.class,int.class});
		js.registerJavaMethod(this, "clearBitmap", name+"_clearBitmap", new Class[]{long.class});
		js.registerJavaMethod(this, "drawRect",name+ "_drawRect", new Class[]{long.class,int.class,int.class,int.class,int.class,int.class,int.class,int.class,int.class});
		js.registerJavaMethod(this, "drawTextQ",name+ "_drawTextQ", new Class[]{long.class,String.class,int.class,int.class,int.class,int.class,int.class,int.class,int.class});
		js.registerJavaMethod(this, "drawText",name+ "_drawText", new Class[]{long.class,String.class,int.class,int.class,int.class,int.class,int.class,int.class,int.class,boolean.class,int.class});
		js.registerJavaMethod(this, "drawBitmap", name+"_drawBitmap", new Class[]{long.class,long.class,double.class,double.class,boolean.class});
		js.registerJavaMethod(this, "drawBitmapRect", name+"_drawBitmapRect", new Class[]{long.class,long.class,double.class,double.class,double.class,double.class,boolean.class});
		js.registerJavaMethod(this, "drawBitmapBCof", name+"_drawBitmapBCof", new Class[]{long.class,long.class,double.class,double.class,boolean.class});
		js.registerJavaMethod(this, "disposeMin", name+"_disposeMin", new Class[]{long.class});
		js.registerJavaMethod(this, "disposeBitmap", name+"_disposeBitmap", new Class[]{long.class});
		js.registerJavaMethod(this, "setBCof", name+"_setBCof", new Class[]{long.class,long.class});
		js.registerJavaMethod(this, "setBitmap", name+"_setBitmap", new Class[]{long.class,long.class});
		js.registerJavaMethod(this, "setTiling", name+"_setTiling", new Class[]{long.class,boolean.class});
		js.registerJavaMethod(this, "setRHeight", name+"_setRHeight", new Class[]{long.class,int.class});
		js.registerJavaMethod(this, "setRWidth", name+ "_setRWidth", new Class[]{long.class,int.class});
		js.registerJavaMethod(this, "setYX", name+ "_setYX", new Class[]{long.class,double.class});
		js.registerJavaMethod(this, "setYY", name+"_setYY", new Class[]{long.class,double.class});
		js.registerJavaMethod(this, "setSpeedX", name+"_setSpeedX", new Class[]{long.class,double.class});
		js.registerJavaMethod(this, "setSpeedY", name+"_setSpeedY", new Class[]{long.class,double.class});
		js.registerJavaMethod(this, "setASpeedX",name+ "_setASpeedX", new Class[]{long.class,double.class});
		js.registerJavaMethod(this, "setASpeedY", name+"_setASpeedY", new Class[]{long.class,double.class});
		js.registerJavaMethod(this, "setX", name+"_setX", new Class[]{long.class,double.class});
		js.registerJavaMethod(this, "setY", name+"_setY", new Class[]{long.class,double.class});
		js.registerJavaMethod(this, "setZ", name+"_setZ", new Class[]{long.class,int.class});
		js.registerJavaMethod(this, "setZoomX",name+ "_setZoomX", new Class[]{long.class,double.class});
		js.registerJavaMethod(this, "setZoomY",name+ "_setZoomY", new Class[]{long.class,double.class});
		js.registerJavaMethod(this, "setAngle",name+ "_setAngle", new Class[]{long.class,double.class});
		js.registerJavaMethod(this, "setOpacity",name+ "_setOpacity", new Class[]{long.class,double.class});
		js.registerJavaMethod(this, "setVisible",name+ "_setVisible", new Class[]{long.class,boolean.class});
		js.registerJavaMethod(this, "setMirror",name+ "_setMirror", new Class[]{long.class,boolean.class});
		js.registerJavaMethod(this, "setColor",name+ "_setColor", new Class[]{long.class,double.class,double.class,double.class,double.class});
		js.registerJavaMethod(this, "setLineSpacing",name+ "_setLineSpacing", new Class[]{long.class,double.class});
		js.registerJavaMethod(this, "getDrawTextSize",name+ "_getDrawTextSize", new Class[]{String.class,boolean.class,int.class,double.class});
	}
}
