/*
 * Caches one row's image, icon and time views, found once when the row is inflated.
 */
package com.belvilix.client.ui.record;

import android.widget.ImageView;
import android.widget.TextView;

final class RecordViewHolder {
    public ImageView imageContainer;
    public ImageView visitorIcon;
    public ImageView unlockIcon;
    public ImageView callIcon;
    public TextView timeText;
}
