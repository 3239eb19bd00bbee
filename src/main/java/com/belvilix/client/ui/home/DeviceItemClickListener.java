/*
 * Handles a tap in the device popup list: the device at that position is loaded into the home
 * screen, its id is saved as the user's chosen device, and the popup is dismissed. The position
 * indexes the fragment's deviceList directly, so that list must match the rows shown.
 */
package com.belvilix.client.ui.home;

import android.view.View;
import android.widget.AdapterView;

import com.belvilix.client.session.AppManager;

final class DeviceItemClickListener implements AdapterView.OnItemClickListener {
    private HomeFragment homeFragment;

    DeviceItemClickListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        this.homeFragment.loadDeviceStatus(this.homeFragment.deviceList.get(position));
        AppManager.saveUserDevice(this.homeFragment.getActivity().getApplicationContext(), this.homeFragment.deviceList.get(position).getDevice_id());
        this.homeFragment.devicePopup.dismiss();
    }
}
