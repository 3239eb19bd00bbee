/*
 * Plays a short beep from a raw resource through one lazily created MediaPlayer on the music
 * stream. The constructor builds the player through initMediaPlayer, playBeepSound starts it, and
 * onCompletion rewinds it so the next call plays from the beginning. After a player error the
 * instance is released and rebuilt, unless the media server died, in which case the hosting
 * activity is finished instead. The methods that swap or use mediaPlayer synchronize on this
 * instance.
 */
package com.zxing.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.belvilix.client.R;

import java.io.IOException;

public final class BeepManager implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	private static final String TAG = BeepManager.class.getSimpleName();
	private final Activity activity;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;

	public BeepManager(Activity activity) {
		this.activity = activity;
		this.mediaPlayer = null;
		this.playBeep = true;

		initMediaPlayer();
	}

	/**
	 * Returns a prepared player at volume 0.1 on both channels, or null if setting the data source
	 * or preparing throws IOException; the resource descriptor is closed on both paths.
	 */
	private MediaPlayer createMediaPlayer(Context context) {
		MediaPlayer mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);

		AssetFileDescriptor file = context.getResources().openRawResourceFd(
				R.raw.beep);

		try {
			mediaPlayer.setDataSource(file.getFileDescriptor(),
					file.getStartOffset(), file.getLength());
			file.close();
			mediaPlayer.setVolume(0.10F, 0.10F);
			mediaPlayer.prepare();
		} catch (IOException ioe) {
			Log.w(TAG, ioe);
			// The failed player is released and null is returned, so playBeepSound stays silent
			// until initMediaPlayer succeeds.
			mediaPlayer.release();
			mediaPlayer = null;
			try {
				file.close();
			} catch (IOException e) {
				Log.w(TAG, e);
			}
		}
		return mediaPlayer;
	}

	public synchronized void initMediaPlayer() {
		// An existing player is kept, so repeated calls never build a second one; the volume keys
		// are pointed at the music stream the beep uses.
		if (this.playBeep && this.mediaPlayer == null) {
			activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
			this.mediaPlayer = createMediaPlayer(activity);
		}
	}


	public synchronized void playBeepSound() {
		// A null player, left by a failed creation, makes this a silent no-op.
		if (this.playBeep && this.mediaPlayer != null) {
			mediaPlayer.start();
		}
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		// Rewinds after each playback so the next start plays the whole beep again.
		player.seekTo(0);
	}

	@Override
	public synchronized boolean onError(MediaPlayer mp, int what, int extra) {
		// Any error other than MEDIA_ERROR_SERVER_DIED releases the player and builds a new one. Returning true marks
		// the error handled, so onCompletion is not called for it.
		if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
			// When the media server died, the activity is finished instead of rebuilding the
			// player.
			activity.finish();
		} else {
			mp.release();
			this.mediaPlayer = null;
			
			initMediaPlayer(); // 出错后重新启动
		}
		return true;
	}
}
