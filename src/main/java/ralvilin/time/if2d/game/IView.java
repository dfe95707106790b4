/*
 * Sets up the game: the constructor stores the game size, context and view in IVal, creates the
 * scene class reflectively and calls its Init before installing the IRun renderer, so the scene
 * exists before any frame. onTouchEvent copies each touch's pixel position and phase into IInput
 * for scripts to poll.
 */
package ralvilin.time.if2d.game;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import meltera.rt.IInput;
import meltera.rt.IVal;

import weldavan.game.scene.SBase;

/**
 * The game's view: makes the scene, runs it through the renderer IRun and hands touches to IInput.
 */
public class IView extends GLSurfaceView {

	public IView(Activity activity, int gameWidth, int gameHeight, Class scene) {
		super(activity);
		IVal.GWidth = gameWidth;
		IVal.GHeight = gameHeight;
		IVal.context = activity;
		IVal.mainView = this;
		try {
			// The scene class needs a public no-argument constructor; any reflection failure is
			// rethrown unchecked.
			IVal.xgMain = (SBase) scene.newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		IVal.xgMain.Init();
		setRenderer(new IRun());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		IInput.TouchX = event.getX();
		IInput.TouchY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The drag origin is set only on down; viewports move it along as they scroll.
			IInput.TouchDX = IInput.TouchX;
			IInput.TouchDY = IInput.TouchY;
			IInput.OnTouchDown = true;
			IInput.OnTouchMove = false;
			IInput.OnTouchUp = false;
			break;
		case MotionEvent.ACTION_MOVE:
			IInput.OnTouchMove = true;
			break;
		case MotionEvent.ACTION_UP:
			IInput.OnTouchDown = false;
			IInput.OnTouchMove = false;
			IInput.OnTouchUp = true;
			break;
		}
		return true;
	}
}
