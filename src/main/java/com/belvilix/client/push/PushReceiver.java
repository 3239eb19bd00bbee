/*
 * Receives push-channel broadcasts and branches on the integer "action" extra. Action 10001
 * carries payload bytes: they are turned into a string, parsed as PushInfo JSON and handed to the
 * BackstageService singleton. Action 10002 carries a client id, which is uploaded through
 * DoorbellApi. Other actions are ignored.
 */
package com.belvilix.client.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.belvilix.client.api.DoorbellApi;
import com.belvilix.client.application.BackstageService;
import com.belvilix.client.bean.PushInfo;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

// 推送透传数据与ClientID接收
public class PushReceiver extends BroadcastReceiver {
	
	/**
	 * Created on the first payload and reused by later broadcasts on the same receiver instance.
	 */
	private Gson gson;
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        switch (bundle.getInt("action")) {
            case 10001:
                // 获取透传数据
                byte[] payload = bundle.getByteArray("payload");
                if (payload != null) {
                    // Bytes are decoded with the platform default charset. The push type is left
                    // unset here, while the XG and SIP paths set 1 and 0.
                    String data = new String(payload);
                    
                    Log.d("door", "Got Payload:" + data);
                    if (gson == null) {
						gson = new Gson();
					}
                    PushInfo info = null;
                    // A malformed payload is printed and leaves info null, so it reaches the "info
                    // is null" log instead of throwing.
                    try {
                        info = gson.fromJson(data, PushInfo.class);
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                    }
                    if (info != null) {
						// With no background service instance, the push is dropped and only an
						// error is logged.
						if (BackstageService.getInstance() != null) {
							try {
								BackstageService.getInstance().dispatchPush(info);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						} else {
							Log.e("door", "后台服务为空");
						}
					} else {
						Log.i("door", "info is null");
					}
                }
                break;
            case 10002:
                // 获取ClientID(CID)并上传
                String cid = bundle.getString("clientid");
                Log.i("door", "cid=" + cid);
                
                try {
                    // Null or empty ids are skipped, and any upload exception is caught and
                    // printed.
                    if (!TextUtils.isEmpty(cid)) {
						DoorbellApi.updatePushId(cid);
					} 	
				}catch(Exception e1){
    				e1.printStackTrace();
    			}
                break;
            default:
                break;
        }
    }
}
