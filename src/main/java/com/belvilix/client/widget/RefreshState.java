/*
 * A drag moves between PULL and RELEASE; REFRESHING follows only a release in RELEASE.
 */
package com.belvilix.client.widget;

/**
 * State of PullToRefreshView's header or footer.
 */
public enum RefreshState {
    IDLE, PULL, RELEASE, REFRESHING
}
