/*
 * From ResetDoorBellActivity, opens DoorbelloperatingActivity with key_action_type set to 0, then
 * finishes the current activity.
 */
package com.belvilix.client.ui.device.manage;

import android.content.Intent;
import android.view.View;

import com.belvilix.client.ui.device.add.doorbell.DoorbelloperatingActivity;

final class StartOperatingClickListener implements View.OnClickListener {

    private ResetDoorBellActivity activity;

    StartOperatingClickListener(ResetDoorBellActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity, DoorbelloperatingActivity.class);
        intent.putExtra("key_action_type", 0);
        // The new activity is started before this one finishes, so pressing Back from it skips
        // ResetDoorBellActivity.
        activity.startActivity(intent);
        // 结束当前activity
        activity.finish();
    }

}
