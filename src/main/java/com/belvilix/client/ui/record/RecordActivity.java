/*
 * Sets up a record screen for one device from the launching intent: device id and name, an
 * optional date range and a device type. It builds the adapter and starts the first load through
 * switchRecordType, which asks the pull view to begin a header refresh. The pull view then calls
 * onHeaderRefresh or onFooterRefresh. These pick the visitor or alarm request from currentType and
 * pass page type 1 (reload) or 2 (next page), which the callback uses to replace or append rows. A
 * row tap opens one reused image dialog. onDestroy detaches everything and broadcasts a home
 * update if any row was marked read.
 */
package com.belvilix.client.ui.record;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.belvilix.client.R;
import com.belvilix.client.api.DoorbellApi;
import com.belvilix.client.bean.AlarmRecord;
import com.belvilix.client.bean.VisitorRecord;
import com.belvilix.client.session.AppUtils;
import com.belvilix.client.ui.base.HoldSessionActivity;
import com.belvilix.client.widget.OnFooterRefreshListener;
import com.belvilix.client.widget.OnHeaderRefreshListener;
import com.belvilix.client.widget.PullToRefreshView;
import com.belvilix.client.widget.dialog.ImageDialog;

/**
 * Lists visitor or alarm records for one device, with pull-down reload and pull-up paging. The two
 * callback classes read pullToRefresh, recordAdapter, line and pageIndex directly, so those fields
 * stay package-visible.
 */
public class RecordActivity extends HoldSessionActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, OnHeaderRefreshListener, OnFooterRefreshListener {

    private View tagLayout;
    private View visitorTag;
    private View alarmTag;
    /**
     * Stays null until the first switchRecordType call, so that call's equality guard always lets
     * it through. onHeaderRefresh, onFooterRefresh and onItemClick all switch on this value, so
     * they depend on that first call having run.
     */
    private RecordType currentType = null;
    private ListView listView;
    PullToRefreshView pullToRefresh;
    private ImageView emptyView;
    private ImageDialog previewDialog;

    private String deviceId;

    /**
     * Optional intent extras that are sent unchanged with every page request; either one may be
     * null.
     */
    private String startDate;
    private String endDate;

