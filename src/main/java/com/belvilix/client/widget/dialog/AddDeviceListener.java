/*
 * Callback for the two device choices made in AddDeviceDialog.
 */
package com.belvilix.client.widget.dialog;

public interface AddDeviceListener {
	/**
	 * 绑定T91s
	 */
	public void onT91sSelected();

	/**
	 * 绑定门铃
	 */
	public void onDoorbellSelected();
}
