/*
 * Device management screen. initView shows the cached device list at once and starts a
 * pull-to-refresh that reloads it through DoorbellApi. The first time the screen is shown, a
 * one-time guide overlay is placed over the first device icon. Static helpers let the package's
 * listeners and callbacks open the long-press menu and the rename dialog, and show tips or loading
 * messages. onDestroyView dismisses any popups and detaches the listeners and the adapter.
 */
package com.belvilix.client.ui.device.manage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilix.client.R;
import com.belvilix.client.api.DoorbellApi;
import com.belvilix.client.application.MyApplication;
import com.belvilix.client.bean.DeviceInfo;
import com.belvilix.client.session.AppManager;
import com.belvilix.client.session.AppUtils;
import com.belvilix.client.session.UserSession;
import com.belvilix.client.ui.home.MenuFragment;
import com.belvilix.client.widget.OnAdapterRefreshListener;
import com.belvilix.client.widget.OnHeaderRefreshListener;
import com.belvilix.client.widget.PullToRefreshView;

import java.util.List;

public class DeviceManageFragment extends MenuFragment implements OnHeaderRefreshListener, OnAdapterRefreshListener {

	private ListView listView;
	DeviceListAdapter adapter;
	PullToRefreshView refreshView;
	/**
	 * menuPopup is created again on every long press; modifyNamePopup is created again each time
	 * the rename dialog opens.
	 */
	PopupWindow menuPopup, modifyNamePopup;
	/**
	 * Background shown behind a popup while it is open.
	 */
	View popupBg;
	/** 演示页面区域 */
	View guideLayout;
	private ImageView guideIcon, guidePoint, guideKnow;
	/** 是否以及显示过演示页面 */
	boolean guideShown;
	/**: 弹出窗口编辑区域**/
	View popEditView;
	/**弹出窗口可编辑布局**/
	View popLayout;
	/**弹窗中的菜单区域**/
	View popMenuLayout;
	/**弹窗中的删除按钮**/
	View popDelDevice;
	/**弹窗中的重置wifi按钮**/
	View popResetWifi;
	/**弹窗中的修改名称按钮**/
	View popModifyName;
	/**: 弹窗中的设备信息栏**/
	View popItemLayout;
	/**弹窗中的设备icon**/
	ImageView popIcon;
	/**弹窗中的设备名称**/
	TextView popName;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_device_manage;
	}

	@Override
	protected int getTopBarId() {
		return R.id.device_manage_top_bar;
	}

	@Override
	protected void initView(View view) {
		listView = (ListView) view.findViewById(R.id.device_manage_list_view);
		refreshView = (PullToRefreshView) view.findViewById(R.id.device_manage_abs_list_view);
		popupBg = view.findViewById(R.id.device_manage_pop_bg);

		// The application context is used for inflation, so adapter views do not keep a reference
		// to the activity.
		adapter = new DeviceListAdapter(getActivity().getApplicationContext());
		listView.setAdapter(adapter);
		adapter.setListener(new ItemActionRouter(this));
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnAdapterRefreshListener(this);

		refreshView.setLastUpdate(AppManager.getDeviceUpdateTime(getActivity().getApplicationContext()));
		// Cached devices are shown right away; the header refresh started below then replaces them
		// with data fetched from the server.
		List<DeviceInfo> devices = UserSession.getInstance().loadDevices(getActivity().getApplicationContext());
		if (devices != null && !devices.isEmpty()) {
			adapter.setDevices(devices);
			listView.setSelection(0);
		}

		// 触发刷新
		refreshView.startHeaderRefresh();

		// 演示视图
		guideLayout = view.findViewById(R.id.device_manage_guide_layout);
		guideIcon = (ImageView) view.findViewById(R.id.device_manage_guide_icon);
		guidePoint = (ImageView) view.findViewById(R.id.device_manage_guide_point);
		guideKnow = (ImageView) view.findViewById(R.id.device_manage_guide_know);

		// 检测是否显示过引导提示
		guideShown = getActivity().getApplicationContext()//
				.getSharedPreferences("doorBell_share", Context.MODE_PRIVATE)//
				.getBoolean("device_manage_guide", false);

		// The guide images are only loaded when the guide may still be shown.
		if (!guideShown) {
			guideIcon.setImageResource(R.drawable.device_mrg_doorbell_img_b_nor);
			guidePoint.setImageResource(R.drawable.device_manage_guide_point);
			guideKnow.setImageResource(R.drawable.device_manage_guide_know);
		}

	}

	@Override
	public void setLoadImages(boolean visible) {
		if (visible) {
			if (!guideShown) {
				Log.d(tag, "显示引导界面");
				if (adapter.getCount() > 0) {
					Point point = adapter.getAnchorPoint();
					if (point != null) {
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) guideIcon
								.getLayoutParams();
						params.leftMargin = point.x;
						// The anchor's y is a screen coordinate that includes the status bar,
						// which the overlay's layout does not include.
						params.topMargin = point.y - MyApplication.statusBarHeight;
						guideLayout.requestLayout();
						// Touches are passed to TouchBlocker while the guide covers the list.
						guideLayout.setOnTouchListener(new TouchBlocker());
						guideLayout.setVisibility(View.VISIBLE);
						guideKnow.setOnClickListener(new GuideDismissListener(this));
					}
				}
			}
		}
	}

	@Override
	public void onHeaderRefresh() {
		Log.d(tag, "onHeaderRefresh 下拉刷新");
		// 拉取事件列表
		loadDevices();
	}

	/**
	 * 拉取设备列表
	 */
	final void loadDevices() {
		try {
			DeviceListCallback callback = new DeviceListCallback(this);
			// The request handle is passed to addCallback along with a DeviceListCallback that
			// holds this fragment.
			addCallback(DoorbellApi.getDeviceList(callback));
		} catch (Exception e) {
			e.printStackTrace();

			// UI calls are skipped once the fragment is detached, because its views may be gone by
			// then.
			if (!isDetached()) {
				showTip(R.string.device_request_list_is_error);
				refreshView.onHeaderRefreshComplete();
				dismissLoading();
			}

		}

	}

	static void showModifyNameFailed(DeviceManageFragment fragment) {
		fragment.showTip(R.string.device_modify_name_error);
	}

	/**
	 * 标记引导页面已显示
	 */
	static boolean markGuideShown(DeviceManageFragment fragment) {
		fragment.guideShown = true;
		return true;
	}

	/**
	 * 长按设备图标时弹出操作菜单
	 */
	static void showDeviceMenu(DeviceManageFragment fragment, int position, DeviceInfo info, View anchor,
			View nameView) {
		// The menu layout is inflated only once; later long presses reuse the same views.
		if (fragment.popEditView == null) {
			fragment.popEditView = View.inflate(fragment.getActivity().getApplicationContext(),
					R.layout.layout_device_manage_pop_edit, null);
			fragment.popLayout = fragment.popEditView.findViewById(R.id.device_pop_layout);
			fragment.popMenuLayout = fragment.popEditView.findViewById(R.id.device_pop_menu_layout);
			fragment.popDelDevice = fragment.popEditView.findViewById(R.id.device_pop_del_device);
			fragment.popResetWifi = fragment.popEditView.findViewById(R.id.device_pop_reset_wifi);
			fragment.popModifyName = fragment.popEditView.findViewById(R.id.device_pop_modify_name);
			fragment.popItemLayout = fragment.popEditView.findViewById(R.id.device_pop_item_layout);
			fragment.popIcon = (ImageView) fragment.popEditView.findViewById(R.id.device_pop_icon);
			fragment.popName = (TextView) fragment.popEditView.findViewById(R.id.device_pop_name);
		}
		// Own devices (status 0) may be deleted or renamed, and only doors (type "1") also get a
		// Wi-Fi reset; shared devices (status 1) may only be deleted.
		if (info.getBelong_status() == 0) {
			fragment.popDelDevice.setVisibility(View.VISIBLE);
			fragment.popModifyName.setVisibility(View.VISIBLE);
			if ("1".equals(info.getDevice_type())) {
				fragment.popResetWifi.setVisibility(View.VISIBLE);
				fragment.popIcon.setImageResource(R.drawable.devicemrg_door_b_btn_bg);
			} else if ("0".equals(info.getDevice_type())) {
				fragment.popResetWifi.setVisibility(View.GONE);
				fragment.popIcon.setImageResource(R.drawable.devicemrg_t91s_y_btn_bg);
			}
		} else if (1 == info.getBelong_status()) {
			fragment.popDelDevice.setVisibility(View.VISIBLE);
			fragment.popResetWifi.setVisibility(View.GONE);
			fragment.popModifyName.setVisibility(View.GONE);
			if ("1".equals(info.getDevice_type())) {
				fragment.popIcon.setImageResource(R.drawable.devicemrg_door_g_btn_bg);
			} else if ("0".equals(info.getDevice_type())) {
				fragment.popIcon.setImageResource(R.drawable.devicemrg_t91s_o_btn_bg);
			}
		}
		fragment.popName.setText(info.getDevice_name());
		// Click listeners are bound again on each call, so the reused views act on the device that
		// was just long-pressed.
		fragment.popDelDevice.setOnClickListener(new DeviceDeleteClickListener(fragment, info));
		fragment.popResetWifi.setOnClickListener(new ResetDoorBellClickListener(fragment));
		fragment.popModifyName.setOnClickListener(new PopupActionClickListener(fragment, anchor, info));
		fragment.menuPopup = new PopupWindow(fragment.popEditView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		fragment.menuPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		fragment.menuPopup.setOutsideTouchable(true);
		fragment.menuPopup.setTouchable(true);
		// The dismiss listener receives nameView, which is hidden further below while the menu is
		// open.
		fragment.menuPopup.setOnDismissListener(new PopupShowOnDismissListener(fragment, nameView));

		Context context = fragment.getActivity().getApplicationContext();
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		// 菜单区域高度
		int menuHeight = AppUtils.dipToPx(context,
				AppUtils.getDimenDip(context, R.dimen.device_manage_menu_item_margin) * 3.0F
				+ AppUtils.getDimenDip(context, R.dimen.device_manage_menu_item_icon_size)
				+ AppUtils.getDimenDip(context, R.dimen.device_manage_menu_item_name_height));
		int y = location[1] - menuHeight;
		// Example: with the anchor at y = 100 px and a 150 px menu, 100 - 150 = -50, which is not
		// above 0, so the menu is moved below the info bar and y is set just above the anchor.
		if (location[1] - menuHeight <= 0) {
			// 上方空间不足时，把菜单移到设备信息栏下方
			((LinearLayout) fragment.popLayout).removeView(fragment.popMenuLayout);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params.topMargin = AppUtils.dipToPx(context,
					AppUtils.getDimenDip(context, R.dimen.device_manage_menu_item_margin));
			((LinearLayout) fragment.popLayout).addView(fragment.popMenuLayout, params);
			y = location[1] - AppUtils.dipToPx(context,
					AppUtils.getDimenDip(context, R.dimen.device_manage_menu_item_margin));
		} else if (((LinearLayout) fragment.popLayout).indexOfChild(fragment.popMenuLayout) != 0) {
			// Room above again: the reused menu goes back above the device info bar.
			((LinearLayout) fragment.popLayout).removeView(fragment.popMenuLayout);
			((LinearLayout) fragment.popLayout).addView(fragment.popMenuLayout, 0, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		int x;
		// position is the cell's column within its row, 0 to 2, as given by ItemLongClickListener.
		switch (position) {
		// In the left column, the menu is aligned to the start and its left margin centres it
		// under the device icon.
		case 0:
			((LinearLayout.LayoutParams) fragment.popMenuLayout.getLayoutParams()).gravity = Gravity.START;
			((LinearLayout.LayoutParams) fragment.popMenuLayout.getLayoutParams()).rightMargin = 0;
			((LinearLayout.LayoutParams) fragment.popMenuLayout.getLayoutParams()).leftMargin = AppUtils.dipToPx(context,
					AppUtils.getDimenDip(context, R.dimen.device_manage_menu_item_device_icon_size) / 2.0F
					- AppUtils.getDimenDip(context, R.dimen.device_manage_menu_item_icon_size) / 2.0F);
			((LinearLayout.LayoutParams) fragment.popItemLayout.getLayoutParams()).gravity = Gravity.START;
			x = location[0];
			break;
		case 1:
			((LinearLayout.LayoutParams) fragment.popMenuLayout.getLayoutParams()).gravity = Gravity.CENTER;
			((LinearLayout.LayoutParams) fragment.popMenuLayout.getLayoutParams()).leftMargin = 0;
			((LinearLayout.LayoutParams) fragment.popMenuLayout.getLayoutParams()).rightMargin = 0;
			((LinearLayout.LayoutParams) fragment.popItemLayout.getLayoutParams()).gravity = Gravity.CENTER;
			// In the middle column, the popup is shifted left by half the width difference.
			// Example: with 120 dp and 80 dp widths, it moves 20 dp.
			x = location[0] - AppUtils.dipToPx(context,
					(AppUtils.getDimenDip(context, R.dimen.device_manage_menu_item_width)
					- AppUtils.getDimenDip(context, R.dimen.device_manage_item_width)) / 2.0F);
			break;
		case 2:
			((LinearLayout.LayoutParams) fragment.popMenuLayout.getLayoutParams()).gravity = Gravity.END;
			((LinearLayout.LayoutParams) fragment.popMenuLayout.getLayoutParams()).leftMargin = 0;
			((LinearLayout.LayoutParams) fragment.popMenuLayout.getLayoutParams()).rightMargin = AppUtils.dipToPx(context,
					AppUtils.getDimenDip(context, R.dimen.device_manage_menu_item_device_icon_size) / 2.0F
					- AppUtils.getDimenDip(context, R.dimen.device_manage_menu_item_icon_size) / 2.0F);
			((LinearLayout.LayoutParams) fragment.popItemLayout.getLayoutParams()).gravity = Gravity.END;
			// In the right column, the popup is shifted left by the full width difference, so its
			// right edge lines up with the cell.
			x = location[0] - AppUtils.dipToPx(context,
					AppUtils.getDimenDip(context, R.dimen.device_manage_menu_item_width)
					- AppUtils.getDimenDip(context, R.dimen.device_manage_item_width));
			break;
		default:
			x = 0;
			break;
		}
		fragment.menuPopup.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
		fragment.popupBg.setVisibility(View.VISIBLE);
		// The cell's own label is hidden while the popup shows the name.
		nameView.setVisibility(View.INVISIBLE);
	}

	/**
	 * 弹出修改设备名称窗口
	 */
	static void showModifyNameDialog(DeviceManageFragment fragment, View anchor, DeviceInfo info) {
		// A new dialog view is inflated on each call, so the edit field always starts with the
		// device's current name.
		View contentView = View.inflate(fragment.getActivity().getApplicationContext(),
				R.layout.layout_device_manage_pop_modify_name, null);
		ImageView icon = (ImageView) contentView.findViewById(R.id.device_manage_icon);
		EditText nameEdit = (EditText) contentView.findViewById(R.id.device_manage_name_edit);
		if (info.getBelong_status() == 0) {
			if ("1".equals(info.getDevice_type())) {
				icon.setImageResource(R.drawable.devicemrg_door_b_btn_bg);
			} else if ("0".equals(info.getDevice_type())) {
				icon.setImageResource(R.drawable.devicemrg_t91s_y_btn_bg);
			}
		} else if (1 == info.getBelong_status()) {
			if ("1".equals(info.getDevice_type())) {
				icon.setImageResource(R.drawable.devicemrg_door_g_btn_bg);
			} else if ("0".equals(info.getDevice_type())) {
				icon.setImageResource(R.drawable.devicemrg_t91s_o_btn_bg);
			}
		}
		nameEdit.setText(info.getDevice_name());
		contentView.findViewById(R.id.device_manage_btn_sure)
				.setOnClickListener(new RenameDeviceClickListener(fragment, nameEdit, info));
		contentView.findViewById(R.id.device_manage_btn_cancel)
				.setOnClickListener(new DismissPopupClickListener(fragment));
		fragment.modifyNamePopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		fragment.modifyNamePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		fragment.popupBg.setVisibility(View.VISIBLE);
		// The popup has to be focusable for the EditText to receive keyboard input.
		fragment.modifyNamePopup.setFocusable(true);
		fragment.modifyNamePopup.setOnDismissListener(new PopupDismissListener(fragment));
		fragment.modifyNamePopup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
	}

	/**
	 * This and the following helpers give the package's callbacks and listeners a way to show tips
	 * or loading messages without touching the fragment's members.
	 */
	static void showListNoConnect(DeviceManageFragment fragment) {
		fragment.showTip(R.string.net_prompt_no_connect);
	}

	static void showListError(DeviceManageFragment fragment) {
		fragment.showTip(R.string.device_request_list_is_error);
	}

	static void showDeleteProgress(DeviceManageFragment fragment) {
		fragment.showLoading(R.string.device_delete_process);
	}

	static void showDeleteNoConnect(DeviceManageFragment fragment) {
		fragment.showTip(R.string.net_prompt_no_connect);
	}

	static void showDeleteError(DeviceManageFragment fragment) {
		fragment.showTip(R.string.device_delete_error);
	}

	static void showDeleteFailed(DeviceManageFragment fragment) {
		fragment.showTip(R.string.device_delete_error);
	}

	static void showNameEmptyTip(DeviceManageFragment fragment) {
		fragment.showTip(R.string.device_modify_name_is_null);
	}

	static void showNameIllegalTip(DeviceManageFragment fragment) {
		fragment.showTip(R.string.device_name_is_illegal);
	}

	static void showRenameProgress(DeviceManageFragment fragment) {
		fragment.showLoading(R.string.device_modify_name_loading);
	}

	static void showRenameNoConnect(DeviceManageFragment fragment) {
		fragment.showTip(R.string.net_prompt_no_connect);
	}

	static void showRenameError(DeviceManageFragment fragment) {
		fragment.showTip(R.string.device_modify_name_error);
	}

	@Override
	public void onDestroyView() {
		// Images are cleared before the view is destroyed.
		guideIcon.setImageBitmap(null);
		guidePoint.setImageBitmap(null);
		guideKnow.setImageBitmap(null);
		guideKnow.setOnClickListener(null);

		// Open popups are dismissed here so they do not outlive the view they are shown over.
		if (menuPopup != null && menuPopup.isShowing()) {
			menuPopup.dismiss();
		}

		if (modifyNamePopup != null && modifyNamePopup.isShowing()) {
			modifyNamePopup.dismiss();
		}

		guideLayout.setOnTouchListener(null);

		// Clearing the listener and the adapter breaks the links from the list back to this
		// fragment.
		adapter.setListener(null);
		listView.setAdapter(null);

		// The refresh animation is stopped and its listeners removed before release, so that no
		// refresh callback reaches the fragment afterwards.
		refreshView.stopAnimation();
		refreshView.setOnHeaderRefreshListener(null);
		refreshView.setOnAdapterRefreshListener(null);
		refreshView.onHeaderRefreshComplete();
		refreshView.release();
		super.onDestroyView();
	}
}
