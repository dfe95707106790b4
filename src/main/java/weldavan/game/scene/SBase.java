package weldavan.game.scene;

import meltera.rt.IBox;

/**
 * A scene: the renderer calls update once a frame, then draws the planes of sb.
 */
public abstract class SBase {
	public IBox sb = new IBox();

	/**
	 * IView calls this once, before the renderer is set.
	 */
	public abstract void Init();

	public abstract void update();

	public abstract void dispose();
}
