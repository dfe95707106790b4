package ralvilin.time.if2d.game;

import android.graphics.Rect;
import android.opengl.GLSurfaceView;

import meltera.rt.IVal;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The renderer: runs the scene IVal.xgMain once a frame and draws its planes.
 */
public class IRun implements GLSurfaceView.Renderer {
	/** The GL of the render thread; meshes create and delete their textures through it. */
	public static GL10 gl;

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Kept so that code outside the renderer callbacks can reach the GL of the render thread.
		IRun.gl = gl;
		gl.glClearColor(0f, 0f, 0f, 1f);
	}

	/**
	 * The game is scaled evenly to fit the surface and centred. GL draws into a square of the
	 * surface's longer side, set at its bottom-left corner, so one GL unit is the same length on
	 * both axes; in landscape the square's top lies above the screen, which IMesh.draw makes up
	 * for.
	 */
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		IVal.SWidth = width;
		IVal.SHeight = height;
		IVal.SLong = Math.max(width, height);
		// Surface 1600 x 800, game 480 x 800: zoom = min(3.33, 1) = 1, GameDX = (1600 - 480) / 2 =
		// 560, so SceneDX is 560. Surface 960 x 1920: zoom = min(2, 2.4) = 2, GameDY = 80, SceneDY
		// = 160.
		float zoom = Math.min(width * 1f / IVal.GWidth, height * 1f / IVal.GHeight);
		IVal.SZoomX = IVal.SZoomY = zoom;
		IVal.SZoomFX = IVal.SZoomFY = 1 / zoom;
		IVal.GameDX = (width / zoom - IVal.GWidth) / 2;
		IVal.GameDY = (height / zoom - IVal.GHeight) / 2;
		IVal.SceneDX = (int) (IVal.GameDX * zoom);
		IVal.SceneDY = (int) (IVal.GameDY * zoom);
		// GL spans -1 to 1 across SLong pixels, which is SLong / zoom game units; at 1600 x 800
		// with zoom 1, XRATIO is 2 / 1600.
		IVal.XRATIO = IVal.YRATIO = 2 / (IVal.SLong / zoom);
		// The margins lie outside 0..GWidth: at 1600 x 800 the visible area is -560, 0 to 1040,
		// 800.
		IVal.SceneRect = new Rect((int) -IVal.GameDX, (int) -IVal.GameDY,
				(int) (IVal.GWidth + IVal.GameDX), (int) (IVal.GHeight + IVal.GameDY));
		gl.glViewport(0, 0, IVal.SLong, IVal.SLong);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		// Scene logic runs before drawing, so what it changes shows in the same frame.
		IVal.xgMain.update();
		IVal.xgMain.sb.update(gl);
	}
}
