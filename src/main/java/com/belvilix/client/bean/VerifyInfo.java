/*
 * Holds a single tranid string, extending BaseInfo; it is null until set.
 */
package com.belvilix.client.bean;

/**
 * 验证码
 *
 */
public class VerifyInfo extends BaseInfo {

	private String tranid;

	public String getTranid() {
		return tranid;
	}

	public void setTranid(String tranid) {
		this.tranid = tranid;
	}
}
