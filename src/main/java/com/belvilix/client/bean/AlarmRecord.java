/*
 * Carries one alarm record as plain fields with getters and setters and extends BaseInfo.
 * alarm_time is kept as an int and alarm_bmp as a string, and this class does no conversion or
 * checks on either.
 */
package com.belvilix.client.bean;

/**
 * 报警记录
 *
 */
public class AlarmRecord extends BaseInfo{

	private String alarm_bmp;
	private int alarm_id;
	private int alarm_time;
	private int sensor_type;
	

	public String getAlarm_bmp() {
		return alarm_bmp;
	}
	public int getAlarm_id() {
		return alarm_id;
	}
	public int getAlarm_time() {
		return alarm_time;
	}
	public int getSensor_type() {
		return sensor_type;
	}
	public void setAlarm_bmp(String alarm_bmp) {
		this.alarm_bmp = alarm_bmp;
	}
	public void setAlarm_id(int alarm_id) {
		this.alarm_id = alarm_id;
	}
	public void setAlarm_time(int alarm_time) {
		this.alarm_time = alarm_time;
	}
	public void setSensor_type(int sensor_type) {
		this.sensor_type = sensor_type;
	}
}
