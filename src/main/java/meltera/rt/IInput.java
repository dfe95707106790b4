package meltera.rt;

/**
 * Touch state, filled by IView. TouchX/TouchY are screen pixels; TouchDX/TouchDY is where the drag
 * started (viewports move it along as they scroll).
 */
public class IInput {
	public static float TouchX, TouchY, TouchDX, TouchDY;
	public static boolean OnTouchDown, OnTouchMove, OnTouchUp;

	/** Game x of the touch. */
	public static float TouchXG() {
		// Removes the left margin, then turns pixels into game units: with SceneDX 560 and zoom 1,
		// touch x 680 is game x 120.
		return (TouchX - IVal.SceneDX) * IVal.SZoomFX;
	}

	public static float TouchYG() {
		return (TouchY - IVal.SceneDY) * IVal.SZoomFY;
	}
}
