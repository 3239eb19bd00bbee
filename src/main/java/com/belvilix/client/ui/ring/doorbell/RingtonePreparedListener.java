/*
 * Starts playback as soon as the asynchronous prepare begun by playRingtone completes.
 */
package com.belvilix.client.ui.ring.doorbell;

import android.media.MediaPlayer;

/**
 * 铃声加载完毕的监听
 */
final class RingtonePreparedListener implements MediaPlayer.OnPreparedListener {

	@Override
	public final void onPrepared(MediaPlayer mp) {
		// 开始播放
		mp.start();
	}
}
