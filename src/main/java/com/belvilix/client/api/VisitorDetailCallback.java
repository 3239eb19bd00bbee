/*
 * Handles the reply to DoorbellApi.getVisitorDetail, which passes no listener. The reply is parsed
 * as a VisitorRecord, and its only effect is the restart broadcast on error code "1". Successful
 * data, other error codes and the String override's text are all dropped.
 */
package com.belvilix.client.api;

import android.content.Intent;
import android.text.TextUtils;

import com.a.a.c.f;
import com.belvilix.client.application.MyApplication;
import com.belvilix.client.bean.BaseInfo;
import com.belvilix.client.bean.VisitorRecord;

/**
 * 访客记录详情
 */
final class VisitorDetailCallback extends com.a.a.c.a.c<String> {
    
    @Override
    public void a(f<String> response){
        
        // The parsed VisitorRecord is used only for its error code and is then discarded.
        BaseInfo baseInfo = DoorbellApi.gson.fromJson(response.a, VisitorRecord.class);
        if (TextUtils.isEmpty(baseInfo.getError_code())){
            //请求数据成功
        	
        } else {
            // 错误码为1时发送重启广播
            if (baseInfo.getError_code().equals("1")) {
                MyApplication.getInstance().sendBroadcast(new Intent("action_restart"));
                return;
            }
        }
    }

    @Override
    public void a(String originalData){
    }
}
