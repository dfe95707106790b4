/*
 * Draws one rectangle with OpenGL ES 1.0, textured either by a whole Bitmap or by a sub-rectangle
 * of an IBCof's bitmap. draw works out a pixel position from x/y, the anchor fractions yx/yy and
 * any viewport offsets, and skips the mesh if that box misses the visible rectangle. Otherwise it
 * sets blending, rotates about the anchor, rebuilds the quad's vertex and index buffers, and calls
 * drawElements, which binds the texture and rebuilds texture coordinates. loadBitmap or loadBCof
 * must run first; they share one GL texture per bitmap through IVal.TextureMap, and delTexture
 * releases it. The static helpers convert pixel units to GL units using IVal ratios and offsets.
 */
package meltera.root.shape;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.opengl.GLUtils;

import ralvilin.time.if2d.game.IRun;

import meltera.rt.IBCof;
import meltera.rt.IVal;
import meltera.rt.IViewport;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class IMesh
{
	protected FloatBuffer verticesBuffer = null;
	private ShortBuffer indicesBuffer = null;
	/**
	 * Stays -1 until setIndices runs; draw always calls updateBuffer, and so setIndices, before
	 * drawElements hands this count to glDrawElements.
	 */
	private int numOfIndices = -1;
	/**
	 * draw multiplies the first three entries by opacity and sends opacity itself as alpha, so
	 * rgba[3] does not reach glColor4f there.
	 */
	protected float rgba[] =
	{
			0.0f, 0.0f, 0.0f, 1.0f
	};	
	protected FloatBuffer colorBuffer = null;
	protected FloatBuffer mTextureBuffer = null;
	/**
	 * Snapshot of z taken by updateZ, so getOldZ and isNoZ can tell whether z changed since the
	 * last snapshot.
	 */
	private int tempZ = 0;
	public float x = 0;
	public float y = 0;
	public int z = 0;
	/**
	 * Anchor fractions of the source size: with yx = 0.5 and a 100 px wide source, the quad starts
	 * 50 px left of x and rotates about x.
	 */
	public float yx = 0;
	public float yy = 0;
	public float angle = 0;
	public float zoomX = 1.0f;
	public float zoomY = 1.0f;
	private float tempZoomX = 1.0f;
	private float tempZoomY = 1.0f;
	public float opacity = 1.0f;
	public boolean mirror = false;
	/**
	 * -1 means no texture is bound, and drawElements then draws untextured.
	 */
	public int _texture = -1;
	public boolean visible = true;
	public boolean noDraw = false;
	/**
	 * When true the quad is RWidth by RHeight pixels and the texture repeats across it instead of
	 * being stretched.
	 */
	public boolean tiling = false;
	public int RHeight;
	public int RWidth;
	private boolean tempTiling = false;
	public boolean viewportBlendFunc = false;
	public IViewport viewport;
	public boolean activity = false;
	protected Bitmap _Bitmap;
	public int width;
	public int height;
	private Rect cullRect=new Rect();
	private boolean reBuff=false;
	protected IBCof mbcof;
	public float oldTz=0;
	/**
	 * True skips the visibility test, so the mesh draws even when it is off screen.
	 */
	public boolean mustShow=false;
	public float tcZ=0;
	
	
	
	public int getOldZ()
	{
		return tempZ;
	}
	
	public void updateZ()
	{
		tempZ = z;
	}
	
	public boolean isNoZ(int z)
	{
		return tempZ == z;
	}
	public void draw(GL10 gl)
	{
		// Needs a source to size the quad; activity ends false for meshes that are hidden, fully
		// transparent or have no source.
		if (visible==false||(_Bitmap==null&&mbcof==null)||opacity<=0)
		{activity=false; return;}
		activity=false;
		float dx = this.x;
		float dy = this.y;
		if(_Bitmap!=null)
		{
			dx-=_Bitmap.getWidth()*yx;
	        dy-=_Bitmap.getHeight()*yy;
		}
		else if(mbcof!=null)
		{
			dx-=mbcof.width*yx;
	        dy-=mbcof.height*yy;
		}
		if (viewport != null)
		{
			dx += viewport.ox;
			dy += viewport.oy;
		}
		// The truncated tx/ty feed only the culling box; the drawn position keeps the float dx/dy,
		// which do not include viewport.getX/getY.
		int tx = (int) dx;
		int ty = (int) dy;
		if (viewport != null)
		{
			tx = (int) (tx + viewport.getX());
			ty = (int) (ty + viewport.getY());
		}
		// When mustShow is false, a mesh whose scaled box misses the viewport or scene rectangle
		// returns early, leaving activity false. The box has the size of the drawn source.
		if (!mustShow) 
		{
			Rect rect = viewport != null ? viewport.getRect()
				: IVal.SceneRect;
			cullRect.left=tx;
			cullRect.top=ty;
			cullRect.right=(int)((_Bitmap!=null?_Bitmap.getWidth():mbcof.width)*this.zoomX)+tx;
			cullRect.bottom=(int)((_Bitmap!=null?_Bitmap.getHeight():mbcof.height)*this.zoomY)+ty;
			if (!Rect.intersects(rect, cullRect)) 
			{
				return;
			}
		}
		activity = true;
		gl.glPushMatrix();
		gl.glEnable(GL10.GL_BLEND);
		// viewportBlendFunc takes precedence; viewports that are nested or of Round type blend by
		// destination alpha, and every other case uses ordinary source-alpha blending.
		if (viewportBlendFunc)
		{
			gl.glBlendFunc(GL10.GL_ONE_MINUS_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_COLOR);
		}
		else if (viewport != null)
		{
			if (viewport.viewport != null
					|| viewport.showType == IViewport.Type.Round)
				gl.glBlendFunc(GL10.GL_ONE_MINUS_DST_ALPHA,
						GL10.GL_DST_ALPHA);
			else
				gl.glBlendFunc(GL10.GL_SRC_ALPHA,
						GL10.GL_ONE_MINUS_SRC_ALPHA);
		} else {
			gl.glBlendFunc(GL10.GL_SRC_ALPHA,
					GL10.GL_ONE_MINUS_SRC_ALPHA);
		}
		// In landscape the y offset grows by the width-height difference scaled by SZoomFY.
		if (IVal.SWidth > IVal.SHeight) {
			dy += (IVal.SWidth - IVal.SHeight) * IVal.SZoomFY;
		}
		// Translate to the anchor, rotate, translate back, so the rotation pivots on the anchor
		// point rather than the GL origin.
		float center[] = madeCenter(dx, dy);
		gl.glTranslatef(center[0], center[1], 0.0f);
		gl.glRotatef(-angle, 0.0f, 0.0f, 1.0f);
		gl.glTranslatef(-center[0], -center[1], 0.0f);
		// Vertex and index buffers are reallocated on every draw, so zoom and source changes take
		// effect without any explicit refresh.
		updateBuffer();
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, verticesBuffer);
		gl.glColor4f(rgba[0]*opacity, rgba[1]*opacity, rgba[2]*opacity, opacity);
		if (colorBuffer != null) {
			gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
			gl.glColorPointer(4, GL10.GL_FLOAT, 0, colorBuffer);
		}
		gl.glShadeModel(GL10.GL_SMOOTH);
		// needdx/needdY is true only without a viewport, adding the GameDX/GameDY centering offset
		// in that case.
		gl.glTranslatef(toGLWidth(dx,viewport==null), -toGLHeight(dy,viewport==null),
				0.0f);
		drawElements(gl);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		if (colorBuffer != null)
			gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		// Undoes the texture state that drawElements enabled, so the next mesh starts from plain
		// state.
		if (_texture != -1) {
			gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glDisable(GL10.GL_TEXTURE_2D);
		}
		gl.glPopMatrix();
	}
	/**
	 * Returns the anchor in GL units; a 64 by 32 source with yx = yy = 0.5 and dx = 100, dy = 50
	 * gives the GL point for pixel (132, 66).
	 */
	protected float[] madeCenter(float dx, float dy)
	{

		int width = 0;
		int height = 0;
		if(_Bitmap!=null)
		{
			width = _Bitmap.getWidth();
			height = _Bitmap.getHeight();
		}
		else if(mbcof!=null)
		{
			width = mbcof.width;
			height = mbcof.height;
		}
		return new float[]
		{
				toGLX(width * yx + dx), toGLY(height * yy + dy)
		};
	}

	protected void drawElements(GL10 gl) {// 绘制
		if (_texture != -1) {
			gl.glEnable(GL10.GL_TEXTURE_2D);// 启用玩贴图
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);// 启用纹理缓存
			updateTextureCoordinates();
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTextureBuffer);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, _texture);
			if (tiling) {
				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,
						GL10.GL_REPEAT);
				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,
						GL10.GL_REPEAT);
			} else {
				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,
						GL10.GL_CLAMP_TO_EDGE);
				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,
						GL10.GL_CLAMP_TO_EDGE);
			}
		}
		gl.glDrawElements(GL10.GL_TRIANGLES, numOfIndices,
				GL10.GL_UNSIGNED_SHORT, indicesBuffer);
	}
	/**
	 * Indices 0,1,2 and 1,3,2 form two triangles; vertex 0 is bottom-left, 1 bottom-right, 2
	 * top-left and 3 top-right, because toGLY flips the y axis.
	 */
	protected void updateBuffer() 
	{

		short[] indices = new short[6];
		indices[1] = 1;
		indices[2] = 2;
		indices[3] = 1;
		indices[4] = 3;
		indices[5] = 2;
		float[] vertices = null;
		// Tiling wins over the source size; the other branches scale the source size by zoomX and
		// zoomY.
		if (tiling) 
		{
			vertices = new float[]
				{
					toGLX(0), toGLY(RHeight), 0.0f,
					toGLX(RWidth), toGLY(RHeight), 0.0f,
					toGLX(0), toGLY(0), 0.0f,
					toGLX(RWidth), toGLY(0), 0.0f,

				};

		} else if (_Bitmap != null) {
			vertices = new float[]
				{
					toGLX(0), toGLY((_Bitmap.getHeight()*zoomY)), 0.0f,
					toGLX((_Bitmap.getWidth()*zoomX)), toGLY((_Bitmap.getHeight()*zoomY)), 0.0f,
					toGLX(0), toGLY(0), 0.0f,
					toGLX((_Bitmap.getWidth()*zoomX)), toGLY(0), 0.0f,

				};
		}
		else if(mbcof!=null)
		{
			vertices = new float[]
				{
					toGLX(0), toGLY(mbcof.height*zoomY), 0.0f,
					toGLX(mbcof.width*zoomX), toGLY(mbcof.height*zoomY), 0.0f,
					toGLX(0), toGLY(0), 0.0f,
					toGLX(mbcof.width*zoomX), toGLY(0), 0.0f,

				};
		}
		setIndices(indices, 0);
		setVertices(vertices, 0);
		

	}

	/**
	 * Type is not read; each call replaces verticesBuffer with a new direct buffer in native byte
	 * order, as GL requires.
	 */
	protected void setVertices(float[] vertices, int Type) {
		// a float has 4 bytes so we allocate for each coordinate 4 bytes
		ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
		vbb.order(ByteOrder.nativeOrder());// use the device hardware's native
		// byte order
		verticesBuffer = vbb.asFloatBuffer();// create a floating point buffer
		// from the ByteBuffer
		verticesBuffer.put(vertices);// add the coordinates to the FloatBuffer
		verticesBuffer.position(0);// set the buffer to read the first
		// coordinate

	}

	protected void setIndices(short[] Indices, int Type) {
		// short is 2 bytes, therefore we multiply the number of
		// indices with 2.
		ByteBuffer vbb = ByteBuffer.allocateDirect(Indices.length * 2);
		vbb.order(ByteOrder.nativeOrder());
		indicesBuffer = vbb.asShortBuffer();
		indicesBuffer.put(Indices);
		indicesBuffer.position(0);
		numOfIndices = Indices.length;

	}
	public void setColor(float r, float g, float b, float a) {
		rgba[0] = r;
		rgba[1] = g;
		rgba[2] = b;
		rgba[3] = a;

	}
	protected void setColors(float[] colors) {
		ByteBuffer vbb = ByteBuffer.allocateDirect(colors.length * 4); // (# of coordinate values *
																// 4 bytes per float)
		vbb.order(ByteOrder.nativeOrder()); // use the device hardware's native
		// byte order
		colorBuffer = vbb.asFloatBuffer(); // create a floating point buffer
		// from the ByteBuffer
		colorBuffer.put(colors); // add the coordinates to the FloatBuffer
		colorBuffer.position(0); // set the buffer to read the first
		// coordinate

	}

	/**
	 * Tiling example: RWidth 300 over a 100 px wide bitmap gives coorX 3, so with GL_REPEAT the
	 * image appears three times across; mirror swaps the left and right coordinates.
	 */
	protected void updateTextureCoordinates() 
	{
		float[] textureCoordinates;
		if(_Bitmap!=null)
		{
			float coorX = 1.0f;
			float coorY = 1.0f;
			if (tiling) 
			{
				coorX = (float) RWidth / _Bitmap.getWidth();
				coorY = (float) RHeight / _Bitmap.getHeight();

			}
			if(mirror==false)
			{
				textureCoordinates = new float[] 
					{
						0.0f, coorY, 
						coorX, coorY,
						0.0f, 0.0f, 
						coorX, 0.0f };
			}
			else
			{
				textureCoordinates = new float[] 
					{
						coorX, coorY, 
						0.0f, coorY,
						coorX, 0.0f, 
						0.0f, 0.0f 
						};
			}
		}
		else
		{
			// Reached only with _Bitmap null, and draw has already returned when mbcof is also
			// null; the region becomes 0..1 fractions, so x 32 and width 32 in a 128 px bitmap
			// give 0.25 to 0.5.
			float bWidth = mbcof.bitmap.getWidth();
			float bHeight = mbcof.bitmap.getHeight();
			float left=mbcof.x/bWidth;
			float top=mbcof.y/bHeight;
			float right=(mbcof.x+mbcof.width)/bWidth;
			float bottom=(mbcof.y+mbcof.height)/bHeight;
			this.width=mbcof.width;
			this.height=mbcof.height;
			if(mirror==false)
			{				
				textureCoordinates = new float[] 
					{
						left, bottom,
						right, bottom,
						left, top,
						right, top
						
					};
			}
			else
			{
				textureCoordinates = new float[] 
					{
						right, bottom,
						left, bottom,
						right, top,
						left, top,
					};
			}
		}

		setTextureCoordinates(textureCoordinates);
	}

	protected void setTextureCoordinates(float[] textureCoords) {
		// float has 4 bytes.
		ByteBuffer vbb = ByteBuffer.allocateDirect(textureCoords.length * 4);
		vbb.order(ByteOrder.nativeOrder());
		mTextureBuffer = vbb.asFloatBuffer();
		mTextureBuffer.put(textureCoords);
		mTextureBuffer.position(0);

	}
	/**
	 * Uses the static IRun.gl, which must already hold the active GL10 instance.
	 */
	public void loadBitmap(Bitmap bitmap) 
	{
		_Bitmap = bitmap;
		this._texture = LoadGlTexture(IRun.gl, this._Bitmap)[0];
		reBuff=true;
	}
	
	public void loadBCof(IBCof cof)
	{
		mbcof=cof;
		
		this._texture=LoadGlTexture(IRun.gl, mbcof.bitmap)[0];
		reBuff=true;
	}
	/**
	 * Returns the cached texture name when the bitmap was loaded before; otherwise it creates one,
	 * records it in TextureMap and uploads the pixels.
	 */
	public static int[] LoadGlTexture(GL10 gl, Bitmap bmp)
	{
		int[] tempTexture = new int[1];
		if (IVal.TextureMap.get(bmp) != null) {
			tempTexture = new int[]{IVal.TextureMap.get(bmp)};
		}
		else {
			gl.glGenTextures(1, tempTexture, 0);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, tempTexture[0]);
			IVal.TextureMap.put(bmp, tempTexture[0]);

			// Uploads to the texture bound above; IVal.TextureFuc 1 selects linear filtering, and
			// any other value selects nearest.
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0);
			int TZoom;
			if (IVal.TextureFuc == 1)
				TZoom = GL10.GL_LINEAR;
			else
				TZoom = GL10.GL_NEAREST;
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
					TZoom);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
					TZoom);
			// GL_ADD adds the vertex colour to the texture's RGB and multiplies the alphas, so the
			// default black rgba leaves texture colours as they are while opacity still fades
			// them.
			gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE,
					GL10.GL_ADD);

		}
		return tempTexture;
	}
	/**
	 * Null bitmaps and bitmaps not in TextureMap are ignored; otherwise the GL texture is deleted
	 * and the map entry dropped.
	 */
	public static void delTexture(Bitmap bmp)
	{
		if (bmp != null) {
			if (IVal.TextureMap.get(bmp) != null) {
				int[] tempT = new int[]{IVal.TextureMap.get(bmp)};
				IRun.gl.glDeleteTextures(1, tempT, 0);
				IVal.TextureMap.remove(bmp);
			}
		}

	}
	/**
	 * r is in radians; the longer of GWidth and GHeight is scaled by cos r, and the result is
	 * divided by the bitmap height, so r = 0 in portrait gives GHeight / bitmap height.
	 */
	public float getRZoomY(float r)
	{
		if(IVal.GHeight>IVal.GWidth)
			return (float) Math.sqrt(Math.pow((IVal.GHeight*Math.cos(r)), 2)+Math.pow((IVal.GWidth*Math.sin(r)), 2)) /_Bitmap.getHeight();
		else
			return (float) Math.sqrt(Math.pow((IVal.GWidth*Math.cos(r)), 2)+Math.pow((IVal.GHeight*Math.sin(r)), 2)) /_Bitmap.getHeight();
	}
	/**
	 * Reduces to 1/zoom: zoom 2 returns 0.5, and zoom 0 yields NaN, because Infinity times 0 is
	 * NaN.
	 */
	public float getSceneZoom(float zoom)
	{
		return (1/(zoom*zoom))*zoom;
	}
	/**
	 * Pixel 0 maps to -1 plus half of GameDX in GL units, the left edge of the game area.
	 */
	public static float toGLX(float x)
	{
		return -1 + toGLWidth(x);
	}

	public static float toGLY(float y)
	{
		// GL y grows upward, so larger pixel y gives smaller GL y.
		return 1 - toGLHeight(y);
	}
	public static float toGLWidth(float width) 
	{
		return (IVal.GameDX/2 * IVal.XRATIO) +  IVal.XRATIO * width;
	}
	public static float toGLWidth(float width,boolean needdx) 
	{
		return needdx?(IVal.GameDX/2 * IVal.XRATIO) +  IVal.XRATIO * width:IVal.XRATIO * width;
	}
	public static float toGLHeight(float height)
	{
		return (IVal.GameDY/2 * IVal.YRATIO) + IVal.YRATIO * height;
	}
	public static float toGLHeight(float height,boolean needdY)
	{
		return needdY?(IVal.GameDY/2 * IVal.YRATIO) + IVal.YRATIO * height:IVal.YRATIO * height;
	}
	/**
	 * Adds 1 back to undo the -1 of toGLX, then scales by GWidth / (2 * XRATIO); the GameDX offset
	 * is not removed.
	 */
	public static float toScreenX(float glX) {
		return toScreenWidth(glX - -1);
	}

	public static float toScreenY(float glY) {
		return toScreenHeight(1 - glY);
	}

	public static float toScreenWidth(float glWidth) {
		return (IVal.GWidth * glWidth) / (2 * IVal.XRATIO);
	}

	/**
	 * Scales by GHeight / 2 only and does not divide by YRATIO.
	 */
	public static float toScreenHeight(float glHeight) {
		return (IVal.GHeight * glHeight) / 2;
	}
}
