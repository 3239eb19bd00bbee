/*
 * Holds the icon and label views of one header item so they can be reused.
 */
package com.belvilix.client.ui.device.manage;

import android.widget.ImageView;
import android.widget.TextView;

final class ManageListItemHolder {

    ImageView icon;

    TextView label;

}
