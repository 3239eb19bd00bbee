/*
 * Handles the top bar's delete button. With messages listed, it asks for confirmation through a
 * dialog whose listener reaches the fragment through this object. With none, it only shows a tip.
 */
package com.belvilix.client.ui.message;

import android.view.View;

import com.belvilix.client.R;

final class ClearAllClickListener implements View.OnClickListener
{
    final MsgCenterFragment fragment;
    ClearAllClickListener(MsgCenterFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
    	
        if (!fragment.adapter.isEmpty())
        {
        	fragment.showConfirm(new ClearAllDialogListener(this));
        }
        else
        {
        	fragment.showTipById(R.string.msg_center_is_empty);
        }
    }
}
