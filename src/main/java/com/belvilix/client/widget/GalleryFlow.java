/*
 * Gallery that gives each child a depth effect. Static transformations are enabled, so the
 * framework asks getChildStaticTransformation for every child when drawing. That method measures
 * how far the child's center is from the gallery center cached in onSizeChanged and turns the
 * distance into a clamped angle. It passes twice that angle to applyTransformation, which builds a
 * Camera matrix that moves the child along z about its own center. Horizontal flings run at one
 * sixth of their speed.
 */
package com.belvilix.client.widget;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.SpinnerAdapter;

public class GalleryFlow extends Gallery {

	/**
	 * 3D镜头。
	 */
	private Camera camera = new Camera();

	/**
	 * Gallery视图的中间位置。
	 */
	private int centerX;

	/**
	 * 最大旋转角度。
	 */
	private int maxRotationAngle = 10;

	/**
	 * 最大放大比例。
	 */
	private int maxZoom = -10;

	/**
	 * 上下文环境。
	 */
	private Context context;

	public GalleryFlow(Context context) {
		super(context);
		new GestureDetector(this.context, new GalleryGestureListener());
		setStaticTransformationsEnabled(true);
		this.context = context;
	}

	public GalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		new GestureDetector(this.context, new GalleryGestureListener());
		setStaticTransformationsEnabled(true);
		this.context = context;
	}

	public GalleryFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		new GestureDetector(this.context, new GalleryGestureListener());
		setStaticTransformationsEnabled(true);
		this.context = context;
	}

	/**
	 * 根据与中心的偏移量沿z轴平移view，使两边和中间的view远近不同
	 */
	private void applyTransformation(View child, Transformation t, int rotationAngle) {

		camera.save();
		final Matrix matrix = t.getMatrix();
		// The pivot comes from the layout params width and height, not from the measured size.
		final int imageHeight = child.getLayoutParams().height;
		final int imageWidth = child.getLayoutParams().width;
		final int rotation = Math.abs(rotationAngle);

		// 沿z轴平移
		if (rotation < maxRotationAngle) {
			float zoomAmount = (float) (maxZoom + rotation * 1.5);
			camera.translate(0.0F, 0.0F, zoomAmount);
		} else {
			camera.translate(0.0F, 0.0F, 50);
		}
		camera.getMatrix(matrix);
		// Shifting by half the size before the camera matrix and back after it makes the child's
		// center the origin of the depth change.
		matrix.preTranslate(-(imageWidth / 2), -(imageHeight / 2));// 以view中心为变换中心
		matrix.postTranslate(imageWidth / 2, imageHeight / 2);
		// Restoring after save leaves the shared camera unchanged for the next child.
		camera.restore();
	}

	private int getCenterOfCoverflow() {
		// Center of the content area in gallery coordinates. For example, width 500 with padding
		// 20 and 30 gives 450 / 2 + 20 = 245.
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
	}


	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		final int childCenter = child.getLeft() + child.getWidth() / 2;
		final int childWidth = child.getWidth();
		int rotationAngle = 0;

		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);

		// A child exactly at the center gets angle 0, which gives the nearest z of maxZoom.
		if (childCenter == centerX) {
			applyTransformation(child, t, 0);
		} else {
			// The offset in child widths is multiplied by the max angle and truncated toward zero,
			// then clamped to ±maxRotationAngle. For a 200 px child 50 px off center: 0.25 × 10 =
			// 2, doubled to 4, z = -4. At 100 px off: 5, doubled to 10, which reaches the limit,
			// so z = 50.
			rotationAngle = (int) (((float) (centerX - childCenter) / childWidth) * maxRotationAngle);
			if (Math.abs(rotationAngle) > maxRotationAngle) {
				rotationAngle = (rotationAngle < 0) ? -maxRotationAngle : maxRotationAngle;
			}
			applyTransformation(child, t, rotationAngle * 2);
		}

		// Returning true tells the framework to apply the matrix placed in t.
		return true;
	}


	@Override
	public int getCount() {
		return super.getCount();
	}

	public int getMaxRotationAngle() {
		return maxRotationAngle;
	}

	public int getMaxZoom() {
		return maxZoom;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
						   float velocityY) {
		// Only the horizontal velocity is divided by 6, so a fling moves past fewer items.
		return super.onFling(e1, e2, velocityX / 6, velocityY);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// centerX is refreshed before the superclass handles the new size. Until the first size
		// change it stays 0.
		centerX = getCenterOfCoverflow();
		super.onSizeChanged(w, h, oldw, oldh);
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			event.getX();
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void setAdapter(SpinnerAdapter adapter) {
		super.setAdapter(adapter);
	}

	public void setMaxRotationAngle(int maxRotationAngle) {
		this.maxRotationAngle = maxRotationAngle;
	}

	public void setMaxZoom(int maxZoom) {
		this.maxZoom = maxZoom;
	}


}