    /**
     * Page number sent with each request. Header refresh resets it to 1 and each footer refresh
     * raises it by one; a footer load that fails lowers it again, so the next one asks anew.
     */
    int pageIndex = 1;
    RecordAdapter recordAdapter;
    View line;

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_record;
    }

    @Override
    protected final void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        tagLayout = findViewById(R.id.device_record_tag_layout);
        visitorTag = findViewById(R.id.device_record_tag_visitor);
        alarmTag = findViewById(R.id.device_record_tag_alarm);
        pullToRefresh = (PullToRefreshView) findViewById(R.id.device_record_pull);
        listView = (ListView) findViewById(R.id.device_record_list_view);
        line = findViewById(R.id.device_record_line);
        // Hidden until a callback finds that the adapter has rows.
        line.setVisibility(View.GONE);
        /** 设置显示底部 */
        pullToRefresh.setShowFoot(true);
        /** 设置加载更多可用 */
        pullToRefresh.setEnablePullLoadMoreDataStatus(true);
        pullToRefresh.setupHeader();
        pullToRefresh.setupFooter();
        pullToRefresh.setHeaderLoadDrawable(R.drawable.loading_yellow_drawable);
        pullToRefresh.setFooterLoadDrawable(R.drawable.loading_yellow_drawable);
        setCenterTitle(getIntent().getStringExtra("device_name"));
        deviceId = getIntent().getStringExtra("device_id");
        // With a null or empty device id the screen shows a toast and finishes. The rest of setup
        // is skipped, so recordAdapter and emptyView stay null, which is why onDestroy checks both
        // before using them.
        if (TextUtils.isEmpty(deviceId)) {
            AppUtils.showToast(getApplicationContext(), R.string.device_record_device_id_is_null);
            finish();
        } else {
            emptyView = (ImageView) findViewById(R.id.device_record_empty_view);
            // 设置列表空视图
            listView.setEmptyView(emptyView);
            startDate = getIntent().getStringExtra("record_start_date");
            endDate = getIntent().getStringExtra("record_end_date");
            Log.d(tag, "startDate:" + startDate + " endDate:" + endDate);
            // Device type "0" selects layout mode 2, where the tag bar is shown, both record types
            // can be picked and the adapter shows unlock icons. Any other value, including a
            // missing extra, selects mode 1, which shows visitor records only and no tag bar.
            if ("0".equals(getIntent().getStringExtra("device_type"))) {
                recordAdapter = new RecordAdapter(getApplicationContext(), 2);
                listView.setAdapter(recordAdapter);
                switchRecordType(2, RecordType.Visitor);
            } else {
                recordAdapter = new RecordAdapter(getApplicationContext(), 1);
                listView.setAdapter(recordAdapter);
                switchRecordType(1, RecordType.Visitor);
            }
            // The listeners are attached after the first switchRecordType call, so the initial
            // load does not go through onClick.
            alarmTag.setOnClickListener(this);
            visitorTag.setOnClickListener(this);
            listView.setOnItemClickListener(this);

            // 设置参数
            pullToRefresh.setOnAdapterRefreshListener(recordAdapter);
            pullToRefresh.setOnHeaderRefreshListener(this);
            pullToRefresh.setOnFooterRefreshListener(this);
        }
    }

    @Override
    protected final int getTopBarId() {
        return R.id.device_record_top_bar;
    }

    @Override
    public void onClick(View v) {
        // Tag clicks always pass mode 2, because the tags are only visible when the screen was
        // opened in mode 2.
        switch (v.getId()) {
            case R.id.device_record_tag_alarm:
                switchRecordType(2, RecordType.Alarm);
                break;
            case R.id.device_record_tag_visitor:
                switchRecordType(2, RecordType.Visitor);
                break;
        }
    }

    /**
     * Returns at once when the type is unchanged, so tapping the tag that is already selected does
     * not reload. The adapter is not cleared here: the old rows stay until a pageType 1 response
     * replaces them and switches the adapter's own record type. Mode 2 swaps the two tag
     * backgrounds to mark the chosen tag.
     */
    private void switchRecordType(final int mode, final RecordType newType) {
        if (newType == currentType) {
            return;
        }
        currentType = newType;

        if (mode == 1) {
            tagLayout.setVisibility(View.GONE);
            pullToRefresh.startHeaderRefresh();
        } else {
            tagLayout.setVisibility(View.VISIBLE);
            if (currentType == RecordType.Alarm) {
                visitorTag.setBackgroundResource(R.drawable.device_recode_tag_bg_t_l);
                alarmTag.setBackgroundResource(R.drawable.device_recode_tag_bg_r);
                pullToRefresh.startHeaderRefresh();
            } else if (currentType == RecordType.Visitor) {
                visitorTag.setBackgroundResource(R.drawable.device_recode_tag_bg_l);
                alarmTag.setBackgroundResource(R.drawable.device_recode_tag_bg_t_r);
                pullToRefresh.startHeaderRefresh();
            }
        }

        Log.d(tag, "switchRecord:" + currentType);
    }

    /** 
     * 加载数据 
     */  
    private void loadVisitorRecords(int pageType) { 
        // The request reads pageIndex at the moment it is built, so callers must set the index
        // first. pageType is not sent; it only tells the callback whether to replace or append
        // rows.
        addCallback(DoorbellApi.getVisitorRecords(deviceId, pageIndex,  
                startDate, endDate, new VisitorRecordCallback(this,  
                        pageType))); 
    } 

    private void loadAlarmRecords(int pageType) {
        addCallback(DoorbellApi.getAlarmRecords(deviceId, pageIndex,
                startDate, endDate, new AlarmRecordCallback(this, pageType)));
    }

    /** 提示网络未连接 */
    void showNoConnectTip() {
        // Called by both callbacks on failure when the application's network state is Null;
        // otherwise they call showDeviceErrorTip.
        showTip(R.string.net_prompt_no_connect);
    }

    /** 提示设备记录获取出错 */
    void showDeviceErrorTip() {
        showTip(R.string.device_record_device_is_error);
    }


    @Override
    public final void onHeaderRefresh() {
        // Reset before the request so that a reload always asks for page 1, whatever page the list
        // had reached.
        pageIndex = 1;
        switch (currentType) {
            case Visitor:
                loadVisitorRecords(1);
                break;
            case Alarm:
                loadAlarmRecords(1);
                break;
        }
    }

    @Override
    public final void onFooterRefresh() {
        // Raised before the request is sent. For example, from page 3 a footer pull requests page
        // 4; if that fails or the server rejects it, the callback lowers the index back to 3 so
        // the next pull asks for page 4 again.
        pageIndex++;
        switch (currentType) {
            case Visitor:
                loadVisitorRecords(2);
                break;
            case Alarm:
                loadAlarmRecords(2);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // hasMarkedRead is true once any unread visitor row has been bound, which triggers the
        // "updata_home" broadcast.
        if (recordAdapter != null && recordAdapter.hasMarkedRead()) {
            sendBroadcast(new Intent("updata_home"));
        }

        if (previewDialog != null) {
            previewDialog.releaseImages();
        }
        previewDialog = null;

        if (emptyView != null) {
            // Resource id 0 clears the empty view's drawable.
            emptyView.setImageResource(0);
        }
        emptyView = null;

        alarmTag.setOnClickListener(null);
        visitorTag.setOnClickListener(null);

        // The refresh listeners are removed and the loading drawables cleared before release, so
        // no refresh callback reaches this activity during teardown.
        pullToRefresh.setOnHeaderRefreshListener(null);
        pullToRefresh.setOnFooterRefreshListener(null);
        pullToRefresh.setHeaderLoadDrawable(0);
        pullToRefresh.setFooterLoadDrawable(0);
        pullToRefresh.release();

        listView.setAdapter(null);
        listView.setOnItemClickListener(null);
        if (recordAdapter != null) {
            recordAdapter.release();
        }
        recordAdapter = null;

        listView = null;
        pullToRefresh = null;

        // The base class's onDestroy runs last, after all local cleanup.
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        String imgUrl = null;
        Log.d(tag, "onItemClick:" + currentType);
        try {
            switch (currentType) {
                case Alarm:
                    // The cast follows the activity's currentType, but the adapter may still hold
                    // the other kind of rows between a tag switch and its response. A failed cast
                    // lands in the catch below, so no dialog opens.
                    imgUrl = ((AlarmRecord) parent.getAdapter().getItem(position)).getAlarm_bmp();
                    break;
                case Visitor:
                    imgUrl = ((VisitorRecord) parent.getAdapter().getItem(position)).getImg_url();
                    break;
            }
            // The dialog is created on the first tap and reused for later taps; onDestroy releases
            // its images.
            if (previewDialog == null) {
                previewDialog = new ImageDialog(this);
            }
            previewDialog.loadImage(imgUrl);
            previewDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
