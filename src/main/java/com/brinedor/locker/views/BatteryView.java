/*
 * Shows the battery percentage as text and an icon that animates while the device charges. Each
 * constructor runs initView, which inflates the layout, points batteryIcon at the left icon and
 * registers a receiver for battery-change broadcasts. On each broadcast the receiver rewrites the
 * text, then starts, stops or clears the icon animation according to the charging status.
 * setIconBitmap can move the animation to the other icon. The attach and detach callbacks
 * re-register and unregister the receiver, and receiverRegistered keeps a newly built view from
 * registering twice.
 */
package com.brinedor.locker.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.lockeryqnn.R;

public class BatteryView extends FrameLayout {

    private TextView percentText;
    private ImageView batteryIcon;

    private Animation chargeAnimation;
    private BroadcastReceiver batteryReceiver;
    private IntentFilter batteryFilter;
    /**
     * True after each registerReceiver call and false after detach. Because initView already
     * registered the receiver, onAttachedToWindow skips registering on the first attach.
     */
    private boolean receiverRegistered;

    public BatteryView(Context context) {
        super(context);
        initView(context);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * All constructors run initView, so every instance registers its own receiver as soon as it
     * is created.
     */
    public BatteryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void setTextColor(int color) {
        if (null != percentText) {
            percentText.setTextColor(color);
        }
    }

    public void setTextSize(float size) {
        if (null != percentText) {
            percentText.setTextSize(size);
        }
    }

    public void setTypeface(Typeface typeface) {
        if (null != percentText) {
            percentText.setTypeface(typeface);
        }
    }

    /**
     * Reassigns batteryIcon even when bitmap is null, so later start, stop and clear calls act on
     * the chosen side. A null bitmap only leaves that icon's current image in place.
     */
    public void setIconBitmap(Bitmap bitmap, Boolean isLeft) {
        if (isLeft) {
            batteryIcon = (ImageView) findViewById(R.id.battery_icon_left);
        } else {
            batteryIcon = (ImageView) findViewById(R.id.battery_icon_right);
        }
        if (null != batteryIcon) {
            if (null != bitmap) {
                batteryIcon.setImageBitmap(bitmap);
            }
        }
    }

    private void initView (Context context)
    {
        LayoutInflater layoutInflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated views become children of this FrameLayout and the
        // findViewById calls below can find them.
        layoutInflater.inflate(R.layout.view_battery, this, true);

        percentText = (TextView) findViewById(R.id.battery);
        batteryIcon = (ImageView) findViewById(R.id.battery_icon_left);
        // Registration comes last because the receiver writes to percentText and batteryIcon,
        // which must be looked up first. ACTION_BATTERY_CHANGED is a sticky broadcast, so
        // registering also delivers the latest battery state without waiting for a change.
        registerBatteryReceiver();
    }

    /**
     * Each charging broadcast loads a fresh animation and restarts it on the icon.
     */
    private void startChargeAnimation() {
        batteryIcon.setVisibility(VISIBLE);
        chargeAnimation = AnimationUtils.loadAnimation(getContext(),
                R.anim.animation);

        batteryIcon.startAnimation(chargeAnimation);
    }

    /**
     * INVISIBLE hides the icon but keeps its layout space.
     */
    private void stopChargeAnimation() {
        batteryIcon.clearAnimation();
        batteryIcon.setVisibility(INVISIBLE);
    }

    /**
     * Leaves visibility as it was, so a battery that reaches full while charging keeps its icon
     * shown without animation.
     */
    private void clearChargeAnimation() {
        batteryIcon.clearAnimation();
    }

    private void registerBatteryReceiver() {
        batteryReceiver = new BroadcastReceiver() {
            int level = 0;
            int scale = 0;

            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                    level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                    scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                    int percentage = -1;

                    // A missing level extra defaults to 0 and a missing scale to 100. A negative
                    // level or a non-positive scale leaves percentage at -1, so the text reads
                    // -1%. Integer division truncates: level 7 on scale 9 gives 700 / 9 = 77.
                    if (level >= 0 && scale > 0) {
                        percentage = (level * 100) / scale;
                    }

                    percentText.setText(percentage + "%");

                    int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE,0);
                    int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE,0);
                    Log.d("Battery V",""+voltage);
                    Log.d("Battery T",""+temperature);

                    int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
                    // Only the charging, discharging and full statuses change the icon. Any other
                    // status, including the unknown default, leaves it unchanged.
                    switch (status) {
                        case BatteryManager.BATTERY_STATUS_CHARGING:
                            startChargeAnimation();
                            break;
                        case BatteryManager.BATTERY_STATUS_DISCHARGING:
                            stopChargeAnimation();
                            break;
                        case BatteryManager.BATTERY_STATUS_FULL:
                            clearChargeAnimation();
                            break;
                    }
                    int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC);
                    switch (plugged) {
                        case BatteryManager.BATTERY_PLUGGED_AC:
                        case BatteryManager.BATTERY_PLUGGED_USB:
                        case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                            break;
                    }
                    int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);
                    switch (health) {
                        case BatteryManager.BATTERY_HEALTH_DEAD: // 电池没有电
                            break;
                        case BatteryManager.BATTERY_HEALTH_GOOD: // 状态良好
                            break;
                        case BatteryManager.BATTERY_HEALTH_OVERHEAT: // 电池过热
                            break;
                        case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE: // 电池电压过高
                            break;
                        case BatteryManager.BATTERY_HEALTH_UNKNOWN: // 未知错误
                            break;
                        case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                            break;
                    }
                }
            }

        };

        batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        getContext().registerReceiver(batteryReceiver,batteryFilter);
        receiverRegistered = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs only after a detach has unregistered the receiver.
        if (null != batteryReceiver && !receiverRegistered) {
            getContext().registerReceiver(batteryReceiver, batteryFilter);
            receiverRegistered = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(null != batteryReceiver) {
            try {
                // unregisterReceiver throws when the receiver is not registered. That exception is
                // ignored and the flag is cleared either way, so the next attach registers again.
                getContext().unregisterReceiver(batteryReceiver);
            }catch (Exception e){

            }
            receiverRegistered = false;
        }
    }
}
