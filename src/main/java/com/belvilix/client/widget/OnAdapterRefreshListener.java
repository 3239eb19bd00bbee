/*
 * The same value may arrive repeatedly, so implementers must tolerate repeats.
 */
package com.belvilix.client.widget;

/**
 * Told by PullToRefreshView whether images may load: false while a drag moves, true at rest.
 */
public interface OnAdapterRefreshListener {
    void setLoadImages(boolean load);
}
