/*
 * Turns a device list into ListView rows. setDevices splits the devices into own and shared groups
 * and writes each group as a title row followed by rows of at most three devices. getView then
 * inflates either a title layout or a three-cell layout for each row type. A long press on a cell
 * reaches the ItemActionRouter set through setListener, and the first cell of the row at position
 * 1 is kept as the anchor for the guide overlay.
 */
package com.belvilix.client.ui.device.manage;

import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilix.client.R;
import com.belvilix.client.bean.DeviceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public final class DeviceListAdapter extends BaseAdapter {
	private Context context;
	private LinkedList<DeviceGroup> items;
	/**第一个设备的icon区域**/
	private View anchorView;
	ItemActionRouter listener;

	public DeviceListAdapter(Context context) {
		this.context = context;
		items = new LinkedList<DeviceGroup>();
	}
	/**
	 * Returns the anchor's screen coordinates, or null if no device row has been bound yet.
	 */
	public final Point getAnchorPoint() {
		if (anchorView == null)
			return null;

		int[] xy = new int[2];
		anchorView.getLocationOnScreen(xy);
		return new Point(xy[0], xy[1]);
	}
	
	public final void setListener(ItemActionRouter listener) {
		this.listener = listener;
	}
	
	/**
	 * Rebuilds items from scratch on each call, so a null or empty list leaves only empty rows and
	 * still notifies the list.
	 */
	public final void setDevices(List<DeviceInfo> devices) {
		items.clear();
		if (devices != null && !devices.isEmpty()) {
			Log.d("door", "list size:" + devices.size());
			// 已配对的设备
			List<DeviceInfo> selfDoors = new ArrayList<DeviceInfo>();
			List<DeviceInfo> selfTerminals = new ArrayList<DeviceInfo>();

			// 授权的设备
			List<DeviceInfo> sharedDoors = new ArrayList<DeviceInfo>();
			List<DeviceInfo> sharedTerminals = new ArrayList<DeviceInfo>();
			// A single-element list is never passed to the comparator by the sort, so it is filed
			// here with the same status and type rules.
			if (devices.size() == 1) {
				DeviceInfo info = devices.get(0);
				if (info.getBelong_status() == 0) {
					if ("1".equals(info.getDevice_type())) {
						selfDoors.add(info);
					} else if ("0".equals(info.getDevice_type())) {
						selfTerminals.add(info);
					}
				} else if (1 == info.getBelong_status()) {
					if ("1".equals(info.getDevice_type())) {
						sharedDoors.add(info);
					} else if ("0".equals(info.getDevice_type())) {
						sharedTerminals.add(info);
					}
				}

			} else {
				// 排序时借助比较器按归属和类型对设备分组
				Collections.sort(devices, new DeviceComparator(selfDoors, selfTerminals, sharedDoors, sharedTerminals));
			}
			// 已配对的设备
			selfDoors.addAll(selfTerminals);
			// 授权的设备
			sharedDoors.addAll(sharedTerminals);

			Log.d("door", "self size:" + selfDoors.size() + " share size:"
					+ sharedDoors.size());
			// Example: 5 own devices give one title row, then a row holding devices 0 to 2 and a
			// row holding devices 3 and 4.
			if (!selfDoors.isEmpty()) {
				int count = 0;
				int index = -1;
				for (DeviceInfo info : selfDoors) {
					// index starts at -1, so the title is added once, before the first device row.
					if (index == -1) {
						// 标题
						items.add(new DeviceGroup(1));
					}

					// 每行最多三个设备
					if (count / 3 != index) {
						index = count / 3;
						items.add(new DeviceGroup(3));
					}

					// 添加到目标组
					items.getLast().devices.add(info);
					count++;
				}
			}

			// 判断授权设备
			if (!sharedDoors.isEmpty()) {
				int count = 0;
				int index = -1;
				// Follows the same chunking as the own devices, with title type 2 in place of 1.
				for (DeviceInfo info : sharedDoors) {
					if (index == -1) {
						// 标题
						items.add(new DeviceGroup(2));
					}

					if (count / 3 != index) {
						index = count / 3;
						items.add(new DeviceGroup(3));
					}

					// 添加到目标组
					items.getLast().devices.add(info);
					count++;
				}
			}

		}
		notifyDataSetChanged();

	}

	/**
	 * Must stay above the largest value getItemViewType returns, which is 2 for type 3 rows.
	 */
	public int getViewTypeCount() {
		return ViewTypes.values().length;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Maps group types 1, 2 and 3 to view types 0, 1 and 2.
	 */
	public int getItemViewType(int position) {
		return items.get(position).type - 1;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		final ManageListHeader holder;
		final DeviceGroup group = items.get(position);

		// A recycled convertView comes with the same view type, so its tagged holder already
		// matches this row's layout.
		if (convertView == null) {
			holder = new ManageListHeader();
			switch (group.type) {
			case 1:
			case 2:
				view = View.inflate(context,
						R.layout.layout_device_manage_title, null);
				holder.titleView = (TextView) view
						.findViewById(R.id.device_manage_item_title);
				break;
			case 3:

				  Log.d("door", "getView");
				  view = View.inflate(context, R.layout.layout_device_manage_item,
				  null); 
				  holder.itemHolders[0].icon = (ImageView)view.findViewById(R.id.device_manage_item_icon_0);
				  holder.itemHolders[0].label = (TextView)view.findViewById(R.id.device_manage_item_name_0);
				
				  holder.itemHolders[1].icon = (ImageView)view.findViewById(R.id.device_manage_item_icon_1);
				  holder.itemHolders[1].label = (TextView) view .findViewById(R.id.device_manage_item_name_1);
				
				  holder.itemHolders[2].icon = (ImageView) view.findViewById(R.id.device_manage_item_icon_2);
				  holder.itemHolders[2].label = (TextView) view .findViewById(R.id.device_manage_item_name_2);
				
				  break;
			default:
				view = null;
			}
			// Stores the holder so that later calls can reuse the found views instead of looking
			// them up again.
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ManageListHeader) convertView.getTag();
		}

		switch (group.type) {
		case 1:
			holder.titleView.setText(R.string.device_manage_title_self);
			break;
		case 2:
			holder.titleView.setText(R.string.device_manage_title_share);
			break;
		case 3:
			// 数据面板
			for (int i = 0; i < holder.itemHolders.length; i++) {
				holder.itemHolders[i].icon.setVisibility(View.INVISIBLE);
				holder.itemHolders[i].label.setVisibility(View.INVISIBLE);

				holder.itemHolders[i].icon.setEnabled(false);
			}

			if (group.devices.size() <= 3) {
				for (int i = 0; i < group.devices.size(); i++) {
					DeviceInfo info = group.devices.get(i);
					// Position 1 is the first device row after the first title, so its first cell
					// is where the guide points.
					if (position == 1 && i == 0) {
						// 设置引导动画中的第一个锚点
						anchorView = holder.itemHolders[i].icon;
					}
					// The icon depends on ownership (0 = own, 1 = shared) and on type ("1" = door,
					// "0" = terminal); any other value keeps the earlier image.
					if (info.getBelong_status() == 0) {
						if ("1".equals(info.getDevice_type())) {
							holder.itemHolders[i].icon
									.setImageResource(R.drawable.devicemrg_door_b_btn_bg);
						} else if ("0".equals(info.getDevice_type())) {
							holder.itemHolders[i].icon
									.setImageResource(R.drawable.devicemrg_t91s_y_btn_bg);
						}

					} else if (1 == info.getBelong_status()) {
						if ("1".equals(info.getDevice_type())) {
							holder.itemHolders[i].icon
									.setImageResource(R.drawable.devicemrg_door_g_btn_bg);
							
						} else if ("0".equals(info.getDevice_type())) {
							holder.itemHolders[i].icon
									.setImageResource(R.drawable.devicemrg_t91s_o_btn_bg);
						}
					}

					holder.itemHolders[i].icon.setVisibility(View.VISIBLE);
					holder.itemHolders[i].label.setVisibility(View.VISIBLE);

					holder.itemHolders[i].label.setText(info.getDevice_name());

					holder.itemHolders[i].icon.setEnabled(true);
					// 添加长按监听
					holder.itemHolders[i].icon
							.setOnLongClickListener(new ItemLongClickListener(
									this, i, info, holder));
				}

			}

			break;
		default:
			break;
		}
		return view;
	}
}
