package com.belvilix.client.ui.record;

import android.view.View;

import com.belvilix.client.api.ResultCallback;
import com.belvilix.client.application.MyApplication;
import com.belvilix.client.bean.VisitorRecordList;
import com.belvilix.client.session.NetworkType;

/**
 * Handles the visitor-record response. pageType 1 ends the header refresh and 2 ends the footer
 * refresh. Every outcome ends the matching refresh, then shows the divider only when the list
 * has rows. A failed footer load takes back its page number.
 */
final class VisitorRecordCallback implements ResultCallback {
    private RecordActivity activity;
    private int pageType;

    VisitorRecordCallback(RecordActivity act, int pageType) {
        activity = act;
        this.pageType = pageType;
    }

    @Override
    public final void onServerError(Object result) {
        // A server error still returns a VisitorRecordList, and its message is shown as given.
        VisitorRecordList visitor = (VisitorRecordList) result;
        activity.showTip(visitor.getError_message());
        switch (pageType) {
            case 1:
                activity.pullToRefresh.onHeaderRefreshComplete();
                break;
            case 2:
                activity.pageIndex--;
                activity.pullToRefresh.onFooterRefreshComplete();
                break;
        }
        if (!activity.recordAdapter.isEmpty()){
            activity.line.setVisibility(View.VISIBLE);
        }else {
            activity.line.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onFailure(String message) {
        // With no network the offline tip is shown. Any other failure is reported as a device
        // record error.
        if (MyApplication.networkState == NetworkType.Null) {
            activity.showNoConnectTip();
        } else {
            activity.showDeviceErrorTip();
        }
        switch (pageType) {
            case 1:
                activity.pullToRefresh.onHeaderRefreshComplete();
                break;
            case 2:
                activity.pageIndex--;
                activity.pullToRefresh.onFooterRefreshComplete();
                break;
        }
        if (!activity.recordAdapter.isEmpty()){
            activity.line.setVisibility(View.VISIBLE);
        }else {
            activity.line.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onResult(Object result) {
        VisitorRecordList visitor = (VisitorRecordList) result;
        // pageType 1 clears the old rows and 2 appends. This call also switches the adapter to
        // visitor mode.
        activity.recordAdapter.setVisitorRecords(pageType, visitor.getData_list());
        switch (pageType) {
            case 1:
                activity.pullToRefresh.onHeaderRefreshComplete();
                break;
            case 2:
                activity.pullToRefresh.onFooterRefreshComplete();
                break;
        }
        if (!activity.recordAdapter.isEmpty()){
            activity.line.setVisibility(View.VISIBLE);
        }else {
            activity.line.setVisibility(View.GONE);
        }
    }
}
