/*
 * Builds every request the app sends to the doorbell server and hands each one, with its own
 * callback object from this package, to one shared client. Each public method starts its URL with
 * server() and a versioned path, and most add the session's access token as the first query
 * parameter. List reads go out as GET with parameters appended by buildQuery, and the rest go out
 * as POST with a JSON body from toJson set through a utf-8 StringEntity. The callbacks parse
 * replies with the shared gson and route them by error code, three of them through parseResponse.
 */
package com.belvilix.client.api;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.a.a.c.c;
import com.a.a.c.d;
import com.belvilix.client.application.MyApplication;
import com.belvilix.client.bean.AlarmRecordList;
import com.belvilix.client.bean.BaseInfo;
import com.belvilix.client.bean.DeviceInfo;
import com.belvilix.client.bean.DeviceList;
import com.belvilix.client.bean.DeviceStatusInfo;
import com.belvilix.client.bean.FeedBackInfo;
import com.belvilix.client.bean.MessageList;
import com.belvilix.client.bean.UpdataVersionInfo;
import com.belvilix.client.bean.UserInfo;
import com.belvilix.client.bean.VerifyInfo;
import com.belvilix.client.bean.VisitorHandle;
import com.belvilix.client.bean.VisitorRecordList;
import com.belvilix.client.bean.VisitorStatisticsInfo;
import com.belvilix.client.session.InputValidator;
import com.belvilix.client.session.UserSession;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求相关api
 */
public final class DoorbellApi {
	/**
	 * Created on the first call to getClient and then reused for every request; no method here
	 * replaces or clears it.
	 */
	private static com.a.a.a_2 client = null;

	/**
	 * 获取单例的请求客户端
	 */
	private static com.a.a.a_2 getClient() {
		// The b().a() call runs only here, right after construction, so it is applied once for the
		// life of the client rather than per request.
		if (client == null) {
			client = new com.a.a.a_2();
			client.b().a();
		}
		return client;
	}

	/**
	 * Package-private so the callback classes parse their replies with this same instance; in this
	 * code it is used only for fromJson.
	 */
	static final Gson gson = new Gson();

	/** The cloud server unless the setting doorbell.server names another. */
	static final String DEFAULT_SERVER = "http://203.0.113.10:8888";

	/** The server setting, read each time a URL is built. */
	private static String server() {
		// The property is looked up on every call, so changing doorbell.server at run time affects
		// only URLs built afterwards.
		return System.getProperty("doorbell.server", DEFAULT_SERVER);
	}

	/**
	 * Parses an answer into a bean of the given type and dispatches it:
	 * success → onResult, error code "1" → restart broadcast, other error → onServerError.
	 */
	static void parseResponse(String json, Class<?> type, ResultCallback listener) {
		// The cast requires type to be BaseInfo or a subclass, or a ClassCastException is thrown.
		// Only DeviceInfoCallback, DeviceListCallback and DeviceStatusCallback use this; every
		// other callback writes out the same branch itself, so a change to error handling has to
		// be made in all of them.
		BaseInfo baseInfo = (BaseInfo) gson.fromJson(json, type);
		// TextUtils.isEmpty treats both null and "" as success, so a reply with no error_code
		// field reaches onResult.
		if (TextUtils.isEmpty(baseInfo.getError_code())) {
			if (listener != null) {
				listener.onResult(baseInfo);
			}
		} else if (baseInfo.getError_code().equals("1")) {
			// Code "1" sends the broadcast and stops there; the listener gets neither onResult nor
			// onServerError.
			MyApplication.getInstance().sendBroadcast(new Intent("action_restart"));
		} else if (listener != null) {
			listener.onServerError(baseInfo);
		}
	}

	/**
	 * 版本更新 - 检查新版本
	 * 
	 * @param oldVersion
	 *            版本号，比如 1.0
	 * @param listener
	 *            结果回调
	 */
	public static c<String> checkSoftwareUpdate(final String oldVersion,
			final ResultCallback<UpdataVersionInfo> listener)
			throws UnsupportedEncodingException {
		// The body always has exactly two keys, and type is always the number 2. For example,
		// oldVersion "1.0" gives a body with version "1.0" and type 2, and the token rides in the
		// URL.
		String path = server() + "/V1.0/software/update?access_token="
				+ UserSession.getInstance().getAccessToken();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("version", oldVersion);
		map.put("type", 2);
		d request = new d();
		// The charset constructor of StringEntity is why this method and every other body-building
		// method declare UnsupportedEncodingException; the charset is always utf-8.
		request.a(new StringEntity(toJson(map), "utf-8"));
		return postRequest(path, request, new VersionUpdateCallback(listener));
	}

