package com.belvilix.client.ui.home;

import android.text.TextUtils;
import android.util.Log;

import com.belvilix.client.api.ResultCallback;
import com.belvilix.client.application.MyApplication;
import com.belvilix.client.bean.UpdataVersionInfo;

final class VersionCheckCallback implements ResultCallback {

    // 发出调用的类.
    private MainActivity activity;

    /**
     * 构造器,在检查版本升级时调用.
     * 
     * @param activity 发出调用的类.
     */
    VersionCheckCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(String errorMessage) {}

    @Override
    public final void onServerError(Object errorMessage) {}

    @Override
    public final void onResult(Object result) {
        UpdataVersionInfo info = (UpdataVersionInfo) result;
        activity.dismissLoading();
        String local = MyApplication.getInstance().getVersionName();
        Log.d(activity.tag, "当前版本:" + local + " 最新版本:" + info.getVersion());
        if (!TextUtils.isEmpty(info.getVersion()) && !local.equals(info.getVersion())) {
            MainActivity.showUpdateDialog(activity, info.getVersion(),
                    TextUtils.isEmpty(info.getSize()) ? "0" : info.getSize(), info.getReleasenotes(),
                    info.getUrl());
        }
    }
}
