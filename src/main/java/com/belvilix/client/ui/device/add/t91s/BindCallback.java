package com.belvilix.client.ui.device.add.t91s;

import android.content.Intent;

import com.belvilix.client.R;
import com.belvilix.client.api.ResultCallback;
import com.belvilix.client.application.MyApplication;
import com.belvilix.client.bean.DeviceInfo;
import com.belvilix.client.session.NetworkType;
import com.belvilix.client.ui.device.add.DeviceNamingActivity;

/**
 * onServerError shows the returned error message and finishes the screen when the tip is dismissed.
 * onResult opens DeviceNamingActivity with the device id.
 */
final class BindCallback implements ResultCallback {
    final T91sActivity activity;

    BindCallback(T91sActivity activity) {
        this.activity = activity;

    }

    @Override
    public final void onServerError(Object result) {
        DeviceInfo data = (DeviceInfo) result;
        if (!activity.isFinishing()) {
            activity.dismissLoading();
        }
        // The tip is shown even while the activity is finishing.
        activity.showTip(data.getError_message(), new ErrorDismissListener(this));
    }

    @Override
    public final void onFailure(String result) {
        if (!activity.isFinishing()) {
            // A missing network gets its own tip; any other failure shows the add error. Either
            // tip finishes the screen when dismissed, as the scanner is already released.
            if (MyApplication.networkState == NetworkType.Null) {
                activity.dismissLoading();
                activity.showNoConnectTip(new NoConnectDismissListener(this));
            } else {
                activity.dismissLoading();
                activity.showTip(R.string.device_add_error, new ErrorDismissListener(this));
            }
        }
    }

    @Override
    public final void onResult(Object result) {
        DeviceInfo data = (DeviceInfo) result;
        if (!activity.isFinishing()) {
            activity.dismissLoading();
            Intent i = new Intent(activity, DeviceNamingActivity.class);
            i.putExtra("intent_device_id", data.getDevice_id());
            activity.startActivity(i);
            activity.finish();
        }
    }
}
