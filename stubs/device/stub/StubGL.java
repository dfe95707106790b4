package stub;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the device's GL driver: a GL10 that draws nothing, hands out increasing texture
 * names in glGenTextures, returns 0/false/null elsewhere, and counts the calls per method name.
 */
public class StubGL
{
	static final HashMap<String,Integer> counts=new HashMap<>();
	static int names=0;

	public static GL10 create()
	{
		return (GL10)Proxy.newProxyInstance(GL10.class.getClassLoader(),new Class[]{GL10.class},(p,m,a)->
		{
			String n=m.getName();
			if(m.getDeclaringClass()==Object.class)
				return n.equals("equals")?(Object)(p==a[0]):n.equals("hashCode")?(Object)System.identityHashCode(p):"StubGL";
			synchronized(counts)
			{
				counts.merge(n,1,Integer::sum);
				if(n.equals("glGenTextures")&&a[1] instanceof int[])
					for(int i=0;i<(int)a[0];i++)
						((int[])a[1])[(int)a[2]+i]=++names;
			}
			Class<?> r=m.getReturnType();
			// the default of a primitive type is the first element of a new array of it
			return r.isPrimitive()&&r!=void.class?Array.get(Array.newInstance(r,1),0):null;
		});
	}

	public static int count(String methodName)
	{
		synchronized(counts)
		{
			return counts.getOrDefault(methodName,0);
		}
	}

	public static void reset()
	{
		synchronized(counts)
		{
			counts.clear();
		}
	}
}
