/*
 * Receives the left and right button clicks from ConfirmDialog.
 */
package com.belvilix.client.widget.dialog;

public interface ConfirmListener {

	/** 左按钮的点击事件 */
	void onLeftClick();

	/** 右按钮的点击事件 */
	void onRightClick();
}
