/*
 * Keeps separate visitor and alarm lists and shows whichever one recordType names. Each setter
 * either replaces or appends rows and also switches recordType, so the most recent response
 * decides which list is on screen. Rows alternate between a left and a right layout by position.
 * Each newly inflated holder is also kept in a list, so release can cancel image loads and drop
 * drawables. Binding an unread visitor row sends the visitor-detail request and sets markedRead,
 * which the activity checks on destroy.
 */
package com.belvilix.client.ui.record;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilix.client.R;
import com.belvilix.client.api.DoorbellApi;
import com.belvilix.client.bean.AlarmRecord;
import com.belvilix.client.bean.VisitorRecord;
import com.belvilix.client.session.AppUtils;
import com.belvilix.client.session.TimeUtils;
import com.belvilix.client.widget.OnAdapterRefreshListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 访客与报警记录列表适配器
 */
public final class RecordAdapter extends BaseAdapter implements
        OnAdapterRefreshListener {

    private Context context;

    /**
     * Value 1 hides unlock icons on visitor rows. Any other value shows them according to each
     * record's visitor_unlock.
     */
    private int layoutMode;
    private List<VisitorRecord> visitorRecords;
    private List<AlarmRecord> alarmRecords;

    /**
     * Starts as Visitor with both lists empty, so getCount is 0 until the first setter call.
     */
    private RecordType recordType = RecordType.Visitor;

    /**
     * Holds every holder created in getView, for release; release sets it to null.
     */
    private List<RecordViewHolder> holders;

    /**
     * Set once any unread visitor row is bound; nothing in this class sets it back to false.
     */
    private boolean markedRead;
    // 标记是否加载图片
    private boolean loadImages = false;

    public RecordAdapter(Context context, int layoutMode) {
        this.context = context;
        // 初始化访客记录列表
        visitorRecords = new ArrayList<VisitorRecord>();
        // 初始化报警记录列表
        alarmRecords = new ArrayList<AlarmRecord>();
        this.layoutMode = layoutMode;
        holders = new ArrayList<RecordViewHolder>();
    }

    /**
     * pageType 1 clears the list first; any other value appends. A null or empty page adds
     * nothing, so a reload that returns no data leaves the list empty. For example, 20 rows plus a
     * pageType 2 page of 10 gives 30.
     */
    public final void setAlarmRecords(int pageType, List<AlarmRecord> newAlarmRecords) {
        Log.d("door", "切换报警记录");
        if (pageType == 1) {
            alarmRecords.clear();
        }
        if (newAlarmRecords != null && !newAlarmRecords.isEmpty()) {
            alarmRecords.addAll(newAlarmRecords);
        }
        recordType = RecordType.Alarm;
        notifyDataSetChanged();
    }

    public final void setVisitorRecords(int pageType,
                                        List<VisitorRecord> newVisitorRecords) {
        Log.d("door", "切换访客记录");
        if (pageType == 1) {
            visitorRecords.clear();
        }
        if (newVisitorRecords != null && !newVisitorRecords.isEmpty()) {
            visitorRecords.addAll(newVisitorRecords);
        }
        recordType = RecordType.Visitor;
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        switch (recordType) {
            case Alarm:
                return alarmRecords.size();
            case Visitor:
                return visitorRecords.size();
            default:
                return 0;

        }
    }

    @Override
    public final Object getItem(int position) {
        switch (recordType) {
            case Alarm:
                return alarmRecords.get(position);
            case Visitor:
                return visitorRecords.get(position);
            default:
                return null;

        }
    }

    @Override
    public final long getItemId(int position) {
        // Every item id is 0. The activity's click handler uses the position, not the id.
        return 0;
    }

    @Override
    public final int getItemViewType(int position) {
        // Even positions use type 0 (left layout) and odd positions use type 1 (right layout); for
        // example, position 3 gives 1. getViewTypeCount must return 2 to match, so the ListView
        // only recycles a view for rows of the same side.
        return (position % 2 == 0) ? 0 : 1;
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // 声明View变量
        View view = null;
        // 判断是否有缓存
        if (convertView == null) {
            RecordViewHolder holder = new RecordViewHolder();
            // Both possible view types are handled, so view is never null after this switch.
            switch (getItemViewType(position)) {
                case 0:
                    // 获取左侧子项布局
                    view = View.inflate(context,
                            R.layout.layout_record_item_left, null);
                    break;
                case 1:
                    // 获取右侧子项布局
                    view = View.inflate(context,
                            R.layout.layout_record_item_right, null);
                    break;
            }
            holder.imageContainer = (ImageView) view
                    .findViewById(R.id.record_item_image_container);
            holder.visitorIcon = (ImageView) view
                    .findViewById(R.id.record_item_visitor);
            holder.unlockIcon = (ImageView) view
                    .findViewById(R.id.record_item_unlock);
            holder.callIcon = (ImageView) view
                    .findViewById(R.id.record_item_call);
            holder.timeText = (TextView) view.findViewById(R.id.record_item_time);
            // 缓存控件
            if (holders != null) {
                holders.add(holder);
            }
            view.setTag(holder);
        } else {
            view = convertView;
        }
        // Both new and recycled views carry their holder as the tag.
        RecordViewHolder holder = (RecordViewHolder) view.getTag();
        if (RecordType.Alarm == recordType) {
            // 获取子项数据
            AlarmRecord record = alarmRecords.get(position);
            if (loadImages) {
                AppUtils.loadImage(ImageScaleType.EXACTLY_STRETCHED, holder.imageContainer, record.getAlarm_bmp(), null, 0, R.drawable.null_background);
            }
            // 不显示访客图标
            holder.visitorIcon.setVisibility(View.GONE);
            // 不显示开锁图标
            holder.unlockIcon.setVisibility(View.GONE);
            // 不显示通话图标
            holder.callIcon.setVisibility(View.GONE);
            // 显示时间
            holder.timeText.setText(TimeUtils.formatTime("yy.MM.dd HH:mm", record.getAlarm_time()));
        } else if (RecordType.Visitor == recordType) {
            // 获取子项数据
            VisitorRecord record = visitorRecords.get(position);
            if (loadImages) {
                AppUtils.loadImage(ImageScaleType.EXACTLY_STRETCHED, holder.imageContainer, record.getImg_url(), null, 0, R.drawable.null_background);
            }
            // 不显示访客图标
            holder.visitorIcon.setVisibility(View.GONE);
            // Outside layout mode 1, visitor_unlock 1 shows the unlock icon, 0 shows the no-unlock
            // icon, and any other value hides the icon.
            if (layoutMode != 1) {
                // 显示开锁图标
                if (record.getVisitor_unlock() == 1) {
                    holder.unlockIcon.setVisibility(View.VISIBLE);
                    holder.unlockIcon.setImageResource(R.drawable.recode_unlock);
                } else if (record.getVisitor_unlock() == 0) {
                    holder.unlockIcon.setVisibility(View.VISIBLE);
                    holder.unlockIcon.setImageResource(R.drawable.recode_no_unlock);
                } else {
                    holder.unlockIcon.setVisibility(View.GONE);
                }
            } else {
                // 不显示开锁图标
                holder.unlockIcon.setVisibility(View.GONE);
            }
            // 显示或隐藏通话图标
            if (record.getCall_result() == 0) {
                holder.callIcon.setVisibility(View.VISIBLE);
                holder.callIcon.setImageResource(R.drawable.recode_revice);
            } else {
                holder.callIcon.setVisibility(View.GONE);
            }
            // 显示时间
            holder.timeText.setText(TimeUtils.formatTime("yy.MM.dd HH:mm", record.getVisitor_time()));
            // 判断是否需要标记已阅
            if (record.getRead_status() == 0) {
                // This runs on every bind of a row whose read status is 0, not once per record.
                // Any exception from the request is printed and binding continues.
                try {
                    markedRead = true;
                    //标记已阅
                    DoorbellApi.getVisitorDetail(record.getVisitor_id());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return view;
    }

    @Override
    public final void setLoadImages(boolean loadImages) {
        this.loadImages = loadImages;
    }

    public final boolean hasMarkedRead() {
        return markedRead;
    }

    /**
     * For each kept holder, cancels its pending image display and clears every image. It then
     * drops the holder list and empties both record lists. The activity detaches the adapter from
     * the list before calling this.
     */
    public final void release() {
        if (holders != null && !holders.isEmpty()) {
            final int total = holders.size();
            Log.d("door", "total:" + total);
            for (int i = 0; i < total; i++) {
                RecordViewHolder holder = holders.get(i);
                ImageLoader.getInstance().cancelDisplayTask(holder.imageContainer);
                holder.imageContainer.setImageBitmap(null);
                holder.callIcon.setImageBitmap(null);
                holder.unlockIcon.setImageBitmap(null);
                holder.visitorIcon.setImageBitmap(null);
            }
            holders.clear();
        }
        holders = null;
        if (alarmRecords != null) {
            alarmRecords.clear();
        }
        if (visitorRecords != null) {
            visitorRecords.clear();
        }
    }
}
