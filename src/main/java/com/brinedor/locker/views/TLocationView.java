/*
 * Shows one part of the cached location as the view's text: country, city or district, chosen by
 * displayLevel. init() reads LocationManager's static cache and shows it right away. If the cache
 * is still empty, it sets listenForUpdates, so onAttachedToWindow registers a receiver for the
 * location-update broadcast. That receiver re-reads the cache on each update. onDetachedFromWindow
 * unregisters the receiver and nulls it, so a later attach can register again.
 */
package com.brinedor.locker.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brinedor.locker.location.CLLocation;
import com.brinedor.locker.location.LocationManager;

public class TLocationView extends TextView {
    private LocationManager locationManager;
    /**
     * Only the int constructor changes this from 3; any value other than 1, 2 or 3 makes
     * showLocation leave the text unchanged.
     */
    private int displayLevel = 3; // 1 country, 2 city, 3 district

    public TLocationView(Context context) {
        super(context);
        init();
    }

    public TLocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TLocationView(Context context, int level) {
        super(context);
        // Set before init() so that the first showLocation from the cache already uses the
        // requested level.
        this.displayLevel = level;
        init();
    }

    public TLocationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    // 定位
    private BroadcastReceiver receiver;
    private boolean listenForUpdates;

    private void init() {
        locationManager = new LocationManager(getContext());
        if (LocationManager.getCachedLocation() != null) {
            showLocation(LocationManager.getCachedLocation());
        } else {
            listenForUpdates = true;
        }

    }

    /**
     * Public entry that also sets listenForUpdates, so after a detach the next onAttachedToWindow
     * registers again.
     */
    public void registerLocationReceiver() {
        listenForUpdates = true;
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // The intent's extras are not read; the new location is always taken from the
                // static cache.
                if (intent.getAction().equals("LOCATION_DID_UPDATE_LOCATION_NOTIFICATION")) { // 定位地址更新处理
                    CLLocation tlocation = LocationManager.getCachedLocation();
                    if (tlocation != null) {
                        showLocation(tlocation);
                    }

                }
            }

        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("LOCATION_DID_UPDATE_LOCATION_NOTIFICATION");
        getContext().registerReceiver(receiver, filter);
    }

    private void showLocation(CLLocation tlocation) {
        // An empty field at the chosen level keeps whatever text is already shown instead of
        // blanking it.
        if (tlocation != null) {

            if (this.displayLevel == 1) {
                if (!TextUtils.isEmpty(tlocation.country)) {
                    setText(tlocation.country);
                }

            } else if (this.displayLevel == 2) {
                if (!TextUtils.isEmpty(tlocation.city)) {
                    setText(tlocation.city);
                }

            } else if (this.displayLevel == 3) {
                if (!TextUtils.isEmpty(tlocation.district)) {
                    setText(tlocation.district);
                }

            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The receiver == null check stops a second registration when registerLocationReceiver was
        // already called before the view was attached.
        if (listenForUpdates && receiver == null) {
            registerLocationReceiver();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; that is caught and printed here.
        try {
            if (receiver != null) {
                getContext().unregisterReceiver(receiver);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared so that the next attach, if listenForUpdates is set, registers a fresh receiver.
        receiver = null;
    }

}
