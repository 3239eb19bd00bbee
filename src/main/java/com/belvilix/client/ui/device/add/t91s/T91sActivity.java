/*
 * Scans a QR code and binds the decoded account as a device. onResume builds a fresh capture view,
 * and a decode calls bindAccount, which shows loading and starts a request whose BindCallback
 * handles the reply. Pausing releases the scanner and finishes the activity.
 */
package com.belvilix.client.ui.device.add.t91s;

import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.belvilix.client.R;
import com.belvilix.client.api.DoorbellApi;
import com.belvilix.client.session.AppManager;
import com.belvilix.client.session.AppUtils;
import com.belvilix.client.ui.base.HoldSessionActivity;
import com.zxing.activity.CaptureView;

public class T91sActivity extends HoldSessionActivity {

    private LinearLayout container;

    private CaptureView captureView;

    void showNoConnectTip(View.OnClickListener listener) {
        showTip(R.string.net_prompt_no_connect, listener);
    }

    /**
     * If starting the request throws, loading is dismissed with no tip; once it starts,
     * BindCallback dismisses loading.
     */
    void bindAccount(String account) {
        try {
            showLoading(R.string.device_add_binding);
            addCallback(DoorbellApi.bindDevice(account, 1, new BindCallback(this)));
        } catch (Exception e) {
            e.printStackTrace();
            dismissLoading();
        }
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_add_t91s;
    }

    @Override
    protected final int getTopBarId() {
        return R.id.add_t91s_topbar;
    }

    @Override
    protected final void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        container = (LinearLayout) findViewById(R.id.scan_view);
    }

    @Override
    protected void onResume() {
        // Clears old views and releases any previous scanner first, so each resume starts from a
        // new CaptureView; release errors are only printed.
        container.removeAllViews();
        if (captureView != null) {
            try {
                captureView.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        captureView = new CaptureView(this.getApplicationContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        container.addView(captureView, lp);
        // The 200 dp by 200 dp size is converted to pixels before being passed to setup.
        captureView.setup(this, new Point(AppUtils.dipToPx(this.getApplicationContext(), 200.0F),
                AppUtils.dipToPx(this.getApplicationContext(), 200.0F)));
        captureView.setOnDecodeCallBack(new ScanResultListener(this));
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Releases the scanner before super.onPause, then removes this screen from AppManager and
        // finishes it, so pausing ends the screen.
        releaseScanner();
        super.onPause();
        AppManager.getInstance().removeActivity(this);
        this.finish();
    }

    @Override
    protected void onDestroy() {
        // captureView is never set to null, so release can run again here after onPause;
        // releaseScanner catches any exception it throws.
        releaseScanner();
        super.onDestroy();
    }

    public final void releaseScanner() {
        if (captureView != null) {
            try {
                Log.d(tag, "释放二维码扫描CaptureView");
                captureView.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
