// Stand-in for the image loader library: the loading listener; each event is a no-op here.
package com.b.a.b.f;

import android.graphics.Bitmap;
import android.view.View;

public class a_2 {
	public a_2() {
	}

	/** Loading started. */
	public void a(String uri, View view) {
	}

	/** Loading complete. */
	public void a(String uri, View view, Bitmap bitmap) {
	}

	/** Loading failed. */
	public void a(String uri, View view, com.b.a.b.a.b_2 reason) {
	}

	/** Loading cancelled. */
	public void b(String uri, View view) {
	}
}
