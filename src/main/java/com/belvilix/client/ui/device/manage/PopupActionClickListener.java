/*
 * When clicked, closes the device menu popup and opens the rename dialog for the stored view and
 * device.
 */
package com.belvilix.client.ui.device.manage;

import android.view.View;

import com.belvilix.client.bean.DeviceInfo;

final class PopupActionClickListener implements View.OnClickListener {

    private DeviceManageFragment fragment;

    private View view;

    private DeviceInfo info;

    PopupActionClickListener(DeviceManageFragment fragment, View view, DeviceInfo info) {
        this.fragment = fragment;
        this.view = view;
        this.info = info;
    }

    @Override
    public final void onClick(View v) {
        // 先收起菜单
        fragment.menuPopup.dismiss();
        // The menu is dismissed first, so it is already closed when the rename dialog opens.
        DeviceManageFragment.showModifyNameDialog(fragment, view, info);
    }

}
