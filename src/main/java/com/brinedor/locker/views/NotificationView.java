/*
 * A lock-screen panel that shows the shared notification list from NotificationUtils above flip
 * and text clocks, and turns swipes on its rows into opening or dismissing those notifications.
 * Both swipe directions and the clear-all button only send cancel broadcasts through
 * NotificationUtils. The list refreshes when an "update_notification_listeners" broadcast arrives,
 * which calls reloadList to rebind the adapter and resize the list. An optional
 * NotificationListener hears about clicks, removals and reloads. The clock setters only style the
 * child views that init looked up.
 */
package com.brinedor.locker.views;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.service.notification.StatusBarNotification;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.locker.Utils.NotificationUtils;
import com.brinedor.locker.Utils.PendingIntentUtils;
import com.brinedor.locker.notice.StatusBarNotificationAdapter;
import com.brinedor.lockeryqnn.R;
import com.tencent.mm.sdk.platformtools.Log;

public class NotificationView extends FrameLayout {
    private TClockView yearClock;
    private TClockView weekClock;
    private TFlipClockView flipClock;
    private SwipeScaleItemListView listView;
    private ImageView clearAllButton;
    private ImageView backgroundImage;

    private StatusBarNotificationAdapter adapter;
    private UpdateReceiver updateReceiver;
    private NotificationListener listener;
    private boolean dataLoaded = false;

    /**
     * Callbacks run on the swipe or reload path; a right swipe fires onNotificationClicked before
     * onNotificationRemoved.
     */
    public interface NotificationListener {
        public void onNotificationRemoved();
        public void onNotificationClicked();
        public void onNotificationsReloaded();
    }

    public NotificationView(Context context) {
        super(context);
        init(context);
    }

    public NotificationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setNotificationListener(NotificationListener notificationListener) {
        this.listener = notificationListener;
    }

    public void setTextColorForTFlipClock(int color) {
        flipClock.setTextColor(color);
    }

    /**
     * A null typeface leaves the flip clock's current face in place, while setTypefaceForTFClock
     * passes its argument through unchecked.
     */
    public void setTypefaceForTFlipClock(Typeface typeface) {
        if (typeface != null) {
            flipClock.setTypeface(typeface);
        }
    }

    public void setTextSizeForTFlipClock(float size) {
        flipClock.setTextSize(size);
    }

    public void setTextColorForTFClock(int color) {
        yearClock.setTextColor(color);
        weekClock.setTextColor(color);
    }

    public void setTypefaceForTFClock(Typeface typeface) {
        yearClock.setTypeface(typeface);
        weekClock.setTypeface(typeface);
    }

    public void setTextSizeForTFClock(float size) {
        yearClock.setTextSize(size);
        weekClock.setTextSize(size);
    }

    public void setFormatForYearView(String format) {
        yearClock.setFormat(format);
    }

    public void setFormatForWeekView(String format) {
        weekClock.setFormat(format);
    }

    @SuppressLint("NewApi")
    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, the inflated children join this FrameLayout, so the findViewById
        // calls below can find them.
        inflater.inflate(R.layout.view_notice_header, this, true);


        listView = (SwipeScaleItemListView) findViewById(R.id.listview);
        flipClock = (TFlipClockView) findViewById(R.id.flip_clock);
        weekClock = (TClockView) findViewById(R.id.tf_week);
        yearClock = (TClockView) findViewById(R.id.tf_year);
        clearAllButton = (ImageView) findViewById(R.id.clear_all);
        backgroundImage = (ImageView) findViewById(R.id.img_bg);

        // The adapter is built on the shared static NotificationUtils.notifications list, and
        // reloadList later hands it that list again.
        adapter = new StatusBarNotificationAdapter(context, NotificationUtils.notifications);
        updateReceiver = new UpdateReceiver();
        // The receiver is registered on the context in onAttachedToWindow. Its only
        // unregistration is in onDetachedFromWindow.
        setupClearAllButton();

