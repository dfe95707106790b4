/*
 * Serves named entries from a packed asset. A companion asset, named with "Map" appended, holds a
 * six-character tag, a size and a DFileList index, which is only read when the tag matches.
 * getFile looks an entry up, marks the stream, skips to the entry's offset, copies its length,
 * then resets.
 */
package weldavan.game.scene;

import android.app.Activity;
import android.util.Log;

import meltera.rt.IRWFile;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DPack {
	public int filebyteSize;
	public DFileList fileList;
	public BufferedInputStream bis;
	public InputStream fis;
	public int length;

	public DPack(String fileName,Activity activity) {
		try {
			InputStream stream = activity.getAssets().open(fileName + "Map");
			IRWFile file = new IRWFile(stream);
			String s = file.readMs(6);
			if (s.equals("iFFile")) {
				filebyteSize = file.readInt32();
				fileList = new DFileList(file);
			}
			fis = activity.getAssets().open(fileName);
			// Kept as the mark read limit in getFile.
			length = fis.available();
			bis = new BufferedInputStream(fis);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	public byte[] getFile(String filename) {

		byte[] bytes = null;
		try {
			if (fis != null && bis != null && fileList != null
					&& fileList.list.get(filename) != null) {
				DFile file = fileList.list.get(filename);
				// Marking before the skip lets reset return here, so each call measures its offset
				// from the same position.
				bis.mark(length);
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream(
						1024);
				int count = 0;
				skipBytesFromStream(bis, file.point);
				byte[] temp = new byte[8192];
				int readLength = 0;

				// Reads chunks until the file's length has been read
				for (;;) {
					// Math.min stops reads at the entry's end; a 10000-byte entry reads 8192, then
					// 1808.
					count = bis.read(temp, 0, Math.min(8192, file.length - readLength));
					if (count == -1)
						break;
					outputStream.write(temp, 0, count);
					readLength += count;
					if (readLength >= file.length)
						break;
				}

				bytes = outputStream.toByteArray();
				
				bis.reset();
				
				outputStream.flush();
				outputStream.close();
				return bytes;
			}
		} catch (Exception e) {
				Log.e("If2d", String.valueOf(e.getMessage()));
		}
			return null;
	}

	/**
	 * Skips by reading into a 2048-byte scratch buffer and returns how many bytes were consumed,
	 * which is fewer than asked if the stream ends.
	 */
	private long skipBytesFromStream(InputStream inputStream,long skip) {
		int SKIP_BUFFER_SIZE = 2048;
		byte[] skipBuffer = new byte[SKIP_BUFFER_SIZE];
		if (skip <= 0) {
			return 0;
		}
		int nr = 0;
		long n = skip;
		while (n > 0) {
			try {
				nr = inputStream.read(skipBuffer, 0, (int) Math.min(SKIP_BUFFER_SIZE, n));
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (nr < 0) {
				break;
			}
			n -= nr;
		}

		return skip - n;
	}

}
