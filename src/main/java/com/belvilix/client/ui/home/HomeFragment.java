/*
 * Runs the home screen for one selected doorbell device. It scales the header art to the screen
 * width and shows the device's online, battery and Wi-Fi state, its visitor and usage counts, and
 * a visitor trend chart with day, week and month tabs. Requests start in refreshData,
 * loadDeviceStatus and loadVisitorStatistics, each with a callback that holds this fragment.
 * Results land in updateDevice and updateTrend, which keep the current device, status and
 * statistics in fields that the tap handlers read later. initView must run first, because it
 * builds the three pulse animators and the bitmap that the start and stop paths index, and
 * onDestroyView undoes its listeners, receiver, dialogs and bitmaps.
 */
package com.belvilix.client.ui.home;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilix.client.R;
import com.belvilix.client.api.DoorbellApi;
import com.belvilix.client.application.MyApplication;
import com.belvilix.client.bean.DeviceInfo;
import com.belvilix.client.bean.DeviceStatusInfo;
import com.belvilix.client.bean.VisitorStatisticsInfo;
import com.belvilix.client.session.AppManager;
import com.belvilix.client.session.AppUtils;
import com.belvilix.client.session.NetworkType;
import com.belvilix.client.sip.SipService;
import com.belvilix.client.ui.base.BaseActivity;
import com.belvilix.client.ui.base.BaseFragment;
import com.belvilix.client.ui.record.RecordActivity;
import com.belvilix.client.widget.CustomHsrcollView;
import com.belvilix.client.widget.OnHeaderRefreshListener;
import com.belvilix.client.widget.OnPointClickListener;
import com.belvilix.client.widget.PullToRefreshView;
import com.belvilix.client.widget.TrendPoint;
import com.belvilix.client.widget.VisitorTrendView;
import com.belvilix.client.widget.dialog.AddDeviceDialog;
import com.belvilix.client.widget.dialog.ShareDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Serves as the click listener for every tappable view, the pull header's refresh listener and the
 * trend chart's point listener, so all three kinds of callback share the fields below.
 */
