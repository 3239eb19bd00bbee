/*
 * Answers the clear-all confirmation dialog. The left button only closes it. The right button
 * starts the delete-all request and then closes the dialog without waiting for the reply.
 */
package com.belvilix.client.ui.message;

import com.belvilix.client.widget.dialog.ConfirmListener;

final class ClearAllDialogListener implements ConfirmListener
{
    private ClearAllClickListener listener;
    
    ClearAllDialogListener(ClearAllClickListener listener)
    {
        this.listener = listener;
    }
    
    @Override
    public final void onLeftClick()
    {
    	listener.fragment.dismissConfirm();
    }
    
    @Override
    public final void onRightClick()
    {
        // a null id deletes all messages
        listener.fragment.deleteMessage(null);
    	
    	listener.fragment.dismissConfirm();
    }
}
