/*
 * Feeds the message list from four pieces of state: the loaded messages in order, the set of their
 * ids, the set of ids marked read, and the id of the one row whose content is expanded. updateData
 * replaces or extends the list from load results. A row tap calls markAsRead to expand that row
 * and store its read mark per user. getView draws each row from this state.
 */
package com.belvilix.client.ui.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilix.client.R;
import com.belvilix.client.bean.MessageInfo;
import com.belvilix.client.bean.UserInfo;
import com.belvilix.client.session.AppManager;
import com.belvilix.client.session.TimeUtils;
import com.belvilix.client.session.UserSession;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class MessageAdapter extends BaseAdapter
{
    /**
     * Used by AgreeClickListener and ShareCallback for toasts and the broadcast.
     */
    Context context;
    
    private List<MessageInfo> messages;
    
    /**
     * This mirrors the ids in messages so a load-more can skip messages already shown.
     */
    private Set<Integer> messageIds;
    
    /**
     * -1 means no row is expanded.
     */
    private int selectedMessageId;
    
    /**
     * Message ids stored as strings. This stays null until the first updateData, so markAsRead and
     * getView must not run before it.
     */
    private Set<String> readIds;
    
    public MessageAdapter(Context context)
    {
        this.context = context;
        messages = new ArrayList<MessageInfo>();
        messageIds = new HashSet<Integer>();
    }
    
    /**
     * Collapses any expanded row, for example when a swipe starts.
     */
    public final void clearSelection()
    {
        selectedMessageId = -1;
        notifyDataSetChanged();
    }
    
    public final void markAsRead(int messageId)
    {
        Log.d("door", "点击");
        selectedMessageId = messageId;
        // Adds to a fresh copy, so the set returned by AppManager.getMessageRead is never changed
        // in place.
        readIds = new HashSet<String>(readIds);
        readIds.add(String.valueOf(messageId));
        SharedPreferences sp = context.getSharedPreferences("doorBell_share", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        UserInfo user = UserSession.getInstance().getUser();
        // With no user signed in, nothing is saved, and the mark lives only in this set until the
        // next updateData reloads it.
        if (user != null)
        {
            edit.putStringSet("message_read_" + user.getUser_id(), readIds);
            edit.commit();
        }
        notifyDataSetChanged();
    }
    
    /**
     * Mode 1 replaces the list and mode 2 appends. Any other mode changes no messages but still
     * clears the selection and reloads readIds.
     */
    public final void updateData(int mode, List<MessageInfo> msglist)
    {
        selectedMessageId = -1;
        readIds = AppManager.getMessageRead(context);
        switch (mode)
        {
            case 1:
                messages.clear();
                messageIds.clear();
            // Mode 1 falls through into this case to share the empty check, so a null or empty
            // first page leaves the list cleared.
            case 2:
                if (msglist != null && !msglist.isEmpty())
                {
                    switch (mode)
                    {
                        case 1:
                            messages.addAll(msglist);
                            for (int i = 0, j = msglist.size(); i < j; i++)
                            {
                                MessageInfo msg = msglist.get(i);
                                messageIds.add(msg.getMessage_id());
                            }
                            break;
                        case 2:
                            for (int i = 0, j = msglist.size(); i < j; i++)
                            {
                                MessageInfo msg = msglist.get(i);
                                // Set.add returns false for an id already present. For example,
                                // with ids 5, 4 and 3 shown, a page holding 3 and 2 appends only
                                // 2.
                                if (messageIds.add(msg.getMessage_id()))
                                {
                                    messages.add(msg);
                                }
                            }
                            break;
                    }
                }
                break;
        }
        notifyDataSetChanged();
    }
    
    /**
     * The id stays in messageIds, so a load-more won't add that message back until a mode 1
     * update.
     */
    public final void removeMessage(MessageInfo msg)
    {
        if (messages != null && !messages.isEmpty())
        {
            messages.remove(msg);
            notifyDataSetChanged();
        }
    }
    
    @Override
    public final int getCount()
    {
        return messages.size();
    }
    
    @Override
    public final Object getItem(int position)
    {
        return messages.get(position);
    }
    
    @Override
    public final long getItemId(int position)
    {
        // The position doubles as the id, so ids shift when rows are removed.
        return position;
    }
    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // A recycled row brings its ViewHolder in its tag, which avoids inflating and looking up
        // the views again.
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.layout_message_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.msg_item_icon);
            holder.point = (ImageView) convertView.findViewById(R.id.msg_item_point);
            holder.title = (TextView) convertView.findViewById(R.id.msg_item_title);
            holder.time = (TextView) convertView.findViewById(R.id.msg_item_time);
            holder.agree = (TextView) convertView.findViewById(R.id.msg_item_agree);
            holder.contentLayout = convertView.findViewById(R.id.msg_item_content_layout);
            holder.content = (TextView) convertView.findViewById(R.id.msg_item_content);
            convertView.setTag(holder);
        }
        else holder = (ViewHolder) convertView.getTag();
        
        MessageInfo info = messages.get(position);
        // The unread dot is hidden only when the id appears in readIds.
        if (readIds.contains(String.valueOf(info.getMessage_id())))
        {
            holder.point.setVisibility(View.GONE);
        }
        else
        {
            holder.point.setVisibility(View.VISIBLE);
        }
        // Type 1 rows carry an agree button driven by ext. 0 shows the plain, disabled icon. 1
        // shows the lit, disabled icon and is set by ShareCallback on success. 2 shows the plain,
        // enabled icon and is the only state that gets a click handler. Each state sets both, as
        // the row may be recycled from another. Device type and ext must be non-null here.
        switch (info.getType())
        {
            case 1:
                // Any device type other than "1" gets the second image.
                if (info.getDevice_type().equals("1"))
                {
                    holder.icon.setImageResource(R.drawable.msg_doorbell_img);
                }
                else
                {
                    holder.icon.setImageResource(R.drawable.msg_t91s_img);
                }
                holder.agree.setVisibility(View.VISIBLE);
                if (info.getExt().equals("0"))
                {
                    holder.agree.setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.msg_agree_nor,
                        0,
                        0);
                    holder.agree.setEnabled(false);
                    holder.agree.setOnClickListener(null);
                }
                else if (info.getExt().equals("1"))
                {
                    holder.agree.setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.msg_agree_light,
                        0,
                        0);
                    holder.agree.setEnabled(false);
                    holder.agree.setOnClickListener(null);
                }
                else if (info.getExt().equals("2"))
                {
                    holder.agree.setEnabled(true);
                    holder.agree.setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.msg_agree_nor,
                        0,
                        0);
                    holder.agree.setOnClickListener(new AgreeClickListener(this, info));
                }
                break;
            
            default:
                holder.icon.setImageResource(R.drawable.msg_system_img);
                holder.agree.setVisibility(View.GONE);
                break;
        }
        holder.title.setText(info.getTitle());
        // Example: a time is shown as two-digit year, month and day, then a bar, then hours,
        // minutes and seconds.
        holder.time.setText(TimeUtils.formatTime("yy-MM-dd | HH:mm:ss", info.getTime()));
        holder.content.setText(info.getContent());
        
        // Only the row tapped last shows its content. Every other row, recycled or not, has it
        // hidden again.
        if (info.getMessage_id() == selectedMessageId)
        {
            holder.contentLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.contentLayout.setVisibility(View.GONE);
        }
        
        return convertView;
    }
}
