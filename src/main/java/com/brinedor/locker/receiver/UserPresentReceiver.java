/*
 * On ACTION_USER_PRESENT, starts the locker through LockerService.startLocker with the application
 * context, provided the lockerOpenKey preference is true (the default). Other actions are ignored,
 * and any exception while reading the preference or starting the locker is swallowed without
 * logging.
 */
package com.brinedor.locker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.brinedor.locker.LockerApplication;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.locker.service.LockerService;

public class UserPresentReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        Log.v("UserPresentReceiver","UserPresentReceiver onReceive");
        try {
            boolean lockerOpen = PrefsHelper.getBoolean2(AppConstants.lockerOpenKey, true);
            if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                if (lockerOpen) {
                    LockerService.startLocker(LockerApplication.getAppContext());
                }
            }
        } catch (Exception e) {
        }

    }
}
