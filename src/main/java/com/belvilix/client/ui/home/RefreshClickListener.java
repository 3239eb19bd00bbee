package com.belvilix.client.ui.home;

import android.view.View;

/**
 * Forwards every click to HomeFragment.onRefreshClick.
 */
final class RefreshClickListener implements View.OnClickListener {
    private HomeFragment homeFragment;

    RefreshClickListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public final void onClick(View view) {
        this.homeFragment.onRefreshClick();
    }
}
