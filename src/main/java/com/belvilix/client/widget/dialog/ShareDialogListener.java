package com.belvilix.client.widget.dialog;

/**操作监听事件*/
public interface ShareDialogListener {
	/**分享成功*/
	void onShareSuccess();

	/**分享失败*/
	void onShareError(String msg);
}
