package com.belsanex.arcore.ar;

import android.content.Context;
import android.opengl.Matrix;

import com.belsanex.arcore.model.VisionPoi;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Class for draw the Panel over the selected POI from AR view
 */
public class VisionPanel {
	protected FloatBuffer vertexBuffer;
	protected FloatBuffer textureBuffer;
	protected ByteBuffer indexBuffer;
	protected int minCollisionAngle=20;
	protected float touchRadio=1.25f;
	/**
	 * The quad lies in the plane x = 14, spanning y -2..2 and z -4..-2.
	 */
	protected float[] vertex={
			14,-2,-4,
			14, 2,-4,
			14, 2,-2,
			14,-2,-2
	};
	/**
	 * Midpoint of the four vertex corners: y = (-2 + 2) / 2 = 0, z = (-4 - 2) / 2 = -3. The fourth
	 * value 1 lets it be multiplied by a 4x4 matrix.
	 */
	protected float[] panelCenter = {
			14, 0,-3, 1
	};
	protected float[] texture={
			1, 1,
			0, 1,
			0, 0,
			1, 0
	};
	/**
	 * Two triangles, 0-1-2 and 2-3-0, share the diagonal 0-2 to cover the quad. Byte indices must
	 * match the GL_UNSIGNED_BYTE type used in draw.
	 */
	protected byte[] indices = { 0, 1, 2, 2, 3,0 };

	public VisionPanel(){
		//Vertex buffer initialization
		ByteBuffer byteBuf = ByteBuffer.allocateDirect(vertex.length * 4);
		// Native order is needed because GL reads the direct buffer memory as it is.
		byteBuf.order(ByteOrder.nativeOrder());
		vertexBuffer = byteBuf.asFloatBuffer();
		vertexBuffer.put(vertex);
		// put leaves the position at the end, so rewind it or GL starts reading past the data.
		vertexBuffer.position(0);

		//Texture buffer initialization
		byteBuf = ByteBuffer.allocateDirect(texture.length * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		textureBuffer = byteBuf.asFloatBuffer();
		textureBuffer.put(texture);
		textureBuffer.position(0);

		//Index buffer initialization
		indexBuffer = ByteBuffer.allocateDirect(indices.length);
		indexBuffer.put(indices);
		indexBuffer.position(0);
	}

	/**
	 * Draw panel over the selected POI from AR view
	 * 
	 * @param poi POI to draw the panel for
	 * @param gl GL10 render attribute
	 * @param ctx Context to access to drawable resources
	 */
	public void draw(VisionPoi poi, GL10 gl,Context ctx) {
		try {
			poi.drawPanelTexture(gl, ctx);
			// The GL matrix and the POI's stored transformation get the same rotation and shift,
			// in the same order, so the stored matrix matches where the panel is drawn.
			gl.glRotatef(poi.getAngle(),0,0,1);
			Matrix.rotateM(poi.getTransformation(), 0,poi.getAngle(), 0,0, 1);
			// For example, a collision height of 2 moves the panel 2 along x and 5 along z.
			gl.glTranslatef(1*poi.getCollisionHeight(), 0, 2.5f*poi.getCollisionHeight());
			if(poi.getCollisionHeight()>0) Matrix.translateM(poi.getTransformation(), 0, 1*poi.getCollisionHeight(), 0, 2.5f*poi.getCollisionHeight());
			gl.glBindTexture(GL10.GL_TEXTURE_2D,VisionTextureManager.getTexture(poi.getPanelTextureIndex()));
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glFrontFace(GL10.GL_CCW);	
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);
			gl.glDrawElements(GL10.GL_TRIANGLES, indices.length,GL10.GL_UNSIGNED_BYTE, indexBuffer);
			gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return the minCollisionAngle
	 */
	public int getMinCollisionAngle() {
		return minCollisionAngle;
	}

	/**
	 * @return the panelCenter
	 */
	public float[] getPanelCenter() {
		return panelCenter;
	}

	/**
	 * @return the touchRadio
	 */
	public float getTouchRadio() {
		return touchRadio;
	}
}
