/*
 * Caches the views of one inflated message row, kept as its tag, so getView skips repeated
 * findViewById lookups.
 */
package com.belvilix.client.ui.message;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder
{
    public View contentLayout;
    
    public TextView agree;
    
    public ImageView icon;
    
    public ImageView point;
    
    public TextView title;
    
    public TextView time;
    
    public TextView content;
}
