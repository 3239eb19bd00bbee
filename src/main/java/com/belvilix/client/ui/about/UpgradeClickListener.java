/*
 * Upgrade button of the update dialog: it closes the dialog and asks the app, by broadcast, to
 * download the offered version. URL and version are fixed when the listener is created from the
 * server reply.
 */
package com.belvilix.client.ui.about;

import android.content.Intent;
import android.view.View;

final class UpgradeClickListener implements View.OnClickListener {

    private AboutFragment fragment;

    private String url;

    private String version;

    UpgradeClickListener(AboutFragment fragment, String url, String version) {
        this.fragment = fragment;
        this.url = url;
        this.version = version;
    }

    @Override
    public final void onClick(View v) {
        fragment.dialog.cancel();
        try {
            Intent intent = new Intent("action_upgrade");
            // Setting the package limits delivery of the broadcast to this app's own receivers.
            intent.setPackage(fragment.getActivity().getPackageName());
            // Extras use the key names key_upgrade_url and key_upgrade_version, which the receiver
            // must read.
            intent.putExtra("key_upgrade_url", url);
            intent.putExtra("key_upgrade_version", version);
            fragment.getActivity().sendBroadcast(intent);// 发送下载广播
        } catch (Exception e) {
            e.printStackTrace();
            // The dialog is already closed, so a failure is reported only as a tip.
            fragment.showDownloadErrorTip();
        }
    }
}
