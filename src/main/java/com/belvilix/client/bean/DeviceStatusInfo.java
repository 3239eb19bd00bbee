/*
 * Serializable snapshot of one device's status: battery level and battery days, used days, online
 * state, a version string, a wifi string and wifi signal, visitor and missed-visitor totals, and
 * the latest image with its time. Every field is an independent value with a plain getter and
 * setter. Nothing here derives one field from another or checks ranges, so unset ints read back as
 * 0 and unset strings as null.
 */
package com.belvilix.client.bean;

import java.io.Serializable;

public class DeviceStatusInfo extends BaseInfo implements Serializable{
	
	/**
	 * Fixed serial version id; if fields are added while it stays the same, older serialized
	 * copies still load, with the new fields left at their defaults.
	 */
	private static final long serialVersionUID = 1L;
	private int bat_days;
	private int battery;
	private String device_id;
	/**
	 * An int paired with img_url; no unit or format is applied to it here.
	 */
	private int img_time;
	private String img_url;
	private int missed_visitor_total;
	private int online_status;
	private int used_days;
	private String version;
	private int visitor_total;
	private String wifi;
	private int wifi_signal;

	public int getBat_days() {
		return bat_days;
	}

	public int getBattery() {
		return battery;
	}

	public String getDevice_id() {
		return device_id;
	}

	public int getImg_time() {
		return img_time;
	}

	public String getImg_url() {
		return img_url;
	}

	public int getMissed_visitor_total() {
		return missed_visitor_total;
	}

	public int getOnline_status() {
		return online_status;
	}

	public int getUsed_days() {
		return used_days;
	}

	public String getVersion() {
		return version;
	}

	public int getVisitor_total() {
		return visitor_total;
	}

	public String getWifi() {
		return wifi;
	}

	public int getWifi_signal() {
		return wifi_signal;
	}

	public void setBat_days(int bat_days) {
		this.bat_days = bat_days;
	}

	public void setBattery(int battery) {
		this.battery = battery;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

	public void setImg_time(int img_time) {
		this.img_time = img_time;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public void setMissed_visitor_total(int missed_visitor_total) {
		this.missed_visitor_total = missed_visitor_total;
	}

	public void setOnline_status(int online_status) {
		this.online_status = online_status;
	}

	public void setUsed_days(int used_days) {
		this.used_days = used_days;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setVisitor_total(int visitor_total) {
		this.visitor_total = visitor_total;
	}

	public void setWifi(String wifi) {
		this.wifi = wifi;
	}

	public void setWifi_signal(int wifi_signal) {
		this.wifi_signal = wifi_signal;
	}
}
