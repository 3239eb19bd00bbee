/*
 * Runs the message center screen, a pull-to-refresh list whose rows can be swiped to delete.
 * Pull-down sets page to 1 and loads in mode 1, replacing the list. Pull-up raises page and loads
 * in mode 2, appending. Requests go through DoorbellApi with callbacks from this package, which
 * call back into loadMessages, onLoadFinished, showTipById and deleteMessage and read the
 * package-visible page and adapter fields. onResume shows the cached first page before any
 * refresh.
 */
package com.belvilix.client.ui.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.belvilix.client.R;
import com.belvilix.client.api.DoorbellApi;
import com.belvilix.client.bean.MessageInfo;
import com.belvilix.client.bean.UserInfo;
import com.belvilix.client.session.AppManager;
import com.belvilix.client.session.AppUtils;
import com.belvilix.client.session.UserSession;
import com.belvilix.client.ui.home.MenuFragment;
import com.belvilix.client.widget.OnFooterRefreshListener;
import com.belvilix.client.widget.OnHeaderRefreshListener;
import com.belvilix.client.widget.PullToRefreshView;
import com.belvilix.client.widget.swipemenu.SwipeMenuListView;

import java.util.List;

public class MsgCenterFragment extends MenuFragment implements OnHeaderRefreshListener,
                                                               OnFooterRefreshListener
{
    private SwipeMenuListView list;
    
    private ImageView emptyView;
    
    private PullToRefreshView refreshView;
    
    /**
     * The page to request next. Pull-down resets it to 1, pull-up raises it before loading, and a
     * failed load-more lowers it again.
     */
    int page = 1;
    
    /**
     * This is null until initView creates it.
     */
    MessageAdapter adapter;
    
    final void deleteMessage(String messageId)
    {
        Log.d(tag, "删除:" + messageId);
        try
        {
            // The request object from DoorbellApi is handed to addCallback, and DeleteCallback
            // reports the result.
            addCallback(DoorbellApi.deleteMessage(messageId, new DeleteCallback(this, messageId)));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            AppUtils.showToast(getActivity().getApplicationContext(),
                R.string.msg_center_delete_error);
        }
    }
    
    // Lets the callbacks in this package show a tip by string resource.
    final void showTipById(int resId)
    {
        showTip(resId);
    }
    
    /**
     * The mode is handed to LoadListCallback so the matching indicator can be closed. If the
     * request can't be started, a load-more takes back its page number, and the indicator is
     * closed here instead, but only while the activity is alive.
     */
    final void loadMessages(int mode)
    {
        try
        {
            // The page is read when the request is built, so callers set it first.
            addCallback(DoorbellApi.getMessageList(page, new LoadListCallback(this, mode)));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            if (mode == 2) page--;
            if (getActivity() != null && !getActivity().isFinishing())
            {
                AppUtils.showToast(getActivity().getApplicationContext(),
                    R.string.msg_center_update_list_error);
                onLoadFinished(mode);
            }
        }
    }
    
    // mode 1 ends a pull-down refresh, mode 2 ends a load-more
    final void onLoadFinished(int mode)
    {
        switch (mode)
        {
            case 1:
                refreshView.onHeaderRefreshComplete();
                SharedPreferences sp =
                    getActivity()
                        .getApplicationContext()
                        .getSharedPreferences("doorBell_share", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sp.edit();
                UserInfo user = UserSession.getInstance().getUser();
                if (user != null)
                {
                    // The refresh time is kept per user. With no user, the stored time stays
                    // unchanged.
                    edit.putLong("last_update_message_" + user.getUser_id(),
                        System.currentTimeMillis());
                    edit.commit();
                }
                refreshView.setLastUpdate(AppManager.getMessageUpdateTime(getActivity()
                    .getApplicationContext()));
                break;
            case 2:
                refreshView.onFooterRefreshComplete();
                break;
        }
    }
    
    @Override
    protected final int getLayoutId()
    {
        return R.layout.fragment_msg;
    }
    
    @Override
    protected final void initView(View root)
    {
        topBar.showDeleteButton();
        topBar.setRightListense(new ClearAllClickListener(this));
        
        refreshView = (PullToRefreshView) root.findViewById(R.id.pull_refresh_view);
        refreshView.setShowFoot(true);
        refreshView.setEnablePullLoadMoreDataStatus(true);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        refreshView.setLastUpdate(AppManager.getMessageUpdateTime(getActivity()
            .getApplicationContext()));
        
        list = (SwipeMenuListView) root.findViewById(R.id.msg_center_list);
        // The adapter holds the application context, not the activity.
        adapter = new MessageAdapter(getActivity().getApplicationContext());
        list.setMenuCreator(new DeleteMenuCreator(this));
        list.setAdapter(adapter);
        list.setOnItemClickListener(new ItemClickListener(this));
        list.setOnMenuItemClickListener(new MenuItemClickListener(this));
        list.setOnSwipeListener(new SwipeListener(this));
        emptyView = (ImageView) root.findViewById(R.id.msg_center_empty_view);
        // The list shows this image in place of rows whenever the adapter is empty.
        list.setEmptyView(emptyView);
    }
    
    @Override
    protected final int getTopBarId()
    {
        return R.id.msg_topbar;
    }
    
    @Override
    public final void onHeaderRefresh()
    {
        // The reset must come before loadMessages, which reads page when it builds the request.
        page = 1;
        loadMessages(1);
    }
    
    @Override
    public final void onFooterRefresh()
    {
        // For example, page 1 becomes 2 and page 2 is requested. If that fails, a callback or
        // loadMessages sets it back to 1.
        page++;
        loadMessages(2);
    }
    
    @Override
    public void onDestroy()
    {
        // The listeners, adapter and menu creator are unhooked so the list drops its references to
        // this fragment and its helpers before super.onDestroy.
        refreshView.setOnHeaderRefreshListener(null);
        refreshView.setOnFooterRefreshListener(null);
        list.setOnMenuItemClickListener(null);
        list.setOnSwipeListener(null);
        list.setOnItemClickListener(null);
        list.setAdapter(null);
        list.setMenuCreator(null);
        
        emptyView.setImageBitmap(null);
        
        super.onDestroy();
    }
    
    @Override
    public void onResume()
    {
        List<MessageInfo> messages = UserSession.getInstance().getMessages();
        // With no cached first page, the list keeps whatever it already holds.
        if (messages != null && !messages.isEmpty())
        {
            adapter.updateData(1, messages);
            list.setSelection(0);
        }
        // The page goes back to 1 on every resume, so the next load-more asks for page 2.
        page = 1;
        refreshView.resetState();
        
        super.onResume();
    }
}
