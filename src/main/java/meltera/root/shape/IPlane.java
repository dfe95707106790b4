package meltera.root.shape;

import android.graphics.Bitmap;

import meltera.rt.IBCof;

import javax.microedition.khronos.opengles.GL10;

/**
 * A mesh that a box holds and updates every frame: the base of sprites, viewports and number fonts.
 */
public class IPlane extends IMesh
{
	/**
	 * Loads the whole bitmap as this plane's texture.
	 */
	public void initTexture(Bitmap bitmap)
	{
		loadBitmap(bitmap);
	}

	public void initTexture(IBCof bcof)
	{
		// A null cut-out loads nothing.
		if(bcof!=null)loadBCof(bcof);
	}

	/**
	 * Builds n quads side by side over width x height, four vertices each, in the corner order of
	 * IMesh.updateBuffer; IFont draws one glyph on each.
	 */
	public void setMesh(int width,int height,int n)
	{
		// Each quad takes twelve floats: four corners of x, y and z. For n = 3 over width 90, each
		// quad is 30 wide, so quad 1 spans 30 to 60.
		float[] vertices = new float[n*12];
		float w = width*1.0f/n;
		for(int i=0;i<n;i++)
		{
			float[] quad =
				{
					toGLX(w*i), toGLY(height), 0.0f,
					toGLX(w*(i+1)), toGLY(height), 0.0f,
					toGLX(w*i), toGLY(0), 0.0f,
					toGLX(w*(i+1)), toGLY(0), 0.0f,
				};
			System.arraycopy(quad,0,vertices,i*12,12);
		}
		setVertices(vertices,0);
	}

	/**
	 * Called once a frame by the box that holds the plane; subclasses move and draw here.
	 */
	public void update(GL10 gl)
	{
	}

	public void dispose()
	{
		// The image is no longer drawn; subclasses free their bitmaps.
		_Bitmap = null;
	}
}
