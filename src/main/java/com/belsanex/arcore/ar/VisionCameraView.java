/*
 * Shows the camera preview beneath the AR layers, opening the camera only once the activity has
 * asked for it and the surface exists. startCamera checks surfaceReady, and surfaceCreated sets it
 * and calls startCamera, so whichever comes second opens the camera. A null camera field means
 * closed, and every failing or teardown path goes through stopCamera.
 */
package com.belsanex.arcore.ar;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.List;

/**
 * Camera preview under the AR view. The camera is opened when the surface exists (or on
 * startCamera once it does) and released by stopCamera or when the surface goes away.
 */
public class VisionCameraView extends SurfaceView implements SurfaceHolder.Callback {

	protected Camera camera = null;
	protected boolean surfaceReady = false;

	public VisionCameraView(Context context) {
		super(context);
		getHolder().addCallback(this);
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	/**
	 * Opens the camera and starts the preview, if the surface exists and the camera is not open
	 * yet. A camera that cannot be opened (in use, no permission) leaves the view black.
	 */
	public void startCamera() {
		// The null check keeps a second call from opening the camera twice.
		if (camera == null && surfaceReady) {
			try {
				camera = Camera.open();
				// The AR view stays portrait while the camera delivers landscape frames.
				camera.setDisplayOrientation(90);
				camera.setPreviewDisplay(getHolder());
				// The size is set before startPreview; while the view has no size yet,
				// setPreviewSize returns and the default size is kept.
				setPreviewSize(getWidth(), getHeight());
				camera.startPreview();
			} catch (Exception e) {
				e.printStackTrace();
				// stopCamera releases a half-opened camera and nulls the field, so a later start
				// can try again.
				stopCamera();
			}
		}
	}

	/**
	 * Stops the preview and releases the camera so other views or apps can use it.
	 */
	public void stopCamera() {
		if (camera != null) {
			try {
				camera.stopPreview();
				camera.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Cleared even when release threw, so the view never keeps a camera it tried to drop.
			camera = null;
		}
	}

	/**
	 * Chooses the supported preview size whose aspect ratio is closest to the view's.
	 */
	protected void setPreviewSize(int width, int height) {
		if (camera == null || width == 0 || height == 0)
			return;
		Camera.Parameters parameters = camera.getParameters();
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		if (sizes == null || sizes.size() == 0)
			return;
		// The preview is landscape, so the view ratio is taken long side over short side.
		double ratio = (double) Math.max(width, height) / Math.min(width, height);
		Camera.Size best = sizes.get(0);
		for (Camera.Size size : sizes) {
			double r = (double) size.width / size.height;
			if (Math.abs(r - ratio) < Math.abs((double) best.width / best.height - ratio))
				best = size;
		}
		parameters.setPreviewSize(best.width, best.height);
		camera.setParameters(parameters);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
		startCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (camera != null) {
			try {
				// The preview is stopped around the size change and started again after it.
				camera.stopPreview();
				setPreviewSize(width, height);
				camera.startPreview();
			} catch (Exception e) {
				e.printStackTrace();
				stopCamera();
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
		stopCamera();
	}
}
