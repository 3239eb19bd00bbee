// Stand-in for the image loader library: the loader, handing on to Universal-Image-Loader's
// ImageLoader.
package com.b.a.b;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.b.a.b.f.a_2;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public final class f_2 {
	private static final f_2 instance = new f_2();

	private f_2() {
	}

	public static f_2 a() {
		return instance;
	}

	public void a(g configuration) {
		ImageLoader.getInstance().init(configuration.configuration);
	}

	/** Cancels the load shown in view. */
	public void a(ImageView view) {
		ImageLoader.getInstance().cancelDisplayTask(view);
	}

	/** Loads uri without a view; the bitmap reaches listener. */
	public void a(String uri, d_2 options, a_2 listener) {
		ImageLoader.getInstance().loadImage(uri, options.options, new Forwarder(listener));
	}

	public void displayImage(String uri, ImageView view, d_2 options, a_2 listener) {
		ImageLoader.getInstance().displayImage(uri, view, options.options, new Forwarder(listener));
	}

	public void clearMemoryCache() {
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().clearMemoryCache();
		}
	}

	/** Hands the loader's events on to the project's listener. */
	private static final class Forwarder implements ImageLoadingListener {
		private final a_2 listener;

		Forwarder(a_2 listener) {
			this.listener = listener;
		}

		@Override
		public void onLoadingStarted(String uri, View view) {
			listener.a(uri, view);
		}

		@Override
		public void onLoadingComplete(String uri, View view, Bitmap bitmap) {
			listener.a(uri, view, bitmap);
		}

		@Override
		public void onLoadingFailed(String uri, View view, FailReason reason) {
			listener.a(uri, view, new com.b.a.b.a.b_2(reason));
		}

		@Override
		public void onLoadingCancelled(String uri, View view) {
			listener.b(uri, view);
		}
	}
}
