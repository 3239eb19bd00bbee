/*
 * Handles the server's answer to a submitted feedback form. Errors remove the loading indicator
 * and show a tip chosen by the kind of failure, and success confirms and leaves the page.
 */
package com.belvilix.client.ui.about;

import com.belvilix.client.R;
import com.belvilix.client.api.ResultCallback;
import com.belvilix.client.application.MyApplication;
import com.belvilix.client.bean.BaseInfo;
import com.belvilix.client.session.AppUtils;
import com.belvilix.client.session.NetworkType;

final class FeedBackCallback implements ResultCallback {

    private FeedBackFragment fragment;

    FeedBackCallback(FeedBackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onServerError(Object data) {
        BaseInfo bean = (BaseInfo) data;
        fragment.dismissLoading();
        // Shows the server's own error text rather than a fixed string.
        fragment.showTip(bean.getError_message());
    }

    @Override
    public final void onFailure(String msg) {
        fragment.dismissLoading();
        // Uses the network state stored at startup, so NetworkType.Null gives the no-connection
        // tip and any other state gives the generic commit error.
        if (MyApplication.networkState == NetworkType.Null) {
            fragment.showNoConnectTip();
        } else {
            fragment.showCommitErrorTip();
        }
    }

    @Override
    public final void onResult(Object data) {
        // Skipped if the hosting activity is already finishing, so a late reply does not toast or
        // navigate.
        if (!fragment.getActivity().isFinishing()) {
            AppUtils.showToast(fragment.getActivity().getApplicationContext(),
                    R.string.feedback_commit_ok);
            // Acts like pressing Back, leaving the feedback page once the feedback is accepted.
            fragment.getActivity().onBackPressed();
        }
    }

}
