// Stand-in for the swipe menu library's menu item: a view with a size in dp.
package com.b.a.c;

import android.view.View;

public class e {

	private final View content;

	private float width;

	private float height;

	public e(View content) {
		this.content = content;
	}

	/** Sets the width in dp. */
	public void a(float width) {
		this.width = width;
	}

	/** Sets the height in dp. */
	public void b(float height) {
		this.height = height;
	}

	public View getContent() {
		return content;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}
}
