// Stand-in for the HTTP helper library: the handle of a running request.
package com.a.a.c;

public abstract class c<T> {
	/** Cancels the request: its callback is not called after this. */
	public abstract void a();
}
