/*
 * Keeps one Camera behind synchronized methods, because the decode thread reads the preview size
 * and framing rectangle while the main thread opens, sizes, starts and stops it. openCamera comes
 * first. Until a camera has opened, the preview calls do nothing and getFramingRectInPreview
 * returns null. Frames are requested one at a time through one-shot callbacks.
 */
package com.zxing.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * Opens the default camera for a portrait preview in NV21 and maps the scan frame, centred in the
 * capture view, onto preview coordinates.
 */
public final class CameraManager {

	private static final String TAG = CameraManager.class.getSimpleName();

	private final Context context;
	/** Size of the scan frame in view pixels */
	private final Point framePx;
	private Camera camera;
	private Point previewSize;
	/**
	 * True between a started and a stopped preview, and frame requests need it.
	 */
	private boolean previewing;
	/** Size of the capture view; 0 until it has been laid out */
	private int viewWidth;
	private int viewHeight;

	public CameraManager(Context context, Point framePx) {
		this.context = context;
		this.framePx = framePx;
	}

	/**
	 * Opens the camera and reads its preview size. Without a camera the manager stays closed.
	 */
	public synchronized void openCamera() {
		if (camera != null) {
			return;
		}
		try {
			// Camera.open returns null when there is no back-facing camera, and throws when the
			// camera is in use or unavailable. Both cases leave the manager closed.
			camera = Camera.open();
		} catch (RuntimeException e) {
			Log.w(TAG, e);
			camera = null;
		}
		if (camera == null) {
			return;
		}
		Camera.Parameters parameters = camera.getParameters();
		parameters.setPreviewFormat(ImageFormat.NV21);
		camera.setParameters(parameters);
		// No size is chosen, so this is the camera's default preview size, read back from the
		// camera.
		Camera.Size size = camera.getParameters().getPreviewSize();
		previewSize = new Point(size.width, size.height);
		// The sensor is landscape, the screen portrait.
		camera.setDisplayOrientation(90);
	}

	public synchronized Point getPreviewSize() {
		return previewSize;
	}

	public synchronized void setViewSize(int width, int height) {
		viewWidth = width;
		viewHeight = height;
	}

	public synchronized void startPreview(SurfaceHolder holder) {
		if (camera != null && !previewing) {
			try {
				// On failure previewing stays false, so later frame requests do nothing.
				camera.setPreviewDisplay(holder);
			} catch (IOException e) {
				Log.w(TAG, e);
				return;
			}
			camera.startPreview();
			previewing = true;
		}
	}

	public synchronized void stopPreview() {
		if (camera != null && previewing) {
			// Clearing the one-shot callback first means a pending request no longer fires.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
	}

	/**
	 * Asks for the next preview frame, once. Nothing happens while no preview runs.
	 */
	public synchronized void requestPreviewFrame(Camera.PreviewCallback callback) {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(callback);
		}
	}

	public synchronized void close() {
		if (camera != null) {
			stopPreview();
			camera.release();
			camera = null;
		}
	}

	/**
	 * Torch on or off, where the camera has one.
	 */
	public synchronized void setTorch(boolean on) {
		if (camera == null) {
			return;
		}
		Camera.Parameters parameters = camera.getParameters();
		List<String> modes = parameters.getSupportedFlashModes();
		if (modes != null && modes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
			String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
			if (!mode.equals(parameters.getFlashMode())) {
				parameters.setFlashMode(mode);
				camera.setParameters(parameters);
			}
		}
	}

	private Point getViewSize() {
		if (viewWidth > 0 && viewHeight > 0) {
			return new Point(viewWidth, viewHeight);
		}
		// Display metrics stand in until the view has a size.
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return new Point(metrics.widthPixels, metrics.heightPixels);
	}

	/**
	 * The scan frame centred in the capture view, or in the display before the view is laid out.
	 */
	public synchronized Rect getFramingRect() {
		Point view = getViewSize();
		// For a view 1080 by 1920 and a frame 600 by 600, this gives left 240, top 660, right 840
		// and bottom 1260. A frame wider than the view gives a negative left.
		int left = (view.x - framePx.x) / 2;
		int top = (view.y - framePx.y) / 2;
		return new Rect(left, top, left + framePx.x, top + framePx.y);
	}

	/**
	 * The scan frame in preview coordinates. The preview is landscape while the view is portrait,
	 * so view x runs along preview y and view y along preview x. Null before the camera is open.
	 */
	public synchronized Rect getFramingRectInPreview() {
		if (previewSize == null) {
			return null;
		}
		Rect frame = getFramingRect();
		Point view = getViewSize();
		// setDisplayOrientation rotates only the display, not the frame bytes, hence the swap, and
		// multiplying before dividing keeps integer precision. With a preview 1920 by 1080 and the
		// view above, the frame becomes left 660, top 240, right 1260 and bottom 840.
		Rect rect = new Rect(frame.top * previewSize.x / view.y,
				frame.left * previewSize.y / view.x,
				frame.bottom * previewSize.x / view.y,
				frame.right * previewSize.y / view.x);
		// A frame larger than the view is cut to the preview.
		rect.intersect(0, 0, previewSize.x, previewSize.y);
		return rect;
	}
}
