// Stand-in for the external game editor: packs a game folder into the assets iFCon, iFConMap and
// iFAudio that the player reads (formats in the project's spec). Run as
//   java stubs/editor/Editor.java <gameFolder> <outDir>
// Folder: game.properties (name, width, height, textureFilter, vsync), scripts/*.js,
// mods/<mod>/init.js + other *.js, audio.properties (sound=path), any other file packed as is.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;

public class Editor
{
	public static void main(String[] args) throws IOException
	{
		Path game=Paths.get(args[0]), out=Paths.get(args[1]);
		Files.createDirectories(out);
		Properties p=props(game.resolve("game.properties"));
		LinkedHashMap<String,byte[]> pack=new LinkedHashMap<>();
		Out w=new Out();
		w.ms("IFACTION").s(p.getProperty("name","Game")).s(p.getProperty("author","")).i32(0).i32(0)
			.i32(num(p,"width",480)).i32(num(p,"height",800));
		pack.put("Game.ifaction",w.toByteArray());
		// positional settings: h int16, b bool, s string; only the last block's [20],[21] are used
		w=new Out();
		for(char c:"hhhhhhbsshbhhshbhhhbhshshshshshsh".toCharArray())
		{
			if(c=='h') w.i16(0); else if(c=='b') w.write(0); else w.s("");
		}
		for(int i=0;i<30;i++)
			w.i16(i==20?num(p,"textureFilter",1):i==21?num(p,"vsync",1):0);
		pack.put("Setting.ifset",w.toByteArray());
		pack.put("Script.ifapp",scripts(game.resolve("scripts"),null).toByteArray());
		List<Path> mods=list(game.resolve("mods"),Files::isDirectory);
		if(!mods.isEmpty())
		{
			w=new Out().i32(mods.size());
			for(Path m:mods)
			{
				Path init=m.resolve("init.js");
				w.s(m.getFileName().toString()).s(Files.exists(init)?Files.readString(init):"");
				w.write(scripts(m,init).toByteArray());
			}
			pack.put("iFMods",w.toByteArray());
		}
		// every other file, under its '/' separated path
		try(Stream<Path> all=Files.walk(game))
		{
			for(Path f:all.filter(Files::isRegularFile).sorted().collect(Collectors.toList()))
			{
				String name=game.relativize(f).toString().replace(File.separatorChar,'/');
				if(!name.matches("game\\.properties|audio\\.properties|scripts/[^/]+\\.js|mods/[^/]+/[^/]+\\.js"))
					pack.put(name,Files.readAllBytes(f));
			}
		}
		Out map=new Out(), con=new Out();
		int total=pack.values().stream().mapToInt(b->b.length).sum();
		map.ms("iFFile").i32(total).i32(pack.size());
		for(Map.Entry<String,byte[]> e:pack.entrySet())
		{
			map.s(e.getKey()).i32(con.size()).i32(e.getValue().length);
			con.write(e.getValue());
		}
		Files.write(out.resolve("iFConMap"),map.toByteArray());
		Files.write(out.resolve("iFCon"),con.toByteArray());
		Path ap=game.resolve("audio.properties");
		Properties a=Files.exists(ap)?props(ap):new Properties();
		w=new Out().i32(a.size());
		for(String k:new TreeSet<>(a.stringPropertyNames()))
			w.s(k).s(a.getProperty(k));
		Files.write(out.resolve("iFAudio"),w.toByteArray());
		System.out.println("Editor: packed "+pack.size()+" files ("+total+" bytes) into "+out);
	}

	// int32 count, then (name, source) per *.js of dir in name order, skipping `skip`
	static Out scripts(Path dir,Path skip) throws IOException
	{
		List<Path> js=list(dir,f->f.toString().endsWith(".js")&&!f.equals(skip));
		Out w=new Out().i32(js.size());
		for(Path f:js)
			w.s(f.getFileName().toString()).s(Files.readString(f));
		return w;
	}

	static List<Path> list(Path dir,java.util.function.Predicate<Path> keep) throws IOException
	{
		if(!Files.isDirectory(dir))
			return new ArrayList<>();
		try(Stream<Path> s=Files.list(dir))
		{
			return s.filter(keep).sorted().collect(Collectors.toList());
		}
	}

	static Properties props(Path f) throws IOException
	{
		Properties p=new Properties();
		try(Reader r=Files.newBufferedReader(f))
		{
			p.load(r);
		}
		return p;
	}

	static int num(Properties p,String key,int def)
	{
		return Integer.parseInt(p.getProperty(key,""+def).trim());
	}

	// little-endian writer
	static class Out extends ByteArrayOutputStream
	{
		Out i32(int v)
		{
			i16(v);
			return i16(v>>16);
		}
		Out i16(int v)
		{
			write(v);
			write(v>>8);
			return this;
		}
		Out ms(String s)
		{
			writeBytes(s.getBytes(StandardCharsets.US_ASCII));
			return this;
		}
		Out s(String s)
		{
			byte[] b=s.getBytes(StandardCharsets.UTF_8);
			i32(b.length);
			writeBytes(b);
			return this;
		}
	}
}
