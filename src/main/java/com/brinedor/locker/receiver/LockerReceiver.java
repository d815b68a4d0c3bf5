/*
 * Drives the lock screen from screen-off, screen-on and boot broadcasts. Screen-off and boot start
 * LockerService with extra_show_lock when the lockerOpenKey preference is true, which is the
 * default. Screen-off also requires that PhoneStateReceiver.callActive is false, so no lock is
 * shown during an answered call. Screen-on disables the system keyguard through a KeyguardLock,
 * but only when isKeyguardSecured reports no secure keyguard. Other actions are ignored.
 */
package com.brinedor.locker.receiver;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.locker.service.LockerService;

public class LockerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // 启动锁屏
        boolean lockerOpen = PrefsHelper.getBoolean2(AppConstants.lockerOpenKey, true);

        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            // callActive is set by PhoneStateReceiver when a call goes off-hook and cleared when
            // the phone returns to idle.
            if (lockerOpen&&!PhoneStateReceiver.callActive) {
                Log.v("LockerReceiver","LockerReceiver ACTION_SCREEN_OFF");
                Intent startLockerServiceIntent = new Intent();
                startLockerServiceIntent.setClass(context, LockerService.class);
                startLockerServiceIntent.putExtra("extra_show_lock", true);
                context.startService(startLockerServiceIntent);
            }
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            //判断锁屏是否有密码
            //no password for keyguard , disable it
            try {
                KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                boolean isSecured = isKeyguardSecured(keyguardManager);
                // Only a keyguard without a secure lock is disabled. Any exception is printed, and
                // the keyguard is left as it was.
                if (!isSecured) {
                    KeyguardManager.KeyguardLock lock = keyguardManager
                            .newKeyguardLock("LockerReceiver");
                    lock.disableKeyguard();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            Log.v("LockerReceiver","LockerReceiver ACTION_BOOT_COMPLETED");

            if(lockerOpen){
                Intent startLockerServiceIntent = new Intent();
                startLockerServiceIntent.setClass(context, LockerService.class);
                startLockerServiceIntent.putExtra("extra_show_lock", true);
                Log.v("LockerReceiver","LockerReceiver ACTION_BOOT_COMPLETED startService");
                context.startService(startLockerServiceIntent);
            }

        }

    }

    /**
     * On API 16 and above this uses isKeyguardSecure; on older versions it falls back to
     * inKeyguardRestrictedInputMode. NewApi is suppressed because the newer call sits behind that
     * version check. Any exception results in false.
     */
    @SuppressLint("NewApi")
    public boolean isKeyguardSecured(KeyguardManager keyguardManager) {
        boolean isSecured = false;
        try {
           if (Build.VERSION.SDK_INT >= 16) {
                isSecured = keyguardManager.isKeyguardSecure();
            } else {
                isSecured = keyguardManager.inKeyguardRestrictedInputMode();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isSecured;
    }
}
