package ralvilin.js;

import android.graphics.Bitmap;

import ralvilin.time.if2d.game.IRun;

import com.eclipsesource.v8.V8;

import meltera.rt.IBitmap;

import java.util.HashMap;

/**
 * Bitmap handles for scripts; JSprite, JBcof and JFont look them up with get.
 */
public class JBitmap
{
	long max=0;
	HashMap<Long,Bitmap> hashMap;
	public JBitmap()
	{
		this.hashMap=new HashMap<>();
	}
	/**
	 * Loads an image file of the pack. A missing file still gets a handle, which finds nothing.
	 */
	public int creat(String packPath)
	{
		// A missing or undecodable file stores null under the new id.
		Bitmap b=IBitmap.ABitmap(packPath);
		// Ids count up from 0 and are never reused.
		long nowId=max;
		hashMap.put(nowId, b);
		max++;
		return (int)nowId;
	}
	public Bitmap get(long id)
	{
		return hashMap.get(id);
	}
	public void dispose(long id)
	{
		if(hashMap.get(id)!=null)
		{
			// Recycles the bitmap; cut-outs made from it still hold the recycled bitmap.
			IBitmap.dispose(IRun.gl, hashMap.get(id));
			hashMap.remove(id);
		}
	}
	public void addJs(V8 js,String name)
	{
		js.executeScript("function "+name+"(){}");
		js.registerJavaMethod(this, "creat", name+"_creat", new Class[]{String.class});
		js.registerJavaMethod(this, "dispose", name+"_dispose", new Class[]{long.class});
	}
}
