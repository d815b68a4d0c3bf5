/*
 * Coordinates the lock screen with phone calls. Each broadcast reads the current call state from
 * TelephonyManager rather than from the intent's state extra. A ringing call with a number posts
 * hideLockerOnRing after 100 ms, which refreshes the lock view through LockerService when it is
 * locked and records isLockViewShowing. Going off-hook sets the static callActive flag that
 * LockerReceiver reads. Returning to idle clears callActive and, if isLockViewShowing was
 * recorded, restarts LockerService with extra_show_lock and clears the flag.
 */
package com.brinedor.locker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.ViewGroup;

import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.locker.service.LockerService;

public class PhoneStateReceiver extends BroadcastReceiver {
  private TelephonyManager telephony = null;
  private static final Object stateLock = new Object();
  /**
   * Static so LockerReceiver can read it without an instance; it stays true from off-hook until
   * idle.
   */
  public static boolean callActive = false;

  @Override
  public void onReceive(final Context context, Intent intent) {
    telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    switch (telephony.getCallState()) {
      case TelephonyManager.CALL_STATE_RINGING: {
        // the phone is ringing
        final String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        System.out.println("number:" + number);
        // When the number extra is null, nothing is scheduled for this ring.
        if (number != null) {
          Log.v("PhoneStateReceiver","PhoneStateReceiver CALL_STATE_RINGING \u6765\u7535\uff1a" + number);
          synchronized (stateLock) {
            // A Handler built without a looper argument binds to the looper of the thread running
            // onReceive, so the runnable runs on that thread 100 ms later.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
              @Override
              public void run() {
                hideLockerOnRing(context, number);
              }
            }, 100);
          }
        }
        break;
      }
      case TelephonyManager.CALL_STATE_OFFHOOK: {
        // pick up the phone
        Log.v("PhoneStateReceiver","PhoneStateReceiver CALL_STATE_OFFHOOK \u63a5\u542c\u7535\u8bdd");
        onCallAnswered(context);
        break;
      }
      case TelephonyManager.CALL_STATE_IDLE: {
        Log.v("PhoneStateReceiver","PhoneStateReceiver CALL_STATE_IDLE  \u6302\u65ad\u7535\u8bdd");
        onCallEnded(context);
        break;
      }
    }
  }

  private void hideLockerOnRing(Context context, String number) {
    if (LockerService.isLocked()) {
      LockerService.refreshLockView();
      PrefsHelper.putBoolean(AppConstants.isLockViewShowing, true);
    }
  }

  private void onCallAnswered(Context context) {
    callActive = true;
  }

  private void onCallEnded(Context context) {
    callActive = false;
    // The flag recorded during ringing decides whether the lock is restored once the call ends.
    // Clearing it afterwards keeps a later idle broadcast without a ring from restarting the
    // service.
    boolean isLockViewShowing = PrefsHelper.getSysConfigBoolean(context, AppConstants.isLockViewShowing, false);
    if (isLockViewShowing) {
      Intent startLockerServiceIntent = new Intent();
      startLockerServiceIntent.setClass(context, LockerService.class);
      startLockerServiceIntent.putExtra("extra_show_lock", true);
      Log.v("PhoneStateReceiver","PhoneStateReceiver ACTION_BOOT_COMPLETED startService");
      context.startService(startLockerServiceIntent);
      PrefsHelper.putBoolean(AppConstants.isLockViewShowing, false);

    }
  }



  ViewGroup overlay = null;

}
