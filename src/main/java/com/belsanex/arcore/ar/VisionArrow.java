package com.belsanex.arcore.ar;

import android.content.Context;
import android.opengl.Matrix;

import com.belsanex.arcore.model.VisionPoi;
import com.belsanex.arcore.utils.VisionSensorManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * It renders an arrow in 3D.
 * <p>
 * The arrow's transformation is modified every time a new POI needs to be drawn.
 */
public class VisionArrow {
	/**
	 * If other POI has the same angle within this error margin, there will be a collision
	 */
	protected int minCollisionAngle = 20;
	
	/**
	 * Increments the size of the arrow for touch purposes
	 */
	protected float touchRadio = 1.5f;
	
	/**
	 * The arrow vertex for OpenGL
	 */
	protected float[] vertex = {
		2.0f, -1.0f, -16.0f,
		6.0f, -1.0f, -16.0f,
		6.0f, 1.0f, -16.0f,
		2.0f, 1.0f, -16.0f
	};
	
	/**
	 * The center of the arrow used for touch operations
	 */
	protected float[] arrowCenter = {4, 0, -16f, 1};
	
	/**
	 * The inflated version of the vertex for touch operations
	 */
	protected float[] bigVertex = {
		-2.0f, -1.0f, -10.0f,
		 2.0f, -1.0f, -10.0f,
		 2.0f, 1.0f, -10.0f,
		-2.0f, 1.0f, -10.0f
	};
	
	/**
	 * The center of the inflated version of the vertex
	 */
	protected float[] bigArrowCenter = {0, 0, -10.0f, 1};
	
	/**
	 * Texture coordinates
	 */
	protected float[] texture = {
		0.0f, 1.0f,    // A. left-bottom
		1.0f, 1.0f,    // B. right-bottom
		1.0f, 0.0f,    // C. right-top
		0.0f, 0.0f     // D. left-top
	};
	protected byte[] indices = {
		0, 1, 2,        // first triangle (A-B-C)
		2, 3, 0         // second triangle (C-D-A)
	};

	protected FloatBuffer vertexBuffer;
	protected FloatBuffer bigVertexBuffer;
	protected FloatBuffer textureBuffer;
	protected ByteBuffer indexBuffer;
	
	/**
	 * Arrow constructor. Initializes buffers
	 */
	public VisionArrow() {
		///
		/// Arrow vertex used on full screen mode
		///
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vertex.length * 4);
		// GL reads this memory directly, so the floats must be in the platform's byte order. A
		// ByteBuffer starts big-endian, and without this the coordinates would be garbled on
		// little-endian devices.
		byteBuffer.order(ByteOrder.nativeOrder());
		vertexBuffer = byteBuffer.asFloatBuffer();
		vertexBuffer.put(vertex);
		// Rewinds after put() so GL reads from the first vertex, not from the end of the data.
		vertexBuffer.position(0);
		
		///
		/// Inflated arrow vertex used on small screen mode (for touch purposes)
		///
		byteBuffer = ByteBuffer.allocateDirect(bigVertex.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		bigVertexBuffer = byteBuffer.asFloatBuffer();
		bigVertexBuffer.put(bigVertex);
		bigVertexBuffer.position(0);
		
		///
		/// Texture coordinates
		///
		byteBuffer = ByteBuffer.allocateDirect(texture.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		textureBuffer = byteBuffer.asFloatBuffer();
		textureBuffer.put(texture);
		textureBuffer.position(0);

		///
		/// Indices
		///
		indexBuffer = ByteBuffer.allocateDirect(indices.length);
		indexBuffer.put(indices);
		indexBuffer.position(0);
	}

	public float[] getBigArrowCenter() {
		return bigArrowCenter;
	}

	/**
	 * Renders the arrow according with the current transformation applied to the OpenGL Model View and the POI's matrix
	 * @param poi the POI arrow to draw
	 * @param gl the OpenGL instance
	 * @param context the current Android context
	 * @param isSmall true if we are drawing then small version of the POI, false otherwise
	 */
	public void draw(VisionPoi poi, GL10 gl, Context context, boolean isSmall) {
		try {
			poi.drawArrowTexture(gl, context);
			
			if (isSmall) {
				/// Resets the model view and rebuilds the POI's matrix from the current azimuth
				gl.glLoadIdentity();
				// Small mode throws away the current model view. The same rotation is then rebuilt
				// into a fresh matrix and stored on the POI, so touch tests use exactly what GL
				// draws.
				gl.glRotatef(VisionSensorManager.getHazimuth() + poi.getAngle(), 0, 0, 1);
				
				float[] out = new float[16];
				Matrix.setIdentityM(out, 0);
				
				Matrix.rotateM(out, 0, VisionSensorManager.getHazimuth() + poi.getAngle(), 0, 0, 1);
				
				poi.setTransformation(out);
			} else {
				// Full mode composes onto the existing model view and the POI's stored matrix.
				// Both must get the same operations in the same order, or touch tests drift from
				// the drawn arrow.
				gl.glRotatef(poi.getAngle(), 0, 0, 1);
				Matrix.rotateM(poi.getTransformation(), 0, poi.getAngle(), 0, 0, 1);
				
				if (poi.getCollisionHeight() > 0) {
					// The quad spans x 2 to 6, a width of 4, so steps of 4.1 stack colliding
					// arrows with a 0.1 gap. For example, collision height 2 shifts by 8.2.
					gl.glTranslatef(poi.getCollisionHeight() * 4.1f, 0, 0);
					Matrix.translateM(poi.getTransformation(), 0, poi.getCollisionHeight() * 4.1f, 0, 0);
				}
			}
			
			gl.glBindTexture(GL10.GL_TEXTURE_2D, VisionTextureManager.getTexture(poi.getArrowTextureIndex()));
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			// Counter-clockwise matches the A-B-C and C-D-A index order, so both triangles face
			// front.
			gl.glFrontFace(GL10.GL_CCW);
			
			if (isSmall) {
				gl.glVertexPointer(3, GL10.GL_FLOAT, 0, bigVertexBuffer);
			} else {
				gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
			}
			
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);
			// indices.length is 6: two triangles forming the quad.
			gl.glDrawElements(GL10.GL_TRIANGLES, indices.length, GL10.GL_UNSIGNED_BYTE, indexBuffer);
			gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public int getMinCollisionAngle() {
		return minCollisionAngle;
	}

	public float getTouchRadio() {
		return touchRadio;
	}

	public float[] getArrowCenter() {
		return arrowCenter;
	}
}
