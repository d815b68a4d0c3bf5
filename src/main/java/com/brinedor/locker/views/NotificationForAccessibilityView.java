/*
 * Notification panel: a header with a flip clock and two formatted clocks above a swipeable list
 * of the notifications held in the service class's shared static list. Swiping right sends an
 * item's pending intent, swiping left removes the item, and the clear-all button empties the list.
 * An UPDATE_NOTIFICATION broadcast, received while the receiver is registered, calls refresh.
 * Refresh pushes the list into the adapter, notifies the NotificationListener and resizes the list
 * view to at most 250 dp.
 */
package com.brinedor.locker.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.locker.Utils.PendingIntentUtils;
import com.brinedor.locker.notice.NotificationModeAdapter;
import com.brinedor.locker.service.NitificationAccessibilityService;
import com.brinedor.lockeryqnn.R;
import com.tencent.mm.sdk.platformtools.Log;

/**
 * notification list view
 * 
 */
public class NotificationForAccessibilityView extends FrameLayout {

    private ImageView backgroundImage;
    private TFlipClockView flipClock;
    private TClockView yearClock,weekClock;

    private UpdateReceiver updateReceiver;
    /**
     * Tracks whether updateReceiver is registered, so attach registers it again only after a
     * detach has cleared this flag.
     */
    private boolean receiverRegistered;
    private NotificationModeAdapter noticeAdapter;
    private ImageView clearAllButton;

    /**
     * Its remove callback reports a swipe direction and an adapter position.
     */
    private SwipeScaleItemListView listView;
    private NotificationListener listener;

    public void setNotificationListener(NotificationListener l) {
        this.listener = l;
    }

    public NotificationForAccessibilityView(Context context) {
        super(context);
        initViews(context);
    }

    public NotificationForAccessibilityView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public void setTextColorForTFlipClock(int textColor) {

        flipClock.setTextColor(textColor);
    }

    /**
     * Null typefaces are ignored here, while the two formatted clocks below receive null as given.
     */
    public void setTypefaceForTFlipClock(Typeface tf) {
        if (tf != null) {
            flipClock.setTypeface(tf);
        }
    }

    public void setTextSizeForTFlipClock(float size) {

        flipClock.setTextSize(size);
    }

    public void setTextColorForTFClock(int textColor) {
        yearClock.setTextColor(textColor);
        weekClock.setTextColor(textColor);
    }

    public void setTypefaceForTFClock(Typeface tf) {
        yearClock.setTypeface(tf);
        weekClock.setTypeface(tf);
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

    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_notice_header, this, true);

        listView = (SwipeScaleItemListView)findViewById(R.id.listview);

        flipClock = (TFlipClockView) findViewById(R.id.flip_clock);

        weekClock = (TClockView) findViewById(R.id.tf_week);

        yearClock = (TClockView) findViewById(R.id.tf_year);

        clearAllButton = (ImageView) findViewById(R.id.clear_all);

        backgroundImage = (ImageView) findViewById(R.id.img_bg);

        // The adapter is built over the shared static list; refresh passes that list to it again
        // after changes.
        noticeAdapter = new NotificationModeAdapter(context,NitificationAccessibilityService.notifications);
        updateReceiver = new UpdateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("UPDATE_NOTIFICATION");
        // Registered on the view's context when built, unregistered on detach and registered
        // again when the view is attached once more.
        getContext().registerReceiver(updateReceiver, filter);
        receiverRegistered = true;

        setupClearAll();

        listView.setAdapter(noticeAdapter);

