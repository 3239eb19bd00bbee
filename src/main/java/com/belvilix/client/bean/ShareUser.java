/*
 * One user a device is shared with: account, avatar URL, an int status and a list of ShareAuth
 * permission entries. The auth list is stored by reference as passed in, so later changes to that
 * list show through getAuth.
 */
package com.belvilix.client.bean;

import java.util.List;

public class ShareUser extends BaseInfo{

	/**
	 * 账号信息
	 */
	private String account;
	
	/**
	 * 权限信息
	 */
	private List<ShareAuth> auth;
	
	/**
	 * 头像信息
	 */
	private String img_url;
	
	/**
	 * 账号状态
	 */
	private int status;

	public String getAccount() {
		return account;
	}

	public List<ShareAuth> getAuth() {
		return auth;
	}

	public String getImg_url() {
		return img_url;
	}

	public int getStatus() {
		return status;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setAuth(List<ShareAuth> auth) {
		this.auth = auth;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
