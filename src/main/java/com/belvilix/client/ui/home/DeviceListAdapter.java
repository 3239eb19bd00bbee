/*
 * Presents the fragment's deviceList as rows, each a name label with a type icon. The live list is
 * read on every call, so changes show once the adapter is notified.
 */
package com.belvilix.client.ui.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvilix.client.R;
import com.belvilix.client.bean.DeviceInfo;

final class DeviceListAdapter extends BaseAdapter {
	private HomeFragment homeFragment;

	DeviceListAdapter(HomeFragment homeFragment) {
		this.homeFragment = homeFragment;
	}

	@Override
	public final int getCount() {
		return this.homeFragment.deviceList.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.homeFragment.deviceList.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View rowView, ViewGroup parent) {
		TextView textView;
		// A new row stores its TextView in the view tag, and recycled rows take it back from there
		// without calling findViewById.
		if (rowView == null) {
			rowView = View.inflate(this.homeFragment.getActivity().getApplicationContext(), R.layout.layout_device_list_item, null);
			textView = (TextView) rowView.findViewById(R.id.device_name);
			rowView.setTag(textView);
		} else {
			textView = (TextView) rowView.getTag();
		}
		
		DeviceInfo deviceInfo = (DeviceInfo) getItem(position);
		// Type "0" gets one icon and "1" another; any other type sets no drawable here, so a
		// recycled row keeps the icon it had before.
		if ("0".equals(deviceInfo.getDevice_type())) {
			textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.t91s_icon_white, 0, 0, 0);
		} else if ("1".equals(deviceInfo.getDevice_type())) {
			textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.doorbell_icon_white, 0, 0, 0);
		}
		textView.setText(deviceInfo.getDevice_name());
		
		return rowView;
	}
}
