package meltera.rt;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.Size;

import ralvilin.time.if2d.game.IRun;

import meltera.root.shape.IPlane;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.microedition.khronos.opengles.GL10;

/**
 * 精灵显示对象类
 * 
 */
public class ISprite extends IPlane
{
	/**图片资源*/
	private Bitmap mBitmap;
	/**
	 * Working copy that the drawing methods paint into; it stays null until nBitmapInit builds it,
	 * unless the first constructor makes it the same object as mBitmap.
	 */
	private Bitmap nBitmap;
	/**绘制对象*/
	public Paint paint;
	/**精灵速度*/
	public double speedX=0,speedY=0,aSpeedX=0,aSpeedY=0;
	/**精灵标签对象*/
	public Object tag;
	/**
	 * Set by each drawing method and cleared by update after one texture reload, so several draws
	 * in one frame cost a single reload.
	 */
	private boolean reDraw=false;//重绘
	
	/**
	 * 初始化精灵
	 * @param width：精灵宽度
	 * @param height：精灵高度
	 * @param color：背景色
	 */
	public ISprite(int width,int height,IColor color)
	{
		// The new bitmap is filled with the colour only when one is given; otherwise its initial
		// pixels are kept.
		Bitmap bitmap = IBitmap.CBitmap(width,height);
		if(color!=null)
		{
			Canvas c = new Canvas(bitmap);
			Paint p = new Paint();
			p.setColor(color.CColor());
			c.drawRect(new Rect(0,0,width,height),p);
		}
		// No colour or an all-zero colour makes nBitmap the very object held in mBitmap, so
		// nBitmapInit() creates no separate copy and later draw calls paint straight into the
		// base image.
		if(color==null||color.R==0&&color.G==0&&color.B==0&&color.A==0)
		{
			nBitmap = bitmap;
			mBitmap = bitmap;
			initTexture(bitmap);
			init(bitmap.getWidth(),bitmap.getHeight());
		}
		else
		{
			mBitmap = bitmap;
			initTexture(bitmap);
			// Only a bitmap that is present and not recycled gives a size; without one, init is
			// skipped and the sprite is not registered with any box.
			if((bitmap!=null)&&(!bitmap.isRecycled()))init(bitmap.getWidth(),bitmap.getHeight());
		}
	}
	/**
	 * 初始化精灵
	 * @param bitmap：图片对象
	 */
	public ISprite(Bitmap bitmap)
	{
		// A null or recycled bitmap is swapped for a 100x100 red placeholder with white text, so
		// the sprite still gets a size and a texture.
		if(bitmap==null||bitmap.isRecycled())
		{
			bitmap = IBitmap.CBitmap(100,100);
			Canvas g = new Canvas(bitmap);
			Paint p = new Paint();
			p.setColor(0xffff0000);
			g.drawRect(new Rect(0,0,100,100),p);
			p.setColor(0xffffffff);
			g.drawText("位图加载失败",10,30,p);
		}
		mBitmap = bitmap;
		initTexture(bitmap);
		if((bitmap!=null)&&(!bitmap.isRecycled()))init(bitmap.getWidth(),bitmap.getHeight());
	}
	/**
	 * 初始化精灵
	 * @param bitmap：图片对象
	 * @param viewport：视窗
	 */
	public ISprite(Bitmap bitmap,IViewport viewport)
	{
		if(bitmap==null||bitmap.isRecycled())
		{
			bitmap = IBitmap.CBitmap(100,100);
			Canvas g = new Canvas(bitmap);
			Paint p = new Paint();
			p.setColor(0xffff0000);
			g.drawRect(new Rect(0,0,100,100),p);
			p.setColor(0xffffffff);
			g.drawText("位图加载失败",10,30,p);
		}
		mBitmap = bitmap;
		initTexture(bitmap);
		this.viewport = viewport;
		if((bitmap!=null)&&(!bitmap.isRecycled()))init(bitmap.getWidth(),bitmap.getHeight());
	}
	/**
	 * 初始化
	 * @param bCof：图像描述类
	 * @param viewport：视窗
	 */
	public ISprite(IBCof bCof,IViewport viewport)
	{
		// The size comes from mbcof, which is read only after initTexture; if it is still null,
		// the sprite keeps no size and is not registered.
		initTexture(bCof);
		this.viewport = viewport;
		if(mbcof!=null)init(mbcof.width,mbcof.height);
	}

