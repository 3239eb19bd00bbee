/*
 * Serializable user profile holding an access token, account, user id, avatar URL, two page URLs,
 * three qn-prefixed settings and SIP details (address, number, port and password). It is a flat
 * value holder: every field is set and read on its own, and none is derived from another or
 * validated.
 */
package com.belvilix.client.bean;

import java.io.Serializable;

/**
 * 用户基本信息
 * 
 */
public class UserInfo extends BaseInfo implements Serializable {

	/**
	 * Fixed serial version id; keep it unchanged when adding fields so that older serialized
	 * copies still load, with the new fields at their defaults.
	 */
	private static final long serialVersionUID = 1L;
	private String access_token;
	private String account;
	private String bbs_url;
	private String img_url;
	private String qnbucket;
	private String qndomain;
	private String qnuptoken;
	private String question_url;
	private String sipip;
	private String sipnum;
	/**
	 * Held as an int, while ServerListInfo keeps its SIP port as a string, so moving a port
	 * between the two needs a conversion.
	 */
	private int sipport;
	private String sippwd;
	private int user_id;

	public String getAccess_token() {
		return access_token;
	}

	public String getAccount() {
		return account;
	}

	public String getBbs_url() {
		return bbs_url;
	}

	public String getImg_url() {
		return img_url;
	}

	public String getQnbucket() {
		return qnbucket;
	}

	public String getQndomain() {
		return qndomain;
	}

	public String getQnuptoken() {
		return qnuptoken;
	}

	public String getQuestion_url() {
		return question_url;
	}

	public String getSipip() {
		return sipip;
	}

	public String getSipnum() {
		return sipnum;
	}

	public int getSipport() {
		return sipport;
	}

	public String getSippwd() {
		return sippwd;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setBbs_url(String bbs_url) {
		this.bbs_url = bbs_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public void setQnbucket(String qnbucket) {
		this.qnbucket = qnbucket;
	}

	public void setQndomain(String qndomain) {
		this.qndomain = qndomain;
	}

	public void setQnuptoken(String qnuptoken) {
		this.qnuptoken = qnuptoken;
	}

	public void setQuestion_url(String question_url) {
		this.question_url = question_url;
	}

	public void setSipip(String sipip) {
		this.sipip = sipip;
	}

	public void setSipnum(String sipnum) {
		this.sipnum = sipnum;
	}

	public void setSipport(int sipport) {
		this.sipport = sipport;
	}

	public void setSippwd(String sippwd) {
		this.sippwd = sippwd;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
	
}
