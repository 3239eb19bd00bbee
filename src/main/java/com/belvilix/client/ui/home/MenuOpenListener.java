package com.belvilix.client.ui.home;

import android.view.View;

import com.belvilix.client.api.DoorbellApi;
import com.jeremyfeinstein.slidingmenu.lib.k;

final class MenuOpenListener implements k {

    // 发出调用的类.
    final MainActivity activity;
    
    /**
     * 构造器,菜单打开后刷新未读消息数.
     * 
     * @param activity 发出调用的类.
     */
    MenuOpenListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a() {
        if (activity.getSupportFragmentManager().findFragmentByTag(activity.userInfoFragmentTag) != null
                || activity.getSupportFragmentManager().findFragmentByTag(activity.msgCenterFragmentTag) != null
                || activity.getSupportFragmentManager().findFragmentByTag(activity.deviceManageFragmentTag) != null
                || activity.getSupportFragmentManager().findFragmentByTag(activity.feedbackFragmentTag) != null
                || activity.getSupportFragmentManager().findFragmentByTag(activity.aboutFragmentTag) != null) {
            activity.getSupportFragmentManager().popBackStack();
        }
        try {
            activity.addCallback(DoorbellApi.getMessageList(0, new UnreadCountCallback(this)));
        } catch (Exception e) {
            e.printStackTrace();
            activity.msgPointView.setVisibility(View.GONE);
        }
    }
}
