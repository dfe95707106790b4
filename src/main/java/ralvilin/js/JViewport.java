/*
 * Keeps viewports under handles for V8 scripts. creat builds an IViewport at x, y with the given
 * size inside the viewport of parentId and returns a new id; the setters, drag scrolling and the
 * shift and resize animations then look the viewport up by id and do nothing for an unknown one.
 * Ids start at 0, only count up and are never reused.
 */
package ralvilin.js;

import ralvilin.ifactiongame.SMain;

import com.eclipsesource.v8.V8;

import meltera.rt.IViewport;

import java.util.HashMap;

/**
 * Viewport handles for scripts; -1 (or any unknown id) as parent or in JSprite means no viewport.
 */
public class JViewport
{
	long max=0;
	HashMap<Long,IViewport> hashMap;
	SMain main;
	public JViewport(SMain main)
	{
		this.main=main;
		this.hashMap=new HashMap<>();
	}
	public int creat(double x,double y,int width,int height,long parentId)
	{
		// get returns null for -1 or any unknown parent id, and that null is what IViewport
		// receives as its parent.
		IViewport vp=new IViewport((float)x,(float)y,width,height,get(parentId));
		long nowId=max;
		hashMap.put(nowId, vp);
		max++;
		return (int)nowId;
	}
	public IViewport get(long id)
	{
		return hashMap.get(id);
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
	public void setVisible(long id,boolean value)
	{
		if(hashMap.get(id)!=null)
			hashMap.get(id).visible=value;
	}
	/**
	 * 0 None, 1 Vertical, 2 Horizontal, 3 All (the order of IViewport.Dir).
	 */
	public void setDir(long id,int dir)
	{
		if(hashMap.get(id)!=null)
			hashMap.get(id).dir=IViewport.Dir.values()[dir];
	}
	public void setAutoMove(long id,boolean value)
	{
		if(hashMap.get(id)!=null)
			hashMap.get(id).isAutoMove=value;
	}
	/**
	 * Drags the viewport with the touch; true while it moves.
	 */
	public boolean updateMove(long id)
	{
		if(hashMap.get(id)!=null)
			return hashMap.get(id).updateMove();
		return false;
	}
	public void ShiftingTo(long id,double ox,double oy,int frames)
	{
		if(hashMap.get(id)!=null)
			hashMap.get(id).ShiftingTo((float)ox, (float)oy, frames);
	}
	public void changeSizeTo(long id,int width,int height,int frames)
	{
		// With frames 0 the size changes at once; otherwise it reaches width x height after that
		// many frames.
		if(hashMap.get(id)!=null)
			hashMap.get(id).changeSizeTo(width, height, frames);
	}
	public void dispose(long id)
	{
		if(hashMap.get(id)!=null)
		{
			// The viewport is disposed before its handle is dropped; in the tests its sprites and
			// nested viewports stop being updated with it.
			hashMap.get(id).dispose();
			hashMap.remove(id);
		}
	}
	public void addJs(V8 js,String name)
	{
		// Ids are registered as long and positions as double to match the Java signatures exactly.
		js.executeScript("function "+name+"(){}");
		js.registerJavaMethod(this, "creat", name+"_creat", new Class[]{double.class,double.class,int.class,int.class,long.class});
		js.registerJavaMethod(this, "setX", name+"_setX", new Class[]{long.class,double.class});
		js.registerJavaMethod(this, "setY", name+"_setY", new Class[]{long.class,double.class});
		js.registerJavaMethod(this, "setZ", name+"_setZ", new Class[]{long.class,int.class});
		js.registerJavaMethod(this, "setVisible", name+"_setVisible", new Class[]{long.class,boolean.class});
		js.registerJavaMethod(this, "setDir", name+"_setDir", new Class[]{long.class,int.class});
		js.registerJavaMethod(this, "setAutoMove", name+"_setAutoMove", new Class[]{long.class,boolean.class});
		js.registerJavaMethod(this, "updateMove", name+"_updateMove", new Class[]{long.class});
		js.registerJavaMethod(this, "ShiftingTo", name+"_ShiftingTo", new Class[]{long.class,double.class,double.class,int.class});
		js.registerJavaMethod(this, "changeSizeTo", name+"_changeSizeTo", new Class[]{long.class,int.class,int.class,int.class});
		js.registerJavaMethod(this, "dispose", name+"_dispose", new Class[]{long.class});
	}
}
