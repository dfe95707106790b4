/*
 * Robolectric tests that drive the engine through IRun against a stub GL10: update order by z and
 * viewport, sprite motion and texture draws, viewport scrolling and animation, text drawing and
 * measuring, touch mapping and number fonts. setUp installs an empty scene and a 480x800 game on a
 * 480x800 surface before each test.
 */
package meltera.rt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.Size;

import ralvilin.time.if2d.game.IRun;

import meltera.root.shape.IMesh;

import weldavan.game.scene.SBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import stub.StubGL;

@RunWith(RobolectricTestRunner.class)
public class EngineTest {
	GL10 gl = StubGL.create();
	IRun run = new IRun();
	/**
	 * Each Probe appends its name here whenever a frame updates it.
	 */
	List<String> order = new ArrayList<String>();

	class Probe extends ISprite {
		String name;

		Probe(String name, IViewport viewport) {
			super(IBitmap.CBitmap(10, 10), viewport);
			this.name = name;
		}

		/**
		 * Recording the call in place of drawing keeps the probes out of GL.
		 */
		@Override
		public void update(GL10 gl) {
			order.add(name);
		}
	}

	@Before
	public void setUp() {
		IVal.xgMain = new SBase() {
			public void Init() {
			}

			public void update() {
			}

			public void dispose() {
			}
		};
		// Touch flags are static and would otherwise carry over between tests.
		IInput.OnTouchMove = IInput.OnTouchUp = false;
		surface(480, 800);
	}

	void surface(int width, int height) {
		IVal.GWidth = 480;
		IVal.GHeight = 800;
		run.onSurfaceCreated(gl, null);
		// This recomputes every screen figure in IVal from the surface size.
		run.onSurfaceChanged(gl, width, height);
	}

	@Test
	public void planesAreUpdatedInZOrder() {
		Probe a = new Probe("a", null), b = new Probe("b", null);
		IViewport v = new IViewport(0, 0, 100, 100, null);
		Probe c = new Probe("c", v), d = new Probe("d", v);
		// a nested viewport clips with a mask sprite instead of the scissor box
		new Probe("e", new IViewport(0, 0, 50, 50, v));
		a.setZ(5);
		d.setZ(-1);
		v.setZ(3);
		run.onDrawFrame(gl);
		// The scene holds b at its starting z, v at 3 and a at 5; inside v, d at -1 comes first,
		// then c and the viewport holding e in the order added.
		assertEquals(Arrays.asList("b", "d", "c", "e", "a"), order);
		b.disposeMin();
		d.setZ(1);
		order.clear();
		run.onDrawFrame(gl);
		// With b disposed and d moved to z 1, v now runs c, e, then d.
		assertEquals(Arrays.asList("c", "e", "d", "a"), order);
		v.dispose();
		order.clear();
		run.onDrawFrame(gl);
		assertEquals(Arrays.asList("a"), order);
	}

	@Test
	public void spriteMovesAndUploadsRedrawOnce() {
		ISprite s = new ISprite(IBitmap.CBitmap(10, 10));
		s.speedX = 2;
		s.aSpeedX = 1;
		s.speedY = -1;
		s.drawText("A");
		s.drawText("B");
		// culled by the size of the bitmap it shows: its left edge is off screen, its body on it
		ISprite t = new ISprite(IBitmap.CBitmap(1, 1));
		t.setBitmap(IBitmap.CBitmap(40, 40));
		t.x = -10;
		// Counting starts here so only the two frames are measured.
		StubGL.reset();
		run.onDrawFrame(gl);
		run.onDrawFrame(gl);
		// speedX grows by aSpeedX before each move, so two frames give 3 + 4 = 7; y moves -1
		// twice.
		assertEquals(7, s.x, 0.001);
		assertEquals(-2, s.y, 0.001);
		assertEquals(1, StubGL.count("glGenTextures"));
		// Four draws are two sprites over two frames, so t is drawn despite x -10.
		assertEquals(4, StubGL.count("glDrawElements"));
	}

