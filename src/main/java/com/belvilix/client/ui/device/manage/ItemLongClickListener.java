/*
 * Forwards a long press on a device cell to the adapter's ItemActionRouter, passing the cell's
 * column, the device, the pressed view and that cell's label.
 */
package com.belvilix.client.ui.device.manage;

import android.view.View;

import com.belvilix.client.bean.DeviceInfo;

final class ItemLongClickListener implements View.OnLongClickListener {
	private int position;
	private DeviceInfo info;
	private DeviceListAdapter adapter;
	private ManageListHeader holder;
	ItemLongClickListener(DeviceListAdapter adapter, int position, DeviceInfo info, ManageListHeader holder) {
		this.adapter = adapter;
		this.position = position;
		this.info = info;
		this.holder = holder;

	}

	public boolean onLongClick(final View v) {
		// The router can be null between setListener(null) in onDestroyView and the next
		// setListener call.
		if (adapter.listener != null) {
			adapter.listener.dispatchAction(position, info, v, holder.itemHolders[position].label);
		}

		// Returning false reports the long click as not consumed.
		return false;
	}
}
