/*
 * Extends BaseInfo with one read-only image URL string and nothing else.
 */
package com.belvilix.client.bean;

/**
 * Answer to a visitor call action; img_url is set for capture and answer.
 */
public class VisitorHandle extends BaseInfo {

	private String img_url;

	public String getImg_url() {
		return img_url;
	}
}