	/**
	 * 获取验证码
	 * 
	 * @param account
	 *            用户名/邮箱
	 * @param action
	 *            类型
	 * @param listener
	 *            结果回调
	 */
	public static c<String> requestVerifyCode(final String account,
			final String action, final ResultCallback<VerifyInfo> listener)
			throws UnsupportedEncodingException {
		// No access token is added here, unlike most calls, so the URL ends with an empty query.
		// On success VerifyCodeCallback also stores the returned tranid in UserSession.
		String path = server() + "/V1.0/other/verifycode?";
		d request = new d();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("account", account);
		map.put("action", action);
		request.a(new StringEntity(toJson(map), "utf-8"));
		return postRequest(path, request, new VerifyCodeCallback(listener));
	}

	/**
	 * 注册
	 * 
	 * @param account
	 *            用户名/邮箱
	 * @param password
	 *            密码
	 * @param verify_code
	 *            验证码
	 * @param tranid
	 *            requestVerifyCode()获取的tranid
	 * @param listener
	 *            结果回调
	 */
	public static c<String> register(final String account,
			final String password, final String verify_code,
			final String tranid, final ResultCallback<BaseInfo> listener)
			throws UnsupportedEncodingException {
		// No access token is added to this URL; the body alone carries the account and the
		// verification pair.
		d request = new d();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("account", account);
		// The password is joined to a fixed prefix and passed through InputValidator.encrypt.
		// login, resetPassword and updatePassword apply the same prefix and call, so all four must
		// change together or the values sent for one password will stop matching.
		map.put("password", InputValidator.encrypt("cynonex_" + password));
		map.put("verify_code", verify_code);
		map.put("tranid", tranid);
		request.a(new StringEntity(toJson(map), "utf-8"));
		return postRequest(server() + "/V1.0/user/register?", request,
				new RegisterCallback(listener));
	}

	/**
	 * 忘记密码 - 重置密码
	 * 
	 * @param new_password
	 *            新密码
	 * @param verify_code
	 *            验证码
	 * @param tranid
	 *            requestVerifyCode()获取的tranid
	 * @param listener
	 *            结果回调
	 */
	public static c<String> resetPassword(final String new_password,
			final String verify_code, final String tranid,
			final ResultCallback<BaseInfo> listener)
			throws UnsupportedEncodingException {
		// The body holds only the transformed password, verify_code and tranid; there is no
		// account field and no access token in the URL.
		d request = new d();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("password", InputValidator.encrypt("cynonex_" + new_password));
		map.put("verify_code", verify_code);
		map.put("tranid", tranid);
		request.a(new StringEntity(toJson(map), "utf-8"));
		return postRequest(server() + "/V1.0/user/password/reset?", request,
				new PasswordResetCallback(listener));
	}

	/**
	 * 登录
	 * 
	 * @param account
	 *            用户名
	 * @param pwd
	 *            密码
	 * @param listener
	 *            结果回调
	 */
	public static c<String> login(final String account, final String pwd,
			final ResultCallback<UserInfo> listener)
			throws UnsupportedEncodingException {
		// os goes out as the JSON number 2, while updatePushId sends os as the string "2". The
		// reply is parsed as a UserInfo by LoginCallback.
		d request = new d();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("account", account);
		map.put("password", InputValidator.encrypt("cynonex_" + pwd));
		map.put("os", 2);
		request.a(new StringEntity(toJson(map), "utf-8"));

		return postRequest(server() + "/V1.0/user/login?", request,
				new LoginCallback(listener));
	}

	/**
	 * 注销
	 * 
	 * @param listener
	 *            结果回调
	 */
	public static c<String> logout(final ResultCallback<BaseInfo> listener) {
		// A POST with no body: null is passed as the request, whereas deleteMessage with an empty
		// id still passes a d that has no entity.
		String path = server() + "/V1.0/user/logout?access_token="
				+ UserSession.getInstance().getAccessToken();
		return postRequest(path, null, new BaseInfoCallback(listener));
	}