        listView.setOnRemoveListener(new SwipeScaleItemListView.OnRemoveListener() {
            @Override
            public void onRemove(SwipeScaleItemListView.RemoveDirection direction, final int position) {
                // Right swipe: the position counts from the end of the shared list, so with 5
                // items position 1 maps to index 3. The item is removed only if its pending intent
                // was sent, but the listener is told in both cases.
                if (direction == SwipeScaleItemListView.RemoveDirection.RIGHT) { //点击事件
                    try {
                        Log.w("MyLogBrinedor", "----"+position);
                        if(PendingIntentUtils.sendPendingIntent(NitificationAccessibilityService.notifications.get(NitificationAccessibilityService.notifications.size()-1-position).pendingIntent)){
                            NitificationAccessibilityService.notifications.remove(NitificationAccessibilityService.notifications.size()-1-position);
                        }
                        if (listener != null) {
                            listener.onCleared();
                            listener.onItemsChanged();
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }

                } else if (direction == SwipeScaleItemListView.RemoveDirection.LEFT) {
                    // Left swipe drops the same end-counted index without sending anything; any
                    // exception, such as an index outside the list, is ignored.
                    try{

                        NitificationAccessibilityService.notifications.remove(NitificationAccessibilityService.notifications.size()-1-position);

                        if(listener!=null)
                        {
                            listener.onItemsChanged();
                        }
                    }catch(Exception e){

                    }
                }


            }
        });

        updateListHeight();

    }

    private void setupClearAll() {
        clearAllButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try{
                    // Clearing goes through refresh, so the listener hears onUpdated but not
                    // onCleared.
                    NitificationAccessibilityService.notifications.clear();
                    refresh();


                }catch(Exception e){
                    e.printStackTrace();

                }

            }
        });

    }

    /**
     * Called from the broadcast receiver and the clear-all button; it is skipped entirely when the
     * adapter or the shared list is null.
     */
    public void refresh() {
        if (noticeAdapter != null && NitificationAccessibilityService.notifications != null) {
            noticeAdapter.updateNotifications(NitificationAccessibilityService.notifications);
            if (listener != null) {
                listener.onUpdated();
            }

            if (listView != null) {
                updateListHeight();
            }

        }
    }

    /**
     * The height is 70 dp per notification for one to three items and 250 dp from four on; with an
     * empty list the previous height is kept. The cast assumes LinearLayout parameters, and any
     * exception is only printed and leaves the height unchanged.
     */
    private void updateListHeight() {
        try{
            if (listView != null) {

                LinearLayout.LayoutParams attributes = (LinearLayout.LayoutParams) listView
                        .getLayoutParams();
                if (attributes != null) {

                    if (NitificationAccessibilityService.notifications.size() == 1) {

                        attributes.height = AppUtils.dpToPx(getContext(), 70);
                    } else if (NitificationAccessibilityService.notifications.size()== 2) {
                        attributes.height = AppUtils.dpToPx(getContext(), 70 * 2);

                    } else if (NitificationAccessibilityService.notifications.size() == 3) {
                        attributes.height = AppUtils.dpToPx(getContext(), 70 * 3);
                    } else if (NitificationAccessibilityService.notifications.size() >= 4) {
                        attributes.height = AppUtils.dpToPx(getContext(),250);
                    }
                    listView.setLayoutParams(attributes);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * backgroundImage is the header's img_bg, looked up in initViews.
     */
    public void setBackgroundImage(Bitmap bitmap){

        backgroundImage.setImageBitmap(bitmap);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers again only after a detach has cleared the flag, since initViews already
        // registered once.
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("UPDATE_NOTIFICATION");
            getContext().registerReceiver(updateReceiver, filter);
            receiverRegistered = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering is attempted on every detach; an exception, such as the receiver not being
        // registered, is printed and the flag is still cleared.
        try{
            getContext().unregisterReceiver(updateReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }
        receiverRegistered = false;
    }

    private class UpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.w("LockerMessageView", "UpdateNotificationReceiver");
            // Only the UPDATE_NOTIFICATION action triggers a refresh, and the filter admits just
            // that action.
            if(intent.getAction().toString().equals("UPDATE_NOTIFICATION")){

                refresh();
            }

        }

    }

    /**
     * Callbacks: onCleared after a right swipe, onUpdated from refresh, and onItemsChanged after
     * either swipe.
     */
    public interface NotificationListener {
        /**
         * when notification item was cleared
         */
        void onCleared();

        /**
         * when notification changed
         */
        void onUpdated();

        void onItemsChanged();
    }

}
