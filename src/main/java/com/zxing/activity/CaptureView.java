/*
 * Wires the camera preview to a decode loop that handles one frame at a time. setup and
 * surfaceCreated may come in either order; whichever runs second, once hasSurface and
 * cameraManager are both present, starts the preview and asks for a frame. Each frame is decoded
 * on the single decode thread. A miss posts NextFrameTask to ask for the next frame from the main
 * thread, and a hit sets done and posts ResultTask. release ends the loop for good.
 */
package com.zxing.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.belvilix.client.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zxing.camera.CameraManager;
import com.zxing.widget.BeepManager;
import com.zxing.widget.InactivityTimer;
import com.zxing.widget.LightSensorListener;
import com.zxing.widget.MaskLayerBgView;
import com.zxing.widget.ViewfinderView;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * QR code scanner view: camera preview, mask and viewfinder. Preview frames are decoded one at a
 * time on a worker thread; the first result beeps and goes to the OnDecodeCallBack on the main
 * thread, after which no more frames are requested.
 */
public class CaptureView extends FrameLayout implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private static final String TAG = CaptureView.class.getSimpleName();

	private final SurfaceView surfaceView;
	private final MaskLayerBgView maskView;
	private final ViewfinderView viewfinderView;
	/**
	 * Results and frame requests are posted here, so CameraManager and the callback are driven
	 * from the main thread rather than the decode thread.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Used only on the decode thread and reset after every frame, so nothing carries over from one
	 * frame to the next.
	 */
	private final QRCodeReader reader = new QRCodeReader();
	/**
	 * The result point callback fires during decode, so the viewfinder receives points on the
	 * decode thread.
	 */
	private final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);

	private CameraManager cameraManager;
	private LightSensorListener lightSensorListener;
	private SensorManager sensorManager;
	private BeepManager beepManager;
	private InactivityTimer inactivityTimer;
	private ExecutorService decodeExecutor;
	private OnDecodeCallBack onDecodeCallBack;
	private boolean hasSurface;
	/** Set once a code is decoded or the view is released */
	private volatile boolean done;
	private boolean released;

	public CaptureView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.layout_capture_view, this, true);
		surfaceView = (SurfaceView) findViewById(R.id.capture_preview_view);
		maskView = (MaskLayerBgView) findViewById(R.id.capture_mask_view);
		viewfinderView = (ViewfinderView) findViewById(R.id.capture_viewfinder_view);
		hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ResultPointCallback() {
			@Override
			public void foundPossibleResultPoint(ResultPoint point) {
				viewfinderView.addPossibleResultPoint(point);
			}
		});
		surfaceView.getHolder().addCallback(this);
	}

	/**
	 * Opens the camera and starts the helpers: torch by ambient light, beep, inactivity timer.
	 */
	public void setup(Activity activity, Point framePx) {
		cameraManager = new CameraManager(getContext(), framePx);
		cameraManager.openCamera();
		// Before layout the size is 0, and onSizeChanged passes it on later. Until then
		// CameraManager falls back to the display size.
		if (getWidth() > 0 && getHeight() > 0) {
			cameraManager.setViewSize(getWidth(), getHeight());
		}
		viewfinderView.setCameraManager(cameraManager);

		lightSensorListener = new LightSensorListener();
		lightSensorListener.setCameraManager(cameraManager);
		sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		Sensor lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
		// Without a light sensor, no light events ever reach LightSensorListener.
		if (lightSensor != null) {
			sensorManager.registerListener(lightSensorListener, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
		}

		maskView.setMaskWidth(framePx.x);
		maskView.setMaskHeight(framePx.y);

		beepManager = new BeepManager(activity);
		inactivityTimer = new InactivityTimer(activity);
		inactivityTimer.onResume();

		// A single thread means frames are decoded one at a time, in order, and the shared reader
		// is never used by two threads at once.
		decodeExecutor = Executors.newSingleThreadExecutor();
		// The surface may have come first, in which case surfaceCreated found no camera, so the
		// preview starts here.
		if (hasSurface) {
			startPreview(surfaceView.getHolder());
		}
	}

	public void setOnDecodeCallBack(OnDecodeCallBack callBack) {
		this.onDecodeCallBack = callBack;
	}

	private void startPreview(SurfaceHolder holder) {
		// cameraManager is null before setup, and after release nothing starts again.
		if (cameraManager != null && !released) {
			cameraManager.startPreview(holder);
			cameraManager.requestPreviewFrame(this);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (cameraManager != null) {
			cameraManager.setViewSize(w, h);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		startPreview(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
		if (cameraManager != null) {
			// The preview stops but the camera stays open, so a new surface restarts it through
			// surfaceCreated.
			cameraManager.stopPreview();
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera ignored) {
		// Frames after a result or after release are dropped. Each request is one-shot and the
		// next is asked for only after a miss, so no further frames are requested.
		if (done || decodeExecutor == null) {
			return;
		}
		decodeExecutor.execute(new DecodeTask(data));
	}

	/**
	 * Stops decoding and preview, releases the camera and the helpers. Safe to call again.
	 */
	public void release() {
		if (released) {
			return;
		}
		released = true;
		done = true;
		surfaceView.getHolder().removeCallback(this);
		if (decodeExecutor != null) {
			// Queued frames are discarded. A decode already running still finishes and posts, and
			// the posted tasks check released.
			decodeExecutor.shutdownNow();
		}
		if (cameraManager != null) {
			cameraManager.close();
		}
		if (sensorManager != null) {
			sensorManager.unregisterListener(lightSensorListener);
		}
		if (inactivityTimer != null) {
			inactivityTimer.onPause();
			inactivityTimer.shutdown();
		}
	}

	/**
	 * Decodes the part of a frame under the scan frame.
	 */
	private void decode(byte[] data) {
		Point previewSize = cameraManager.getPreviewSize();
		Rect rect = cameraManager.getFramingRectInPreview();
		// Both are null when no camera opened.
		if (previewSize == null || rect == null) {
			return;
		}
		Result result = null;
		try {
			// Only the scan frame's part of the preview is cropped, and the last argument keeps
			// the image unmirrored.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, previewSize.x, previewSize.y,
					rect.left, rect.top, rect.width(), rect.height(), false);
			result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
		} catch (ReaderException e) {
			// nothing found in this frame
		} catch (IllegalArgumentException e) {
			// PlanarYUVLuminanceSource throws this when the crop rectangle does not fit the frame
			// data; the frame then counts as a miss.
			Log.w(TAG, e);
		} finally {
			reader.reset();
		}
		if (result != null) {
			// done is set before posting, so frames still arriving are dropped by onPreviewFrame.
			done = true;
			mainHandler.post(new ResultTask(result.getText()));
		} else {
			// A miss asks for the next frame from the main thread, which keeps one frame in flight
			// at a time.
			mainHandler.post(new NextFrameTask());
		}
	}

	private final class DecodeTask implements Runnable {
		private final byte[] data;

		DecodeTask(byte[] data) {
			this.data = data;
		}

		@Override
		public void run() {
			decode(data);
		}
	}

	private final class NextFrameTask implements Runnable {
		@Override
		public void run() {
			if (!released && cameraManager != null) {
				cameraManager.requestPreviewFrame(CaptureView.this);
			}
		}
	}

	private final class ResultTask implements Runnable {
		private final String text;

		ResultTask(String text) {
			this.text = text;
		}

		@Override
		public void run() {
			// A result may land after release, and the view then stays silent.
			if (released) {
				return;
			}
			beepManager.playBeepSound();
			if (onDecodeCallBack != null) {
				onDecodeCallBack.onDecode(text);
			}
		}
	}
}
