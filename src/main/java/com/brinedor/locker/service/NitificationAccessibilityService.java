/*
 * Collects notifications from a chosen set of apps as an accessibility service and keeps at most
 * one entry per package in the static list notifications. Each notification-state event whose
 * payload is a Notification becomes a NotificationMode built from its ticker text. That entry
 * replaces any earlier one from the same package, and the service then sends the
 * UPDATE_NOTIFICATION and NeedOpenScreenBright broadcasts. The watched packages come from a
 * semicolon-separated preference. They are applied on connection and again on each
 * UPDATE_APP_STATE broadcast, which a receiver registered in onCreate and unregistered in
 * onDestroy delivers.
 */
package com.brinedor.locker.service;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcelable;
import android.view.accessibility.AccessibilityEvent;

import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.locker.notice.NotificationMode;

import java.util.ArrayList;

public class NitificationAccessibilityService extends AccessibilityService {

    private StateReceiver stateReceiver;


    /**
     * Static and read by other code; entries end up in arrival order, because a replaced entry is
     * removed and the new one is appended at the end.
     */
    public static ArrayList<NotificationMode> notifications = new ArrayList<NotificationMode>();

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {

        if (event.getEventType() == AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED) {
            Parcelable data = event.getParcelableData();

            if (data instanceof Notification) {
                try {
                    int remoId = -1;

                    // Finds the first entry whose package name matches the event's, ignoring case;
                    // remoId stays -1 when there is none.
                    for (int i = 0; i < notifications.size(); i++) {
                        if (notifications.get(i).packageName.toLowerCase().equals(event.getPackageName().toString().toLowerCase())) {
                            remoId = i;
                            break;
                        }
                    }

                    if (notifications.contains(event)) {
                        return;
                    }

                    NotificationMode n = new NotificationMode();
                    Notification nd = (Notification) data;
                    // A notification without ticker text throws here; the catch below prints it
                    // and the event is dropped before the list changes.
                    String message = nd.tickerText.toString();
                    // 取得timestamp.
                    long timeStamp = nd.when;
                    // 取得Title.
                    String title = message.indexOf(":") < 0 ? message : message.subSequence(0, message.indexOf(":")).toString();

                    CharSequence text = message.subSequence(message.indexOf(":") + 1, message.length()).toString();


                    // An empty title comes from a message that starts with a colon, and an empty
                    // text from one that ends with a colon; both fall back to the full message.
                    if (title == null || title.equals("")) {
                        title = message;
                    }
                    if (text == null || text.equals("")) {
                        text = message;
                    }

                    // 取得文字描述部份
                    n.content = text.toString();
                    n.title = title;
                    n.eventTime = timeStamp;
                    n.packageName = event.getPackageName().toString();
                    n.actions = 0;
                    n.pendingIntent = nd.contentIntent;

                    // Replacing rather than only appending keeps one entry per package and moves
                    // the newest one to the end of the list.
                    if (remoId != -1){
                        notifications.remove(remoId);
                        notifications.add(n);
                    }else {
                        notifications.add(n);
                    }

                    // Neither broadcast carries extras, so receivers have to read the static list
                    // to see what changed.
                    Intent intent = new Intent();
                    intent.setAction("UPDATE_NOTIFICATION");
                    getApplicationContext().sendBroadcast(intent);

                    Intent intent2 = new Intent();
                    intent2.setAction("NeedOpenScreenBright");
                    getApplicationContext().sendBroadcast(intent2);


                } catch (Exception ex) {
                    ex.printStackTrace();

                }
            }


        }
    }


    @Override
    public void onInterrupt() {

    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        applyServiceInfo(AccessibilityServiceInfo.FEEDBACK_SPOKEN);
    }

    private class StateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            // Reapplies the package list, so edits to the preference take effect without
            // reconnecting the service.
            if (action.toString().equals("UPDATE_APP_STATE")) {
                applyServiceInfo(AccessibilityServiceInfo.FEEDBACK_SPOKEN);
            }
        }
    }

    /**
     * packageNames is the preference split on ';' with the fixed entry "mytest" appended. For
     * example, "a;b" gives {"a","b","mytest"}, and an empty preference splits to one empty string,
     * giving {"", "mytest"}.
     */
    private void applyServiceInfo(int feedbackType) {
        String appString = PrefsHelper.getString2(AppConstants.appPackageList, "");
        String[] applist = appString.split(";");
        String[] allPackname = new String[applist.length + 1];
        for (int i = 0; i < applist.length; i++) {
            allPackname[i] = applist[i];
        }
        allPackname[applist.length] = "mytest";

        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        // 涵蓋什麼類型的事件:
        info.eventTypes = AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED;
        // feedbackType是用來描述反應的type
        info.feedbackType = feedbackType;
        info.notificationTimeout = 80; // 間格偵測

        info.packageNames=allPackname;

        setServiceInfo(info);
    }


    @Override
    public void onCreate() {
        super.onCreate();

        // 註冊接收即時更新涵蓋APP的Receiver
        stateReceiver = new StateReceiver();
        IntentFilter stateFilter = new IntentFilter();
        stateFilter.addAction("UPDATE_APP_STATE");
        try {
            // Registered on the application context, which is why onDestroy must unregister on
            // that same context.
            getApplicationContext().registerReceiver(stateReceiver, stateFilter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // 註銷接收即時更新涵蓋APP的Receiver
        try {
            getApplicationContext().unregisterReceiver(stateReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
