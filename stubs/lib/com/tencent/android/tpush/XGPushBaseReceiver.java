// Stand-in for the Tencent XG push SDK's receiver base: turns the SDK's broadcasts into callbacks.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Only PUSH_MESSAGE broadcasts, while XGPushManager holds a token, and register or unregister
 * FEEDBACK broadcasts reach callbacks; onReceive never calls the tag or notification callbacks,
 * which subclasses must still implement.
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (XGPushManager.ACTION_PUSH_MESSAGE.equals(action)) {
            // Only a registered phone gets messages.
            if (XGPushManager.token != null) {
                onTextMessage(context, new XGPushTextMessage(intent.getStringExtra("title"),
                        intent.getStringExtra("content"), intent.getStringExtra("custom_content")));
            }
        } else if (XGPushManager.ACTION_FEEDBACK.equals(action)) {
            int errorCode = intent.getIntExtra("errorCode", 0);
            String feedback = intent.getStringExtra("feedback");
            if ("register".equals(feedback)) {
                onRegisterResult(context, errorCode, new XGPushRegisterResult(intent.getStringExtra("token")));
            } else if ("unregister".equals(feedback)) {
                onUnregisterResult(context, errorCode);
            }
        }
    }

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult result);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onUnregisterResult(Context context, int errorCode);
}
