package stub;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.widget.EditText;

import ralvilin.ifactiongame.MainActivity;
import ralvilin.ifactiongame.res.R;
import ralvilin.time.if2d.game.IRun;

import meltera.root.shape.IMesh;
import meltera.root.shape.IPlane;
import meltera.rt.IBCof;
import meltera.rt.IBox;
import meltera.rt.ISprite;
import meltera.rt.IVal;
import meltera.rt.IViewport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import javax.microedition.khronos.opengles.GL10;

import static org.junit.Assert.assertNotNull;

/**
 * The program's start on this machine, a stand-in for the Android device: opens MainActivity on
 * the game the build packed (-Dgame), drives the renderer with StubGL for -Dframes frames, types
 * -Dinput into each input dialog, then prints the planes the game holds and saves each sprite's
 * image under target/start/.  mvn -q test -Dtest=Start [-Dgame=folder] [-Dframes=N] [-Dinput=TEXT]
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	File dir=new File(System.getProperty("basedir","."),"target/start");
	int saved=0;

	@Test
	public void run() throws Exception
	{
		int frames=Integer.getInteger("frames",120);
		String input=System.getProperty("input","Player");
		// the device plays any sound: give every data source a short duration
		ShadowMediaPlayer.setMediaInfoProvider(ds->new ShadowMediaPlayer.MediaInfo(100,0));
		Robolectric.buildActivity(MainActivity.class).setup();
		assertNotNull("the game pack opened no view",IVal.xgMain);
		GL10 gl=StubGL.create();
		IRun run=new IRun();
		run.onSurfaceCreated(gl,null);
		run.onSurfaceChanged(gl,IVal.GWidth,IVal.GHeight);
		Dialog answered=null;
		// Drawing and the main looper run in turn on one thread; on a device GLSurfaceView calls
		// onDrawFrame on its own GL thread while the UI thread runs alongside.
		for(int i=0;i<frames;i++)
		{
			run.onDrawFrame(gl);
			ShadowLooper.idleMainLooper();
			Dialog d=ShadowDialog.getLatestDialog();
			if(d!=null&&d!=answered&&d.isShowing())
			{
				answered=d;
				((EditText)d.findViewById(R.id.editText1)).setText(input);
				d.findViewById(R.id.button1).performClick();
				System.out.println("frame "+i+": typed \""+input+"\"");
			}
		}
		System.out.println(frames+" frames, "+StubGL.count("glDrawElements")+" glDrawElements, "+StubGL.count("glGenTextures")+" glGenTextures");
		dir.mkdirs();
		for(File old:dir.listFiles())
			old.delete();
		print(IVal.xgMain.sb,"");
	}

	void print(IBox box,String indent) throws Exception
	{
		for(Integer z:box.keySort)
		{
			for(IPlane p:box.hashMap.get(z))
			{
				String kind=p.getClass().getSimpleName();
				System.out.println(indent+kind+" x="+p.x+" y="+p.y+" z="+p.z+" "+p.width+"x"+p.height+save(p,kind));
				if(p instanceof IViewport)
					print(((IViewport)p).box,indent+"  ");
			}
		}
	}

	// saves the shown image of a sprite as PNG; returns " -> file" or ""
	String save(IPlane p,String kind) throws Exception
	{
		if(!(p instanceof ISprite))
			return "";
		Field f=IMesh.class.getDeclaredField("_Bitmap");
		f.setAccessible(true);
		Bitmap b=(Bitmap)f.get(p);
		IBCof c=((ISprite)p).getBCof();
		if(b==null&&c!=null)
			b=Bitmap.createBitmap(c.bitmap,c.x,c.y,c.width,c.height);
		if(b==null||b.isRecycled())
			return "";
		String name=kind.toLowerCase()+(saved++)+".png";
		try(FileOutputStream out=new FileOutputStream(new File(dir,name)))
		{
			b.compress(Bitmap.CompressFormat.PNG,100,out);
		}
		return " -> target/start/"+name;
	}
}
