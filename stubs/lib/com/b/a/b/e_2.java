// Stand-in for the image loader library: the display options builder, handing on to
// Universal-Image-Loader's DisplayImageOptions.Builder.
package com.b.a.b;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public final class e_2 {
	private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

	public e_2() {
	}

	public e_2 a(Bitmap.Config config) {
		builder.bitmapConfig(config);
		return this;
	}

	/** Caches in memory. */
	public e_2 c() {
		builder.cacheInMemory(true);
		return this;
	}

	/** Caches on disk. */
	public e_2 d() {
		builder.cacheOnDisk(true);
		return this;
	}

	/** Delay before loading, in ms. */
	public e_2 b(int delay) {
		builder.delayBeforeLoading(delay);
		return this;
	}

	public e_2 a(BitmapFactory.Options options) {
		builder.decodingOptions(options);
		return this;
	}

	public d_2 f() {
		return new d_2(builder.build());
	}

	public e_2 showImageOnLoading(int drawableRes) {
		builder.showImageOnLoading(drawableRes);
		return this;
	}

	public e_2 showImageForEmptyUri(int drawableRes) {
		builder.showImageForEmptyUri(drawableRes);
		return this;
	}

	public e_2 showImageOnFail(int drawableRes) {
		builder.showImageOnFail(drawableRes);
		return this;
	}

	/** ordinal of the loader's ImageScaleType. */
	public e_2 imageScaleType(int ordinal) {
		builder.imageScaleType(ImageScaleType.values()[ordinal]);
		return this;
	}
}
