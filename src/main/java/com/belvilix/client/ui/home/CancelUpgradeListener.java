package com.belvilix.client.ui.home;

import android.view.View;

final class CancelUpgradeListener implements View.OnClickListener {

    // 发出调用的类.
    private MainActivity activity;

    /**
     * 构造器,在取消更新时调用.
     * 
     * @param activity 发出调用的类.
     */
    CancelUpgradeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.updateDialog.cancel();
    }
}
