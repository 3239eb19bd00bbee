/*
 * Extends BaseInfo with four read-only strings; size is kept as text, so a caller needing a number
 * must parse it.
 */
package com.belvilix.client.bean;

/**
 * The newest version the cloud offers; version is empty when there is none.
 */
public class UpdataVersionInfo extends BaseInfo {

	private String version;
	private String size;
	private String releasenotes;
	private String url;

	public String getVersion() {
		return version;
	}

	public String getSize() {
		return size;
	}

	public String getReleasenotes() {
		return releasenotes;
	}

	public String getUrl() {
		return url;
	}
}
