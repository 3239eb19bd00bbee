/*
 * Process-wide singleton holding session state in memory: the user, the access token, the
 * verification tranid, the messages and the device list. The device list is also kept in the
 * shared preferences file doorBell_share under device_list_. loadDevices fills the in-memory list
 * from it when that list is empty, and saveDevices replaces both the list and the stored copy.
 */
package com.belvilix.client.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.belvilix.client.bean.DeviceInfo;
import com.belvilix.client.bean.MessageInfo;
import com.belvilix.client.bean.UserInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户当前操作session，保存用户最近的操作数据
 */
public final class UserSession {
	/**
	 * Created lazily by getInstance and also read by AppManager's per-user helpers through
	 * getUser.
	 */
	private static UserSession instance = null;
	// 验证码的tranid
	private String tranid;
	// 当前用户的access_token
	private String accessToken;
	// 当前用户数据
	private UserInfo user;
	// 推送消息
	private List<MessageInfo> messages = new ArrayList<MessageInfo>();
	// 推送设备
	private List<DeviceInfo> devices = new ArrayList<DeviceInfo>();

	private UserSession() {
	}

	public static UserSession getInstance() {
		if (instance == null) {
			instance = new UserSession();
		}
		return instance;
	}

	/**
	 * 加载门铃列表
	 */
	public final List<DeviceInfo> loadDevices(Context context) {
		// Reads storage only when the in-memory list exists and is empty; a non-empty list is
		// returned without reading.
		if (devices != null && devices.isEmpty()) {
			SharedPreferences sp = context.getSharedPreferences(
					"doorBell_share", Context.MODE_PRIVATE);
			String json = sp.getString("device_list_", null);
			if (!TextUtils.isEmpty(json)) {
				Gson gson = new Gson();
				devices = gson.fromJson(json, new DeviceListType().getType());
			} else {
				devices = new ArrayList<DeviceInfo>();
			}
		}
		return devices;
	}

	/**
	 * 保存门铃列表
	 */
	public final void saveDevices(Context context, List<DeviceInfo> mDevs) {
		if (devices == null) {
			devices = new ArrayList<DeviceInfo>();
		}
		// Copies into the existing list instead of keeping the caller's list, so later changes to
		// mDevs do not reach the session, and null or empty input clears it.
		devices.clear();
		if (mDevs != null && !mDevs.isEmpty()) {
			devices.addAll(mDevs);
		}

		SharedPreferences sp = context.getSharedPreferences(
				"doorBell_share", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		Gson gson = new Gson();

		// Persists the same list that loadDevices reads back with DeviceListType.
		editor.putString("device_list_", gson.toJson(devices));
		editor.commit();
	}

	public final void setUser(UserInfo user) {
		this.user = user;
	}

	public final void setTranid(String tranid) {
		this.tranid = tranid;
	}

	public final void setMessages(List<MessageInfo> messages) {
		if (this.messages == null) {
			this.messages = new ArrayList<MessageInfo>();
		}
		// Same copy-in approach as saveDevices, where null input clears the messages.
		this.messages.clear();

		if (messages != null) {
			this.messages.addAll(messages);
		}
	}

	public final String getTranid() {
		return tranid;
	}

	public final void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public final String getAccessToken() {
		return accessToken;
	}

	public final UserInfo getUser() {
		return user;
	}

	public final List<MessageInfo> getMessages() {
		return messages;
	}
}