	/**
	 * 修改密码
	 * 
	 * @param old_pwd
	 *            旧密码
	 * @param new_pwd
	 *            新密码
	 * @param listener
	 *            结果回调
	 */
	public static c<String> updatePassword(final String old_pwd,
			final String new_pwd, final ResultCallback<BaseInfo> listener)
			throws UnsupportedEncodingException {
		String path = server() + "/V1.0/user/password/update?access_token="
				+ UserSession.getInstance().getAccessToken();
		d request = new d();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("old_pwd", InputValidator.encrypt("cynonex_" + old_pwd));
		map.put("new_pwd", InputValidator.encrypt("cynonex_" + new_pwd));
		request.a(new StringEntity(toJson(map), "utf-8"));

		return postRequest(path, request, new PasswordUpdateCallback(listener));
	}

	/**
	 * 绑定门铃 - 申请绑定
	 * 
	 * @param listener
	 *            结果回调
	 */
	public static c<String> applyBind(final ResultCallback<VerifyInfo> listener) {
		// Also posted with a null body; ApplyBindCallback parses the reply as a VerifyInfo, the
		// type that carries a tranid.
		String path = server() + "/V1.0/device/apply_bind?access_token="
				+ UserSession.getInstance().getAccessToken();
		return postRequest(path, null, new ApplyBindCallback(listener));
	}

	/**
	 * 绑定门铃 - 新版绑定
	 * 
	 * @param tranid
	 *            applyBind()获取的tranid
	 * @param listener
	 *            结果回调
	 */
	public static c<String> newBind(final String tranid,
			final ResultCallback<DeviceInfo> listener)
			throws UnsupportedEncodingException {
		// The body holds only tranid, and the reply is parsed as a DeviceInfo by NewBindCallback.
		String path = server() + "/V1.0/device/new_bind?access_token="
				+ UserSession.getInstance().getAccessToken();
		d request = new d();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("tranid", tranid);
		request.a(new StringEntity(toJson(map), "utf-8"));

		return postRequest(path, request, new NewBindCallback(listener));
	}

	/**
	 * 绑定门铃
	 * 
	 * @param device_id
	 *            门铃id
	 * @param bind_action
	 *            绑定操作
	 * @param listener
	 *            结果回调
	 */
	public static c<String> bindDevice(final String device_id,
			final int bind_action, final ResultCallback<DeviceInfo> listener)
			throws UnsupportedEncodingException {
		// bind_action is sent as a JSON number exactly as given; no range is checked here.
		String path = server() + "/V1.0/device/bind?access_token="
				+ UserSession.getInstance().getAccessToken();
		d request = new d();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("device_id", device_id);
		map.put("bind_action", bind_action);
		request.a(new StringEntity(toJson(map), "utf-8"));

		return postRequest(path, request, new DeviceBindCallback(listener));
	}

	/**
	 * 门铃列表
	 * 
	 * @param listener
	 *            结果回调
	 */
	public static c<String> getDeviceList(
			final ResultCallback<DeviceList> listener) {
		// A missing user is only logged; the request is still sent with whatever getAccessToken
		// returns.
		if (UserSession.getInstance().getUser() == null) {
			Log.e("door", "userInof是空");
		}
		String path = server() + "/V1.0/device/list?access_token="
				+ UserSession.getInstance().getAccessToken();
		// A GET with no extra query parameters; DeviceListCallback parses the reply through
		// parseResponse as a DeviceList.
		return getRequest(path, new DeviceListCallback(listener));
	}

	/**
	 * 更新门铃信息
	 * 
	 * @param device_id
	 *            门铃id
	 * @param device_name
	 *            门铃名称
	 * @param listener
	 *            结果回调
	 */
	public static c<String> updateDevice(final String device_id,
			final String device_name, final ResultCallback<BaseInfo> listener)
			throws UnsupportedEncodingException {
		String path = server() + "/V1.0/device/update?access_token="
				+ UserSession.getInstance().getAccessToken();
		d request = new d();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("device_id", device_id);
		// TextUtils.isEmpty covers both null and "", so an empty name leaves device_name out of
		// the body rather than sending a blank value. device_id is always included.
		if (!TextUtils.isEmpty(device_name))
			map.put("device_name", device_name);
		request.a(new StringEntity(toJson(map), "utf-8"));

		return postRequest(path, request, new DeviceUpdateCallback(listener));
	}

	/**
	 * 删除消息
	 * 
	 * @param message_id
	 *            消息id，为空时不带请求内容
	 * @param listener
	 *            结果回调
	 */
	public static c<String> deleteMessage(String message_id,
			final ResultCallback<BaseInfo> listener)
			throws UnsupportedEncodingException {
		String path = server() + "/V1.0/message/delete?access_token="
				+ UserSession.getInstance().getAccessToken();

		d request = new d();
		// For a null or empty id no entity is set, yet this same d is still posted.
		if (!TextUtils.isEmpty(message_id)) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("message_id", message_id);
			request.a(new StringEntity(toJson(map), "utf-8"));
		}