	@Test
	public void viewportScrollsByDragAndEndsShiftAndSize() throws Exception {
		IViewport v = new IViewport(0, 0, 100, 100, null);
		new ISprite(IBitmap.CBitmap(10, 400), v);
		v.dir = IViewport.Dir.Vertical;
		IInput.TouchX = 50;
		IInput.TouchY = 50;
		IInput.TouchDY = 80;
		IInput.OnTouchMove = true;
		assertTrue(v.updateMove());
		// Dragging from TouchDY 80 to TouchY 50 scrolls oy by -30 and moves the origin to 50.
		assertEquals(-30, v.oy, 0.001);
		assertEquals(50, IInput.TouchDY, 0.001);
		IInput.TouchY = 45;
		assertFalse(v.updateMove());
		v.changeSizeTo(30, 40, 0);
		assertEquals(30, v.width);
		assertEquals(40, v.height);
		v.ShiftingTo(0, -100, 3);
		v.changeSizeTo(200, 50, 3);
		run.onDrawFrame(gl);
		// One of three frames from -30 toward -100: -30 + (-70 / 3) = -53.33.
		assertEquals(-53.33, v.oy, 0.01);
		run.onDrawFrame(gl);
		run.onDrawFrame(gl);
		assertEquals(-100, v.oy, 0);
		assertEquals(200, v.width);
		assertEquals(50, v.height);
		// a nested viewport's mask is stretched with it and back
		IViewport n = new IViewport(0, 0, 50, 50, v);
		new ISprite(IBitmap.CBitmap(10, 10), n);
		run.onDrawFrame(gl);
		n.changeSizeTo(100, 50, 0);
		run.onDrawFrame(gl);
		n.changeSizeTo(50, 50, 0);
		run.onDrawFrame(gl);
		Field mask = IViewport.class.getDeclaredField("_sp");
		mask.setAccessible(true);
		// The mask is private, so reflection reads _sp to see its zoom back at 1.
		assertEquals(1, ((ISprite) mask.get(n)).zoomX, 0);
	}

	@Test
	public void textColourEscapeDrawsRedAndSizeGrows() {
		// The fill is fully transparent, so only drawn text has any alpha.
		ISprite s = new ISprite(60, 40, new IColor(0, 0, 0, 0));
		s.drawText("\\C[255,0,0]MM", 0, 0);
		Bitmap b = s.getBitmap();
		int red = 0;
		for (int x = 0; x < b.getWidth(); x++)
			for (int y = 0; y < b.getHeight(); y++)
				if (Color.alpha(b.getPixel(x, y)) > 0 && Color.red(b.getPixel(x, y)) > 200 && Color.green(b.getPixel(x, y)) < 50)
					red++;
		assertTrue(red > 10);
		ISprite plain = new ISprite(10, 10, null);
		plain.drawRect(new Rect(0, 0, 5, 5), new IColor(255, 0, 0, 255));
		assertEquals(Color.RED, plain.getBitmap().getPixel(1, 1));
		// Measured against two Ms: more letters widen, \N and wrapping near two Ms' width add
		// height, and \S[40] widens.
		Size two = ISprite.getDrawTextSize("MM", false, 0, 1.2);
		assertTrue(ISprite.getDrawTextSize("MMMM", false, 0, 1.2).getWidth() > two.getWidth());
		assertTrue(ISprite.getDrawTextSize("MM\\NMM", false, 0, 1.2).getHeight() > two.getHeight());
		assertTrue(ISprite.getDrawTextSize("MM MM MM", true, two.getWidth() + 5, 1.2).getHeight() > two.getHeight());
		assertTrue(ISprite.getDrawTextSize("\\S[40]MM", false, 0, 1.2).getWidth() > two.getWidth());
	}

