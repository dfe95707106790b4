package ralvilin.ifactiongame;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

import ralvilin.mod.DMods;
import ralvilin.time.if2d.game.IView;

import meltera.rt.IAudio;
import meltera.rt.IRWFile;
import meltera.rt.ITask;
import meltera.rt.IVal;

import weldavan.game.scene.DPack;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class MainActivity extends Activity {

	/**
	 * Static handler created on first class load, so messages posted from any thread are handled
	 * on the thread that loaded this class, which is expected to be the UI thread where dialogs
	 * can be shown.
	 */
	public static Handler SHOWINPUT = new InputHandler();
	public interface inputOver{
		public void endInput(String text);
	}
	/**
	 * Packs the prompt and callback as {text, callback}; InputHandler casts Obj[0] to String and
	 * Obj[1] to inputOver, so this order must be kept.
	 */
	public static void InputText(String Text,inputOver iOver){
		Message msg=new Message();
		msg.obj=new Object[]{Text,iOver};
		SHOWINPUT.sendMessage(msg);
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RV.activity=this;
		RV.audio=new HashMap<String,String>();
		// FLAG_KEEP_SCREEN_ON keeps the display awake during play.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature must run before any setContentView call, or Android throws an
		// exception.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		IAudio.Init();
		ITask.init();
		IVal.DEBUG=false;
		try{
			// iFAudio starts with an int32 pair count, then holds that many key/value string
			// pairs; a read failure leaves RV.audio partly filled but non-null.
			InputStream is=getAssets().open("iFAudio");
			IRWFile file=new IRWFile(is);
			int leng=file.readInt32();
			for(int i=0;i<leng;i++){
				RV.audio.put(file.readString(), file.readString());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The pack must exist before loadMod, which checks it for the iFMods entry.
		IVal.pack=new DPack("iFCon", RV.activity);
		
			try {
				loadSet();
				IRWFile file1=new IRWFile("Game.ifaction");
				// Only a file whose first 8 characters are IFACTION gets a view; otherwise the
				// activity shows no content.
				if(file1.readMs(8).equals("IFACTION")){
					loadMod();
					// Skipped fields are read only to advance the cursor to the width and height.
					file1.readString();
					file1.readString();
					file1.readInt32();
					file1.readInt32();
					IVal.GWidth=file1.readInt32();
					IVal.GHeight=file1.readInt32();
					IView view=new IView(this, IVal.GWidth, IVal.GHeight, SMain.class);
					setContentView(view);
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			} 
		
	}
	public void loadMod(){
		if(IVal.pack.getFile("iFMods")!=null){
			RV.mod=new DMods();
			RV.mod.load("iFMods");
		}
	}
	/**
	 * Every read must stay in sequence because fields are positional; only sets[20] and sets[21]
	 * out of the 30 trailing shorts are kept.
	 */
	static void loadSet() throws Exception {
		IRWFile file=new IRWFile("Setting.ifset");
		file.readInt16();
		file.readInt16();
		file.readInt16();
		file.readInt16();
		file.readInt16();
		file.readInt16();
		file.readBool();
		file.readString();
		file.readString();

		file.readInt16();
		file.readBool();
		file.readInt16();
		file.readInt16();
		file.readString();

		file.readInt16();
		file.readBool();
		file.readInt16();
		file.readInt16();
		file.readInt16();
		
		
		file.readBool();
		file.readInt16();
		file.readString();
		file.readInt16();

		file.readString();
		file.readInt16();
		file.readString();
		file.readInt16();

		file.readString();
		file.readInt16();
		file.readString();
		file.readInt16();
		
		file.readString();
		file.readInt16();
		
		
		short[] sets=new short[30];
	
		for(int i=0;i<30;i++){
			sets[i]=file.readInt16();
		}
		
		IVal.TextureFuc=sets[20];
		// Only the value 1 enables VSync; any other value disables it.
		IVal.VSync=sets[21]==1;
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the native V8 runtime; the scene or runtime can be null if setup never ran or
		// failed.
		if(RV.scene!=null && RV.scene.jsV8!=null){
			RV.scene.jsV8.release();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		IAudio.AudioStart();
	}
	@Override
	protected void onPause() {
		super.onPause();
		IAudio.AudioStop();
	}
}
