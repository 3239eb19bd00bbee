// Stand-in for the image loader library: why a load failed, wrapping Universal-Image-Loader's
// FailReason.
package com.b.a.b.a;

import com.nostra13.universalimageloader.core.assist.FailReason;

public final class b_2 {
	private final FailReason reason;

	public b_2(FailReason reason) {
		this.reason = reason;
	}

	public FailReason.FailType a() {
		return reason.getType();
	}
}
