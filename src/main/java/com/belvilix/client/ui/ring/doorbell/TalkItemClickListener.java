/*
 * Turns a click on a talk row into a talk request. It restarts the countdown and then sends talk
 * index position + 1, so rows 0 to 3 become 1 to 4.
 */
package com.belvilix.client.ui.ring.doorbell;

import android.view.View;
import android.widget.AdapterView;

/**
 * 对讲选项点击事件
 */
final class TalkItemClickListener implements AdapterView.OnItemClickListener {
	/**
	 * 对讲界面布局监听器
	 */
	private TalkLayoutListener layoutListener;

	/**
	 * 带有参数的构造方法
	 * 
	 * @param layoutListener
	 *            对讲界面布局监听器
	 */
	TalkItemClickListener(TalkLayoutListener layoutListener) {
		this.layoutListener = layoutListener;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// 对讲请求
		layoutListener.activity.startCountDown();
		layoutListener.activity.sendTalk(position + 1);
	}

}