	/**
	 * Swaps the base bitmap and reloads it without changing width, height or calling initTexture,
	 * so a bitmap of another size keeps the old bounds for touch tests and GetRect.
	 */
	public ISprite setBitmap(Bitmap b)
	{
		if(b==null)
		{
			b = IBitmap.CBitmap(100,100);
			Canvas g = new Canvas(b);
			Paint p = new Paint();
			p.setColor(0xffff0000);
			g.drawRect(new Rect(0,0,100,100),p);
			p.setColor(0xffffffff);
			g.drawText("位图加载失败",10,30,p);
		}
		mBitmap = b;
		loadBitmap(mBitmap);
		return this;
	}
	/**
	 * 更换图像
	 * @param b
	 */
	public ISprite changelBitmap(Bitmap b)
	{
		mBitmap = b;
		if(mBitmap==null)
		{
			mBitmap = IBitmap.CBitmap(100,100);
			Canvas g = new Canvas(mBitmap);
			Paint p = new Paint();
			p.setColor(0xffff0000);
			g.drawRect(new Rect(0,0,100,100),p);
			p.setColor(0xffffffff);
			g.drawText("位图加载失败",10,30,p);
		}
		// Takes the size straight from the new bitmap rather than through init, so the sprite is
		// not registered a second time and its paint is kept.
		width = mBitmap.getWidth();
		height = mBitmap.getHeight();
		initTexture(mBitmap);
		loadBitmap(mBitmap);
		return this;
	}
	/**
	 * 设置亮度
	 * @param level
	 */
	public ISprite setLeight(int level)
	{
		// Clamps to 0..100, then level*2/200 gives level/100, so 50 becomes 0.5 on red, green and
		// blue; alpha in rgba[3] is left alone.
		if(level<0)
		{
			level = 0;
		}
		if(level>100)
		{
			level = 100;
		}
		level*=2;
		float l = level/200f;
		rgba[0] = l;
		rgba[1] = l;
		rgba[2] = l;
		return this;
	}
	/**
	 * 设置Z通道
	 * @param z
	 */
	public ISprite setZ(int z)
	{
		// The z order is kept by whichever box holds the sprite: the main scene box, or the
		// viewport's box when there is one.
		if(viewport==null)IVal.xgMain.sb.set_zs(this,z);
		else viewport.box.set_zs(this,z);
		return this;
	}
	/**
	 * 设置精灵的X,Y坐标
	 * @param x
	 * @param y
	 */
	public void setXY(float x,float y)
	{
		this.x = x;
		this.y = y;
	}
	@Override
	public void dispose()
	{
		// Releases the base state, then leaves the box, then frees the bitmaps and textures.
		super.dispose();
		disposeMin();
		disposeBitmap();
	}
	/**
	 * 释放精灵占用的图像
	 */
	public void disposeBitmap()
	{
		// Each of mBitmap and nBitmap is released only when it is present and not yet recycled;
		// _texture is then set to -1 as the no-texture value.
		if((mBitmap!=null)&&(!mBitmap.isRecycled()))
		{
			delTexture(mBitmap);
			IBitmap.dispose(IRun.gl,mBitmap);
			mBitmap = null;
		}
		if((nBitmap!=null)&&(!nBitmap.isRecycled()))
		{
			delTexture(nBitmap);
			IBitmap.dispose(IRun.gl,nBitmap);
			nBitmap = null;
		}
		if(mbcof!=null)
		{
			mbcof.dispose();
			mbcof = null;
		}
		_texture = -1;
	}
	/**
	 * 释放精灵
	 */
	public void disposeMin() 
	{
		if(viewport==null)IVal.xgMain.sb.Remove(this);
		else viewport.Remove(this);
	}
	@Override
	public void update(GL10 gl)
	{
		super.update(gl);
		// Acceleration feeds speed before speed feeds position; with aSpeedX 0.5 from rest, x
		// moves 0.5 on the first update and 1.0 on the second.
		speedX = speedX+aSpeedX; 
		speedY = speedY+aSpeedY;
		x = (float) (x+speedX);
		y = (float) (y+speedY);
		
		// The texture is reloaded before draw so that changes painted since the last frame appear
		// in this frame.
		if(reDraw)
		{
			updateBitmap();
			reDraw = false;
		}
		
		draw(gl);
	}
	/**
	 * 清除重绘缓存
	 */
	public void clearBitmap()
	{
		// Wipes the working copy to transparent and puts the base image back, from mBitmap or else
		// from the mbcof region; it does nothing while nBitmap is null.
		if(nBitmap!=null)
		{
			Canvas g  = new Canvas(nBitmap);
			g.drawColor(0,PorterDuff.Mode.CLEAR);
			if(mBitmap!=null)
			{
				g.drawBitmap(mBitmap,0,0,null);
			}
			else if(mbcof!=null)
			{
				g.drawBitmap(mbcof.bitmap,new Rect(mbcof.x,mbcof.y,mbcof.width+mbcof.x,mbcof.height+mbcof.y),new Rect(0,0,mbcof.width,mbcof.height),paint);
			}
			reDraw = true;
		}
	}
	/**
	 * 更新重绘图像
	 */
	public void updateBitmap()
	{
		// Prefers the working copy, so once nBitmap exists, mBitmap alone is never uploaded again
		// by this method.
		if(nBitmap!=null)
		{
			delTexture(nBitmap);
			loadBitmap(nBitmap);
		}
		else if(mBitmap!=null)
		{
			delTexture(mBitmap);
			loadBitmap(mBitmap);
		}
	}
	/**
	 * Returns true when a working copy can be used: it is built at the size of mBitmap, else of
	 * the mbcof region, else blank at width and height, and the base image is copied in; it
	 * returns false only when there is nothing to size it from.
	 */
	private  boolean nBitmapInit()
	{
		if(nBitmap==null&&(mBitmap!=null||mbcof!=null||(width>0&&height>0)))
		{
			if(mBitmap!=null)
			{
				nBitmap = IBitmap.CBitmap(mBitmap.getWidth(),mBitmap.getHeight());
			}
			else if(mbcof!=null)
			{
				nBitmap = IBitmap.CBitmap(mbcof.width,mbcof.height);
			}
			else if(width>0&&height>0)
			{
				nBitmap = IBitmap.CBitmap(width,height);
			}
			else return false;
			Canvas g = new Canvas(nBitmap);
			if(mBitmap!=null)
			{
				g.drawBitmap(mBitmap,0,0,paint);
			}
			else if(mbcof!=null)
			{
				g.drawBitmap(mbcof.bitmap,new Rect(mbcof.x,mbcof.y,mbcof.width+mbcof.x,mbcof.height+mbcof.y),new Rect(0,0,mbcof.width,mbcof.height),paint);
			}
			return true;
		}
		return nBitmap!=null;
	}
	/**
	 * 获取图片对象
	 * @return 图片
	 */
	public Bitmap getBitmap()
	{
		return mBitmap;
	}
	/**
	 * 获取图片描述对象
	 * @return 图片描述
	 */
	public IBCof getBCof()
	{
		return mbcof;
	}
	/**
	 * 设置图片描述对象
	 * @param bcof 图片描述
	 */
	public void setBCof(IBCof bcof)
	{
		if(bcof!=null)
		{
			mbcof = bcof;
			loadBCof(mbcof);
		}
	}
	/**
	 * 获取当前图片的矩形区域
	 * @return　矩形区域
	 */
	public RectF GetRect()
	{
		// Bounds in scene space with zoom applied; x 10, width 50 and zoomX 2 give a right edge of
		// 110.
		return new RectF(x,y,x+(width)*zoomX,y+(height)*zoomY);
	}
	/**
	 * 将图片绘制于精灵图片上
	 * @param bitmap
	 * @param x
	 * @param y
	 * @param dispose
	 */
	public void drawBitmap(Bitmap bitmap,int x,int y,boolean dispose)
	{
		if(nBitmapInit()&&bitmap!=null)
		{
			Canvas c = new Canvas(nBitmap);
			c.drawBitmap(bitmap,x,y,null);
			if(dispose)
			{
				// The source is recycled only after it has been drawn, so a caller passing true
				// must not use it afterwards.
				bitmap.recycle();
			}
			reDraw = true;
		}
	}
	/**
	 * 将图片矩内的内容绘制于精灵图片上
	 * @param bitmap
	 * @param rect
	 * @param dispose
	 */
	public void drawBitmapRect(Bitmap bitmap,Rect rect,boolean dispose)
	{
		if(nBitmapInit()&&bitmap!=null)
		{
			Canvas c = new Canvas(nBitmap);
			// The filter turns on anti-aliasing and bitmap filtering, which smooths the source
			// when it is scaled to fit rect.
			c.setDrawFilter(new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
			c.drawBitmap(bitmap,new Rect(0,0,bitmap.getWidth(),bitmap.getHeight()),rect,paint);
			if(dispose)
			{
				bitmap.recycle();
			}
			reDraw = true;
		}
	}
	/**
	 * 将图片描述对象的内容绘制于精灵图片上
	 * @param bCof
	 * @param x
	 * @param y
	 * @param dispose
	 */
	public void drawBitmapBCof(IBCof bCof,int x,int y,boolean dispose)
	{
		if(nBitmapInit()&&bCof!=null)
		{
			Canvas c = new Canvas(nBitmap);
			c.setDrawFilter(new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
			// The bCof region is copied at its own size, unscaled, with its top-left corner at x,
			// y.
			c.drawBitmap(bCof.bitmap,new Rect(bCof.x,bCof.y,bCof.width+bCof.x,bCof.height+bCof.y),new Rect(x,y,bCof.width+x,bCof.height+y),paint);
			if(dispose)
			{
				bCof.dispose();
			}
			reDraw = true;
		}
	}
	/**
	 * 将矩形绘制于精灵图片上
	 * @param rect：矩形
	 * @param color：颜色
	 */
	public void drawRect(Rect rect,IColor color)
	{
		if(nBitmapInit())
		{
			Canvas c = new Canvas(nBitmap);
			// Leaves the shared paint set to this colour for later calls that do not set their
			// own; color must not be null.
			paint.setColor(color.CColor());
			c.drawRect(rect,paint);
			reDraw = true;
		}
	}
	/** 
	 * 将数字绘制于精灵图片上
	 * @param font：字库
	 * @param num：数字
	 * @param x
	 * @param y
	 */
	public void drawNum(IFont font,int num,int x,int y)
	{
		// The font holds the digits alone, so a minus sign is left out.
		char[] chars=String.valueOf(num).replace("-","").toCharArray();
		// dx adds up glyph widths, so for 42 the 2 is drawn right after the width of the 4; digits
		// with no glyph are skipped without moving on, and this method paints into mBitmap rather
		// than the working copy.
		int dx=0;
		for(int i=0;i<chars.length;i++)
		{
			Bitmap b=font.getNum(Character.digit(chars[i],10));
			if(b!=null)
			{
				Canvas c = new Canvas(mBitmap);
				// A pure translation by (x+dx, y), so each glyph is drawn unscaled.
				Matrix m = new Matrix();float[] mValues = {
				1.0f,0f,dx+x,
				0f,1.0f,y,
				0f,0f,1.0f
				};
				m.setValues(mValues);
				c.drawBitmap(b,m,paint);
				dx+=b.getWidth();
			}
		}
		reDraw = true;
	}
	/**
	 * 将文字绘制于精灵图片上
	 * @param s：文字内容
	 * @param x
	 * @param y
	 * @param color：文字颜色
	 * @param fontSize：文字大小
	 */
	public void drawText(String s,int x,int y,IColor color,float fontSize)
	{
		if(nBitmapInit())
		{
			// Replacement rules run first; y is moved down by the height of "|" so that the given
			// y is the top of the text, not its baseline.
			String s1 = toRegular(s);
			paint.setColor(color.CColor());
			paint.setTextSize(fontSize);
			y+=IFont.GetHeight("|",paint);
			if(IVal.fontABCType!=null&&isABC123(s1))paint.setTypeface(IVal.fontABCType);
			Canvas g  = new Canvas(nBitmap);
			
			g.drawText(s1,x,y,paint);
			// Size, typeface and colour go back to the IVal defaults after drawing, so this call
			// leaves no style on the shared paint.
			paint.setTextSize(IVal.FONT_SIZE);
			if(paint.getTypeface()==IVal.fontABCType)paint.setTypeface(IVal.fontType);
			paint.setColor(IVal.FONT_COLOR.CColor());
			
			reDraw = true;
		}
	}
	/**
	 * 将文字绘制于精灵图片上
	 * @param s：文字内容
	 */
	public void drawText(String s)
	{
		// Type 0 means neither a shadow nor a stroke, and autoL false means the size 0 is never
		// used for wrapping.
		drawText(s,0,0,0,IVal.FONT_COLOR,false,0);
	}
	/**
	 * 将文字绘制于精灵图片上
	 * @param s：文字内容
	 * @param x
	 * @param y
	 */
	public void drawText(String s,int x,int y)
	{
		drawText(s,x,y,0,IVal.FONT_COLOR,false,0);
	}
	/**
	 * 将文字绘制于精灵图片上
	 * @param s：文字内容
	 * @param x
	 * @param y
	 * @param autoL：是否自动换行（true为支持）
	 * @param size：换行大小
	 */
	public void drawText(String s,int x,int y,boolean autoL,int size)
	{
		drawText(s,x,y,0,IVal.FONT_COLOR,autoL,size);
	}
	/**
	 * 将文字绘制于精灵图片上
	 * @param s：文字内容
	 * @param x
	 * @param y
	 * @param type：效果类型（1为阴影 2为描边）
	 * @param wcolor：文字边框颜色
	 */
	public void drawText(String s,int x,int y,int type,IColor wcolor)
	{
		drawText(s,x,y,type,wcolor,false,0);
	}
	/**
	 * 将文字绘制于精灵图片上
	 * @param s：文字内容
	 * @param x
	 * @param y
	 * @param type：效果类型（1为阴影 2为描边）
	 * @param wcolor：文字边框颜色
	 * @param autoL：是否自动换行（true为支持）
	 * @param size：换行大小
	 */
	public void drawText(String s,int x,int y,int type,IColor wcolor,boolean autoL,int size)
	{
		if(nBitmapInit())
		{
			String s1 = toRegular(s);
			String[] showArgs;
			if(autoL)
			{
				showArgs = IFont.toGroups(s1);
			}
			else
			{
				showArgs = new String[1];
				showArgs[0] = s1;
			}
			
			// A cursor that starts at x, y; a line break resets now_x to x and moves now_y down.
			int now_x=x,now_y=y;
			int fontsize=IVal.FONT_SIZE;
			
			// Each call starts from the default size and colour; \S and \C markers change them
			// only for the rest of this call.
			paint.setTextSize(fontsize);
			paint.setColor(IVal.FONT_COLOR.CColor());
			
			Canvas g = new Canvas(nBitmap);
			for(int i=0;i<showArgs.length;i++)
			{
				String showText=TextAnalysis(showArgs[i]);
				Size nextSize;
				if(autoL)
				{
					nextSize = getDrawTextSizeMin(showText,fontsize,lineSpacing);
					// A group wraps before it is drawn when its width plus the current line offset
					// reaches size, which keeps words together where toGroups splits them.
					if(nextSize.getWidth()+(now_x-x)>=size)
					{
						now_x=x;
						now_y+=(int)(IFont.GetHeight("A",paint)*lineSpacing);
					}
				}
				while(showText.length()>0)
				{
					String min=showText.substring(0,1);
					showText = showText.substring(1,showText.length());
					char c = min.toCharArray()[0];
					// A line-break marker moves down by the glyph height times lineSpacing and
					// back to the left edge.
					if(c=='\uea60')
					{
						now_y+=(int)(IFont.GetHeight(min,paint)*lineSpacing);
						now_x=x;
					}
					else if(c=='\uea61')
					{
						// The colour argument is read from the brackets after the marker and
						// passed to IColor as "r,g,b"; showText then continues after the closing
						// bracket.
						String[] returnS=TextToTemp(showText,"[","]","\\[([0-9]+[，,][0-9]+[，,][0-9]+)]");
						IColor color1 = new IColor(returnS[0]);
						paint.setColor(color1.CColor());
						showText=returnS[1];
					}
					else if(c=='\uea62')
					{
						String[] returnS=TextToTemp(showText,"[","]","\\[([0-9]+)]");
						// The new size stays in force for every later character in this call,
						// including the following lines.
						fontsize=Integer.parseInt(returnS[0]);
						paint.setTextSize(fontsize);
						showText=returnS[1];
					}
					else if(c=='\uea63')
					{
						String[] returnS=TextToTemp(showText,"[","]","\\[([\\w/.]+)]");
						// An inline image is loaded by name, drawn at the cursor and recycled
						// straight away, and the cursor moves right by its width.
						Bitmap b=IBitmap.ABitmap(returnS[0]);
						g.drawBitmap(b,now_x,now_y,paint);
						b.recycle();
						now_x+=b.getWidth();
						showText=returnS[1];
					}
					else
					{
						if(g!=null) 
						{
							if(IVal.fontABCType!=null&&isABC123(min))paint.setTypeface(IVal.fontABCType);
							// yy is the top of the line plus the height of "|"; dx lifts the
							// baseline by the gap between top and ascent, so top -30 and ascent
							// -26 give dx 4.
							int yy = now_y+IFont.GetHeight("|",paint);
							int dx = (int) Math.ceil(Math.abs(paint.getFontMetrics().top)-Math.abs(paint.getFontMetrics().ascent));
							// The shadow or outline is drawn before the glyph so that the glyph
							// stays on top.
							if(type==1)DrawShadowText(g,min,wcolor,now_x,yy-dx);
							else if(type==2)DrawStrokeText(g,min,wcolor,now_x,yy-dx);
							g.drawText(min,now_x,yy-dx,paint);
							now_x +=IFont.GetWidth(min,paint);
							if(paint.getTypeface()==IVal.fontABCType)paint.setTypeface(IVal.fontType);
							// When a line reaches size, a line-break marker is put in front of the
							// remaining text, so the next character starts a new line.
							if(now_x-x>=size&&autoL)
							{
								showText=CharToAScII(60000)+showText;
							}
						}
					}
				}
			}
			reDraw = true;
		}
	}
	/**
	 * 是否被触摸
	 */
	public boolean isSelected()
	{
		// The offsets passed to IsSelected are not used there.
		return IsSelected(0,0);
	}
	/**
	 * 是否被触摸(Alpha不为0后)
	 */
	public boolean isSelectedO()
	{
		if(isSelected())
		{
			// The touch in scene space, less the sprite's position (in its viewport), over its zoom
			// gives the bitmap's pixel.
			float x = IInput.TouchXG()-((viewport==null)?this.x:(viewport.ox+viewport.x+this.x));
			float y = IInput.TouchYG()-((viewport==null)?this.y:(viewport.oy+viewport.y+this.y));
			// The pixel is found by removing zoom from the offset, so a touch 30 px right of the
			// sprite at zoomX 2 reads column 15; only a pixel that is not fully transparent
			// counts.
			if(mBitmap!=null&&Color.alpha(mBitmap.getPixel((int)(x/zoomX),(int)(y/zoomY)))>0)return true;
		}
		return false;
	}
	/**
	 * 是否被触摸
	 * @param dx:触摸偏移（X，未使用）
	 * @param dy:触摸偏移（Y，未使用）
	 * @return 触摸结果，True为接触 False为未得到接触
	 */
	public boolean IsSelected(int dx,int dy)
	{
		boolean z = false;
		if(mBitmap!=null&&mBitmap.isRecycled()==false)
		{
			float x = (viewport==null)?this.x:(viewport.ox+viewport.x+this.x);
			float y = (viewport==null)?this.y:(viewport.oy+viewport.y+this.y);
			// Inside a viewport, the touch must also lie within viewport.x/y and its width and
			// height; all checks use strict inequalities, so touches on the edges miss.
			if(viewport==null||!((IInput.TouchXG()>viewport.x+viewport.width)||(IInput.TouchXG()<viewport.x))&&!((IInput.TouchYG()>viewport.y+viewport.height)||(IInput.TouchYG()<viewport.y)))
			{
				if(((IInput.TouchXG()>x)&&(IInput.TouchXG()<x+width*zoomX))&&((IInput.TouchYG()>y)&&(IInput.TouchYG()<y+height*zoomY)))
				{
					z = true;
				}
			}
		}
		return z;
	}
	/**
	 *  初始化相关属性及大小
	 * @param width：宽度
	 * @param height：高度
	 */
	private void init(int width,int height)
	{
		// Typefaces are loaded from assets once and cached in IVal for every sprite; the sprite is
		// then registered and its current z reapplied.
		paint = new Paint();
		if(IVal.fontPath!=null)
		{
			if(IVal.fontType==null)IVal.fontType=Typeface.createFromAsset(IVal.context.getAssets(),IVal.fontPath);
			paint.setTypeface(IVal.fontType);
		}
		if(IVal.fontABCPath!=null)
		{
			if(IVal.fontABCType==null)IVal.fontABCType=Typeface.createFromAsset(IVal.context.getAssets(),IVal.fontABCPath);
		}
		paint.setAntiAlias(true);//抗锯齿
		this.width = width;
		this.height = height;
		if(viewport!=null)viewport.add(this);
		else IVal.xgMain.sb.add(this);
		setZ(z);
	}
	private static String[] TextToTemp(String mainText,String s,String e,String rex)
	{
		// Expects mainText to begin with s; for "[255,0,0]abc" this gives the content "255,0,0"
		// and the rest "abc", and the content then loses spaces and has full-width commas turned
		// into commas.
		String tmp=mainText.substring(mainText.indexOf(s)+1,mainText.indexOf(e));
		String s1=mainText.substring(tmp.length()+s.length()+e.length(),mainText.length());
		
		String temp_e=tmp.replaceAll(rex,"$1");
				temp_e=temp_e.replaceAll(" ","");
				temp_e=temp_e.replaceAll("，",",");
		return new String[]{temp_e,s1};
	}
	private void DrawShadowText(Canvas g,String str,IColor color,int x,int y) 
	{
		// The paint colour is saved and put back so that the main glyph keeps its own colour.
		int c = paint.getColor();
		paint.setColor(color.CColor());
		g.drawText(str,x+1,y+1,paint);
		paint.setColor(c);
	}
	private void DrawStrokeText(Canvas g,String str,IColor color,int x,int y)
	{
		// Eight copies offset by one pixel in every direction form the outline around the glyph
		// drawn later.
		int c = paint.getColor();paint.setColor(color.CColor());
		g.drawText(str,x+1,y+1,paint);
		g.drawText(str,x+1,y,paint);
		g.drawText(str,x+1,y-1,paint);
		g.drawText(str,x,y-1,paint);
		g.drawText(str,x-1,y-1,paint);
		g.drawText(str,x-1,y,paint);
		g.drawText(str,x-1,y+1,paint);
		g.drawText(str,x,y+1,paint);
		paint.setColor(c);
	}


	/**
	 * 获取Text大小
	 * @param text :文本
	 * @return：大小
	 */
	public static Size getDrawTextSize(String text,boolean isAutoL,int size,double ls)
	{
		// Follows the same walk as drawText but with metrics by font size and no paint; image
		// markers add no size, and the result is at least 1x1.
		String[] showArgs;
		if(isAutoL)
		{
			showArgs = IFont.toGroups(text);
		}
		else
		{
			showArgs = new String[1];
			showArgs[0] = text;
		}
		
		int fontsize=IVal.FONT_SIZE;
		
		double maxW=0,maxH=0;
		double now_x=0,now_y=0;
		double lineh;
		lineh=IFont.GetHeightMin("七",fontsize);
		
		for(int i=0;i<showArgs.length;i++)
		{
			String s=TextAnalysis(showArgs[i]);
			if(isAutoL)
			{
				Size nextSize = getDrawTextSizeMin(s,fontsize,ls);
				if(nextSize.getWidth() + now_x >= size)
				{
					now_x = 0;
					// A group that would overflow moves both the cursor and the height total down
					// one line.
					now_y += IFont.GetHeight("A",fontsize)*ls;
					maxH += IFont.GetHeight("A",fontsize)*ls;
				}
			}
			while(s.length()>0)
			{
				String min=s.substring(0,1);
				s=s.substring(1);
				char c = min.toCharArray()[0] ;
				if(c=='\uea60')
				{
					now_x=0;
					now_y += IFont.GetHeight("A",fontsize)*ls;
					maxH += IFont.GetHeight("A",fontsize)*ls;
				}
				else if(c=='\uea61')
				{
					String[] returnS=TextToTemp(s,"[","]","\\[([0-9]+[，,][0-9]+[，,][0-9]+)]");
					s=returnS[1];
				}
				else if(c=='\uea62')
				{
					String[] returnS=TextToTemp(s,"[","]","\\[([0-9]+)]");
					fontsize=Integer.parseInt(returnS[0]);
					s=returnS[1];
				}
				else if(c!='\uea63')
				{
					// maxH follows the bottom of the tallest glyph seen on the current line.
					lineh = IFont.GetHeightMin(min,fontsize);
					if (maxH < now_y + lineh)
					{
						maxH = now_y + lineh;
					}
					now_x+=IFont.GetWidth(min,fontsize);
					if(maxW<now_x)maxW=now_x;
					if(isAutoL&&now_x>=size)
					{
						s=CharToAScII(60000)+s;
					}
				}
			}
		}
		// A floor of 1 keeps empty text from giving a zero size.
		if(maxW<=0)maxW=1;
		if(maxH<=0)maxH=1;
		return new Size((int)Math.ceil(maxW),(int)Math.ceil(maxH));
	}
	/**
	 * 获取Text单行大小
	 * @param str :文本
	 * @return：大小
	 */
	public static Size getDrawTextSizeMin(String str,int fs,double ls)
	{
		// The height starts at one line of "七" at size fs, so even empty text measures one line
		// high.
		double maxW=0,maxH=0;
		String text=TextAnalysis(str);
		double now_x=0,now_y=0;
		int fontsize=fs;
		double lineSize=IFont.GetHeightMin("七",fontsize);
		maxH+=lineSize;
		while(text.length()>0)
		{
			String min = text.substring(0,1);
			text = text.substring(1);
			char c = min.toCharArray()[0];
			if(c=='\uea60')
			{
				now_x=0;
				// Line steps here use the height of "七" at the current size times ls, while
				// getDrawTextSize uses the height of "A".
				lineSize = IFont.GetHeightMin("七",fontsize)*ls;
				now_y+=lineSize;
				maxH+=lineSize;
			}
			else if(c=='\uea61')
			{
				String[] returnS=TextToTemp(text,"[","]","\\[([0-9]+[，,][0-9]+[，,][0-9]+)]");
				text=returnS[1];
			}
			else if(c=='\uea62')
			{
				String[] returnS=TextToTemp(text,"[","]","\\[([0-9]+)]");
				fontsize=Integer.parseInt(returnS[0]);
				text=returnS[1];
			}
			else if(c!='\uea63')
			{
				now_x+=IFont.GetWidth(min,fontsize);
				if(maxW<now_x)maxW=now_x;
				if (maxH < now_y + IFont.GetHeightMin(min,fontsize))
				{
					maxH = now_y + IFont.GetHeightMin(min,fontsize);
				}
			}
		}
		return new Size((int)Math.ceil(maxW),(int)Math.ceil(maxH));
	}
	private static String CharToAScII(int num)
	{
		return String.valueOf((char)num);
	}
	/**
	 * 将转义序列（\N 换行、\C 颜色、\S 字号、\B 图片）替换为内部标记字符
	 */
	private static String TextAnalysis(String str)
	{
		String s = str;
		s=s.replaceAll("\\\\[Nn]",CharToAScII(60000));
		s=s.replaceAll("\\\\[Cc]\\[([0-9]+,[0-9]+,[0-9]+)]",CharToAScII(60001)+"[$1]");
		s=s.replaceAll("\\\\[Ss]\\[([0-9]+)]",CharToAScII(60002)+"[$1]");
		s=s.replaceAll("\\\\[Bb]\\[([\\w/.]+)]",CharToAScII(60003)+"[$1]");
		return s;
	}
	/**
	 * 判断是否仅含英文字母、数字及常用符号
	 */
	public static boolean isABC123(String str)
	{
		// The whole string must match, so an empty string or one with a space or a CJK character
		// returns false.
		String pattern = "[0-9A-Za-z+=/:?!@#$%^&*()_？！-]+";
		Pattern r = Pattern.compile(pattern);
		Matcher m = r.matcher(str);
		return m.matches();
	}
	/**
	 * 按替换表对文本进行正则替换
	 * @return 替换后的文本
	 */
	public static String toRegular(String s)
	{
		// Each key is applied as a regular expression, in the map's iteration order, to the result
		// of the previous rule.
		for(Map.Entry<String,String> en:IVal.regularList.entrySet())
		{
			s = s.replaceAll(en.getKey(),en.getValue());
		}
		return s;
	}
	/** 文本行数间隔距离*/
	public double lineSpacing = 1.2;
}
