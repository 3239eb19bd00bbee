/*
 * Receives decoded QR text, logs it, and starts binding it as an account. It then has the activity
 * release the scanner.
 */
package com.belvilix.client.ui.device.add.t91s;

import android.util.Log;

import com.zxing.activity.OnDecodeCallBack;

final class ScanResultListener implements OnDecodeCallBack {

    private T91sActivity activity;

    ScanResultListener(T91sActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDecode(String account) {
        Log.d(activity.tag, "account:" + account);
        activity.bindAccount(account);

        activity.releaseScanner();

    }
}
