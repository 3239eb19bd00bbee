/*
 * Base class of UpdataVersionInfo and VisitorHandle; its two error fields have getters but no
 * setters here.
 */
package com.belvilix.client.bean;

import java.io.Serializable;

/**
 * Fields every answer of the cloud may carry; an empty error_code means success.
 */
public class BaseInfo implements Serializable {

	private String error_code;
	private String error_message;

	public String getError_code() {
		return error_code;
	}

	public String getError_message() {
		return error_message;
	}
}
