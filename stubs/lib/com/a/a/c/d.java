// Stand-in for the HTTP helper library: request parameters, here only the POST body.
package com.a.a.c;

import org.apache.http.HttpEntity;

public class d {
	private HttpEntity entity;

	public d() {
	}

	public void a(HttpEntity entity) {
		this.entity = entity;
	}

	/** The body set by a(HttpEntity), or null. */
	public HttpEntity getEntity() {
		return entity;
	}
}
