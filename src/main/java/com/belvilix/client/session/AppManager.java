/*
 * Keeps an in-memory stack of open activities and stores app settings in the private
 * SharedPreferences file doorBell_share. Callers push activities and later remove them or finish
 * them all, and the last one pushed counts as the current activity. The static helpers read and
 * write the login account and password, the account list, the logout flag and update timestamps.
 * Several of them key entries by the user id of UserSession's current user, and they write nothing
 * or return a default when no user is set.
 */
package com.belvilix.client.session;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.belvilix.client.bean.AccountInfo;
import com.belvilix.client.bean.PushInfo;
import com.belvilix.client.bean.UserInfo;
import com.belvilix.client.ui.base.BaseActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;

/**
 * activity堆栈式管理
 */
public final class AppManager {
	/**
	 * The last element is the most recently pushed activity, which getTopActivity treats as the
	 * current one.
	 */
	private Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	private AppManager() {
	}

	/**
	 * 获取实例
	 */
	public static AppManager getInstance() {
		// Created lazily on the first call, and every later call shares this same stack.
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * 移除activity
	 */
	public final void removeActivity(Activity activity) {
		// Stack.remove deletes the first matching entry and reports whether one existed, so the
		// log line appears only when something was removed.
		if (activity != null && activityStack.remove(activity)) {
			Log.d("door", activity.getClass().getSimpleName() + "出栈");
		}
	}

	/**
	 * 校验指定的类是否存在
	 */
	public final <Act extends BaseActivity> boolean hasActivity(Class<Act> cls) {
		for (Activity activity : activityStack) {
			// Matches the exact runtime class, so a subclass of cls does not count.
			if (activity.getClass().equals(cls)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 获取当前activity
	 */
	public final Activity getTopActivity() {
		if (activityStack.empty()) {
			return null;
		} else {
			return activityStack.lastElement();
		}
	}

	/**
	 * 添加activity
	 */
	public final void pushActivity(Activity activity) {
		if (activityStack == null) {
			activityStack = new Stack<Activity>();
		}
		activityStack.push(activity);
		Log.d("door", activity.getClass().getSimpleName() + "入栈");
	}

	/**
	 * 弹出所有的activity
	 */
	public final void finishAll() {
		Activity act;
		// Each activity is popped before it is finished, so the stack is empty when the loop ends,
		// and a later removeActivity for one of them finds nothing.
		while (!activityStack.isEmpty()) {
			act = activityStack.pop();
			act.finish();
		}
	}

	/**
	 * @return 栈的长度
	 */
	public final int getStackSize() {
		return this.activityStack.size();
	}

	/**
	 * 判断应用是否在栈顶
	 */
	public final boolean isAppOnTop(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks only for the most recent task and compares its top package with the package of this
		// stack's top activity.
		List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
		if (!taskList.isEmpty()) {
			String topPackage = taskList.get(0).topActivity.getPackageName();
			Log.d("door", "当前运行栈顶包名:" + topPackage);
			// Returns false when this stack is empty, whatever package is on top.
			if (getTopActivity() != null
					&& getTopActivity().getPackageName().equals(topPackage)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 在客户端保存用户的帐号与密码
	 */
	public static void saveAccount(Context ctx, String account, String password) {
		// Fixed keys mean each call overwrites the previously saved account; getAccount and
		// getPassword read them back.
		SharedPreferences sp = ctx.getSharedPreferences(
				"doorBell_share", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("account", account);
		editor.putString("password", password);
		editor.commit();
	}

	/**
	 * 保存accessToken
	 */
	public static void saveAccessToken(Context ctx, String token) {
		SharedPreferences sp = ctx.getSharedPreferences(
				"doorBell_share", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("access_token", token);
		editor.commit();
	}

	/**
	 * 保存用户的帐号与密码表
	 */
	public static void saveAccountSet(Context ctx, List<AccountInfo> accounts) {
		SharedPreferences sp = ctx.getSharedPreferences(
				"doorBell_share", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		Gson gson = new Gson();
		// The whole list becomes one JSON string, which getAccountSet parses back with
		// AccountListType.
		editor.putString("accountSet", gson.toJson(accounts));
		editor.commit();
	}

	/**
	 * 标记上次是否登出用户了
	 */
	public static void saveLogout(Context ctx, boolean isLogout) {
		SharedPreferences sp = ctx.getSharedPreferences(
				"doorBell_share", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("logout", isLogout);
		editor.commit();
	}

	/**
	 * 获取最近一次登录的帐号名
	 */
	public static String getAccount(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(
				"doorBell_share", Context.MODE_PRIVATE);
		// Returns an empty string when nothing was saved.
		return sp.getString("account", "");
	}

	/**
	 * 获取最近一次登录的密码
	 */
	public static String getPassword(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(
				"doorBell_share", Context.MODE_PRIVATE);
		return sp.getString("password", "");
	}

	/**
	 * 保存当前用户的设备数据
	 */
	public static void saveUserDevice(Context ctx, String data) {
		SharedPreferences sp = ctx.getSharedPreferences(
				"doorBell_share", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		UserInfo user = UserSession.getInstance().getUser();
		if (user != null) {
			// Keyed by user id, so a user id of 42 writes device_42; with no current user nothing
			// is written.
			editor.putString("device_" + user.getUser_id(), data);
			editor.commit();
		}
	}

	/**
	 * 获取accessToken
	 */
	public static String getAccessToken(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(
				"doorBell_share", Context.MODE_PRIVATE);
		return sp.getString("access_token", "");
	}

	/**
	 * 获取用户帐号与密码表
	 */
	public static List<AccountInfo> getAccountSet(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(
				"doorBell_share", Context.MODE_PRIVATE);
		String json = sp.getString("accountSet", null);
		List<AccountInfo> accounts;
		// A missing or empty entry yields a new empty ArrayList.
		if (!TextUtils.isEmpty(json)) {
			Gson gson = new Gson();
			accounts = gson.fromJson(json, new AccountListType().getType());
		} else {
			accounts = new ArrayList<AccountInfo>();
		}
		return accounts;
	}

	/**
	 * 用户已经阅读的消息id
	 */
	public static Set<String> getMessageRead(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(
				"doorBell_share", Context.MODE_PRIVATE);

		UserInfo user = UserSession.getInstance().getUser();
		Set<String> idSet;
		// Uses the per-user key message_read_ plus the id; with no user or no stored set, an empty
		// set is returned.
		if (user != null) {
			idSet = sp.getStringSet("message_read_" + user.getUser_id(),
					new HashSet<String>());
		} else {
			idSet = new HashSet<String>();
		}
		return idSet;
	}

	/**
	 * 获取推送的门铃事件
	 */
	public static List<PushInfo> getPushEvents(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(
				"doorBell_share", Context.MODE_PRIVATE);
		String json = sp.getString("push_event_list", null);
		List<PushInfo> pushEvents;
		if (!TextUtils.isEmpty(json)) {
			Gson gson = new Gson();
			pushEvents = gson.fromJson(json, new PushListType().getType());
		} else {
			pushEvents = new ArrayList<PushInfo>();
		}
		return pushEvents;
	}

	/**
	 * 更新门铃列表数据时间
	 */
	public static void saveHomeUpdateTime(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(
				"doorBell_share", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		UserInfo user = UserSession.getInstance().getUser();
		if (user != null) {
			// Stores the wall-clock time in milliseconds for getHomeUpdateTime to read back.
			editor.putLong("last_update_home_" + user.getUser_id(),
					System.currentTimeMillis());
			editor.commit();
		}
	}

	/**
	 * 获取门铃列表数据更新时间
	 */
	public static long getHomeUpdateTime(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(
				"doorBell_share", Context.MODE_PRIVATE);
		UserInfo user = UserSession.getInstance().getUser();

		if (user != null) {
			// 0 means no recorded update, because none was saved for this user or no user is set.
			return sp.getLong("last_update_home_" + user.getUser_id(), 0);
		} else {
			return 0;
		}
	}

	/**
	 * 获取消息列表数据更新时间
	 */
	public static long getMessageUpdateTime(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(
				"doorBell_share", Context.MODE_PRIVATE);
		UserInfo user = UserSession.getInstance().getUser();

		if (user != null) {
			// Same per-user pattern with the last_update_message_ prefix, returning 0 when absent.
			return sp.getLong("last_update_message_" + user.getUser_id(), 0);
		} else {
			return 0;
		}
	}

	/**
	 * 获取设备拉取的时间
	 */
	public static long getDeviceUpdateTime(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(
				"doorBell_share", Context.MODE_PRIVATE);
		UserInfo user = UserSession.getInstance().getUser();

		if (user != null) {
			return sp.getLong("last_update_device_" + user.getUser_id(), 0);
		} else {
			return 0;
		}
	}
}
