/*
 * Logs the action of each broadcast it receives under the AdminReceiver tag and does nothing else.
 */
package com.brinedor.locker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AdminReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.v("AdminReceiver", "AdminReceiver::" + intent.getAction().toString());

    }
}
