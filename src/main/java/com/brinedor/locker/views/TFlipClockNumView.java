/*
 * Shows one digit of the current four-character HHmm or hhmm time in a single TFlipTextView,
 * picked by timeIndex, and flips it when that digit changes. The 12- or 24-hour pattern comes from
 * the system TIME_12_24 setting at construction. While the view is attached, a Runnable on the
 * view's Handler calls updateTime at each whole second of uptime. setTimeZone also calls
 * updateTime directly. The style setters forward to the inner digit view.
 */
package com.brinedor.locker.views;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.brinedor.comlib.TCommUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

@SuppressLint("NewApi")
public class TFlipClockNumView extends LinearLayout {
    private Calendar calendar;
    private SimpleDateFormat dateFormat;
    /**
     * Four characters with no separator, so timeIndex 0 to 3 maps straight to hour tens, hour
     * ones, minute tens and minute ones.
     */
    private String pattern = "HHmm";

    private String timeZone;

    private Locale locale = Locale.ENGLISH;
    private BroadcastReceiver receiver = null;

    private Runnable ticker = null;
    private boolean paused;
    /**
     * Index into the four-character time string, default 0; it must stay within 0..3 or charAt
     * throws.
     */
    private int timeIndex;

    private TFlipTextView digitView;

    public TFlipClockNumView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs);
    }

    public TFlipClockNumView(Context context) {
        super(context);
        initView(null);
    }

    public void setTimeIndex(int index) {
        timeIndex = index;
    }

    private void initView(AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        // The XML attributes are passed to the digit view, so text attributes set in layout XML
        // apply to the digit.
        if (attrs == null) {
            digitView = new TFlipTextView(getContext());
        } else {
            digitView = new TFlipTextView(getContext(), attrs);
        }

        String timeformat = Settings.System.getString(getContext().getContentResolver(),
                Settings.System.TIME_12_24);

        // Only a setting equal to "24" gives HHmm; any other value gives hhmm, and a null setting
        // keeps the default HHmm.
        if (timeformat != null) {
            if (timeformat.equals("24")) {
                pattern = "HHmm";
            } else {
                pattern = "hhmm";
            }
        }

        LayoutParams smallLLparam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        smallLLparam.gravity = Gravity.CENTER;

        int marginDip = TCommUtil.dip2px(getContext(), 2.0f);
        smallLLparam.leftMargin = marginDip;
        smallLLparam.rightMargin = marginDip;

        smallLLparam.topMargin = marginDip;
        smallLLparam.bottomMargin = marginDip;

        addView(digitView);

        if (TextUtils.isEmpty(pattern)) {
            pattern = "HHmm";
        }

        // Non-Chinese mode uses Locale.ENGLISH, not the device default, so the digits are ASCII.
        if (TCommUtil.WTIsChinese()) {
            locale = Locale.CHINESE;
        } else {
            locale = Locale.ENGLISH;
        }

        receiver = new TimeChangeReceiver();

        dateFormat = new SimpleDateFormat(pattern, locale);
        setCalendar(timeZone);
    }


    private void registerReceiver3() {
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(Intent.ACTION_TIME_TICK);
        iFilter.addAction(Intent.ACTION_TIME_CHANGED);
        iFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        getContext().registerReceiver(receiver, iFilter, null, getHandler());
    }

    private void setCalendar(String zone) {
        if (zone != null) {
            calendar = Calendar.getInstance(TimeZone.getTimeZone(zone));
        } else {
            calendar = Calendar.getInstance();
        }
    }


    /**
     * Formats the current time and pushes only the character at timeIndex. For 21:07, HHmm gives
     * "2107", so timeIndex 2 shows "0"; hhmm gives "0907".
     */
    private void updateTime() {
        long curTime = System.currentTimeMillis();
        calendar.setTimeInMillis(curTime);

        // If the formatter cannot be built with the current locale, such as one from setLocal, the
        // locale is reset to CHINESE or ENGLISH and the build is tried again.
        try {
            dateFormat = new SimpleDateFormat(pattern, locale);

        } catch (Exception e) {

            if (TCommUtil.WTIsChinese()) {
                locale = Locale.CHINESE;
            } else {
                locale = Locale.ENGLISH;
            }
            dateFormat = new SimpleDateFormat(pattern, locale);
        }
        if (timeZone != null) {
            dateFormat.setTimeZone(calendar.getTimeZone());
        }
        String curTimeStr = dateFormat.format(calendar.getTime());
        // Short strings are skipped so that charAt stays in range for indexes up to 3.
        if (TextUtils.isEmpty(curTimeStr) || curTimeStr.length() < 4) {
            return;
        }

        setDigit(digitView, String.valueOf(curTimeStr.charAt(timeIndex)));

    }

    /**
     * On first fill the text is set without animation. A different digit flips. An equal digit is
     * set again with no movement.
     */
    private void setDigit(TFlipTextView digitView, String digitStr) {
        if (digitView == null || TextUtils.isEmpty(digitStr)) return;

        if (TextUtils.isEmpty(digitView.getText())) {
            digitView.setText(digitStr);
        } else if (!digitView.getText().equals(digitStr)) {
            digitView.setTextWithFlip(digitStr, true);
        } else {
            digitView.setText(digitStr);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerReceiver3();

        /* update timer */
        paused = false;
        ticker = new Runnable() {
            public void run() {
                if (paused) {
                    return;
                }
                updateTime();
                long now = SystemClock.uptimeMillis();
                // Rounds up to the next whole second of uptime: now = 5600 gives 5600 + 400 =
                // 6000.
                long next = now + (1000 - now % 1000);
                getHandler().postAtTime(ticker, next);
            }
        };
        ticker.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Exceptions from unregistering or removing callbacks are caught and discarded.
        try {

            getContext().unregisterReceiver(receiver);
            /* stop update timer */
            if (ticker != null) {
                getHandler().removeCallbacks(ticker);
                paused = true;
            }
        } catch (Exception e) {

        }

    }

    public String getTimeZone() {
        return timeZone;
    }

    private class TimeChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != intent) {
                if (intent.getAction().equals(Intent.ACTION_DATE_CHANGED)) {
                    intent.getStringExtra("time-zone");
                } else if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                }
            }
        }

    }

    /**
     * Null is ignored; the new locale is used from the next updateTime.
     */
    public void setLocal(Locale local_) {
        if (local_ != null) locale = local_;
    }

    /**
     * Reformats immediately. Null returns to the device zone, and an unknown ID gives GMT through
     * TimeZone.getTimeZone.
     */
    public void setTimeZone(String zone) {
        timeZone = zone;
        setCalendar(timeZone);
        updateTime();
    }

    /**
     * These setters are not overrides, since this class is a LinearLayout; they style only the
     * inner digit view.
     */
    public void setTypeface(Typeface tf) {
        digitView.setTypeface(tf);
    }

    public void setTextColor(int textColor) {
        digitView.setTextColor(textColor);
    }

    public void setTextSize(float textSize) {
        digitView.setTextSize(textSize);
    }
}
