/*
 * A scrollable, clipped container that draws the child planes held in its IBox. On construction it
 * registers itself either with its parent viewport or with IVal.xgMain.sb, and sets its z-order
 * there; dispose undoes both steps. Each update call first steps the size animation, then the
 * offset animation, then draws. A top-level rectangle clips with the GL scissor test; nested or
 * round viewports build a black mask sprite once and draw the children through box.updateView. The
 * ox/oy offset shifts the children; updateMove lets a touch drag change it and, when isAutoMove is
 * set, brings it back in bounds by 30 units per call.
 */
package meltera.rt;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import meltera.root.shape.IPlane;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * IViewport
 * Android专用
 *
 */
@SuppressLint("UseSparseArrays")
public class IViewport extends IPlane {
	public enum Dir {
		None, Vertical, Horizontal, All
	}

	public enum Type {
		Rectangle, Round
	}

	public Type showType = Type.Rectangle;// 显示类型

	public IBox box;

	/**
	 * Adds only the direct parent's x and scroll offset ox, not the position of the parent's own
	 * parent.
	 */
	public double getX() {
		if (viewport != null)
			return x + viewport.x + viewport.ox;
		return x;
	}

	public double getY() {
		if (viewport != null)
			return y + viewport.y + viewport.oy;
		return y;
	}

