/*
 * Caches a dropdown row's account label and delete icon; the holder is stored in the row's tag.
 */
package com.belvilix.client.ui.login;

import android.widget.ImageView;
import android.widget.TextView;

final class AccountViewHolder {

	public TextView accountText;

	public ImageView deleteIcon;

}