	@Test
	public void screenFiguresCentreTheGameAndMapTouches() {
		// a zoomed sprite in a viewport is hit on its own opaque pixels
		Bitmap b = IBitmap.CBitmap(40, 40);
		b.eraseColor(Color.BLUE);
		ISprite z = new ISprite(b, new IViewport(100, 100, 200, 200, null));
		z.x = z.y = 10;
		z.zoomX = z.zoomY = 2;
		IInput.TouchX = IInput.TouchY = 180;
		// The sprite at 10,10 in a viewport at 100,100, zoomed 2, spans 110 to 190, so 180 hits
		// blue.
		assertTrue(z.isSelectedO());
		surface(1600, 800);
		// zoom is min(1600 / 480, 800 / 800) = 1, so each side margin is (1600 - 480) / 2 = 560
		// pixels.
		assertEquals(560, IVal.SceneDX);
		assertEquals(0, IVal.SceneDY);
		// game x 0 and GWidth land on the margins, game y 0 at the top of the screen
		assertEquals(560, (IMesh.toGLX(0) + IMesh.toGLWidth(0, true) + 1) / 2 * IVal.SLong, 0.5);
		assertEquals(1040, (IMesh.toGLX(480) + IMesh.toGLWidth(0, true) + 1) / 2 * IVal.SLong, 0.5);
		float top = (IVal.SWidth - IVal.SHeight) * IVal.SZoomFY;
		// top is the 1600-pixel GL square's part above the 800-pixel screen: 800 units here.
		assertEquals(800, (IMesh.toGLY(0) - IMesh.toGLHeight(top, true) + 1) / 2 * IVal.SLong, 0.5);
		ISprite s = new ISprite(IBitmap.CBitmap(40, 40));
		s.x = 100;
		s.y = 100;
		IInput.TouchX = 560 + 120;
		IInput.TouchY = 120;
		// Pixel 680 minus the 560 margin is game x 120, inside the sprite's 100 to 140.
		assertTrue(s.isSelected());
		IInput.TouchX = 120;
		// Pixel 120 maps to game x -440, left of the sprite.
		assertFalse(s.isSelected());
		surface(960, 1920);
		assertEquals(2, IVal.SZoomX, 0);
		// zoom is min(960 / 480, 1920 / 800) = 2, and the margin is (1920 / 2 - 800) / 2 = 80
		// units, 160 pixels.
		assertEquals(160, IVal.SceneDY);
		IInput.TouchX = 240;
		IInput.TouchY = 160 + 240;
		// (400 - 160) / 2 = 120 and 240 / 2 = 120 land inside the sprite again.
		assertTrue(s.isSelected());
	}

	@Test
	public void numberFontCutsDigitsAndDrawsEach() {
		Bitmap strip = IBitmap.CBitmap(100, 10);
		strip.eraseColor(Color.BLUE);
		strip.setPixel(35, 5, Color.RED);
		IFont f = new IFont(strip);
		// The 100-pixel strip gives ten 10-pixel digits; pixel 35 is x 5 of digit 3.
		assertEquals(Color.RED, f.getNum(3).getPixel(5, 5));
		assertEquals(Color.BLUE, f.getNum(2).getPixel(5, 5));
		ISprite s = new ISprite(IBitmap.CBitmap(30, 10));
		s.drawNum(f, 23, 0, 0);
		assertEquals(Color.BLUE, s.getBitmap().getPixel(5, 5));
		// 23 draws 2 over x 0 to 9 and 3 over x 10 to 19, whose red pixel is at 15.
		assertEquals(Color.RED, s.getBitmap().getPixel(15, 5));
		s.drawNum(f, -3, 20, 0);
		// The sign takes no space: the 3 starts at x 20, red at 25.
		assertEquals(Color.RED, s.getBitmap().getPixel(25, 5));
		// A font made from a null bitmap draws without throwing.
		s.drawNum(new IFont((Bitmap) null), 5, 0, 0);
		s.disposeMin();
		f.drawNum(-305);
		StubGL.reset();
		run.onDrawFrame(gl);
		// Three draws match the three digits of 305.
		assertEquals(3, StubGL.count("glDrawElements"));
	}
}
