/*
 * When clicked, closes the rename popup held in the fragment's modifyNamePopup field and does
 * nothing else.
 */
package com.belvilix.client.ui.device.manage;

import android.view.View;

final class DismissPopupClickListener implements View.OnClickListener {

    private DeviceManageFragment fragment;

    DismissPopupClickListener(DeviceManageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.modifyNamePopup.dismiss();
    }

}