        listView.setAdapter(adapter);
        listView.setOnRemoveListener(new SwipeScaleItemListView.OnRemoveListener() {
            @Override
            public void onRemove(SwipeScaleItemListView.RemoveDirection direction, int position) {
                if (direction == SwipeScaleItemListView.RemoveDirection.RIGHT) {
                    //认为是点击，可以跳转
                    try {
                        // Rows are shown in reverse order of the list, so the row is mirrored into
                        // a list index: with notificationCount 5, row 0 maps to index 4 and row 4
                        // to index 0. This relies on notificationCount matching the list size; a
                        // wrong index throws, and the exception is caught below.
                        StatusBarNotification sbn = NotificationUtils.notifications.get(NotificationUtils.notificationCount - 1 - position);
                        // The notification is cancelled only when sendPendingIntent reports
                        // success. If sending fails, the listener is still told and the adapter
                        // still refreshes.
                        if(PendingIntentUtils.sendPendingIntent(sbn.getNotification().contentIntent)){
                            NotificationUtils.sendCancelBroadcast(getContext(), 3, sbn.getPackageName(), sbn.getTag(), sbn.getId());
                        }

                        if (listener != null) {
                            listener.onNotificationClicked();
                            listener.onNotificationRemoved();
                        }

                        // Refreshes the adapter so the swiped-out row is redrawn from the current
                        // data.
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (direction == SwipeScaleItemListView.RemoveDirection.LEFT) {
                    //认为是移除
                    try {
                        // Uses the same reversed index as a right swipe, but cancels without
                        // sending the content intent, and any exception is dropped silently.
                        StatusBarNotification sbn = NotificationUtils.notifications.get(NotificationUtils.notificationCount - 1 - position);
                        NotificationUtils.sendCancelBroadcast(getContext(), 3, sbn.getPackageName(), sbn.getTag(), sbn.getId());
                        if (listener != null) {
                            listener.onNotificationRemoved();
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
        // Sizes the list for whatever notificationCount holds when the view is built.
        updateListHeight();
    }

    private void setupClearAllButton() {
        clearAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear-all sends action code 2 with an empty package, an empty tag and id 0,
                // while a single-row cancel sends code 3 with that notification's package, tag and
                // id.
                NotificationUtils.sendCancelBroadcast(getContext(), 2, "", "", 0);
            }
        });
    }

    /**
     * Does nothing when the adapter is null; otherwise rebinds it to the shared list, tells the
     * listener, then resizes the list.
     */
    public void reloadList() {
        if (adapter != null) {
            Log.w("MyLogBrinedor", "reloadListData");
            adapter.updateNotifications(NotificationUtils.notifications);
            if (listener != null) {
                listener.onNotificationsReloaded();
            }
            if (listView != null) {
                updateListHeight();
            }
        }
    }

    // Grows the list by one row height per notification, capped at four or more
    private void updateListHeight() {
        try {
            if (listView != null) {
                // The cast requires the list's parent to be a LinearLayout; any other parent
                // throws, and the exception is caught and printed below.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView.getLayoutParams();
                if (params != null) {
                    // With a count of 0 or less, the list collapses to no height.
                    if (NotificationUtils.notificationCount == 1) {
                        params.height = AppUtils.dpToPx(getContext(), 70);
                    } else if (NotificationUtils.notificationCount == 2) {
                        params.height = AppUtils.dpToPx(getContext(), 70 * 2);
                    } else if (NotificationUtils.notificationCount == 3) {
                        params.height = AppUtils.dpToPx(getContext(), 70 * 3);
                    } else if (NotificationUtils.notificationCount >= 4) {
                        // Four or more rows get three full rows plus 40dp, so 250dp in all, and
                        // the rest is reached by scrolling. For example, 2 notifications give
                        // 140dp.
                        params.height = AppUtils.dpToPx(getContext(), 70 * 3 + 40);
                    } else {
                        params.height = 0;
                    }
                    listView.setLayoutParams(params);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setBackgroundImage(Bitmap bitmap) {
        backgroundImage.setImageBitmap(bitmap);
    }

    /**
     * Because it is registered without a handler, onReceive runs on the main thread, so reloadList
     * can touch views directly.
     */
    private class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.w("MyLogBrinedor", "UpdateNotificationReceiver");
            if (intent.getAction().toString().equals("update_notification_listeners")) {
                reloadList();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter updateFilter = new IntentFilter();
        updateFilter.addAction("update_notification_listeners");
        // Registers again on each attach, paired with the unregister in onDetachedFromWindow.
        getContext().registerReceiver(updateReceiver, updateFilter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            // Any exception is swallowed, including the one thrown when the receiver is not
            // registered at that point.
            getContext().unregisterReceiver(updateReceiver);
        } catch (Exception e) {
        }
    }
}
