package ralvilin.js;

import com.eclipsesource.v8.V8;

/**
 * Only declares the script global; no web calls are offered.
 */
public class JWeb
{
	public void addJs(V8 js,String name)
	{
		// Scripts that refer to the global find a function rather than an undefined name.
		js.executeScript("function "+name+"(){}");
	}
}
