package com.belvilix.client.ui.device.manage;

/**
 * Row kinds of DeviceListAdapter, in the order of DeviceGroup types 1 to 3 (view types 0 to 2).
 */
enum ViewTypes {
	/** Title of the own devices */
	SELF_TITLE,
	/** Title of the shared devices */
	SHARE_TITLE,
	/** A row of up to three devices */
	DEVICE_ROW
}
