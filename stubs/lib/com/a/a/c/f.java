// Stand-in for the HTTP helper library: a response handed to a callback.
package com.a.a.c;

public class f<T> {
	/** The body (a String) or the downloaded File. */
	public T a;
}
