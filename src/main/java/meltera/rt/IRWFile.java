package meltera.rt;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Reads a game file field by field, little-endian: int32, int16, bool (one byte), string (int32
 * byte length, then UTF-8).
 */
public class IRWFile {
	private ByteBuffer buffer;

	public IRWFile(InputStream is) throws IOException {
		this(is.readAllBytes());
		// The stream is closed only once all bytes are read; if reading throws, it stays open.
		is.close();
	}

	/**
	 * A file of the pack IVal.pack.
	 */
	public IRWFile(String fileName) throws IOException {
		this(IVal.pack.getFile(fileName));
		// The private constructor leaves buffer null when the pack has no such file.
		if (buffer == null)
			throw new FileNotFoundException(fileName);
	}

	private IRWFile(byte[] bytes) {
		if (bytes != null)
			buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
	}

	public int readInt32() {
		// Every read past the end of the data throws BufferUnderflowException.
		return buffer.getInt();
	}

	public short readInt16() {
		return buffer.getShort();
	}

	public boolean readBool() {
		return buffer.get() != 0;
	}

	public String readString() {
		// A negative length makes readChars throw NegativeArraySizeException.
		return readChars(readInt32(), StandardCharsets.UTF_8);
	}

	/**
	 * n bytes as ASCII characters, such as a file's header.
	 */
	public String readMs(int n) {
		return readChars(n, StandardCharsets.US_ASCII);
	}

	private String readChars(int n, java.nio.charset.Charset charset) {
		byte[] bytes = new byte[n];
		buffer.get(bytes);
		return new String(bytes, charset);
	}
}
