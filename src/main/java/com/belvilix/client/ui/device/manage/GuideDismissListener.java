/*
 * When clicked, hides the device-manage guide overlay and records that the guide has been seen.
 */
package com.belvilix.client.ui.device.manage;

import android.content.SharedPreferences;
import android.view.View;

final class GuideDismissListener implements View.OnClickListener {

    private DeviceManageFragment fragment;

    GuideDismissListener(DeviceManageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        DeviceManageFragment.markGuideShown(fragment);
        fragment.guideLayout.setVisibility(View.GONE);
        // Drops the touch listener that the overlay held while it was visible.
        fragment.guideLayout.setOnTouchListener(null);
        SharedPreferences preference = fragment.getActivity().getApplicationContext()
                .getSharedPreferences("doorBell_share", android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        // The true flag under device_manage_guide in doorBell_share keeps this choice across
        // launches; commit writes it before returning.
        editor.putBoolean("device_manage_guide", true);
        editor.commit();
    }

}
