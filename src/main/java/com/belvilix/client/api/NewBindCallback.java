/*
 * Handles the reply to DoorbellApi.newBind, parsed as a DeviceInfo, the same type getDeviceDetail
 * returns. An empty error code goes to onResult, "1" sends the restart broadcast and skips the
 * listener, and any other code goes to onServerError. The String override forwards its text to
 * onFailure.
 */
package com.belvilix.client.api;

import android.content.Intent;
import android.text.TextUtils;

import com.a.a.c.f;
import com.belvilix.client.application.MyApplication;
import com.belvilix.client.bean.BaseInfo;
import com.belvilix.client.bean.DeviceInfo;

/**
 * 绑定门铃 - 新版绑定
 */
final class NewBindCallback extends com.a.a.c.a.c<String> {
    private ResultCallback listener;

    NewBindCallback(ResultCallback listener){
        super();
        this.listener = listener;
    }

    @Override
    public void a(f<String> response){
        
        // The listener receives the bound device's DeviceInfo through onResult, typed as BaseInfo.
        BaseInfo baseInfo = DoorbellApi.gson.fromJson(response.a, DeviceInfo.class);
        if (TextUtils.isEmpty(baseInfo.getError_code())){
            //请求数据成功
            if (listener != null){
                listener.onResult(baseInfo);
            }
        } else {
            // 错误码为1时发送重启广播
            if (baseInfo.getError_code().equals("1")) {
                MyApplication.getInstance().sendBroadcast(new Intent("action_restart"));
                return;
            } else {
            	if (listener != null){
                    listener.onServerError(baseInfo);
                }
            }
        }
    }

    @Override
    public void a(String originalData){
        if (listener != null){
            listener.onFailure(originalData);
        }
    }
}
