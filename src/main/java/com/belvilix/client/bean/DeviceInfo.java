/*
 * Plain holder for one device's id, name, type and SIP number plus a numeric belong_status,
 * extending BaseInfo. Every value is stored through its setter and read back unchanged, with no
 * validation.
 */
package com.belvilix.client.bean;

public class DeviceInfo extends BaseInfo{
	
	/**
	 * Kept as an int; the meaning of its values is not defined in this class.
	 */
	private int belong_status;
	private String device_id;
	private String device_name;
	private String device_sipnum;
	private String device_type;
	
	public int getBelong_status() {
		return belong_status;
	}
	public String getDevice_id() {
		return device_id;
	}
	public String getDevice_name() {
		return device_name;
	}
	public String getDevice_sipnum() {
		return device_sipnum;
	}
	public String getDevice_type() {
		return device_type;
	}
	public void setBelong_status(int belong_status) {
		this.belong_status = belong_status;
	}
	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}
	public void setDevice_name(String device_name) {
		this.device_name = device_name;
	}
	public void setDevice_sipnum(String device_sipnum) {
		this.device_sipnum = device_sipnum;
	}
	public void setDevice_type(String device_type) {
		this.device_type = device_type;
	}

}
