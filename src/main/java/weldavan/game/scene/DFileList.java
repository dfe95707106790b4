package weldavan.game.scene;

import meltera.rt.IRWFile;

import java.util.HashMap;

/**
 * The pack's index: a count, then each file's name, offset and length.
 */
public class DFileList {
	public HashMap<String, DFile> list = new HashMap<String, DFile>();

	public DFileList(IRWFile file) {
		// Every field is read little-endian through IRWFile.
		int count = file.readInt32();
		for (int i = 0; i < count; i++) {
			String name = file.readString();
			DFile dFile = new DFile();
			dFile.point = file.readInt32();
			dFile.length = file.readInt32();
			// A repeated name keeps its last entry.
			list.put(name, dFile);
		}
	}
}
