package com.belvilix.client.ui.home;

import com.belvilix.client.widget.dialog.ConfirmListener;

final class ExitListener implements ConfirmListener {

    // 发出调用的类.
    private MainActivity activity;

    /**
     * 构造器,在退出对话框显示时调用.
     * 
     * @param activity 发出调用的类.
     */
    ExitListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLeftClick() {
        activity.dismissConfirm();
    }

    @Override
    public final void onRightClick() {
        activity.finish();
    }
}
