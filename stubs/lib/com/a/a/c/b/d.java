// Stand-in for the HTTP helper library: the request method.
package com.a.a.c.b;

public enum d {
	GET, POST
}
