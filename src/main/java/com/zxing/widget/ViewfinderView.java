package com.zxing.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.belvilix.client.R;
import com.google.zxing.ResultPoint;
import com.zxing.camera.CameraManager;

import java.util.ArrayList;
import java.util.List;

/**
 * This view is overlaid on top of the camera preview. It draws the corners of
 * the viewfinder rectangle and the animated scanner line.
 * 
 */
public final class ViewfinderView extends View {

	/**
	 * The laser takes one value per frame, rising to opaque and falling back; at 80 ms per frame,
	 * one eight-step pulse lasts about 640 ms.
	 */
	private static final int[] SCANNER_ALPHA = { 0, 64, 128, 192, 255, 192,
			128, 64 };

	private final Paint paint;
	/**
	 * 扫描线的色值
	 */
	private final int laserColor;
	/**
	 * 扫描线当前的纵坐标
	 */
	private int scannerLineY;
	/**
	 * 扫描线透明度数组的当前下标
	 */
	private int alphaIndex;
	/**
	 * 扫描线是否已初始化
	 */
	private boolean initialized;
	/**
	 * 有效的扫描点 ResultPoint
	 */
	private List<ResultPoint> possibleResultPoints;

	private int cornerLength;
	/**
	 * 相机管理器
	 */
	private CameraManager cameraManager;

	// This constructor is used when the class is built from an XML resource.
	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Initialize these once for performance rather than calling them
		// every time in onDraw().
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Resources resources = getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// Bracket arm length is 20 dp in pixels, for example 60 px at density 3.0; bracket
		// thickness is a fixed 10 px.
		cornerLength = (int) (20 * metrics.density);

		resources.getColor(R.color.viewfinder_mask);
		resources.getColor(R.color.result_view);
		laserColor = resources.getColor(R.color.viewfinder_laser);

		alphaIndex = 0;
		possibleResultPoints = new ArrayList<ResultPoint>(5);
	}

	public final void addPossibleResultPoint(ResultPoint point) {
		List<ResultPoint> points = possibleResultPoints;
		// Locks on the list itself, so any other reader of it must lock the same object.
		synchronized (points) {
			points.add(point);
			int size = points.size();
			// Past 20 entries the oldest are cleared and the newest 10 are kept; on the 21st add,
			// subList(0, 11) is cleared, which leaves 10.
			if (size > 20) {
				// trim it
				points.subList(0, size - 10).clear();
			}
		}
	}

	@Override
	public final void onDraw(Canvas canvas) {
		// 相机管理器是否为空
		if (cameraManager != null) {
			// 得到扫描区域
			Rect frame = cameraManager.getFramingRect();

			// 获取camera surface
			Rect previewFrame = cameraManager.getFramingRectInPreview();
			// With either rectangle null, nothing is drawn and no redraw is scheduled, so the
			// animation stops until something else invalidates the view.
			if (null == frame) {
				Log.e("cynonex", "null--1");
				return;
			}
			if (null == previewFrame) {
				Log.e("cynonex", "null--2");
				return;
			}
			int width = canvas.getWidth();
			int height = canvas.getHeight();

			// The line is set to the frame top only on the first complete draw; later changes to
			// the frame do not reset it.
			if (!initialized) {
				// 当前扫描线为扫描区的上线
				initialized = true;
				scannerLineY = frame.top;

				Log.v("cynonex", "frame:" + frame);
				Log.v("cynonex", "preview:" + previewFrame);
				Log.v("cynonex", "width:" + width + "   height:" + height);
			}

			paint.setColor(getResources().getColor(R.color.border));

			canvas.drawRect(frame.left, frame.top, frame.left + cornerLength,
					frame.top + 10, paint); // 左上角横线
			canvas.drawRect(frame.left, frame.top, frame.left + 10, frame.top
					+ cornerLength, paint); // 左上角竖线

			canvas.drawRect(frame.right - cornerLength, frame.top, frame.right,
					frame.top + 10, paint); // 右上角横线
			canvas.drawRect(frame.right - 10, frame.top, frame.right,
					frame.top + cornerLength, paint); // 右上角竖线

			canvas.drawRect(frame.left, frame.bottom - 10, frame.left
					+ cornerLength, frame.bottom, paint); // 左下角横线
			canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left
					+ 10, frame.bottom, paint); // 左下角竖线

			canvas.drawRect(frame.right - cornerLength, frame.bottom - 10,
					frame.right, frame.bottom, paint); // 右下角横线
			canvas.drawRect(frame.right - 10, frame.bottom - cornerLength,
					frame.right, frame.bottom, paint); // 右下角竖线

			// With a frame from top 300 to bottom 800, the line visits 305, 310 and so on up to
			// 795, then wraps to 300 on reaching 800, so a sweep takes 100 frames, about 8
			// seconds.
			scannerLineY += 5;
			if (scannerLineY >= frame.bottom) {
				scannerLineY = frame.top;
			}
			// 扫描动画效果
			paint.setColor(laserColor);
			paint.setAlpha(SCANNER_ALPHA[alphaIndex]);
			alphaIndex = (alphaIndex + 1) % SCANNER_ALPHA.length;
			// The line is 2 px tall and inset 5 px from each side of the frame.
			canvas.drawRect(frame.left + 5, scannerLineY - 1, frame.right - 5,
					scannerLineY + 1, paint); // 动态扫描线

			// 只刷新扫描框的内容，其他地方不刷新
			postInvalidateDelayed(80L, frame.left - 6, frame.top - 6,
					frame.right + 6, frame.bottom + 6);

		}
	}

	public final void setCameraManager(CameraManager cameraManager) {
		this.cameraManager = cameraManager;
	}
}
