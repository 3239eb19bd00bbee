/*
 * Handles the server's answer to a notifyVisitor request and keeps the request type to choose what
 * follows. For answer-confirm (3) and capture (1), the returned image url goes to the gallery
 * adapter's loadImage, whose listener fills the current slot; refuse (4) does nothing. Server
 * errors show the returned message, and code 50202 adds a click listener that closes the page.
 * Failures show a tip only when there is no network. No loading indicator is involved.
 */
package com.belvilix.client.ui.ring.doorbell;

import android.text.TextUtils;
import android.util.Log;

import com.belvilix.client.api.ResultCallback;
import com.belvilix.client.application.MyApplication;
import com.belvilix.client.bean.VisitorHandle;
import com.belvilix.client.session.NetworkType;

final class VisitorResponseCallback implements ResultCallback {

	/** 请求的类型 */
	private int requestType;
	/** 父容器 */
	final DoorbellRingActivity activity;

	/**
	 * 构造函数，传入请求类型
	 * 
	 * @param activity
	 *            访客反馈的界面
	 * @param requestType
	 *            请求的类型
	 */
	VisitorResponseCallback(DoorbellRingActivity activity, int requestType) {
		this.activity = activity;
		this.requestType = requestType;
	}

	@Override
	public final void onServerError(Object result) {
		VisitorHandle response = (VisitorHandle) result;
		if (response.getError_code().equals("50202")) {
			// 直接关闭当前页面
			activity.showTip(response.getError_message(),
					new VisitorDialogClickListener(this));
		} else {
			// 提示错误信息
			activity.showTip(response.getError_message());
		}
	}

	@Override
	public final void onFailure(String errorMessage) {
		// 判断网络状态
		if (MyApplication.networkState == NetworkType.Null) {
			// 提示错误信息
			activity.showNoConnectionTip();
		}
	}

	@Override
	public final void onResult(Object result) {
		VisitorHandle handle = (VisitorHandle) result;
		if (3 == requestType) {
			// An empty url is only logged here; loadImage then does nothing with it.
			if (handle == null || TextUtils.isEmpty(handle.getImg_url())) {
				Log.d(activity.tag, "第一次接听确认url是空的");
			}
			// 拉取接听确认时的图片
			activity.galleryAdapter.loadImage(handle.getImg_url());
		} else if (4 == requestType) {
			// 拒绝接听时不做处理
		} else if (1 == requestType) {
			// 抓拍请求，加载抓拍图片
			if (handle == null || TextUtils.isEmpty(handle.getImg_url())) {
				Log.d(activity.tag, "url是空的");
			}
			activity.galleryAdapter.loadImage(handle.getImg_url());
		}
	}
}
