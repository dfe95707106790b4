package weldavan.game.scene;

/**
 * Where a file lies in the pack: its offset from the start of the data and its length, in bytes.
 */
public class DFile {
	public int point;
	/**
	 * Both figures are read by DFileList as signed int32.
	 */
	public int length;
}
