/*
 * Detaches the call listener and hangs up on a pool thread, then calls finish on the main thread
 * in onPostExecute.
 */
package com.belvilix.client.ui.ring.t91s;

import android.os.AsyncTask;

import com.cynonex.voip.CynonexVoipFunctions;
import com.cynonex.voip.CynonexVoipManager;
import com.cynonex.voip.core.CynonexVoipCore;

final class HangUpAndExitTask extends AsyncTask{
    private T91SRingActivity activity;

    HangUpAndExitTask(final T91SRingActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object[] args) {
        CynonexVoipCore core = CynonexVoipManager.getEVCoreIfManagerNotDestroyedOrNull();
        // Detaching first keeps the end-of-call states caused by this hang-up away from
        // CallStateListener, whose default branch would start another hang-up and exit.
        if (this.activity.callListener != null && core != null) {
            core.removeListener(this.activity.callListener);
        }

        CynonexVoipFunctions.getInstance().hangUp();
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        this.activity.finish();//结束当前可视电话界面显示
    }
}
