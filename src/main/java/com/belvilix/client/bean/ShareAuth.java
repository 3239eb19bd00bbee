/*
 * Two int flags, is_notice and is_ring, that form one permission entry of a shared user; both read
 * 0 until set.
 */
package com.belvilix.client.bean;

/**
 * 分享权限
 *
 */
public class ShareAuth extends BaseInfo{

	private int is_notice;
	private int is_ring;
	
	public int getIs_notice() {
		return is_notice;
	}
	public int getIs_ring() {
		return is_ring;
	}
	public void setIs_notice(int is_notice) {
		this.is_notice = is_notice;
	}
	public void setIs_ring(int is_ring) {
		this.is_ring = is_ring;
	}
	
	
}
