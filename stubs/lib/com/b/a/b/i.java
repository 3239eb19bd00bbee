// Stand-in for the image loader library: the configuration builder, handing on to
// Universal-Image-Loader's ImageLoaderConfiguration.Builder.
package com.b.a.b;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public final class i {
	private final ImageLoaderConfiguration.Builder builder;

	public i(Context context) {
		builder = new ImageLoaderConfiguration.Builder(context);
	}

	/** Keeps one size of each image in memory. */
	public i a() {
		builder.denyCacheImageMultipleSizesInMemory();
		return this;
	}

	/** The loader's defaults serve here. */
	public i b() {
		return this;
	}

	/** The loader's defaults serve here. */
	public i c() {
		return this;
	}

	/** The loader's defaults serve here. */
	public i d() {
		return this;
	}

	public g e() {
		return new g(builder.build());
	}
}
