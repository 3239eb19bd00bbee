/*
 * Until onFooterRefreshComplete or resetState runs, the footer stays refreshing and blocks new
 * pulls.
 */
package com.belvilix.client.widget;

/**
 * Called when PullToRefreshView starts loading more from its footer.
 */
public interface OnFooterRefreshListener {
    void onFooterRefresh();
}
