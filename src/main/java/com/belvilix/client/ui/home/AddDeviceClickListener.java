/*
 * Holds the HomeFragment passed in and calls its onAddDeviceClick on each click whatever view was
 * tapped, so one instance can serve several views.
 */
package com.belvilix.client.ui.home;

import android.view.View;

/**
 * Forwards every click to HomeFragment.onAddDeviceClick.
 */
final class AddDeviceClickListener implements View.OnClickListener {
    private HomeFragment homeFragment;

    AddDeviceClickListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public final void onClick(View view) {
        this.homeFragment.onAddDeviceClick();
    }
}
