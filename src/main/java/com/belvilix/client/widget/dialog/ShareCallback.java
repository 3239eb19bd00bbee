/*
 * Turns the share request's outcome into ShareDialogListener calls. The listener is read through
 * the confirm listener's dialog when each result arrives, so a listener set after the click is
 * still used. No outcome closes the dialog.
 */
package com.belvilix.client.widget.dialog;

import com.belvilix.client.R;
import com.belvilix.client.api.ResultCallback;
import com.belvilix.client.bean.BaseInfo;

final class ShareCallback implements ResultCallback {

	private ShareConfirmListener confirmListener;

	ShareCallback(ShareConfirmListener confirmListener){
		this.confirmListener = confirmListener;
	}

	@Override
	public void onServerError(Object data) {
		// Server-error data must be a BaseInfo, or this cast throws.
		BaseInfo info = (BaseInfo) data;
		if(confirmListener.dialog.listener!=null)
			confirmListener.dialog.listener.onShareError(info.getError_message());
	}

	@Override
	public void onFailure(String message) {
		if(confirmListener.dialog.listener!=null)
			confirmListener.dialog.listener.onShareError(confirmListener.dialog.getContext().getResources().getString(R.string.share_device_is_error));
	}

	@Override
	public void onResult(Object data) {
		if(confirmListener.dialog.listener!=null)
			confirmListener.dialog.listener.onShareSuccess();
	}
}
