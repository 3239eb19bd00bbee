/*
 * Dialog button handler that dismisses the update offer by cancelling the fragment's current
 * dialog.
 */
package com.belvilix.client.ui.about;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {

    private AboutFragment fragment;

    CancelClickListener(AboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Runs only while the dialog is showing, so the field is set at that point.
        fragment.dialog.cancel();
    }
}
