/*
 * Stand-in for j2v8's V8, whose Android native library cannot load on a JVM: it hands the work to
 * Rhino (org.mozilla:rhino 1.7.15), interpreted (optimization level -1) as on Android. Only the
 * members the project calls exist.
 */
package com.eclipsesource.v8;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

import java.lang.reflect.Method;

public class V8
{
	private static final ContextFactory factory=new ContextFactory();
	private Scriptable scope;

	private V8()
	{
		Context cx=enter();
		try
		{
			scope=cx.initStandardObjects();
		}
		finally
		{
			Context.exit();
		}
	}
	public static V8 createV8Runtime()
	{
		return new V8();
	}
	/**
	 * Every call enters a Rhino Context on the calling thread and exits it after, so calls may come
	 * from different threads.
	 */
	private static Context enter()
	{
		// Unlike j2v8, which throws an Error when used from a thread not holding its locker.
		Context cx=factory.enterContext();
		cx.setOptimizationLevel(-1);
		cx.setLanguageVersion(Context.VERSION_ES6);
		return cx;
	}
	private Scriptable scope()
	{
		if(scope==null)
			throw new IllegalStateException("V8 runtime released");
		return scope;
	}
	/**
	 * Runs the script in the global scope; returns its value (undefined as null, strings as
	 * String). A script error throws a RuntimeException.
	 */
	public Object executeScript(String script)
	{
		Scriptable s=scope();
		Context cx=enter();
		try
		{
			Object r=cx.evaluateString(s, script, "script", 1, null);
			if(r instanceof Undefined)
				return null;
			return r instanceof CharSequence?r.toString():r;
		}
		finally
		{
			Context.exit();
		}
	}
	/**
	 * Makes the global function jsFunctionName call obj.methodName (found with exactly these
	 * parameter types); the script's arguments are converted to those types.
	 */
	public void registerJavaMethod(final Object obj,String methodName,String jsFunctionName,final Class[] parameterTypes)
	{
		final Method m;
		try
		{
			m=obj.getClass().getMethod(methodName, parameterTypes);
		}
		catch(NoSuchMethodException e)
		{
			throw new IllegalArgumentException(e);
		}
		BaseFunction f=new BaseFunction()
		{
			@Override
			public Object call(Context cx,Scriptable scope,Scriptable thisObj,Object[] args)
			{
				Object[] a=new Object[parameterTypes.length];
				for(int i=0;i<a.length;i++)
					a[i]=Context.jsToJava(i<args.length?args[i]:Undefined.instance, parameterTypes[i]);
				Object r;
				try
				{
					r=m.invoke(obj, a);
				}
				catch(ReflectiveOperationException e)
				{
					// unwraps InvocationTargetException; the cause reaches the script as a catchable error
					throw Context.throwAsScriptRuntimeEx(e);
				}
				return m.getReturnType()==void.class?Undefined.instance:Context.javaToJS(r, scope);
			}
		};
		Scriptable s=scope();
		f.setParentScope(s);
		f.setPrototype(ScriptableObject.getFunctionPrototype(s));
		ScriptableObject.putProperty(s, jsFunctionName, f);
	}
	/**
	 * Calls the global function name with no arguments (params is not read); an undefined name
	 * throws.
	 */
	public void executeVoidFunction(String name,V8Array params)
	{
		Scriptable s=scope();
		Context cx=enter();
		try
		{
			Object f=ScriptableObject.getProperty(s, name);
			if(!(f instanceof Function))
				throw new IllegalStateException("not a function: "+name);
			((Function)f).call(cx, s, s, ScriptRuntime.emptyArgs);
		}
		finally
		{
			Context.exit();
		}
	}
	public void release()
	{
		// j2v8's release also frees the native runtime and throws if handles it made are
		// unreleased.
		scope=null;
	}
}
