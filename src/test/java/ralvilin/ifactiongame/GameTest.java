/*
 * Robolectric tests that start MainActivity and then drive the IRun renderer by hand against a
 * StubGL, checking the pack settings, the scene the scripts build, the name dialog, setup
 * failures, touch input, font draws, sound and main-thread tasks. start() builds the activity
 * first, which fills the static IVal and RV state, then feeds the surface-created and
 * surface-changed callbacks sized to IVal.GWidth and IVal.GHeight. Each test then calls frames()
 * to advance the game and reads the shared statics to see the result.
 */
package ralvilin.ifactiongame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import ralvilin.ifactiongame.res.R;
import ralvilin.time.if2d.game.IRun;
import ralvilin.time.if2d.game.IView;

import meltera.root.shape.IPlane;
import meltera.rt.IAudio;
import meltera.rt.IInput;
import meltera.rt.ISprite;
import meltera.rt.ITask;
import meltera.rt.IVal;
import meltera.rt.IViewport;

import com.eclipsesource.v8.V8;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import stub.StubGL;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
	/**
	 * Each test gets its own GL proxy, but StubGL's call counts are static, so a test that counts
	 * calls resets them first.
	 */
	GL10 gl = StubGL.create();
	IRun run = new IRun();
	ActivityController<MainActivity> controller;

	@Before
	public void start() {
		// setup() takes the activity through create, start and resume, so the statics the surface
		// callbacks below read are already set.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		run.onSurfaceCreated(gl, null);
		run.onSurfaceChanged(gl, IVal.GWidth, IVal.GHeight);
	}

	/**
	 * One frame is a draw followed by draining the main looper, so anything the draw posts to the
	 * main thread runs before the next frame.
	 */
	void frames(int n) {
		for (int i = 0; i < n; i++) {
			run.onDrawFrame(gl);
			ShadowLooper.idleMainLooper();
		}
	}

	/**
	 * Gathers the planes of every z layer of the box into all; the order follows the map's
	 * iteration rather than z, so callers pick planes by type or position, not by index.
	 */
	static List<IPlane> planes(List<IPlane> all, meltera.rt.IBox box) {
		for (List<IPlane> list : box.hashMap.values())
			all.addAll(list);
		return all;
	}

	@Test
	public void startReadsPackSettingsSoundsAndMods() throws Exception {
		assertTrue(((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0) instanceof IView);
		assertEquals(480, IVal.GWidth);
		assertEquals(800, IVal.GHeight);
		assertEquals(1, IVal.TextureFuc);
		assertTrue(IVal.VSync);
		assertEquals("sounds/beep.wav", RV.audio.get("beep"));
		assertEquals("stars", RV.mod.mods.get(0).project.name);
		assertTrue(RV.mod.mods.get(0).script.list.get(0).script.contains("function stars_make"));
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/game/images/block.png")), IVal.pack.getFile("images/block.png"));
		assertNull(IVal.pack.getFile("missing.png"));
		// a pack whose index did not read finds no file, and that is no error
		IVal.pack.fileList = null;
		assertNull(IVal.pack.getFile("images/block.png"));
		assertTrue(ShadowLog.getLogsForTag("If2d").isEmpty());
	}

	@Test
	public void scriptsBuildTheSceneAndGreetTheTypedName() {
		frames(3);
		List<IPlane> top = planes(new ArrayList<IPlane>(), IVal.xgMain.sb);
		IViewport view = null;
		ISprite mover = null, star = null;
		// The viewport is matched by type; of the sprites, the one at y 500 is taken as the mover
		// and the one at x 440 as the star.
		for (IPlane p : top) {
			if (p instanceof IViewport)
				view = (IViewport) p;
			else if (p.y == 500)
				mover = (ISprite) p;
			else if (p.x == 440)
				star = (ISprite) p;
		}
		assertEquals(120, view.y, 0);
		assertEquals(2, view.box.GetSize());
		assertEquals(5, star.z);
		// The expected x is the sum of three steps, one for each of the three frames drawn above.
		assertEquals(1.02 + 1.04 + 1.06, mover.x, 0.001);

		Dialog d = ShadowDialog.getLatestDialog();
		EditText text = d.findViewById(R.id.editText1);
		assertEquals("Your name?", text.getText().toString());
		// The prompt comes with all 10 characters of "Your name?" selected.
		assertEquals(10, text.getSelectionEnd() - text.getSelectionStart());
		// The quotes and backslash check that the name comes back unchanged after passing through
		// the preferences and the script runtime.
		String name = "O'Neil \"Q\" \\ end";
		text.setText(name);
		d.findViewById(R.id.button1).performClick();
		assertFalse(d.isShowing());
		frames(2);
		assertEquals(name, controller.get().getSharedPreferences("data", 0).getString("name", null));

		// Destroying the activity must release the runtime; the stub V8 then throws
		// IllegalStateException on any script.
		controller.pause().stop().destroy();
		try {
			RV.scene.jsV8.executeScript("1");
			fail("runtime not released");
		} catch (IllegalStateException e) {
		}
		// A new activity and one frame build a new runtime, which reads the saved name back
		// through if2d_rwfile_load.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		frames(1);
		assertEquals(name, RV.scene.jsV8.executeScript("if2d_rwfile_load('name', '')"));
	}

	@Test
	public void failingSetupIsLoggedAndRetried() {
		SMain scene = RV.scene;
		String if2d = scene.if2d;
		// With invalid setup source the frame fails: the error is logged under "js ERROR" and no
		// plane is added.
		scene.if2d = "this is no script";
		frames(1);
		assertFalse(ShadowLog.getLogsForTag("js ERROR").isEmpty());
		assertEquals(0, IVal.xgMain.sb.GetSize());
		// The failed runtime is kept so that, once the restored script has built the scene, the
		// test can check it was released.
		V8 failed = scene.jsV8;
		scene.if2d = if2d;
		frames(1);
		assertTrue(IVal.xgMain.sb.GetSize() > 0);
		try {
			failed.executeScript("1");
			fail("failed runtime not released");
		} catch (IllegalStateException e) {
		}
	}

	@Test
	public void touchesReachInput() {
		IView view = (IView) IVal.mainView;
		// Down at (30,40) then a move to (35,60): TouchDX keeps the down x of 30, while TouchY
		// follows to 60.
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 30, 40, 0));
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 35, 60, 0));
		assertEquals(30, IInput.TouchDX, 0);
		assertEquals(60, IInput.TouchY, 0);
		assertTrue(IInput.OnTouchMove);
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 35, 60, 0));
		assertTrue(IInput.OnTouchUp);
		assertFalse(IInput.OnTouchMove);
	}

	@Test
	public void scriptNumberFontIssuesItsDraws() {
		frames(1);
		// One frame first, then a reset, so before counts the draws of a plain frame.
		StubGL.reset();
		frames(1);
		int before = StubGL.count("glDrawElements");
		RV.scene.jsV8.executeScript("if2d_font_drawNum(if2d_font_creat(if2d_bmp_creat('images/block.png')), 42);");
		StubGL.reset();
		frames(1);
		// The two extra draws match the two digits of 42.
		assertEquals(before + 2, StubGL.count("glDrawElements"));
	}

	@Test
	public void soundPlaysPausesAndResumes() {
		// Gives the "MediaDataSource" source a 1000 ms duration so Robolectric's MediaPlayer
		// shadow can prepare and play it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("MediaDataSource"), new ShadowMediaPlayer.MediaInfo(1000, 0));
		frames(1);
		MediaPlayer beep = IAudio.players.get("beep");
		assertTrue(beep.isPlaying());
		// Pausing the activity must stop the player, and resuming it must start it again.
		controller.pause();
		assertFalse(beep.isPlaying());
		controller.resume();
		assertTrue(beep.isPlaying());
	}

	@Test
	public void mainTaskRunsOnTheView() {
		final boolean[] ran = {false};
		ITask.mainTask(new ITask.taskDo() {
			public void doThis() {
				ran[0] = true;
			}
		});
		// The task runs only once the main looper is drained.
		ShadowLooper.idleMainLooper();
		assertTrue(ran[0]);
	}
}
