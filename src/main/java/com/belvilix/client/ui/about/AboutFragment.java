/*
 * Builds the About menu page, with the current version, a common-problems page, a forum link and a
 * manual update check. Clicking update asks the server for the latest version through
 * UpdateCheckCallback. That callback creates the shared dialog field, and CancelClickListener and
 * UpgradeClickListener close it. onDestroyView detaches the listeners and cancels and clears that
 * dialog.
 */
package com.belvilix.client.ui.about;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.belvilix.client.R;
import com.belvilix.client.api.DoorbellApi;
import com.belvilix.client.application.BackstageService;
import com.belvilix.client.application.MyApplication;
import com.belvilix.client.session.InputValidator;
import com.belvilix.client.session.UserSession;
import com.belvilix.client.ui.home.MenuFragment;
import com.belvilix.client.widget.dialog.UpdateVersionDialog;

/**
 * 关于界面
 */
public class AboutFragment extends MenuFragment implements View.OnClickListener {

    private View commonProblemView;

    private View forumView;

    private View updateView;

    private Intent commonProblemIntent;

    private Intent forumIntent;

    /**
     * Package-visible because the update callback creates it and the dialog's button listeners
     * cancel it. It is null until an update is offered and after the view is destroyed.
     */
    UpdateVersionDialog dialog;

    /**
     * Small helpers let the callbacks in this package show tips without knowing the string ids.
     */
    void showLatestVersionTip() {
        showTip(R.string.about_version_is_latest);
    }

    void showVersionErrorTip() {
        showTip(R.string.about_get_version_is_error);
    }

    void showDownloadErrorTip() {
        showTip(R.string.about_down_apk_is_error);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_about;
    }

    @Override
    protected final void initView(View view) {
        ((TextView) view.findViewById(R.id.about_version_code)).setText(String
                .format(
                        getString(R.string.about_version_current_code),
                        "V"
                                + MyApplication.getInstance().getVersionName()));
        commonProblemView = view.findViewById(R.id.about_common_problem);
        forumView = view.findViewById(R.id.about_forum);
        updateView = view.findViewById(R.id.about_update);
        commonProblemView.setOnClickListener(this);
        forumView.setOnClickListener(this);
        updateView.setOnClickListener(this);
        // Both intents are built once here and reused on every click.
        commonProblemIntent = new Intent(getActivity(),
                CommonProblemActivity.class);
        forumIntent = new Intent();
        forumIntent.setAction("android.intent.action.VIEW");
        // Reads the forum address from the logged-in user, so a user must already be set in the
        // session when this view is created.
        Uri uri = Uri.parse(UserSession.getInstance().getUser().getBbs_url());
        forumIntent.setData(uri);
    }

    @Override
    protected final int getTopBarId() {
        return R.id.about_top_bar;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about_common_problem:
                startActivity(commonProblemIntent);
                break;
            case R.id.about_forum:
                startActivity(forumIntent);
                break;
            case R.id.about_update:
                // A background update already in progress blocks a second check and shows a tip
                // instead.
                if (!BackstageService.updating) {
                    try {
                        showLoading(R.string.pop_update_loading);
                        // 获取当前软件版本号
                        int currentVersionCode = InputValidator.getVersionCode(getActivity()
                                .getApplicationContext());
                        // 软件更新检测
                        addCallback(DoorbellApi.checkSoftwareUpdate(
                                String.valueOf(currentVersionCode),
                                new UpdateCheckCallback(this)));
                    } catch (Exception e) {
                        // If the request cannot be started, the loading indicator is removed here,
                        // because no callback will arrive to dismiss it.
                        e.printStackTrace();
                        dismissLoading();
                        showTip(R.string.about_get_version_is_error);
                    }
                } else {
                    showTip(R.string.upgrade_is_running);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        commonProblemView.setOnClickListener(null);
        forumView.setOnClickListener(null);
        updateView.setOnClickListener(null);
        // Cancelling an open dialog keeps it from outliving the view it belongs to. Clearing the
        // field drops the reference for later callbacks.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
        dialog = null;
        super.onDestroyView();
    }
}
