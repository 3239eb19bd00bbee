/*
 * Finishes the BindCallback's T91sActivity on click; it is handed to showNoConnectTip, so
 * dismissing the no-network tip closes the screen.
 */
package com.belvilix.client.ui.device.add.t91s;

import android.view.View;

final class NoConnectDismissListener implements View.OnClickListener {
    private BindCallback bindCallback;

    NoConnectDismissListener(BindCallback callback) {
        this.bindCallback = callback;
    }

    @Override
    public final void onClick(View v) {
        bindCallback.activity.finish();
    }
}
