package ralvilin.js;

import ralvilin.ifactiongame.MainActivity;
import ralvilin.ifactiongame.RV;

import com.eclipsesource.v8.V8;

/**
 * Miscellaneous calls for scripts.
 */
public class JFuc
{
	/**
	 * Opens the input dialog; the text typed reaches the script as if2d_fuc_ReInput on a later
	 * frame (see SMain.update).
	 */
	public void inputText(String prompt)
	{
		// The callback only stores the text in the scene; SMain.update hands it to the script on a
		// later frame.
		MainActivity.InputText(prompt, text -> RV.scene.inputString=text);
	}
	public void addJs(V8 js,String name)
	{
		js.executeScript("function "+name+"(){}");
		js.registerJavaMethod(this, "inputText", name+"_inputText", new Class[]{String.class});
	}
}
