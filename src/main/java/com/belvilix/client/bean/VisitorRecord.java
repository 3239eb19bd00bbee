/*
 * One visitor event, extending BaseInfo: the visiting device id, an int visitor_id and
 * visitor_time, an image URL, and several int codes covering the call result, read state, unlock
 * mode, unlock status and visitor_unlock. All fields are independent plain values with getters and
 * setters. No code here interprets the codes or converts the time.
 */
package com.belvilix.client.bean;

/**
 * 来访记录
 *
 */
public class VisitorRecord extends BaseInfo{

	private int call_result;
	private String img_url;
	/**
	 * An int flag whose values are set by whoever fills this object; this class attaches no
	 * meaning to them.
	 */
	private int read_status;
	private int unlock_mode;
	private int unlock_status;
	private String visitor_devid;
	private int visitor_id;
	private int visitor_status;
	private int visitor_time;
	private int visitor_unlock;
	
	public int getCall_result() {
		return call_result;
	}
	public String getImg_url() {
		return img_url;
	}
	public int getRead_status() {
		return read_status;
	}
	public int getUnlock_mode() {
		return unlock_mode;
	}
	public int getUnlock_status() {
		return unlock_status;
	}
	public String getVisitor_devid() {
		return visitor_devid;
	}
	public int getVisitor_id() {
		return visitor_id;
	}
	public int getVisitor_status() {
		return visitor_status;
	}
	public int getVisitor_time() {
		return visitor_time;
	}
	public int getVisitor_unlock() {
		return visitor_unlock;
	}
	public void setCall_result(int call_result) {
		this.call_result = call_result;
	}
	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}
	public void setRead_status(int read_status) {
		this.read_status = read_status;
	}
	public void setUnlock_mode(int unlock_mode) {
		this.unlock_mode = unlock_mode;
	}
	public void setUnlock_status(int unlock_status) {
		this.unlock_status = unlock_status;
	}
	public void setVisitor_devid(String visitor_devid) {
		this.visitor_devid = visitor_devid;
	}
	public void setVisitor_id(int visitor_id) {
		this.visitor_id = visitor_id;
	}
	public void setVisitor_status(int visitor_status) {
		this.visitor_status = visitor_status;
	}
	public void setVisitor_time(int visitor_time) {
		this.visitor_time = visitor_time;
	}
	public void setVisitor_unlock(int visitor_unlock) {
		this.visitor_unlock = visitor_unlock;
	}
	
	
}
