/*
 * Hangs up the current call on a pool thread without finishing anything; onDestroy uses it so the
 * hang-up does not run on the main thread.
 */
package com.belvilix.client.ui.ring.t91s;

import android.os.AsyncTask;

import com.cynonex.voip.CynonexVoipFunctions;

final class HangUpTask extends AsyncTask{
    
    @Override
    protected final Object doInBackground(Object[] args) {
        CynonexVoipFunctions.getInstance().hangUp();//可视电话挂断的方法
        return null;
    }
}
