/*
 * Called by CaptureView, after the beep, with the decoded text.
 */
package com.zxing.activity;

/**
 * Receives the text of a decoded QR code, on the main thread.
 */
public interface OnDecodeCallBack {
	void onDecode(String text);
}
