// Stand-in for the HTTP helper library: the request callback, called on the main thread.
package com.a.a.c.a;

import com.a.a.c.f;

public abstract class c<T> {
	public c() {
	}

	/** The server answered with a 2xx status (or the download finished). */
	public abstract void a(f<T> response);

	/** Another status or no answer. */
	public abstract void a(String message);

	/** A download starts. */
	public void a() {
	}

	/** Download progress, in bytes. */
	public void a(long total, long current) {
	}
}