		return postRequest(path, request, new MessageDeleteCallback(listener));
	}

	/**
	 * 获取设备详情
	 * 
	 * @param device_id
	 *            设备id
	 * @param listener
	 *            结果回调
	 */
	public static c<String> getDeviceDetail(final String device_id,
			final ResultCallback<DeviceInfo> listener)
			throws UnsupportedEncodingException {
		// A detail lookup sent as POST with the id in a JSON body rather than in the query; the
		// reply goes through parseResponse as a DeviceInfo.
		String path = server() + "/V1.0/device/detail?access_token="
				+ UserSession.getInstance().getAccessToken();

		d request = new d();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("device_id", device_id);
		request.a(new StringEntity(toJson(map), "utf-8"));

		return postRequest(path, request, new DeviceInfoCallback(listener));
	}

	/**
	 * 获取设备状态
	 * 
	 * @param device_id
	 *            设备id
	 * @param listener
	 *            结果回调
	 */
	public static c<String> getDeviceStatus(final String device_id,
			final ResultCallback<DeviceStatusInfo> listener)
			throws UnsupportedEncodingException {
		// Same shape as getDeviceDetail, but the reply is parsed through parseResponse as a
		// DeviceStatusInfo.
		String path = server() + "/V1.0/device/status?access_token="
				+ UserSession.getInstance().getAccessToken();
		d request = new d();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("device_id", device_id);
		request.a(new StringEntity(toJson(map), "utf-8"));

		return postRequest(path, request, new DeviceStatusCallback(listener));
	}

	/**
	 * 门铃分享
	 * 
	 * @param share_action
	 *            分享操作，0和1时带上account，2时带上result
	 * @param account
	 *            分享的账号
	 * @param device_id
	 *            门铃id
	 * @param result
	 *            处理结果
	 * @param listener
	 *            结果回调
	 */
	public static c<String> shareDevice(final int share_action,
			final String account, final String device_id, final int result,
			final ResultCallback<BaseInfo> listener)
			throws UnsupportedEncodingException {
		String path = server() + "/V1.0/device/share?access_token="
				+ UserSession.getInstance().getAccessToken();

		d request = new d();

		Map<String, Object> map = new HashMap<String, Object>();
		// Cases 0 and 1 add the same key, and any action outside 0 to 2 sends only share_action
		// and device_id. For example, share_action 2 with result 1 sends result 1, share_action 2
		// and device_id, and the account argument is ignored.
		switch (share_action) {
		case 0:
			map.put("account", account);
			break;
		case 1:
			map.put("account", account);
			break;
		case 2:
			map.put("result", result);
			break;
		default:
			break;
		}
		map.put("share_action", share_action);
		map.put("device_id", device_id);
		request.a(new StringEntity(toJson(map), "utf-8"));

		return postRequest(path, request, new DeviceShareCallback(listener));
	}

	/**
	 * 消息列表
	 * 
	 * @param page
	 *            页数
	 * @param listener
	 *            结果回调
	 */
	public static c<String> getMessageList(final int page,
			final ResultCallback<MessageList> listener) {
		String path = server() + "/V1.0/message/list?access_token="
				+ UserSession.getInstance().getAccessToken();
		Map<String, String> map = new HashMap<String, String>();
		// Page 0 is left out of the query entirely rather than sent as page=0.
		if (page != 0)
			map.put("page", String.valueOf(page));
		String start_date = null;
		if (!TextUtils.isEmpty(start_date))
			map.put("start_date", start_date);
		// path already ends in ?access_token=..., which is why buildQuery starts every parameter
		// with &. For example, page 3 gives .../message/list?access_token=TOKEN&page=3.
		return getRequest(path + buildQuery(map), new MessageListCallback(
				listener));

	}

	/**
	 * 访客记录列表
	 * 
	 * @param device_id
	 *            门铃id
	 * @param page
	 *            页数
	 * @param start_date
	 *            开始日期
	 * @param end_date
	 *            结束日期
	 * @param listener
	 *            结果回调
	 */
	public static c<String> getVisitorRecords(final String device_id,
			final int page, final String start_date, final String end_date,
			final ResultCallback<VisitorRecordList> listener) {
		String path = server() + "/V1.0/visitor_record/list?access_token="
				+ UserSession.getInstance().getAccessToken();
		// device_id is always added, while page 0 and null or empty dates are dropped. For
		// example, page 0 with only end_date set sends device_id and end_date.
		Map<String, String> map = new HashMap<String, String>();
		map.put("device_id", device_id);
		if (page != 0)
			map.put("page", String.valueOf(page));
		if (!TextUtils.isEmpty(start_date))
			map.put("start_date", start_date);
		if (!TextUtils.isEmpty(end_date))
			map.put("end_date", end_date);
		return getRequest(path + buildQuery(map),
				new VisitorRecordListCallback(listener));
	}

	/**
	 * 访客记录详情
	 * 
	 * @param visitor_id
	 *            访客id
	 */
	public static c<String> getVisitorDetail(final int visitor_id)
			throws UnsupportedEncodingException {
		// No listener is taken, so the caller gets only the returned value. VisitorDetailCallback
		// acts only on error code "1".
		String path = server() + "/V1.0/visitor_record/detail?access_token="
				+ UserSession.getInstance().getAccessToken();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("visitor_id", visitor_id);
		d request = new d();
		request.a(new StringEntity(toJson(map), "utf-8"));
		return postRequest(path, request, new VisitorDetailCallback());
	}

	/**
	 * 访客对讲处理
	 * 
	 * @param visitor_id
	 *            访客id
	 * @param action
	 *            处理动作，为2时带上visitor_sound
	 * @param visitor_sound
	 *            文字对讲选项
	 * @param listener
	 *            结果回调
	 */
	public static c<String> handleVisitorCall(final int visitor_id,
			final int action, final int visitor_sound,
			final ResultCallback<VisitorHandle> listener)
			throws UnsupportedEncodingException {
		String path = server() + "/V1.0/visitor_call/handler?access_token="
				+ UserSession.getInstance().getAccessToken();

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("visitor_id", visitor_id);
		map.put("action", action);
		// For example, action 1 with visitor_sound 3 sends only visitor_id and action, so the 3
		// never leaves the client.
		if (2 == action) {
			map.put("visitor_sound", visitor_sound);
		}
		d request = new d();
		request.a(new StringEntity(toJson(map), "utf-8"));

		return postRequest(path, request, new VisitorHandleCallback(listener));
	}

	/**
	 * 访客统计
	 * 
	 * @param device_id
	 *            门铃id
	 * @param listener
	 *            结果回调
	 */
	public static c<String> getVisitorStatistics(final String device_id,
			final ResultCallback<VisitorStatisticsInfo> listener) {
		// A GET whose only extra parameter is device_id, added even when it is null or empty.
		String path = server() + "/V1.0/visitor_record/stat_list?access_token="
				+ UserSession.getInstance().getAccessToken();
		Map<String, String> map = new HashMap<String, String>();
		map.put("device_id", device_id);
		return getRequest(path + buildQuery(map),
				new VisitorStatisticsCallback(listener));
	}

	/**
	 * 报警记录
	 * 
	 * @param device_id
	 *            门铃id
	 * @param page
	 *            页数
	 * @param start_date
	 *            开始日期
	 * @param end_date
	 *            结束日期
	 * @param listener
	 *            结果回调
	 */
	public static c<String> getAlarmRecords(final String device_id,
			final int page, final String start_date, final String end_date,
			final ResultCallback<AlarmRecordList> listener) {
		String path = server() + "/V1.0/alarm_record/list?access_token="
				+ UserSession.getInstance().getAccessToken();
		Map<String, String> map = new HashMap<String, String>();
		// The query follows the same rules as getVisitorRecords: device_id always, page only when
		// it is non-zero, and each date only when it is non-empty.
		map.put("device_id", device_id);
		if (page != 0)
			map.put("page", String.valueOf(page));
		if (!TextUtils.isEmpty(start_date))
			map.put("start_date", start_date);
		if (!TextUtils.isEmpty(end_date))
			map.put("end_date", end_date);
		return getRequest(path + buildQuery(map), new AlarmRecordListCallback(
				listener));
	}

	/**
	 * 反馈
	 * 
	 * @param feedBackInfo
	 *            反馈信息
	 * @param listener
	 *            结果回调
	 */
	public static c<String> submitFeedback(final FeedBackInfo feedBackInfo,
			final ResultCallback<BaseInfo> listener)
			throws UnsupportedEncodingException {
		String path = server() + "/V1.0/feedback/add?access_token="
				+ UserSession.getInstance().getAccessToken();

		Map<String, Object> feedmap = new HashMap<String, Object>();
		// feedBackInfo must be non-null because its getters are called without a check. issuetype,
		// message, phonemodel and version are sent even when they are empty.
		feedmap.put("issuetype", feedBackInfo.getIssuetype());
		feedmap.put("message", feedBackInfo.getMessage());
		feedmap.put("phonemodel", feedBackInfo.getPhonemodel());
		feedmap.put("version", feedBackInfo.getVersion());
		// Seconds as a long, truncated by integer division; for example, 12,999 ms becomes 12.
		feedmap.put("time", (System.currentTimeMillis() / 1000));

		// Unlike the four fields above, contact is dropped when it is null or empty.
		if (!TextUtils.isEmpty(feedBackInfo.getContact())) {
			feedmap.put("contact", feedBackInfo.getContact());
		}

		d request = new d();
		request.a(new StringEntity(toJson(feedmap), "utf-8"));
		return postRequest(path, request, new FeedbackCallback(listener));
	}

	/**
	 * 应用推送注册，未登录时不发送请求并返回null
	 * 
	 * @param cid
	 *            推送客户端id
	 */
	public static c<String> updatePushId(final String cid)
			throws UnsupportedEncodingException {

		// The same getUser check that getDeviceList only logs decides here whether anything is
		// sent; the access token is read only after it passes.
		if (UserSession.getInstance().getUser() != null) {
			String path = server() + "/V1.0/push/update?access_token="
					+ UserSession.getInstance().getAccessToken();
			d request = new d();
			Map<String, Object> map = new HashMap<String, Object>();

			// client_type and os go out as JSON strings here. PushUpdateCallback ignores the reply
			// either way.
			map.put("client_type", "1");
			map.put("cid", cid);
			map.put("os", "2");

			request.a(new StringEntity(toJson(map), "utf-8"));
			// No listener exists for this call, so the returned value is the caller's only handle
			// on it.
			return postRequest(path, request, new PushUpdateCallback());
		}
		return null;
	}

	/**
	 * 拼接GET请求的查询参数，每个参数以&开头
	 */
	private static String buildQuery(Map<String, String> params) {
		// The string is built by repeated concatenation, and an empty map gives "", which leaves
		// the URL unchanged. Keys and values are inserted as given, so values must already be
		// valid in a query string, and a null value becomes the text null. Parameter order follows
		// HashMap iteration and is not fixed.
		String str = "";
		for (Map.Entry<String, String> entry : params.entrySet()) {
			str += "&" + entry.getKey() + "=" + entry.getValue();
		}
		return str;
	}

	/**
	 * 发送get请求
	 * 
	 * @param path
	 *            请求地址
	 * @param callback
	 *            请求结果回调接口
	 */
	private static <T> c<T> getRequest(final String path,
			final com.a.a.c.a.c<T> callback) {
		// The null body is cast to d so that this call has the same argument types as the one in
		// postRequest; GET requests here never carry a body.
		return getClient().a(com.a.a.c.b.d.GET, path, (d) null, callback);
	}

	/**
	 * 发送post请求
	 * 
	 * @param path
	 *            路径
	 * @param request
	 *            post请求的内容
	 * @param callback
	 *            回调接口
	 */
	private static <T> c<T> postRequest(final String path,
			final d request, final com.a.a.c.a.c<T> callback) {
		// request is null for logout and applyBind, a d without an entity for deleteMessage with
		// an empty id, and otherwise a d holding a JSON StringEntity.
		return getClient().a(com.a.a.c.b.d.POST, path, request, callback);
	}

	/**
	 * 将Map对象转换成JSon格式的String，转换失败时返回null
	 * 
	 * @param paramsMap
	 *            请求参数
	 */
	private static String toJson(Map<String, Object> paramsMap) {
		// Each entry is copied into a JSONObject. If any put throws, the partial object is
		// discarded and null is returned, so callers get either a complete JSON string or null. An
		// empty map yields {}.
		JSONObject jsonObj = new JSONObject();
		Set<Map.Entry<String, Object>> entrys = paramsMap.entrySet();

		for (Map.Entry<String, Object> entry : entrys) {
			String key = entry.getKey();
			Object value = entry.getValue();
			try {
				jsonObj.put(key, value);
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}

		return jsonObj.toString();
	}
}
