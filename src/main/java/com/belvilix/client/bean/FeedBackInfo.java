/*
 * Serializable feedback entry holding contact details, an issue type, the message text, the phone
 * model, a version string and an integer time. Unlike most beans in this package, it does not
 * extend BaseInfo.
 */
package com.belvilix.client.bean;

import java.io.Serializable;

public class FeedBackInfo implements Serializable {
	/**
	 * Explicit serial version id; it must stay unchanged for previously serialized instances to
	 * deserialize.
	 */
	private static final long serialVersionUID = -5739627183745114332L;
	private String contact;
	private String issuetype;
	private String message;
	private String phonemodel;
	private int time;
	private String version;

	public String getContact() {
		return contact;
	}

	public String getIssuetype() {
		return issuetype;
	}

	public String getMessage() {
		return message;
	}

	public String getPhonemodel() {
		return phonemodel;
	}

	public int getTime() {
		return time;
	}

	public String getVersion() {
		return version;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public void setIssuetype(String issuetype) {
		this.issuetype = issuetype;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setPhonemodel(String phonemodel) {
		this.phonemodel = phonemodel;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public void setVersion(String version) {
		this.version = version;
	}

}
