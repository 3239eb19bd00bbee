/*
 * Reports the share dialog's outcome with a toast. Success shows a fixed message and cancels the
 * dialog, while an error shows the given text and leaves the dialog open.
 */
package com.belvilix.client.ui.home;

import com.belvilix.client.R;
import com.belvilix.client.session.AppUtils;
import com.belvilix.client.widget.dialog.ShareDialogListener;

final class ShareDeviceListener implements ShareDialogListener {
    private HomeFragment homeFragment;

    ShareDeviceListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public final void onShareSuccess() {
        AppUtils.showToast(this.homeFragment.getActivity().getApplicationContext(), R.string.share_device_is_ok);
        this.homeFragment.shareDialog.cancel();
    }

    @Override
    public final void onShareError(String error) {
        AppUtils.showToast(this.homeFragment.getActivity().getApplicationContext(), error);
    }
}
