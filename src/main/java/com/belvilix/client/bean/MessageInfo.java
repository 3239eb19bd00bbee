/*
 * Holds one message-list entry as private fields with getters; ext alone has a setter, so a caller
 * can change the entry's state in place.
 */
package com.belvilix.client.bean;

import java.io.Serializable;

/**
 * One message of the message list; type 1 is a share invitation.
 */
public class MessageInfo implements Serializable {

	private int message_id;
	private int type;
	private String device_type;
	private String device_id;
	/** "0" plain, "1" accepted, "2" awaiting an answer */
	private String ext;
	private String title;
	private String content;
	/** seconds */
	private int time;

	public int getMessage_id() {
		return message_id;
	}

	public int getType() {
		return type;
	}

	public String getDevice_type() {
		return device_type;
	}

	public String getDevice_id() {
		return device_id;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	/**
	 * An int of seconds; getting milliseconds needs time * 1000L, since time * 1000 in int
	 * arithmetic overflows once time exceeds 2147483.
	 */
	public int getTime() {
		return time;
	}
}