	/**
	 * viewport must be assigned before init, because init registers this object with it.
	 */
	public IViewport(float x, float y, int width, int height, IViewport rt) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.viewport = rt;
		init();
	}

	/**
	 * viewport stays null, so this registers as top-level; for example, Rect(10,20,110,70) gives a
	 * 100x50 viewport at (10,20).
	 */
	public IViewport(Rect rect) {
		this.x = rect.left;
		this.y = rect.top;
		this.width = rect.right - rect.left;
		this.height = rect.bottom - rect.top;
		init();
	}

	/**
	 * setZ runs after registration, so the parent's z-ordered container already holds this object
	 * when set_zs is called.
	 */
	private void init() {
		box = new IBox();
		if (viewport == null) {
			IVal.xgMain.sb.add(this);
		} else {
			viewport.add(this);
		}
		setZ(z);
		endPosDX = 0;
		endPosDY = 0;
		dir = Dir.None;
	}

	public float endPosDX;
	public float endPosDY;
	public boolean isAutoMove;

	public Dir dir;

	/**
	 * Sizes of zero or below are clamped to 1 so the bitmap always has positive dimensions.
	 * Rectangle fills the whole bitmap, while Round draws an oval inscribed in it.
	 */
	public void makeMask(GL10 gl) {
		int twidth = width;
		int theight = height;
		if (twidth <= 0) {
			twidth = 1;
		}
		if (theight <= 0) {
			theight = 1;
		}
		if (this.showType == Type.Rectangle) {
			_bitmap = IBitmap.CBitmap(twidth, theight);
			Canvas g = new Canvas(_bitmap);
			Paint p = new Paint();
			p.setColor(0xff000000);
			g.drawRect(new Rect(0, 0, twidth, theight), p);
		} else {
			_bitmap = IBitmap.CBitmap(twidth, theight);
			Canvas g = new Canvas(_bitmap);
			Paint p = new Paint();
			p.setColor(0xff000000);
			g.drawOval(0, 0, twidth, theight, p);
		}
		_sp = new ISprite(_bitmap);
		_sp.viewportBlendFunc = true;// 显示混合

		_sp.x = x;
		_sp.y = y;
		_sp.disposeMin();
	}

	private boolean reMove;
	private boolean reMove_l;
	private boolean isMove;
	private boolean isMove_l;

	/**
	 * Vertical is handled first; if it reports movement, horizontal is skipped this call. The
	 * content extent is recomputed before each bar method reads it.
	 */
	public boolean updateMove() {
		if (dir == Dir.Vertical || dir == Dir.All) {
			getEndPosY();
			if (move_bar() || (isAutoMove && auto_bar())) {
				return true;
			}
		}
		if (dir == Dir.Horizontal || dir == Dir.All) {
			getEndPosX();
			if (move_bar_l() || (isAutoMove && auto_bar_l())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void update(GL10 gl) {
		super.update(gl);
		updateChangeSize();
		updateShifting();
		draw(gl);
	}

	/**
	 * endMax starts at 0, so the extent is never negative. For example, children spanning x 0..100
	 * and 150..230 give 230 plus endPosDX.
	 */
	private void getEndPosX() {
		float endMax = 0;
		for (int k = 0; k < box.keySort.length; k++) {
			List<IPlane> list = box.hashMap.get(box.keySort[k]);
			for (int i = 0; i < list.size(); i++) {
				float m = list.get(i).x + list.get(i).width;
				if (m > endMax) {
					endMax = m;
				}
			}
		}
		endPosX = endPosDX + endMax;
	}

	private void getEndPosY() {
		float endMax = 0;
		for (int k = 0; k < box.keySort.length; k++) {
			List<IPlane> list = box.hashMap.get(box.keySort[k]);
			for (int i = 0; i < list.size(); i++) {
				float m = list.get(i).y + list.get(i).height;
				if (m > endMax) {
					endMax = m;
				}
			}
		}
		endPosY = endPosDY + endMax;
	}

	/**
	 * Releases the mask sprite and the children, then unregisters from whichever container init
	 * added this object to.
	 */
	@Override
	public void dispose() {
		super.dispose();
		if (_sp != null) {
			_sp.disposeBitmap();
			_sp = null;
		}
		RemoveAll();
		if (viewport != null) {
			viewport.Remove(this);
		} else {
			IVal.xgMain.sb.Remove(this);
		}
	}
	public void RemoveAll(){
		box.RemoveAll();
	}
	private Bitmap _bitmap = null;
	private ISprite _sp = null;

	@Override
	public void draw(GL10 gl) {
		// Nothing is drawn, mask included, while hidden or while the box is empty.
		if (!this.visible) {
			return;
		}

		if (box.GetSize() <= 0) {
			return;
		}
		float mx = this.x;
		float my = this.y;
		if (viewport != null) {
			mx += viewport.ox;
			my += viewport.oy;
		}
		// Only a top-level rectangle uses the scissor test; every other case relies on the mask
		// sprite.
		if (viewport == null && showType == Type.Rectangle) {
			gl.glPushMatrix();
			gl.glColor4f(1.f, 1.f, 1.f, this.opacity);
			{
				gl.glEnable(GL10.GL_SCISSOR_TEST);
				// GL scissor y counts from the bottom, so y is flipped: with SHeight 1000, y 100,
				// height 200, zoom 1 and SceneDY 0, the box starts at 700.
				float ty = y * IVal.SZoomY;
				float theight = height * IVal.SZoomY;
				gl.glScissor(IVal.SceneDX + (int) (x * IVal.SZoomX), (int) (
						IVal.SHeight - theight - ty - IVal.SceneDY),
						(int) (width * IVal.SZoomX), (int) (theight));
			}
			// The center is taken before mx/my are converted to GL units. Scaling happens about
			// its x only, since the y translation is 0.
			float[] center = madeCenterVP(mx, my);
			mx = toGLWidth(mx, (viewport == null));
			my = toGLHeight(my, (viewport == null));

			// 挪到中心点 再缩放-再移回来
			gl.glTranslatef(center[0], 0, 0);
			gl.glScalef(this.zoomX, this.zoomY, 1.f);
			gl.glTranslatef(-center[0], 0, 0);

			gl.glTranslatef(mx, -my, 0);

			box.update(gl);

			gl.glDisable(GL10.GL_SCISSOR_TEST);
			gl.glPopMatrix();
		} else {
			gl.glPushMatrix();
			// The mask is built lazily on the first draw from the size at that time; later size
			// changes are applied through the sprite zoom below.
			if (_sp == null) {
				// 构建mask图层
				makeMask(gl);
			}
			mx = this.x - _bitmap.getWidth() * this.yx;
			my = this.y - _bitmap.getHeight() * this.yy;
			if (viewport != null) {
				mx += viewport.ox;
				my += viewport.oy;
			}
			mx = toGLWidth(mx, (viewport == null));
			my = toGLHeight(my, (viewport == null));

			_sp.x = this.x;
			_sp.y = this.y;
			if (viewport != null) {
				_sp.x += viewport.ox;
				_sp.y += viewport.oy;
			}

			// For example, a width of 200 over a 100-wide mask sprite gives zoomX 2.
			if (width != _sp.width) {
				_sp.zoomX = width * 1.0f / _sp.width;
			} else {
				_sp.zoomX = 1;
			}
			if (height != _sp.height) {
				_sp.zoomY = height * 1.0f / _sp.height;
			} else {
				_sp.zoomY = 1;
			}

			// The mask sprite is updated before the children, inside the same pushed matrix.
			_sp.update(gl);

			gl.glTranslatef(mx, -my, 0);

			// 绘制自己
			box.updateView(gl);

			gl.glPopMatrix();
		}
	}

	private float[] madeCenterVP(float dx, float dy) {
		return new float[] { toGLX(this.width * this.yx + dx),
				toGLY(this.height * this.yy + dy) };
	}

	/**
	 * Passes z to set_zs of the parent box or of xgMain.sb and returns this for chaining.
	 */
	public IPlane setZ(int z) {
		if (viewport != null) {
			viewport.box.set_zs(this, z);
		} else {
			IVal.xgMain.sb.set_zs(this, z);
		}
		return this;
	}

	public void add(IPlane s) {
		// While IVal.asynDrawLock is set, newly added planes are flagged noDraw.
		if (IVal.asynDrawLock) {
			s.noDraw = true;
		}
		box.add(s);
	}

	public void Remove(IPlane s) {
		box.Remove(s);
	}

	/**
	 * Uses its own x/y, not getX, and counts touches on the edges as inside.
	 */
	public boolean IsIn() {
		float right = x + width;
		float bottow = y + height;
		return IInput.TouchXG() >= x && IInput.TouchXG() <= right
				&& IInput.TouchYG() >= y && IInput.TouchYG() <= bottow;
	}

	private float endPosX;
	private float endPosY;

	public boolean isShifting() {
		// Reflects only the offset animation; a running size animation is not counted.
		return OFrames > 0;
	}

	/**
	 * 改变大小
	 */
	public void changeSize(int sw, int sh, int ew, int eh, int frames) {
		// With frames at 0 or below the size jumps at once. Otherwise, sw 100, ew 200 and 4 frames
		// give a step of 25: 125, 150, 175, then exactly 200.
		if (frames <= 0) {
			width = ew;
			height = eh;
		} else {
			CFrames = frames;
			endWidth = ew;
			endHeight = eh;
			diffWidth = (ew - sw) / (frames * 1.0f);
			diffHeight = (eh - sh) / (frames * 1.0f);
			tempWidth = sw;
			tempHeight = sh;
			width = sw;
			height = sh;
		}
	}

	public void changeSizeTo(int ew, int eh, int frames) {
		// Animates from the current width and height.
		changeSize(width, height, ew, eh, frames);
	}

	private int endWidth;
	private int endHeight;
	private int CFrames = 0;
	private float diffWidth;
	private float diffHeight;
	private float tempWidth;
	private float tempHeight;

	private void updateChangeSize() {
		// 一帧更新
		if (CFrames > 0) {

			CFrames--;
			if (CFrames <= 0) {
				width = endWidth;
				height = endHeight;
			} else {
				tempWidth += diffWidth;
				tempHeight += diffHeight;
				// Each frame truncates the float accumulator; the final frame assigns the exact
				// end size, so rounding never drifts.
				width = (int) (tempWidth);
				height = (int) (tempHeight);
			}

		}
	}

	/**
	 * 移动偏原点
	 */
	public void Shifting(float bOX, float bOY, float eOX, float eOY, int frames) {
		// Same scheme as changeSize, but ox/oy stay float. For example, 0 to -90 over 3 frames
		// gives -30, -60, then exactly -90.
		if (frames <= 0) {
			ox = eOX;
			oy = eOY;
		} else {
			OFrames = frames;
			endOX = eOX;
			endOY = eOY;
			diffOX = (eOX - bOX) / (frames * 1.0f);
			diffOY = (eOY - bOY) / (frames * 1.0f);
			tmpOX = bOX;
			tmpOY = bOY;
			ox = bOX;
			oy = bOY;
		}
	}

	public void ShiftingTo(float eOX, float eOY, int frames) {
		Shifting(ox, oy, eOX, eOY, frames);
	}

	public float ox;
	public float oy;

	private float endOX = 0;
	private float endOY = 0;
	private int OFrames = 0;
	private float diffOX = 0;
	private float diffOY = 0;
	private float tmpOX = 0;
	private float tmpOY = 0;

	private void updateShifting() {
		// 一帧更新
		if (OFrames > 0) {
			OFrames--;
			if (OFrames <= 0) {
				ox = endOX;
				oy = endOY;
			} else {
				tmpOX += diffOX;
				tmpOY += diffOY;
				ox = tmpOX;
				oy = tmpOY;
			}
		}
	}

	/**
	 * A drag counts once the finger moves more than 10 units from TouchDX. The new ox is accepted
	 * only within [-endpos-300, 300], or [0, 300] when the content fits. Without isAutoMove it is
	 * clamped to [width-endPosX, 0]. TouchDX is reset so the next delta is incremental. It returns
	 * true while dragging inside, even if pos was rejected. On touch up after a drag it consumes
	 * OnTouchUp and arms isMove_l.
	 */
	private boolean move_bar_l() {
		if (IInput.OnTouchMove && IsIn()
				&& (Math.abs(IInput.TouchDX - IInput.TouchX) > 10)) {
			float pos;
			pos = ox - (IInput.TouchDX - IInput.TouchX) * IVal.SZoomFX;
			float endpos = endPosX - this.width;
			if (pos <= 300 && pos >= (endpos > 0 ? -endpos - 300 : 0)) {
				if (!isAutoMove) {
					float _mh = width - endPosX;
					if (pos < _mh) {
						pos = _mh;
					}
					if (pos > 0) {
						pos = 0;
					}
				}
				ox = pos;
				IInput.TouchDX = IInput.TouchX;
				reMove_l = true;
			}
			return true;
		} else if (reMove_l && IInput.OnTouchUp) {
			IInput.OnTouchUp = false;
			reMove_l = false;
			isMove_l = true;
		}
		return false;
	}

	/**
	 * Steps ox by 30 toward the nearest bound, 0 or -endpos. For example, ox 70 becomes 40, then
	 * 10, then 0, which clears the flag. When ox is already in range, only the flag is cleared.
	 */
	private boolean auto_bar_l() {
		boolean res = false;
		if (isMove_l) {
			int speed = 30;
			float endpos = endPosX - width;

			if (ox > 0) {
				if (ox - speed <= 0) {
					ox = 0;
					isMove_l = false;
				} else {
					ox -= speed;
					res = true;
				}
			} else if (ox < -endpos) {
				if (ox + speed >= -endpos) {
					ox = -endpos;
					isMove_l = false;
				} else {
					ox += speed;
					res = true;
				}
			} else {
				isMove_l = false;
			}
		}
		return res;
	}

	// 移动滑动条
	private boolean move_bar() {

		float oldOY = this.oy;

		float endpos = endPosY - height;

		// 限制 移动坐标
		if (IInput.OnTouchMove && IsIn()
				&& (Math.abs(IInput.TouchDY - IInput.TouchY) > 10)) {
			float pos;
			pos = oy - (IInput.TouchDY - IInput.TouchY) * IVal.SZoomFY;
			if (pos <= 300 && pos >= (endpos > 0 ? -endpos - 300 : 0)) {
				if (!isAutoMove) {
					float _mh = height - endPosY;
					if (pos < _mh) {
						pos = _mh;
					}
					if (pos > 0) {
						pos = 0;
					}
				}
				oy = pos;
				IInput.TouchDY = IInput.TouchY;
				reMove = true;
			}

			if (Math.abs(oldOY - this.oy) > 0) {
				return true;
			}
		}
		if (IInput.OnTouchUp && reMove) {
			IInput.OnTouchUp = false;
			reMove = false;
			isMove = true;
		}
		return false;
	}

	/**
	 * Vertical counterpart of auto_bar_l, stepping oy by 30 toward 0 or -endpos.
	 */
	private boolean auto_bar() {
		boolean res = false;
		if (isMove) {
			int speed = 30;
			float endpos = endPosY - height;

			if (oy > 0) {
				if (oy - speed <= 0) {
					oy = 0;
					isMove = false;
				} else {
					oy -= speed;
					res = true;
				}
			} else if (oy < -endpos) {
				if (oy + speed >= -endpos) {
					oy = -endpos;
					isMove = false;
				} else {
					oy += speed;
					res = true;
				}
			} else {
				isMove = false;
			}
		}
		return res;
	}

	/**
	 * Width and height are divided by zoom. For example, width 200 at zoomX 2 spans 100 units from
	 * getX.
	 */
	public Rect getRect() {
		return new Rect((int) this.getX(), (int) this.getY(),
				(int) (this.getX() + this.width / this.zoomX),
				(int) (this.getY() + this.height / this.zoomY));
	}
}
