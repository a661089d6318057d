package com.lanbedor.barcode;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The scanner's camera: it opens with the preview surface, previews at width x height, and hands
 * one frame to the preview callback each time a frame is asked for.
 */
public class BarcodeCamera implements SurfaceHolder.Callback {

	private SurfaceHolder holder;
	private int width;
	private int height;
	private Camera.PreviewCallback previewCallback;
	// Set on the UI thread, read by the scanner's timer thread.
	private volatile Camera camera;

	private Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera focused) {
			focused.setOneShotPreviewCallback(previewCallback);
		}
	};

	public BarcodeCamera(SurfaceHolder holder, int width, int height,
			Camera.PreviewCallback previewCallback) {
		this.holder = holder;
		this.width = width;
		this.height = height;
		this.previewCallback = previewCallback;
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		camera = Camera.open();
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int w, int h) {
		Camera.Parameters parameters = camera.getParameters();
		parameters.setPreviewSize(width, height);
		camera.setParameters(parameters);
		camera.startPreview();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		release();
	}

	/**
	 * Focuses and then asks for one preview frame; does nothing until the camera is open.
	 */
	public void AutoFocusAndPreviewCallback() {
		Camera current = camera;
		if (current != null)
			current.autoFocus(autoFocusCallback);
	}

	public void release() {
		Camera current = camera;
		camera = null;
		if (current != null) {
			current.setPreviewCallback(null);
			current.stopPreview();
			current.release();
		}
	}
}
