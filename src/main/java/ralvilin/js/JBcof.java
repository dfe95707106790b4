package ralvilin.js;

import ralvilin.ifactiongame.SMain;

import com.eclipsesource.v8.V8;

import meltera.rt.IBCof;

import java.util.HashMap;

/**
 * Handles of bitmap cut-outs (IBCof) for scripts; the bitmap comes from main's JBitmap.
 */
public class JBcof
{
	long max=0;
	HashMap<Long,IBCof> hashMap;
	SMain main;
	public JBcof(SMain main)
	{
		this.main=main;
		this.hashMap=new HashMap<>();
	}
	public int creat(long bitmapId,int x,int y,int width,int height)
	{
		// An unknown bitmap id gives a cut-out whose bitmap is null.
		IBCof bcof=new IBCof(main.jbitmap.get(bitmapId),x,y,width,height);
		// Ids count up from 0 and are never reused; the int cast wraps after Integer.MAX_VALUE
		// handles.
		long nowId=max;
		hashMap.put(nowId, bcof);
		max++;
		return (int)nowId;
	}
	public IBCof get(long id)
	{
		return hashMap.get(id);
	}
	/**
	 * IBCof.dispose frees the bitmap the cut-out was made from.
	 */
	public void dispose(long id)
	{
		// Unknown or already disposed ids are ignored.
		if(hashMap.get(id)!=null)
		{
			hashMap.get(id).dispose();
			hashMap.remove(id);
		}
	}
	public void addJs(V8 js,String name)
	{
		js.executeScript("function "+name+"(){}");
		js.registerJavaMethod(this, "creat", name+"_creat", new Class[]{long.class,int.class,int.class,int.class,int.class});
		js.registerJavaMethod(this, "dispose", name+"_dispose", new Class[]{long.class});
	}
}
