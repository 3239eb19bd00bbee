/*
 * Image-loading listener that shows a frame animation in a separate loading view while an image
 * loads, and hides that view when loading completes or fails. The animation is used only when both
 * a loading view and a non-zero resource id were given; otherwise each callback just forwards to
 * the base listener. On cancellation the animation is stopped and the target image is cleared.
 */
package com.belvilix.client.session;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 加载图片动画监听
 */
final class LoadingAnimationListener extends SimpleImageLoadingListener {
	private ImageView loadingView;
	private int loadingResId;
	private ImageView mImage;

	LoadingAnimationListener(ImageView loadingView, int loadingResId,
			ImageView image) {
		this.loadingView = loadingView;
		this.loadingResId = loadingResId;
		mImage = image;
	}

	@Override
	public final void onLoadingStarted(String imageUri, View view) {
		if (loadingView != null && loadingResId != 0) {
			loadingView.setVisibility(View.VISIBLE);
			// The resource must be an animation drawable, because getDrawable is cast to
			// AnimationDrawable right after.
			loadingView.setImageResource(loadingResId);

			AnimationDrawable animationDrawable = (AnimationDrawable) loadingView
					.getDrawable();
			if (!animationDrawable.isRunning()) {
				animationDrawable.start();
			}
		}
		super.onLoadingStarted(imageUri, view);
	}

	@Override
	@SuppressLint("NewApi")
	public final void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
		if (loadingView != null && loadingResId != 0) {
			// Stopping sits in a try so that a failed cast or a null drawable cannot keep the view
			// from being hidden.
			try {
				AnimationDrawable animationDrawable = (AnimationDrawable) loadingView
						.getDrawable();
				animationDrawable.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			loadingView.setVisibility(View.GONE);
		}
		super.onLoadingComplete(imageUri, loadingView, loadedBitmap);
	}

	@Override
	public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		Log.e("door", "onLoadingFailed:" + failReason.getType());
		if (loadingView != null && loadingResId != 0) {
			try {
				AnimationDrawable animationDrawable = (AnimationDrawable) loadingView
						.getDrawable();
				animationDrawable.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			loadingView.setVisibility(View.GONE);
		}
		super.onLoadingFailed(imageUri, view, failReason);
	}

	@Override
	public final void onLoadingCancelled(String imageUri, View view) {
		if (loadingView != null && loadingResId != 0) {
			// Checks for null first and then stops inside a try, so cancellation does not throw
			// from the stop step.
			Drawable drawableObj = loadingView.getDrawable();
			if (drawableObj != null) {
				try {
					AnimationDrawable animationDrawable = (AnimationDrawable) drawableObj;
					animationDrawable.stop();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Clears the target image whether or not a loading view was set, so mImage must be
		// non-null.
		mImage.setImageBitmap(null);
		super.onLoadingCancelled(imageUri, view);
	}

}