public class HomeFragment extends BaseFragment
        implements View.OnClickListener, OnHeaderRefreshListener, OnPointClickListener {

    private CustomHsrcollView scrollView;
    VisitorTrendView trendView;
    //  设计尺寸背景图大小
    private final int[] bgDesignSize = {750, 772};
    /**
     * Design-pixel sizes (width, height) of the signal rings and the centre icon, scaled against
     * the 750-pixel background width in initView.
     */
    private final int[] signalDesignSize = {390, 390};
    private final int[] iconDesignSize = {240, 240};
    /**
     * Ids of the three ring views. Their order sets the order of signalAnimators and the start
     * delays in startWifiAnimation.
     */
    private final int[] signalIds = {R.id.home_signal_0, R.id.home_signal_1, R.id.home_signal_2};

    PullToRefreshView refreshView;

    //    具体信息
    private DeviceInfo device;
    /**
     * Set together with device in updateDevice and read again in onResume to decide whether the
     * Wi-Fi animation should restart.
     */
    private DeviceStatusInfo deviceStatus;
    List<DeviceInfo> deviceList = new ArrayList<DeviceInfo>();
    /**
     * Last statistics passed to updateTrend, kept so that a day, week or month tab tap can redraw
     * the chart without a new request.
     */
    private VisitorStatisticsInfo visitorStatistics;
    /**
     * Selected chart period. The shown code only sets it to 1 (day), 2 (week) or 3 (month), so
     * statisticsPeriod - 1 in onPointClicked stays in the range 0 to 2.
     */
    int statisticsPeriod = 1;

    AddDeviceDialog addDeviceDialog;
    ShareDialog shareDialog;
    //  控件相关

    private Bitmap homeBackground;
    /**
     * homeBackground and heldBackground are two slots that switchBackground fills in turn. The
     * slot that is not on screen is recycled after each switch.
     */
    private Bitmap heldBackground;
    /**
     * True when homeBackground is the bitmap on screen and false when heldBackground is. It tells
     * switchBackground which slot to fill next.
     */
    private boolean backgroundToggle;
    private RelativeLayout stateBgView;
    private View moreDeviceButton;
    private ImageView contentIcon;
    PopupWindow devicePopup;
    private BaseAdapter deviceAdapter;
    private TextView deviceNameView;
    private TextView promptView;
    private View menuButton;
    private View shareButton;
    private View visitorMenu;
    private View useDayMenu;
    View trendLayout;
    private Bitmap roundLineBitmap;
    List<PulseAnimator> signalAnimators;
    private TextView visitorPointView;
    private TextView visitorNumView;
    private TextView useDayView;
    TextView dayTab;
    private TextView weekTab;
    private TextView monthTab;

    //  是否执行WiFi信号动画
    boolean animating;

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    protected final int getTopBarId() {
        return 0;
    }

    @Override
    protected final void initView(View containerView) {
        moreDeviceButton = containerView.findViewById(R.id.home_to_more_device);
        contentIcon = (ImageView) containerView.findViewById(R.id.home_content_icon);
        menuButton = containerView.findViewById(R.id.home_to_menu);
        shareButton = containerView.findViewById(R.id.home_to_share);
        deviceNameView = (TextView) containerView.findViewById(R.id.home_device_name);
        promptView = (TextView) containerView.findViewById(R.id.home_prompt);
        visitorMenu = containerView.findViewById(R.id.home_visitor_menu);
        useDayMenu = containerView.findViewById(R.id.home_use_day_menu);
        visitorPointView = (TextView) containerView.findViewById(R.id.home_visitor_point);
        visitorNumView = (TextView) containerView.findViewById(R.id.home_visitor_num);
        useDayView = (TextView) containerView.findViewById(R.id.home_use_day);
        dayTab = (TextView) containerView.findViewById(R.id.home_statistics_day);
        weekTab = (TextView) containerView.findViewById(R.id.home_statistics_week);
        monthTab = (TextView) containerView.findViewById(R.id.home_statistics_month);
        scrollView = (CustomHsrcollView) containerView.findViewById(R.id.main_scroll_view);

        stateBgView = (RelativeLayout) containerView.findViewById(R.id.home_state_bg);
        refreshView = (PullToRefreshView) containerView.findViewById(R.id.home__pull_refresh_view);
        trendLayout = containerView.findViewById(R.id.home_trend_layout);
//      appoint onclick listener
        contentIcon.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        moreDeviceButton.setOnClickListener(this);
        visitorMenu.setOnClickListener(this);
        useDayMenu.setOnClickListener(this);
        dayTab.setOnClickListener(this);
        weekTab.setOnClickListener(this);
        monthTab.setOnClickListener(this);
        // The screen uses only the pull-down header. Its last update time is restored from
        // AppManager, so the header can show it before any refresh runs.
        refreshView.setShowFoot(false);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setLastUpdate(AppManager.getHomeUpdateTime(getActivity().getApplicationContext()));
//      计算画面尺寸
//      背景尺寸计算
        stateBgView.getLayoutParams().width = MyApplication.screenWidth;
        // Keeps the background at its design aspect ratio. For example, a 1080-pixel-wide screen
        // gives a height of 1080 * 772 / 750 = 1111 in integer math.
        stateBgView.getLayoutParams().height =
                stateBgView.getLayoutParams().width * bgDesignSize[1] / bgDesignSize[0];
//      wifi信号尺寸计算
        int signalSize0 = stateBgView.getLayoutParams().width * signalDesignSize[0] / bgDesignSize[0];
        // With a width of 1080, the ring width is 1080 * 390 / 750 = 561, the height is 561 * 390
        // / 390 = 561, and the top margin is 561 * 146 / 390 = 210. Integer division truncates
        // each step.
        int signalSize1 = signalSize0 * signalDesignSize[1] / signalDesignSize[0];
        int signalMargin = signalSize0 * 146 / signalDesignSize[0];
        roundLineBitmap =
                AppUtils.readBitmap(getActivity().getApplicationContext(), R.drawable.round_line);
        signalAnimators = new ArrayList<>();
        // There is one signal view per id in signalIds, and every loop over signalAnimators relies on
        // this count of three. The views stay invisible until an animation runs.
        for (int i = 0; i < 3; i++) {
            // Every ring uses the same roundLineBitmap through its own BitmapDrawable, so that
            // bitmap may be recycled only after all rings are stopped, as onDestroyView does.
            View signalView = containerView.findViewById(signalIds[i]);
            signalView.setBackground(new BitmapDrawable(getResources(), roundLineBitmap));
            signalView.setVisibility(View.INVISIBLE);
            signalView.getLayoutParams().width = signalSize0;
            signalView.getLayoutParams().height = signalSize1;
            ((RelativeLayout.LayoutParams) signalView.getLayoutParams()).topMargin = signalMargin;
            PulseAnimator pulseAnimator = new PulseAnimator(signalView);
            signalAnimators.add(pulseAnimator);
        }
//      图标尺寸计算
        RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) contentIcon.getLayoutParams();
        // The icon is square. For a width of 1080, it is 1080 * 240 / 750 = 345 pixels wide and
        // gets a top margin of 345 * 212 / 240 = 304.
        contentParams.width = stateBgView.getLayoutParams().width * iconDesignSize[0] / bgDesignSize[0];
        contentParams.height = contentParams.width;
        contentParams.topMargin = contentParams.width * 212 / iconDesignSize[0];
        // The layout params above were changed in place, so a new layout pass is asked for. The
        // receiver registered next only gets "updata_home" broadcasts from senders that hold
        // BaseActivity.RECEIVER_PERMISSION. It must be unregistered in onDestroyView.
        containerView.requestLayout();
        getActivity().registerReceiver(updateReceiver, new IntentFilter("updata_home"),
                BaseActivity.RECEIVER_PERMISSION, null);
        // The screen starts in its offline look, with no badge and no centre icon, until
        // updateDevice gets a result. Then the header refresh starts as soon as the view is built.
        switchBackground(R.drawable.home_off_line_bg);
        visitorPointView.setVisibility(View.GONE);
        contentIcon.setVisibility(View.GONE);

        refreshView.startHeaderRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Toggles the sliding menu that belongs to the host activity. This cast assumes the
            // fragment sits in MainActivity.
            case R.id.home_to_menu:
                ((MainActivity) getActivity()).slidingMenu.toggle();
                break;
            case R.id.home_to_more_device://更多设备
                // The popup and its adapter are built once, on the first tap. Later taps only
                // refresh the adapter so that it picks up device changes made since then.
                if (devicePopup == null) {
                    View popView = View.inflate(getActivity().getApplicationContext(), R.layout.layout_device_list_pop, null);
                    ListView deviceList = (ListView) popView.findViewById(R.id.pop_device_list_view);
                    popView.findViewById(R.id.pop_device_add).setOnClickListener
                            (new AddDeviceClickListener(this));
                    deviceList.setOnItemClickListener(new DeviceItemClickListener(this));
                    deviceAdapter = new DeviceListAdapter(this);
                    deviceList.setAdapter(deviceAdapter);
                    //  设置弹出菜单尺寸
                    devicePopup = new PopupWindow(popView,
                            AppUtils.dipToPx(getActivity().getApplicationContext(),
                                    AppUtils.getDimenDip(getActivity().getApplicationContext(),
                                            R.dimen.main_device_pop_width)),
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    devicePopup.setOutsideTouchable(false);
                    // The popup is focusable and ignores outside touches. The transparent
                    // background drawable lets the popup window handle touches and dismissal
                    // itself.
                    devicePopup.setFocusable(true);
                    devicePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    devicePopup.setAnimationStyle(android.R.style.TextAppearance_Holo_Widget_PopupMenu);
                } else {
                    deviceAdapter.notifyDataSetChanged();
                }
                // The same button both opens and closes the popup.
                if (devicePopup.isShowing()) {
                    devicePopup.dismiss();
                } else {
                    devicePopup.showAsDropDown(moreDeviceButton);
                }
                break;
            case R.id.home_to_share://分享设备
                // Sharing needs a selected device. The dialog is made once and gets the current
                // device id before each show, so it always shares the device selected now.
                if (device == null) {
                    showTip(R.string.share_device_id_is_null);
                    break;
                } else {
                    if (shareDialog == null) {
                        shareDialog = new ShareDialog(getActivity());
                        shareDialog.setListener(new ShareDeviceListener(this));
                    }
                    shareDialog.setDeviceId(device.getDevice_id());
                    shareDialog.show();
                }
                break;
            case R.id.home_content_icon:
                // With no device, the centre icon acts as an "add device" button. With a type "0"
                // device, it starts a video call, but only while updateDevice has left the icon
                // enabled, which happens only when that device is online.
                if (device == null) {
                    showAddDeviceDialog();//添加设备
                } else {
                    if ("0".equals(device.getDevice_type())) {
                        if (contentIcon.isEnabled()) {
                            Log.d(tag, "进入T91S呼叫界面");
                            // A call needs a network connection and a SIP service that is ready
                            // and registered. If any of these is missing, the user sees the same
                            // no-connection tip.
                            if (MyApplication.networkState == NetworkType.Null) {
                                showTip(R.string.net_prompt_no_connect);
                                return;
                            }
//                          判断视频服务是否准备完毕
                            if (SipService.isReady() && SipService.registered) {
                                // The call task runs on the thread-pool executor, so it does not
                                // wait behind other AsyncTasks queued on the default serial
                                // executor.
                                if (SipService.registered) {
//                                    进入呼叫界面
                                    new CallDeviceTask(this, device)
                                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                } else {
                                    Log.d(tag, "SIP注册失败");
                                    showTip(R.string.net_prompt_no_connect);
                                }
                            } else {
                                Log.d(tag, "SIP服务未开启");
                                showTip(R.string.net_prompt_no_connect);
                            }
                        }
                    }
                }
                break;
            // Opens the record screen for the current device and passes its id, name and type.
            // Types other than "0" and "1" do nothing. The use-days menu below behaves the same
            // way.
            case R.id.home_visitor_menu:
                if (device == null) {
                    AppUtils.showToast(getActivity().getApplicationContext(),
                            R.string.device_record_device_id_is_null);
                } else {
                    if ("1".equals(device.getDevice_type())) {
                        Intent intent = new Intent(getActivity(), RecordActivity.class);
                        intent.putExtra("device_id", device.getDevice_id());
                        intent.putExtra("device_name", device.getDevice_name());
                        intent.putExtra("device_type", "1");
                        startActivity(intent);
                    } else if ("0".equals(device.getDevice_type())) {
                        Intent intent = new Intent(getActivity(), RecordActivity.class);
                        intent.putExtra("device_id", device.getDevice_id());
                        intent.putExtra("device_name", device.getDevice_name());
                        intent.putExtra("device_type", "0");
                        startActivity(intent);
                    }
                }
                break;
            case R.id.home_use_day_menu:
                if (device == null) {
                    AppUtils.showToast(getActivity().getApplicationContext(),
                            R.string.device_record_device_id_is_null);
                } else {
                    if ("1".equals(device.getDevice_type())) {
                        Intent intent = new Intent(getActivity(), RecordActivity.class);
                        intent.putExtra("device_id", device.getDevice_id());
                        intent.putExtra("device_name", device.getDevice_name());
                        intent.putExtra("device_type", "1");
                        startActivity(intent);
                    } else if ("0".equals(device.getDevice_type())) {
                        Intent intent = new Intent(getActivity(), RecordActivity.class);
                        intent.putExtra("device_id", device.getDevice_id());
                        intent.putExtra("device_name", device.getDevice_name());
                        intent.putExtra("device_type", "0");
                        startActivity(intent);
                    }
                }
                break;
            // Each tab tap moves the red underline drawable to that tab alone, sets
            // statisticsPeriod, and redraws the chart from the stored statistics without a new
            // request.
            case R.id.home_statistics_day:
                dayTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
                        R.drawable.red_line_drawable);
                weekTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                monthTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                statisticsPeriod = 1;
                updateTrend(statisticsPeriod, visitorStatistics);
                break;
            case R.id.home_statistics_week:
                dayTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                weekTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
                        R.drawable.red_line_drawable);
                monthTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                statisticsPeriod = 2;
                updateTrend(statisticsPeriod, visitorStatistics);
                break;
            case R.id.home_statistics_month:
                dayTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                weekTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                monthTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
                        R.drawable.red_line_drawable);
                statisticsPeriod = 3;
                updateTrend(statisticsPeriod, visitorStatistics);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears every listener that initView set, so the views released here do not keep
        // references to this fragment.
        contentIcon.setOnClickListener(null);
        menuButton.setOnClickListener(null);
        shareButton.setOnClickListener(null);
        moreDeviceButton.setOnClickListener(null);
        visitorMenu.setOnClickListener(null);
        useDayMenu.setOnClickListener(null);
        dayTab.setOnClickListener(null);
        weekTab.setOnClickListener(null);
        monthTab.setOnClickListener(null);
        refreshView.setOnHeaderRefreshListener(null);
        refreshView.release();
        dayTab.setCompoundDrawables(null, null, null, null);
        weekTab.setCompoundDrawables(null, null, null, null);
        monthTab.setCompoundDrawables(null, null, null, null);
        contentIcon.setImageBitmap(null);

        if (trendView != null) {

            trendView.setOnPointClickListener(null);
            trendView.clearPoints();
        }

        // Matches the registerReceiver call in initView, so it must run exactly once for each view
        // creation.
        getActivity().unregisterReceiver(updateReceiver);
        if (addDeviceDialog != null) {
            if (addDeviceDialog.isShowing()) {
                addDeviceDialog.cancel();
            }
        }
        if (shareDialog != null) {
            if (shareDialog.isShowing()) {
                shareDialog.cancel();
            }
        }
        // The background is detached before both slot bitmaps are recycled, so the view never
        // draws a recycled bitmap.
        stateBgView.setBackground(null);
        if (homeBackground != null) {
            homeBackground.recycle();
        }
        homeBackground = null;
        if (heldBackground != null) {
            heldBackground.recycle();
        }
        heldBackground = null;
