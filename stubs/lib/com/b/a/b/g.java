// Stand-in for the image loader library: its configuration, held for Universal-Image-Loader.
package com.b.a.b;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public final class g {
	final ImageLoaderConfiguration configuration;

	g(ImageLoaderConfiguration configuration) {
		this.configuration = configuration;
	}
}
