/*
 * Serializable wrapper around a list of DeviceInfo entries. The list reference is stored and
 * returned as given, and it is null until set.
 */
package com.belvilix.client.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 设备列表
 *
 */
public class DeviceList extends BaseInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	private List<DeviceInfo> data_list;

	public List<DeviceInfo> getData_list() {
		return data_list;
	}

	public void setData_list(List<DeviceInfo> data_list) {
		this.data_list = data_list;
	}
}
