/*
 * When clicked, closes the device menu popup and opens ResetDoorBellActivity from the fragment's
 * activity.
 */
package com.belvilix.client.ui.device.manage;

import android.content.Intent;
import android.view.View;

final class ResetDoorBellClickListener implements View.OnClickListener {

    private DeviceManageFragment fragment;

    ResetDoorBellClickListener(DeviceManageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Dismissing first means the menu is already closed when the user comes back to this
        // screen.
        fragment.menuPopup.dismiss();
        Intent intent = new Intent(fragment.getActivity(), ResetDoorBellActivity.class);
        fragment.getActivity().startActivity(intent);
    }

}
