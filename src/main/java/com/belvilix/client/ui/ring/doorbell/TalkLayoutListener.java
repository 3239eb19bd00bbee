/*
 * Sizes and fills the talk list once the page has been laid out, removing itself first so it runs
 * once. It starts from the screen height and subtracts the status bar, top bar, countdown text,
 * gallery, cancel button with its margins, the list's top margin and 20dp. The rest is split into
 * four row heights for a new TalkAdapter. It then installs the item click listener and passes
 * itself in so clicks can reach the activity.
 */
package com.belvilix.client.ui.ring.doorbell;

import android.util.Log;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.belvilix.client.application.MyApplication;
import com.belvilix.client.session.AppUtils;

/**
 * 对讲界面布局监听器
 */
final class TalkLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	/** 主界面 */
	final DoorbellRingActivity activity;

	/**
	 * 构造函数
	 * 
	 * @param activity
	 *            主界面
	 */
	TalkLayoutListener(DoorbellRingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onGlobalLayout() {
		activity.talkCancelButton.getViewTreeObserver()
				.removeOnGlobalLayoutListener(this);
		Log.d(activity.tag, "h:" + activity.talkList.getHeight());
		// 但愿两个控件的布局params只有topMargin和bottomMargin有值而已
		RelativeLayout.LayoutParams talkCancelButtonParams = (RelativeLayout.LayoutParams) activity.talkCancelButton
				.getLayoutParams();
		RelativeLayout.LayoutParams talkListParams = (RelativeLayout.LayoutParams) activity.talkList
				.getLayoutParams();
		int height = MyApplication.screenHeight
				- MyApplication.statusBarHeight
				- activity.topBar.getHeight()
				- activity.countDownView.getHeight()
				- activity.gallery.getHeight()
				- activity.talkCancelButton.getHeight()
				- talkCancelButtonParams.topMargin
				- talkCancelButtonParams.bottomMargin
				- talkListParams.topMargin
				- AppUtils.dipToPx(activity.getApplicationContext(),
						20.0F);
		Log.d(activity.tag, "_h:" + talkCancelButtonParams.bottomMargin);
		// 设置适配器
		int itemHeight = height / 4;
		activity.talkList.setAdapter(new TalkAdapter(activity, itemHeight));
		// 设置条目单击事件
		activity.talkList.setOnItemClickListener(new TalkItemClickListener(this));
	}
}
