/*
 * A notification listener that starts LockerService when created, refreshes notification state
 * when notifications are posted or removed, and accepts broadcast commands to cancel
 * notifications. onCreate registers the command receiver (non-exported from API 33) and posts
 * message 0 for an initial refresh. A notification posted by a package in the preference list
 * triggers a screen-bright broadcast, a refresh, and 50 ms later an update broadcast. A removal
 * does the last two for any package.
 */
package com.brinedor.locker.service;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Log;

import com.brinedor.locker.Utils.NotificationUtils;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.PrefsHelper;

@TargetApi(18)
public class LockerNoticeService extends NotificationListenerService {

    @Override
    public void onCreate() {
        super.onCreate();
        Intent intent = new Intent();
        intent.setClass(this, LockerService.class);
        startService(intent);

        //register receiver
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.seven.notificationlistenerdemo.NLSCONTROL");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 the receiver is registered as not exported, so only broadcasts from
            // within the app reach it.
            registerReceiver(commandReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(commandReceiver, intentFilter);
        }

        // Initial refresh, run on the handler after onCreate returns.
        handler.sendMessage(handler.obtainMessage(0));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate.
        unregisterReceiver(commandReceiver);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    /**
     * Field initializer, so the receiver already exists when onCreate registers it.
     */
    private CommandReceiver commandReceiver = new CommandReceiver();

    // Handles commands to cancel all or specific notifications.
    class CommandReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            // Ignores broadcasts without the expected action.
            if (intent == null || intent.getAction() == null
                    || !intent.getAction().equals("com.seven.notificationlistenerdemo.NLSCONTROL")) {
                return;
            }
            String commandString = intent.getStringExtra("command");
            // cancel_all clears every notification; cancel_specified uses the pkg, tag and id
            // extras, with id defaulting to 0. Any other command does nothing.
            if (TextUtils.equals(commandString, "cancel_all")) {
                LockerNoticeService.this.cancelAllNotifications();
            } else if (TextUtils.equals(commandString, "cancel_specified")) {
                String pkg = intent.getStringExtra("pkg");
                String tag = intent.getStringExtra("tag");
                int id = intent.getIntExtra("id", 0);
                Log.v("LockerNoticeService",
                        "LockerNoticeService  -- :" + "pkg" + pkg + "  tag:" + tag + "    id" + id);
                NotificationUtils.cancelNotification(LockerNoticeService.this, pkg, tag, id);
            }
        }
    }


    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        try {
            String packageName = sbn.getPackageName();
            // Semicolon-separated list; an empty preference splits to [""], which never matches a
            // non-empty package name, so nothing happens.
            String ignorePrefs = PrefsHelper.getString2(AppConstants.appPackageList, "");
            String[] ignoreApps = ignorePrefs.split(";");

            if (!TextUtils.isEmpty(packageName)) {

                for (int i = 0; i < ignoreApps.length; i++) {
                    String pkgName = ignoreApps[i];
                    // Matched without regard to case; the loop stops at the first match.
                    if (pkgName.equalsIgnoreCase(packageName)) {
                        Intent intent = new Intent("NeedOpenScreenBright");
                        sendBroadcast(intent);
                        NotificationUtils.updateNotifications(this);
                        // The update broadcast follows the refresh after 50 ms.
                        handler.sendMessageDelayed(handler.obtainMessage(1), 50);
                        break;
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        // Runs for every removed notification, with no list check.
        NotificationUtils.updateNotifications(this);
        handler.sendMessageDelayed(handler.obtainMessage(1), 50);

    }


    /**
     * Message 0 refreshes notifications; message 1 sends the update broadcast through the
     * application context.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    NotificationUtils.updateNotifications(LockerNoticeService.this);
                    break;

                case 1: {
                    Intent intent = new Intent();
                    String action = "update_notification_listeners";
                    intent.setAction(action);
                    LockerNoticeService.this.getApplicationContext().sendBroadcast(intent);
                }
                break;

                default:
                    break;
            }
        }
    };


}
