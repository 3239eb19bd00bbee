/*
 * Loops the ringtone: each time a play finishes, playRingtone is called again to reset and replay
 * the same player, unless the activity is finishing. The stored context is used only to pass back
 * into playRingtone.
 */
package com.belvilix.client.ui.ring.doorbell;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * 铃声播放完毕后得到的事件
 */
final class RingtoneCompletionListener implements MediaPlayer.OnCompletionListener {

	/** 当前发送通知的主界面 */
	private DoorbellRingActivity activity;
	/** 当前界面的上下文环境 */
	private Context context;

	/**
	 * 监听器的构造方法
	 * 
	 * @param activity
	 *            主界面
	 * @param context
	 *            当前界面的上下文环境
	 */
	RingtoneCompletionListener(DoorbellRingActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public final void onCompletion(MediaPlayer mp) {
		if (!this.activity.isFinishing()) {
			// 播放完毕之后重新播放
			this.activity.playRingtone(this.context);
		}
	}

}
