/*
 * Handles ShareDialog's confirm button. It checks the device id and the typed account and shows a
 * toast for each problem. When both are valid it sends a share request through DoorbellApi, and
 * ShareCallback reports the result.
 */
package com.belvilix.client.widget.dialog;

import android.text.TextUtils;
import android.view.View;

import com.belvilix.client.R;
import com.belvilix.client.api.DoorbellApi;
import com.belvilix.client.session.AppUtils;
import com.belvilix.client.session.InputValidator;

final class ShareConfirmListener implements View.OnClickListener {

	final ShareDialog dialog;

	ShareConfirmListener(ShareDialog dialog){
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if(TextUtils.isEmpty(dialog.deviceId)){
			AppUtils.showToast(dialog.getContext(), R.string.share_device_id_is_null);
		}else {
			String account = dialog.accountInput.getText().toString().trim();
			// An exception thrown while validating or starting the request is logged and reported
			// to the listener with the generic share-error text. Results delivered to the callback
			// are handled there.
			try {
				if(TextUtils.isEmpty(account))
					AppUtils.showToast(dialog.getContext(), R.string.share_device_account_is_null);
				else if(!InputValidator.isValidAccount(account))
					AppUtils.showToast(dialog.getContext(), R.string.share_device_account_is_error);
				else{
					DoorbellApi.shareDevice(0, account, dialog.deviceId, 0, new ShareCallback(this));
				}
			} catch (Exception e) {
				e.printStackTrace();
				if(dialog.listener!=null)
					dialog.listener.onShareError(dialog.getContext().getResources().getString(R.string.share_device_is_error));
			}

		}
	}
}
