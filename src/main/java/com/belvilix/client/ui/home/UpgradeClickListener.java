package com.belvilix.client.ui.home;

import android.content.Intent;
import android.view.View;

final class UpgradeClickListener implements View.OnClickListener {

    // 发出调用的类.
    private MainActivity activity;
    private String upgradeVersion;
    private String upgradeUrl;

    UpgradeClickListener(MainActivity activity, String upgradeUrl, String upgradeVersion) {
        this.activity = activity;
        this.upgradeUrl = upgradeUrl;
        this.upgradeVersion = upgradeVersion;
    }

    @Override
    public final void onClick(View view) {
        activity.updateDialog.cancel();
        try {
            Intent intent = new Intent("action_upgrade");
            intent.putExtra("key_upgrade_url", upgradeUrl);
            intent.putExtra("key_upgrade_version", upgradeVersion);
            activity.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
            MainActivity.showDownloadError(activity);
        }
    }
}
