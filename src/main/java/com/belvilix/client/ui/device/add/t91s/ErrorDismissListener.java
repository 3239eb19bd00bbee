/*
 * Finishes the T91sActivity held by the given BindCallback on click, serving as the dismiss action
 * of error tips.
 */
package com.belvilix.client.ui.device.add.t91s;

import android.view.View;

final class ErrorDismissListener implements View.OnClickListener {

    private BindCallback bindCallback;

    ErrorDismissListener(BindCallback callback) {
        this.bindCallback = callback;
    }

    @Override
    public final void onClick(View v) {
        bindCallback.activity.finish();
    }
}
