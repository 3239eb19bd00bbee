/*
 * Until onHeaderRefreshComplete or resetState runs, the header stays refreshing and blocks new
 * pulls.
 */
package com.belvilix.client.widget;

/**
 * Called when PullToRefreshView starts a refresh from its header.
 */
public interface OnHeaderRefreshListener {
    void onHeaderRefresh();
}
