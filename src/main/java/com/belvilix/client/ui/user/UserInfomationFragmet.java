/*
 * Shows the logged-in account name, decoded background and header images, and a live SIP
 * registration label, and wires up the logout and password change entries. initView loads the
 * bitmaps, sets the initial SIP text and registers SipStatusReceiver for action_sip_status.
 * onDestroy reverses all of this: it unregisters the receiver, detaches and recycles the bitmaps
 * and clears the listeners. The static helpers let the package's listener and callback classes
 * reach the inherited tip and loading methods.
 */
package com.belvilix.client.ui.user;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilix.client.R;
import com.belvilix.client.api.DoorbellApi;
import com.belvilix.client.session.AppUtils;
import com.belvilix.client.session.UserSession;
import com.belvilix.client.sip.SipService;
import com.belvilix.client.ui.base.BaseActivity;
import com.belvilix.client.ui.home.MenuFragment;

/**
 * 用户信息页面：包括账号登出，账号密码修改，以及背景和头像资源设置
 */
public class UserInfomationFragmet extends MenuFragment {

	private View mainLayout;
	private ImageView headerImage;
	private Button logoutButton;
	private View modifyPwdItem;
	private TextView nameView;
	/**
	 * Package-private so that SipStatusReceiver can change its text.
	 */
	TextView sipStatusView;

	/**
	 * Owned by this fragment: decoded in initView and recycled in onDestroy once the views no
	 * longer reference them.
	 */
	private Bitmap backgroundBitmap, headerBitmap;
	// SIP服务的状态接收器，动态显示SIP服务的状态
	private BroadcastReceiver sipStatusReceiver = new SipStatusReceiver(this);

	// 供监听器和回调调用基类的提示与加载方法
	static void logout(UserInfomationFragmet fragment) {
		fragment.showLoading(R.string.logout_loading);
		// The callback dismisses loading only on errors. On success it saves the logout flag and
		// sends the action_restart broadcast instead.
		DoorbellApi.logout(new LogoutCallback(fragment));
	}

	static void showNoConnection(UserInfomationFragmet fragment) {
		fragment.showTip(R.string.net_prompt_no_connect);
	}

	static void showLogoutError(UserInfomationFragmet fragment) {
		fragment.showTip(R.string.logout_is_error);
	}

	@Override
	protected final int getLayoutId() {
		return R.layout.fragment_userd_info;
	}

	@Override
	protected final void initView(View view) {
		mainLayout = view.findViewById(R.id.user_main_layout);
		headerImage = (ImageView) view.findViewById(R.id.user_header);
		logoutButton = (Button) view.findViewById(R.id.userd_cancel);
		nameView = (TextView) view.findViewById(R.id.userd_name);
		modifyPwdItem = view.findViewById(R.id.modify_psw);
		this.sipStatusView = (TextView) view.findViewById(R.id.user_info_sip_status);
		
		backgroundBitmap = AppUtils.readBitmap(getActivity().getApplicationContext(), R.drawable.person_center_bg);
		mainLayout.setBackground(new BitmapDrawable(getResources(), backgroundBitmap));
		headerBitmap = AppUtils.readBitmap(getActivity().getApplicationContext(), R.drawable.person_logo_header);
		headerImage.setImageBitmap(headerBitmap);
		
		nameView.setText(UserSession.getInstance().getUser().getAccount());
		// The initial value is read directly, because the receiver only updates the label on later
		// broadcasts.
		this.sipStatusView.setText(SipService.registered ? R.string.sip_status_register : R.string.sip_status_unregister);
		
		// Registered with the receiver permission, so only senders holding it can deliver to it.
		// The unregister in onDestroy must balance this call.
		getActivity().registerReceiver(sipStatusReceiver, new IntentFilter("action_sip_status"),
				BaseActivity.RECEIVER_PERMISSION, null);

		logoutButton.setOnClickListener(new LogoutClickListener(this));
		modifyPwdItem.setOnClickListener(new OpenModifyPwdListener(this));
	}

	@Override
	protected final int getTopBarId() {
		return R.id.userd_info_topbar;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(this.sipStatusReceiver != null) {
			getActivity().unregisterReceiver(this.sipStatusReceiver);
		}
		// The views release the bitmaps before the bitmaps are recycled below, so nothing is left
		// drawing a recycled bitmap.
		headerImage.setImageBitmap(null);
		mainLayout.setBackground(null);
		if(backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
			backgroundBitmap.recycle();
		}
		if(headerBitmap != null && !headerBitmap.isRecycled()) {
			headerBitmap.recycle();
		}
		this.headerImage = null;
		this.mainLayout = null;
		logoutButton.setOnClickListener(null);
		modifyPwdItem.setOnClickListener(null);
		this.logoutButton = null;
		this.modifyPwdItem = null;
		this.nameView = null;
	}
}
