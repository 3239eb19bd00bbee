/*
 * One adapter row: type 1 or 2 is a section title, and type 3 holds up to three devices.
 */
package com.belvilix.client.ui.device.manage;

import com.belvilix.client.bean.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

final class DeviceGroup {
	/** 标题 用于显示 “已配对设备”等信息，内容区域用于显示设备列表信息 */
	int type;
	/** 设备列表 */
	List<DeviceInfo> devices;

	public DeviceGroup(int type) {
		this.type = type;
		devices = new ArrayList<DeviceInfo>();
	}
}
