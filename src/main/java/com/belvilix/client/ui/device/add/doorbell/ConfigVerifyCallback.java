/*
 * Handles the reply to the bind request made in add mode. It stores the returned transaction id on
 * DoorbellProgressActivity and then starts the Wi-Fi config with the SSID and password from the
 * settings screen. Each callback does nothing once the activity is finishing.
 */
package com.belvilix.client.ui.device.add.doorbell;

import android.text.TextUtils;

import com.belvilix.client.api.ResultCallback;
import com.belvilix.client.application.MyApplication;
import com.belvilix.client.bean.VerifyInfo;
import com.belvilix.client.session.NetworkType;
import com.realtek.simpleconfig.WiFiManage;

/**
 * Handles the bind-request reply. The transaction id arrives through onResult, which then starts
 * the Wi-Fi config.
 */
final class ConfigVerifyCallback implements ResultCallback {
    private DoorbellProgressActivity activity;
    private String ssid;
    private String password;

    ConfigVerifyCallback(DoorbellProgressActivity doorbellProgressActivity, String ssid, String password) {
        activity = doorbellProgressActivity;
        this.ssid = ssid;
        this.password = password;
    }

    @Override
    public final void onServerError(Object result) {
        if (!activity.isFinishing()) {
            activity.showFailure();
        }
    }

    @Override
    public final void onFailure(String message) {
        if (!activity.isFinishing()) {
            activity .showTip(message, activity.promptListener);
        }
    }

    @Override
    public final void onResult(Object result) {
        VerifyInfo verifyInfo = (VerifyInfo) result;
        if (!activity.isFinishing()) {
        	// The id is stored before config starts because DoorbellConfigThread and
        	// DoorbellApi.newBind both read it later.
        	activity.tranId = verifyInfo.getTranid();
            if (!TextUtils.isEmpty(ssid)) {
                // Off Wi-Fi nothing starts and step stays STEP_ENTER_CONFIG, so ProgressTask holds
                // the bar at 15.
                if (MyApplication.networkState == NetworkType.WiFi) {
                	// Cleared so that acks from this config run are not dropped by the timedOut
                	// guards.
                	activity.timedOut = false;
                	activity.step = DoorbellProgressActivity.STEP_CPE_CONFIG;
                    WiFiManage.getInstance().startConfig(ssid,  password);
                }
            } else {
            	// An empty SSID means there is nothing to configure, so the add flow ends with the
            	// add error tip.
            	activity.showFailure();
            }
        }
    
    }
}
