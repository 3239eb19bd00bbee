/*
 * Holds the views of the device list header: a title and three item holders. The holders are
 * created up front, so each slot can be filled without null checks.
 */
package com.belvilix.client.ui.device.manage;

import android.widget.TextView;

final class ManageListHeader {

    TextView titleView;

    // header中所有的item holder
    ManageListItemHolder[] itemHolders = new ManageListItemHolder[3];

    public ManageListHeader() {
        for (int i = 0; i < itemHolders.length; i++) {
            itemHolders[i] = new ManageListItemHolder();
        }
    }
}
