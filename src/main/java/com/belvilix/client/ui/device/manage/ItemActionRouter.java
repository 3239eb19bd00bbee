/*
 * Forwards an action on a device list item to DeviceManageFragment.showDeviceMenu. It passes the
 * item index, the device, the item view and the popupLocation view unchanged.
 */
package com.belvilix.client.ui.device.manage;

import android.view.View;

import com.belvilix.client.bean.DeviceInfo;

public final class ItemActionRouter {

    private DeviceManageFragment fragment;

    ItemActionRouter(DeviceManageFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 分发item的动作
     */
    public final void dispatchAction(int index, DeviceInfo device, View item, View popupLocation) {
        DeviceManageFragment.showDeviceMenu(fragment, index, device, item, popupLocation);
    }

}
