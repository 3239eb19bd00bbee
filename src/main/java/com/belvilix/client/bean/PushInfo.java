/*
 * Serializable push payload made of plain fields with getters and setters. It neither extends
 * BaseInfo nor validates anything, so callers must fill every field they later read, because unset
 * ints read back as 0 and unset strings as null.
 */
package com.belvilix.client.bean;

import java.io.Serializable;

public class PushInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * 推送时间
	 */
	private int time;
	
	/**
	 * 推送类型
	 */
	private int pushType;
	
	/**
	 * 开门类型
	 */
	private int evtt;
	
	/**
	 * 告警类型
	 */
	private int eid;
	
	/**
	 * 描述
	 */
	private String tle;
	
	/**
	 * 被推送的门口机 
	 */
	private String did;

	public String getDid() {
		return did;
	}

	public int getEid() {
		return eid;
	}
	
	public int getEvtt() {
		return evtt;
	}

	public int getPushType() {
		return pushType;
	}

	public int getTime() {
		return time;
	}

	public String getTle() {
		return tle;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public void setEid(int eid) {
		this.eid = eid;
	}
	
	public void setEvtt(int evtt) {
		this.evtt = evtt;
	}

	public void setPushType(int pushType) {
		this.pushType = pushType;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public void setTle(String tle) {
		this.tle = tle;
	}

	
	
}