//  停止动画，释放资源
        stopSignalAnimation(true);
        if (roundLineBitmap != null && !roundLineBitmap.isRecycled()) {
            roundLineBitmap.recycle();
        }
        roundLineBitmap = null;
        if (signalAnimators != null && !signalAnimators.isEmpty()) {
            signalAnimators.clear();
        }
        signalAnimators = null;
    }

    @Override
    public void onPause() {
        // Stops the pulses while the screen is hidden but keeps the ring backgrounds, so that
        // onResume can start them again.
        stopSignalAnimation(false);
        super.onPause();
    }

    @Override
    public void onResume() {
        // Uses the same rule as updateDevice: the Wi-Fi pulses run only for an online type "1"
        // device whose battery value is above 2.
        if (device != null && deviceStatus != null) {
            if ("1".equals(device.getDevice_type())) {
                if (1 == deviceStatus.getOnline_status() && 2 < deviceStatus.getBattery()) {
                    startWifiAnimation();
                }
            }
        }
        super.onResume();
    }

    void updateTrend(int period, VisitorStatisticsInfo statisticsInfo) {
        // The chart view is created lazily on the first call and then reused. Each call replaces
        // the stored statistics and reloads the chart for the given period.
        if (trendView == null) {
            trendView = new VisitorTrendView(getActivity().getApplicationContext());
            trendView.setScrollView(scrollView);
            trendView.setOnPointClickListener(this);
            trendView.getViewTreeObserver().addOnGlobalLayoutListener
                    (new LayoutAdjustListener(this));
        }
        visitorStatistics = statisticsInfo;
        trendView.loadData(period, statisticsInfo);
    }

    //  获取设备状态
    final void loadDeviceStatus(DeviceInfo deviceInfo) {
        try {
            // If building the request throws, the error tip is shown and the pull header is
            // finished here, because no callback will arrive to do it.
            addCallback(DoorbellApi.getDeviceStatus(deviceInfo.getDevice_id(),
                    new DeviceStatusCallback(this, deviceInfo)));
        } catch (Exception e) {
            e.printStackTrace();
            showTip(R.string.load_device_status_is_error);
            refreshView.onHeaderRefreshComplete();
        }
    }

    //  获取访客统计
    final void loadVisitorStatistics(DeviceInfo deviceInfo, int period) {
        // Unlike the other loaders, this one does not catch exceptions, so a failure here reaches
        // the caller.
        addCallback(DoorbellApi.getVisitorStatistics(deviceInfo.getDevice_id(),
                new VisitorStatisticsCallback(this, period)));
    }

    @Override
    public final void onHeaderRefresh() {
        refreshData();
    }

    @Override
    public final void onPointClicked(TrendPoint point, boolean selected) {
        // A selected point with visitors opens the record screen filtered to that point's date
        // range. A selected empty point shows a "none in this period" toast, and an unselected
        // point with visitors only shows a hint.
        String startDate = null;
        if (selected) {
            if (point.value > 0) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
                String endDate = null;
                // The case value comes from EnumOrdinalMap at statisticsPeriod - 1. Case 1 uses
                // the single day of the point, case 2 spans seven days from it, and case 3 runs to
                // the end of its month.
                switch (EnumOrdinalMap.ordinalMap[statisticsPeriod - 1]) {
                    case 1:
                        startDate = sdf.format(point.date);
                        endDate = startDate;
                        break;
                    case 2:
                        startDate = sdf.format(point.date);
                        calendar.setTime(point.date);
                        // A week point dated the 3rd gives a start of the 3rd and an end of the
                        // 9th. The Calendar rolls over into the next month when needed.
                        calendar.add(Calendar.DAY_OF_MONTH, 6);
                        endDate = sdf.format(calendar.getTime());
                        Log.d(tag, "week:" + startDate);
                        break;
                    case 3:
                        startDate = sdf.format(point.date);
                        calendar.setTime(point.date);
                        // getActualMaximum follows the real month length. For example, a point in
                        // a 30-day month ends on the 30th, and the start stays at the point's own
                        // date.
                        calendar.set(Calendar.DAY_OF_MONTH,
                                calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                        endDate = sdf.format(calendar.getTime());
                        Log.d(tag, "month:" + startDate);
                        break;
                }
                // The dates use the yyyyMMdd pattern in the US locale, so the digits stay ASCII
                // whatever the device language is.
                if (device == null) {
                    AppUtils.showToast(getActivity().getApplicationContext(),
                            R.string.device_record_device_id_is_null);
                } else {
                    if ("1".equals(device.getDevice_type())) {
                        Intent intent = new Intent(getActivity(), RecordActivity.class);
                        intent.putExtra("device_id", device.getDevice_id());
                        intent.putExtra("device_name", device.getDevice_name());
                        intent.putExtra("device_type", "1");
                        intent.putExtra("record_start_date", startDate);
                        intent.putExtra("record_end_date", endDate);
                        startActivity(intent);
                    } else if ("0".equals(device.getDevice_type())) {
                        Intent intent = new Intent(getActivity(), RecordActivity.class);
                        intent.putExtra("device_id", device.getDevice_id());
                        intent.putExtra("device_name", device.getDevice_name());
                        intent.putExtra("device_type", "0");
                        intent.putExtra("record_start_date", startDate);
                        intent.putExtra("record_end_date", endDate);
                        startActivity(intent);
                    }
                }
            } else {
                // Clicking an empty point shows the "no visitors" prompt for the current period.
                // When not selected, a non-empty point only shows a hint and nothing opens.
                String prompt = "";
                // If the looked-up case is not 1, 2 or 3, prompt stays empty and an empty toast is
                // shown.
                switch (EnumOrdinalMap.ordinalMap[statisticsPeriod - 1]) {
                    case 1:
                        prompt = String.format(getString(R.string.visitor_trend_num_is_null),
                                getString(R.string.statistics_tag_day));
                        break;
                    case 2:
                        prompt = String.format(getString(R.string.visitor_trend_num_is_null),
                                getString(R.string.statistics_tag_week));
                        break;
                    case 3:
                        prompt = String.format(getString(R.string.visitor_trend_num_is_null),
                                getString(R.string.statistics_tag_month));
                        break;
                }
                AppUtils.showToast(getActivity().getApplicationContext(), prompt);
            }
        } else {
            if (point.value > 0) {
                AppUtils.showToast(getActivity().getApplicationContext(),
                        R.string.visitor_trend_chick_prompt);
            }
        }
    }

    final void refreshData() {
        Log.d(tag, "刷新数据");
        //  更新设备信息
        try {
            // The device list request is the first step of a refresh. If building it throws, the
            // screen falls back to the no-device state and the header is finished directly.
            addCallback(DoorbellApi.getDeviceList(new DeviceListCallback(this)));
        } catch (Exception e) {
            e.printStackTrace();
            updateDevice(null, null);
            showTip(R.string.device_request_list_is_error);
            refreshView.onHeaderRefreshComplete();
        }
    }

    final void showAddDeviceDialog() {
        // The dialog is reused, but a new listener is attached before every show.
        if (addDeviceDialog == null) {
            addDeviceDialog = new AddDeviceDialog(getActivity());
        }
        addDeviceDialog.setListener(new AddDeviceDialogListener(this));
        addDeviceDialog.show();
    }

    void showNoNetwork() {
        showTip(R.string.net_prompt_no_connect);
    }

    void showRequestError() {
        showTip(R.string.device_request_list_is_error);
    }

    // "Add device" row of the device popup.
    void onAddDeviceClick() {
        // devicePopup cannot be null here, because the "add device" row only exists inside the
        // popup view.
        devicePopup.dismiss();
        showAddDeviceDialog();
    }

    void updateDevice(DeviceInfo deviceInfo, DeviceStatusInfo deviceStatusInfo) {
        // A null device puts the screen in its empty state: an enabled "add device" icon, offline
        // texts and no pulses. Both device fields are cleared, so later taps take their no-device
        // branches.
        if (deviceInfo == null) {
            device = null;
            deviceStatus = null;
            deviceNameView.setText(R.string.my_device);
            switchBackground(R.drawable.home_bg2);
            contentIcon.setVisibility(View.VISIBLE);
            contentIcon.setImageResource(R.drawable.add_device_icon);
            contentIcon.setEnabled(true);
            promptView.setVisibility(View.GONE);
            visitorPointView.setVisibility(View.GONE);
            useDayView.setText(R.string.device_use_day_is_offline);
            visitorNumView.setText(R.string.device_visitor_num_is_offline);
            stopSignalAnimation(false);
        } else {
            device = deviceInfo;
            // When deviceInfo is non-null, deviceStatusInfo must also be non-null, since it is
            // read right away.
            deviceStatus = deviceStatusInfo;
            deviceNameView.setText(device.getDevice_name());
            AppManager.saveUserDevice(getActivity().getApplicationContext(), deviceInfo.getDevice_id());
            promptView.setVisibility(View.VISIBLE);
            Log.d(tag,"Missed_visitor_total:"+deviceStatusInfo.getMissed_visitor_total());
            // For a type "0" device the Wi-Fi pulses are always stopped. Online shows an enabled
            // video icon with counts, offline shows a disabled icon with offline texts, and other
            // status values leave the previous state in place.
            if ("0".equals(deviceInfo.getDevice_type())) {
//              T91S状态更改
                stopSignalAnimation(false);
                if (1 == deviceStatusInfo.getOnline_status()) {
                    switchBackground(R.drawable.home_bg2);
                    contentIcon.setVisibility(View.VISIBLE);
                    contentIcon.setImageResource(R.drawable.video_btn_bg);
                    contentIcon.setEnabled(true);
                    useDayView.setText(String.valueOf(deviceStatusInfo.getUsed_days()));
                    visitorNumView.setText(String.valueOf(deviceStatusInfo.getVisitor_total()));
                    promptView.setText(getResources().getString(R.string.home_propum1));
                    // The missed-visitor badge shows only for a count above zero. A count of 3,
                    // for example, is drawn as "3".
                    if (deviceStatusInfo.getMissed_visitor_total() > 0) {
                        visitorPointView.setVisibility(View.VISIBLE);
                        visitorPointView.setText(deviceStatusInfo.getMissed_visitor_total() + "");
                    } else {
                        visitorPointView.setVisibility(View.GONE);
                    }
                } else if (deviceStatusInfo.getOnline_status() == 0) {
                    switchBackground(R.drawable.home_bg2);
                    contentIcon.setImageResource(R.drawable.video_icon_no_con);
                    contentIcon.setEnabled(false);
                    contentIcon.setVisibility(View.VISIBLE);
                    useDayView.setText(R.string.device_use_day_is_offline);
                    visitorNumView.setText(R.string.device_visitor_num_is_offline);
                    promptView.setText(getResources().getString(R.string.home_propum1));
                    visitorPointView.setVisibility(View.GONE);
                }
            } else if ("1".equals(deviceInfo.getDevice_type())) {
                // An online type "1" device hides the centre icon and shows its battery days in
                // the prompt. It then picks a low-battery background for a battery value of 2 or
                // less, or a background chosen by its Wi-Fi level with the pulses running.
                if (1 == deviceStatusInfo.getOnline_status()) {
                    contentIcon.setVisibility(View.GONE);
                    contentIcon.setEnabled(false);
                    useDayView.setText(String.valueOf(deviceStatusInfo.getUsed_days()));
                    visitorNumView.setText(String.valueOf(deviceStatusInfo.getVisitor_total()));
                    promptView.setText(String.format(getResources().getString(R.string.home_propum),
                            deviceStatusInfo.getBat_days()));
                    if (deviceStatusInfo.getMissed_visitor_total() > 0) {
                        visitorPointView.setVisibility(View.VISIBLE);
                        visitorPointView.setText(deviceStatusInfo.getMissed_visitor_total() + "");
                    } else {
                        visitorPointView.setVisibility(View.GONE);
                    }
                    if (2 >= deviceStatusInfo.getBattery()) {
                        switchBackground(R.drawable.home_bat);
                        stopSignalAnimation(false);
                    } else {
//                      开启WiFi信号动画
                        startWifiAnimation();
                        // Wi-Fi levels 0 to 4 each map to their own background. Any other value
                        // keeps the background that is already on screen.
                        switch (deviceStatusInfo.getWifi_signal()) {
                            case 0:
                                switchBackground(R.drawable.home_wifi);
                                break;
                            case 1:
                                switchBackground(R.drawable.wifi1);
                                break;
                            case 2:
                                switchBackground(R.drawable.wifi2);
                                break;
                            case 3:
                                switchBackground(R.drawable.wifi3);
                                break;
                            case 4:
                                switchBackground(R.drawable.wifi4);
                                break;
                            default:
                                break;
                        }
                    }
                } else if (deviceStatusInfo.getOnline_status() == 0) {
                    contentIcon.setVisibility(View.GONE);
                    contentIcon.setEnabled(false);
                    useDayView.setText(R.string.device_use_day_is_offline);
                    visitorNumView.setText(R.string.device_visitor_num_is_offline);
                    promptView.setText
                            (String.format(getResources().getString(R.string.home_propum), 0));
                    visitorPointView.setVisibility(View.GONE);
                    switchBackground(R.drawable.home_off_line_bg);
                    stopSignalAnimation(false);
                }
            }
        }
        // The adapter exists only once the popup has been opened. This refresh keeps the list in
        // step with the device that is now selected.
        if (deviceAdapter != null) {
            deviceAdapter.notifyDataSetChanged();
        }
    }

    private void switchBackground(int bgId) {
        // The new bitmap is loaded into the free slot and set as the background before the other
        // slot is recycled. For example, the first call fills homeBackground, and the second fills
        // heldBackground and recycles homeBackground.
        if (!backgroundToggle) {
            backgroundToggle = true;
            homeBackground = AppUtils.readBitmap(getActivity().getApplicationContext(), bgId);
            stateBgView.setBackground(new BitmapDrawable(getResources(), homeBackground));
            if (heldBackground != null && !heldBackground.isRecycled()) {
                Bitmap oldBg = heldBackground;
                heldBackground = null;
                oldBg.recycle();
                Log.e(tag, "recycle hold home bg");
            }
        } else {
            backgroundToggle = false;
            heldBackground = AppUtils.readBitmap(getActivity().getApplicationContext(), bgId);
            stateBgView.setBackground(new BitmapDrawable(getResources(), heldBackground));
            if (homeBackground != null && !homeBackground.isRecycled()) {
                Bitmap oldBg = homeBackground;
                homeBackground = null;
                oldBg.recycle();
                Log.e(tag, "recycle home bg");
            }
        }
    }

    /**
     * Built once for each fragment instance with this fragment passed in. The same instance is
     * both registered in initView and unregistered in onDestroyView.
     */
    private final BroadcastReceiver updateReceiver = new HomeRefreshReceiver(this);

    private void startWifiAnimation() {
        Log.d(tag, "开启WiFi动画");
        // Starts the three rings 0, 1000 and 2000 ms apart, in signalIds order, so the pulses are
        // staggered. Setting animating first lets later stops clear the flag.
        animating = true;
        for (int i = 0; i < 3; i++) {
            handler.postDelayed(new DelayedAnimationStarter(this, i), 1000 * i);
        }
    }

    /**
     * Clears animating and stops all three pulse animators. It assumes signalAnimators holds exactly
     * three entries, so it must not run before initView or after onDestroyView. clearBackground is
     * true only from onDestroyView.
     */
    private void stopSignalAnimation(boolean clearBackground) {
        // Called from onPause, onDestroyView and updateDevice. It is also the only place that
        // clears animating.
        Log.d(tag, "停止动画");
        animating = false;
        for (int i = 0; i < 3; i++) {
            signalAnimators.get(i).stop(clearBackground);
        }
    }

}
