package ralvilin.ifactiongame;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import ralvilin.js.JAudio;
import ralvilin.js.JBcof;
import ralvilin.js.JBitmap;
import ralvilin.js.JFont;
import ralvilin.js.JFuc;
import ralvilin.js.JInput;
import ralvilin.js.JRWFile;
import ralvilin.js.JSprite;
import ralvilin.js.JVal;
import ralvilin.js.JViewport;
import ralvilin.js.JWeb;

import com.eclipsesource.v8.V8;

import meltera.rt.IRWFile;

import weldavan.game.scene.SBase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class SMain extends SBase {
	public JSprite jsprite;
	public JBitmap jbitmap;
	public JViewport jviewport;
	public SharedPreferences sharedPreferences;
	public JBcof jbcof;
	private boolean isInit=false;
	public String inputString;
	public boolean STOP=false;
	public V8 jsV8;
	
	String if2d;
	String ui;
	
	@Override
	public void Init() {
		try {
			// Set first so MainActivity.onDestroy can reach jsV8 through RV.scene; an IOException
			// leaves if2d or ui null, and script execution in update then fails.
			RV.scene=this;
			if2d = getString(RV.activity.getAssets().open("if2d.js"));

			ui = getString(RV.activity.getAssets().open("ui.js"));
			sharedPreferences=RV.activity.getSharedPreferences("data", Context.MODE_PRIVATE);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void dispose() {
	}

	@Override
	public void update() {
		if(!STOP){
			// Runtime setup is lazy and runs on the first update rather than in Init. On failure
			// isInit stays false, so each later frame releases the failed runtime, creates a new
			// one and retries.
			if(!isInit){
				if(jsV8!=null)jsV8.release();
				jsV8=V8.createV8Runtime();
				try{
					// Native bridges are registered before any script runs, so if2d.js can call
					// them at load time.
					new JFuc().addJs(jsV8, "if2d_fuc");
					new JInput().addJs(jsV8, "if2d_input");
					new JAudio().addJs(jsV8, "if2d_audio");
					new JWeb().addJs(jsV8, "if2d_web");
					new JFont().addJs(jsV8, "if2d_font");
					new JVal().addJs(jsV8, "if2d_val");
					
					
					jsprite=new JSprite(this);
					jbitmap=new JBitmap();
					jviewport=new JViewport(this);
					jbcof = new JBcof(this);
					jsprite.addJs(jsV8, "if2d_sprite");
					jbitmap.addJs(jsV8, "if2d_bmp");
					jviewport.addJs(jsV8, "if2d_viewport");
					jbcof.addJs(jsV8, "if2d_bcof");
					new JRWFile().addJs(jsV8, "if2d_rwfile");
					
					// Order matters: the if2d base, then game scripts, ui.js, mod scripts,
					// modInit, each mod's initJs, and mainInit last.
					jsV8.executeScript(if2d);
					IRWFile file=new IRWFile("Script.ifapp");
					int scriptLeng=file.readInt32();
					StringBuilder jsString=new StringBuilder();
					
					// Each Script.ifapp entry is a name/source string pair; the name is discarded,
					// and sources are concatenated into one script.
					for(int i=0;i<scriptLeng;i++){
						file.readString();
						jsString.append(file.readString());
					}
					jsV8.executeScript(jsString.toString());
					jsV8.executeScript(ui);
					
					if(RV.mod!=null){
						for(int i=0;i<RV.mod.mods.size();i++){
							if(RV.mod.mods.get(i).script.list.size()>0){

								StringBuilder sb=new StringBuilder();
								for(int j=0;j<RV.mod.mods.get(i).script.list.size();j++){
									sb.append(RV.mod.mods.get(i).script.list.get(j).script);
								}
								jsV8.executeScript(sb.toString());
								Log.e("if2d", "* 加载MOD 【 "+RV.mod.mods.get(i).project.name+"】成功");
							}
						}
						jsV8.executeScript("modInit();");
						for(int i=0;i<RV.mod.mods.size();i++){
							jsV8.executeScript(RV.mod.mods.get(i).project.js.initJs);
						}
					}
					jsV8.executeScript("mainInit();");
				}catch(Exception e){
					Log.e("js ERROR", e.getMessage());
					return;
				}
				isInit=true;
			}
			try {
				jsV8.executeVoidFunction("mainUpdate", null);
				// Text from the input dialog is handed to JS on the next frame, after mainUpdate,
				// and then cleared so it is delivered once.
				if(inputString!=null){
					// escape the user text so it stays a single JS string literal
					String escaped=inputString.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
					jsV8.executeScript("if2d_fuc_ReInput = '"+escaped+"';");
					inputString=null;
				}
			} catch (Exception e) {
				Log.e("js ERROR", e.getMessage());
			}
		}
	}
	public static String getString(InputStream i) {
		InputStreamReader inputStreamReader = null;
		try {
			inputStreamReader = new InputStreamReader(i, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		BufferedReader reader = new BufferedReader(inputStreamReader);
		StringBuffer sb = new StringBuffer("");
		String line;
		try {
			while ((line = reader.readLine()) != null) {
				// readLine drops the original line endings and a newline is appended to each line,
				// so CRLF files come out with LF only.
				sb.append(line);
				sb.append("\n");
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
}
