/*
 * When its popup closes, makes the stored view visible and hides the fragment's popupBg view. The
 * view is shown whether or not it was hidden before.
 */
package com.belvilix.client.ui.device.manage;

import android.view.View;
import android.widget.PopupWindow;

final class PopupShowOnDismissListener implements PopupWindow.OnDismissListener {

    private DeviceManageFragment fragment;

    private View view;

    PopupShowOnDismissListener(DeviceManageFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public final void onDismiss() {
        view.setVisibility(View.VISIBLE);
        fragment.popupBg.setVisibility(View.GONE);
    }

}
