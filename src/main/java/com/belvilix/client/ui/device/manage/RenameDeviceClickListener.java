/*
 * Checks the name typed into the rename input. If it passes, sends it with the device id through
 * DoorbellApi.updateDevice. RenameDeviceCallback handles the reply, and the returned value goes to
 * the fragment's addCallback.
 */
package com.belvilix.client.ui.device.manage;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.belvilix.client.api.DoorbellApi;
import com.belvilix.client.bean.DeviceInfo;
import com.belvilix.client.session.InputValidator;

final class RenameDeviceClickListener implements View.OnClickListener {

    final DeviceManageFragment fragment;

    private EditText nameInput;

    private DeviceInfo info;

    RenameDeviceClickListener(DeviceManageFragment fragment, EditText nameInput, DeviceInfo info) {
        this.fragment = fragment;
        this.nameInput = nameInput;
        this.info = info;
    }

    @Override
    public final void onClick(View v) {
        // The name is trimmed first, so whitespace-only input counts as empty. For example, "   "
        // becomes "" and gets the empty-name tip, while " Door " is sent as "Door".
        String name = nameInput.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            DeviceManageFragment.showNameEmptyTip(fragment);
        } else if (InputValidator.isInvalidName(name)) {
            DeviceManageFragment.showNameIllegalTip(fragment);
        } else {
            try {
                DeviceManageFragment.showRenameProgress(fragment);
                com.a.a.c.c<String> requestHandle = DoorbellApi.updateDevice(info.getDevice_id(), name, new RenameDeviceCallback(
                        this));
                fragment.addCallback(requestHandle);
            } catch (Exception e) {
                // Progress was shown before the request, so a thrown exception must dismiss
                // loading too.
                e.printStackTrace();
                DeviceManageFragment.showRenameError(fragment);
                fragment.dismissLoading();
            }
        }
    }

}
