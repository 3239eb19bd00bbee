/*
 * Hides the fragment's popupBg view each time the popup it is attached to closes, however it was
 * dismissed.
 */
package com.belvilix.client.ui.device.manage;

import android.view.View;
import android.widget.PopupWindow;

final class PopupDismissListener implements PopupWindow.OnDismissListener {

    private DeviceManageFragment fragment;

    PopupDismissListener(DeviceManageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDismiss() {
        fragment.popupBg.setVisibility(View.GONE);
    }

}
