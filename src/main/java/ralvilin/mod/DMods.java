package ralvilin.mod;

import meltera.rt.IRWFile;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's mods, read from a pack file: a count, then for each mod its name, its initJs and its
 * scripts (a count, then name and source of each).
 */
public class DMods {
	public List<DMod> mods = new ArrayList<DMod>();

	public static class DMod {
		public DProject project = new DProject();
		public DScripts script = new DScripts();
	}

	public static class DProject {
		public String name;
		public DJs js = new DJs();
	}

	public static class DJs {
		public String initJs;
	}

	public static class DScripts {
		public List<DScript> list = new ArrayList<DScript>();
	}

	public static class DScript {
		public String name;
		public String script;
	}

	public void load(String fileName) {
		try {
			// Throws FileNotFoundException when the pack has no such file, which the catch below
			// reports.
			IRWFile file = new IRWFile(fileName);
			int count = file.readInt32();
			for (int i = 0; i < count; i++) {
				DMod mod = new DMod();
				mod.project.name = file.readString();
				mod.project.js.initJs = file.readString();
				// Each mod's script count follows its initJs.
				int scripts = file.readInt32();
				for (int j = 0; j < scripts; j++) {
					DScript script = new DScript();
					script.name = file.readString();
					script.script = file.readString();
					mod.script.list.add(script);
				}
				// A mod is added only once fully read, so a partly read mod is never in the list.
				mods.add(mod);
			}
		} catch (Exception e) {
			// A read failure ends loading; mods read before it stay.
			e.printStackTrace();
		}
	}
}
