/*
 * Handles the reply to a manual update check from AboutFragment. The server's version string is
 * compared with the running version name. When they differ, the fragment's dialog is filled with
 * version, size and release notes, with upgrade and cancel buttons wired to this package's
 * listeners.
 */
package com.belvilix.client.ui.about;

import android.text.TextUtils;
import android.util.Log;

import com.belvilix.client.api.ResultCallback;
import com.belvilix.client.application.MyApplication;
import com.belvilix.client.bean.UpdataVersionInfo;
import com.belvilix.client.widget.dialog.UpdateVersionDialog;

// 软件更新检测回调
final class UpdateCheckCallback implements ResultCallback {

    private AboutFragment fragment;

    UpdateCheckCallback(AboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onServerError(Object data) {
        UpdataVersionInfo bean = (UpdataVersionInfo) data;
        // The loading indicator is dismissed first in every branch, because AboutFragment showed
        // it before the request.
        fragment.dismissLoading();
        fragment.showTip(bean.getError_message());
    }

    @Override
    public final void onFailure(String msg) {
        fragment.dismissLoading();
        fragment.showVersionErrorTip();
    }

    @Override
    public final void onResult(Object data) {
        UpdataVersionInfo bean = (UpdataVersionInfo) data;
        fragment.dismissLoading();
        // 获取当前软件版本
        String current = MyApplication.getInstance().getVersionName();
        Log.d(fragment.tag, "当前版本:" + current + " 最新版本:" + bean.getVersion());
        // 获取最新版本信息判断是否需要更新
        if (TextUtils.isEmpty(bean.getVersion())
                || current.equals(bean.getVersion())) {
            fragment.showLatestVersionTip();
        } else {
            // 有更新
            fragment.dialog = new UpdateVersionDialog(
                    fragment.getActivity());
            // A missing size is shown as "0" instead of blank.
            fragment.dialog
                    .setUpdateInfo(
                            bean.getVersion(),
                            TextUtils.isEmpty(bean.getSize()) ? "0"
                                    : bean.getSize(),
                            bean.getReleasenotes());
            // The left button gets the download URL and version. The right button only closes the
            // dialog.
            fragment.dialog.setLeftButtonListener(new UpgradeClickListener(
                    fragment, bean.getUrl(), bean.getVersion()));
            fragment.dialog.setRightButtonListener(new CancelClickListener(
                    fragment));
            fragment.dialog.show();
        }
    }

}
