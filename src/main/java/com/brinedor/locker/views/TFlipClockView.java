/*
 * Shows the current hours and minutes as four flipping digits in a horizontal LinearLayout, with a
 * vertical column of two TimeSplitViews between the hour and minute digits. The time is formatted
 * as HH:mm or hh:mm, following the system TIME_12_24 setting. updateTime hands characters 0, 1, 3
 * and 4 to the digit views and skips the colon. While the view is attached, a Runnable on the
 * view's Handler calls updateTime at each whole second of uptime. The digits' text size sets the
 * split views' size and spacing through updateLayoutSizes, and textColor is shared by the digits
 * and the splits.
 */
package com.brinedor.locker.views;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.brinedor.comlib.TCommUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

@SuppressLint("NewApi")
public class TFlipClockView extends LinearLayout {

    private Calendar calendar;

    private SimpleDateFormat dateFormat;

    /**
     * Five characters with the colon at index 2; updateTime relies on that layout of the string.
     */
    private String pattern = "HH:mm";

    private String timeZone;

    /**
     * CHINESE or ENGLISH after initView; setLocal may replace it, and updateTime resets it when
     * building the formatter fails.
     */
    private Locale locale = Locale.ENGLISH;

    private BroadcastReceiver receiver = null;

    private Runnable ticker = null;

    private boolean paused;

    /**
     * Hour tens, hour ones, minute tens and minute ones, in the order they are added to the
     * layout.
     */
    private TFlipTextView hourTensView;
    private TFlipTextView hourOnesView;
    private TFlipTextView minuteTensView;
    private TFlipTextView minuteOnesView;

    /**
     * Stacked in their own vertical column: the left one on top with a bottom margin, the right
     * one below it with a top margin.
     */
    private TimeSplitView leftSplit;
    private TimeSplitView rightSplit;

    /**
     * Kept so that updateLayoutSizes can reapply the current color to the splits after
     * setTextColor.
     */
    private int textColor = Color.WHITE;

    public TFlipClockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs);
    }

    public TFlipClockView(Context context) {
        super(context);
        initView(null);
    }

    public TFlipClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }


    private void initView(AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        if (attrs == null) {
            hourTensView = new TFlipTextView(getContext());
            hourOnesView = new TFlipTextView(getContext());
            minuteTensView = new TFlipTextView(getContext());
            minuteOnesView = new TFlipTextView(getContext());
            leftSplit = new TimeSplitView(getContext());
            rightSplit = new TimeSplitView(getContext());
        } else {
            // Only the digit views receive the XML attributes; the split views are always built
            // from the context alone.
            hourTensView = new TFlipTextView(getContext(), attrs);
            hourOnesView = new TFlipTextView(getContext(), attrs);
            minuteTensView = new TFlipTextView(getContext(), attrs);
            minuteOnesView = new TFlipTextView(getContext(), attrs);

            leftSplit = new TimeSplitView(getContext());
            rightSplit = new TimeSplitView(getContext());
        }

        ContentResolver cv = getContext().getContentResolver();
        try {
            // Only "24" selects HH:mm; any other value gives hh:mm, and a null setting or an
            // exception keeps the default HH:mm.
            String timeformat = Settings.System.getString(cv, Settings.System.TIME_12_24);
            if (timeformat != null) {
                if (timeformat.equals("24")) {
                    pattern = "HH:mm";
                } else {
                    pattern = "hh:mm";
                }
            }
        } catch (Exception e) {
        }

        // Must run before the column is built, because digitSize comes from the digit views' text
        // size. The params built below then replace the ones it set on the splits.
        updateLayoutSizes();

        LinearLayout hliLinearLayout = new LinearLayout(getContext());

        LayoutParams smallLLparam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        hliLinearLayout.setOrientation(LinearLayout.VERTICAL);

        smallLLparam.gravity = Gravity.CENTER;


        // Each split is a digitSize square with digitSize side margins. The top split's bottom
        // margin plus the lower split's top margin leave a gap of 2 × digitSize between them.
        LayoutParams leftParam = new LayoutParams((int) digitSize, (int) digitSize);
        leftParam.bottomMargin = (int) digitSize;
        leftParam.leftMargin = (int) digitSize;
        leftParam.rightMargin = (int) digitSize;


        LayoutParams rightParam = new LayoutParams((int) digitSize, (int) digitSize);
        rightParam.topMargin = (int) digitSize;
        rightParam.leftMargin = (int) digitSize;
        rightParam.rightMargin = (int) digitSize;

        leftSplit.setViewColor(textColor);
        rightSplit.setViewColor(textColor);

        hliLinearLayout.addView(leftSplit, leftParam);
        hliLinearLayout.addView(rightSplit, rightParam);


        // Child order sets the left-to-right order: two hour digits, the split column, then two
        // minute digits.
        addView(hourTensView);
        addView(hourOnesView);
        addView(hliLinearLayout, smallLLparam);
        addView(minuteTensView);
        addView(minuteOnesView);

        if (TextUtils.isEmpty(pattern)) {
            pattern = "HH:mm";
        }

        if (TCommUtil.WTIsChinese()) {
            locale = Locale.CHINESE;
        } else {
            locale = Locale.ENGLISH;
        }

        receiver = new TimeChangeReceiver();

        dateFormat = new SimpleDateFormat(pattern, locale);
        setCalendar(timeZone);
    }

    /**
     * Makes both splits size × size, with size as their side margins and as the gap margin (bottom
     * on the left split, top on the right). The casts hold because both splits sit in a
     * LinearLayout. A later setTextSize overwrites these values.
     */
    public void setSplitSize(int size) {

        LinearLayout.LayoutParams leftParam = (LayoutParams) leftSplit.getLayoutParams();

        leftParam.bottomMargin = size;
        leftParam.leftMargin = size;
        leftParam.rightMargin = size;


        leftParam.width = size;
        leftParam.height = size;
        leftSplit.setLayoutParams(leftParam);

        LinearLayout.LayoutParams rightParam = (LayoutParams) rightSplit.getLayoutParams();

        rightParam.topMargin = size;
        rightParam.leftMargin = size;
        rightParam.rightMargin = size;
        rightParam.width = size;
        rightParam.height = size;

        rightSplit.setLayoutParams(rightParam);

    }

    /**
     * Side length, margin and gap of the split views in pixels; updateLayoutSizes replaces the
     * initial 40 during initView.
     */
    private float digitSize = 40;

    /**
     * Maps the hour-tens text size from getTextSize to digitSize in three bands. Up to 80 it uses
     * the dip2px value for 1.0f, above 300 the value for 6.0f, and in between it scales linearly.
     * A size of 150 gives 150 / 300 × 1.1 = 0.55 of the dip2px value for 4.0f.
     */
    private void updateLayoutSizes() {

        Log.v("TFlipClockView", "TFlipClockView  textSize:" + hourTensView.getTextSize());
        float tmpTextSize = hourTensView.getTextSize();

        if (tmpTextSize <= 80) {
            digitSize = TCommUtil.dip2px(getContext(), 1.0f);
        } else if (tmpTextSize <= 300) {
            digitSize = (float) (tmpTextSize / 300f * 1.1 * TCommUtil.dip2px(getContext(), 4.0f));
        } else {
            digitSize = TCommUtil.dip2px(getContext(), 6.0f);
        }

        LinearLayout hliLinearLayout = new LinearLayout(getContext());

        LayoutParams smallLLparam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        hliLinearLayout.setOrientation(LinearLayout.VERTICAL);

        smallLLparam.gravity = Gravity.CENTER;


        LayoutParams leftParam = new LayoutParams((int) digitSize, (int) digitSize);
        leftParam.bottomMargin = (int) digitSize;
        leftParam.leftMargin = (int) digitSize;
        leftParam.rightMargin = (int) digitSize;


        LayoutParams rightParam = new LayoutParams((int) digitSize, (int) digitSize);
        rightParam.topMargin = (int) digitSize;
        rightParam.leftMargin = (int) digitSize;
        rightParam.rightMargin = (int) digitSize;

        leftSplit.setViewColor(textColor);
        rightSplit.setViewColor(textColor);


        // The split params are replaced whole, so margins set earlier by setTimeSplitMargin or
        // setSplitSize are lost.
        leftSplit.setLayoutParams(leftParam);
        rightSplit.setLayoutParams(rightParam);

    }

    private void registerReceiver4() {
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


    private void updateTime() {
        long curTime = System.currentTimeMillis();
        calendar.setTimeInMillis(curTime);

        // If the current locale, such as one from setLocal, makes the constructor throw, the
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
        // Strings shorter than five characters are skipped so that charAt(4) stays in range.
        if (TextUtils.isEmpty(curTimeStr) || curTimeStr.length() < 5) {
            return;
        }

        // For 21:07, HH:mm gives "21:07", so the digits receive "2", "1", "0" and "7"; hh:mm would
        // give "09:07".
        setDigit(hourTensView, String.valueOf(curTimeStr.charAt(0)));
        setDigit(hourOnesView, String.valueOf(curTimeStr.charAt(1)));
        setDigit(minuteTensView, String.valueOf(curTimeStr.charAt(3)));
        setDigit(minuteOnesView, String.valueOf(curTimeStr.charAt(4)));
    }

    /**
     * Compares the shown text as a String, ignoring case. An empty view is filled without
     * animation, a different character flips, and an equal one is set again without moving.
     */
    private void setDigit(TFlipTextView digitView, String digitStr) {
        if (digitView == null || TextUtils.isEmpty(digitStr)) return;

        if (TextUtils.isEmpty(digitView.getText())) {
            digitView.setText(digitStr);
        } else if (!digitView.getText().toString().equalsIgnoreCase(digitStr)) {
            digitView.setTextWithFlip(digitStr, true);
        } else {
            digitView.setText(digitStr);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerReceiver4();

        /* update timer */
        paused = false;
        ticker = new Runnable() {
            public void run() {
                if (paused) {
                    return;
                }
                updateTime();
                long now = SystemClock.uptimeMillis();
                // Rounds up to the next whole second of uptime: now = 2999 gives 2999 + 1 = 3000.
                long next = now + (1000 - now % 1000);
                getHandler().postAtTime(ticker, next);
            }
        };
        ticker.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Exceptions from unregistering or removing the ticker are caught and discarded.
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
     * Null is ignored; the new locale takes effect on the next updateTime, not immediately.
     */
    public void setLocal(Locale local_) {
        if (local_ != null) locale = local_;
    }

    /**
     * Replaces the calendar and reformats at once. Null means the device zone, and an unknown ID
     * gives GMT.
     */
    public void setTimeZone(String zone) {
        timeZone = zone;
        setCalendar(timeZone);
        updateTime();
    }

    /**
     * Changes only the side margins of both splits and keeps their size and gap; a later
     * setTextSize resets them.
     */
    public void setTimeSplitMargin(int margin) {
        LinearLayout.LayoutParams leftParam = (LayoutParams) leftSplit.getLayoutParams();

        leftParam.leftMargin = margin;
        leftParam.rightMargin = margin;
        leftSplit.setLayoutParams(leftParam);

        LinearLayout.LayoutParams rightParam = (LayoutParams) rightSplit.getLayoutParams();

        rightParam.leftMargin = margin;
        rightParam.rightMargin = margin;

        rightSplit.setLayoutParams(rightParam);

    }


    /**
     * Applies to the four digit views only; the splits get their color through setTextColor.
     */
    public void setTypeface(Typeface tf) {
        hourTensView.setTypeface(tf);
        hourOnesView.setTypeface(tf);
        minuteTensView.setTypeface(tf);
        minuteOnesView.setTypeface(tf);
    }

    /**
     * Stores the color first so that later updateLayoutSizes calls keep it on the splits.
     */
    public void setTextColor(int textColor) {

        this.textColor = textColor;
        leftSplit.setViewColor(this.textColor);
        rightSplit.setViewColor(this.textColor);
        hourTensView.setTextColor(textColor);
        hourOnesView.setTextColor(textColor);
        minuteTensView.setTextColor(textColor);
        minuteOnesView.setTextColor(textColor);
    }

    /**
     * Resizes all four digits, then recomputes digitSize from the new size and rebuilds the split
     * params.
     */
    public void setTextSize(float textSize) {
        hourTensView.setTextSize(textSize);
        hourOnesView.setTextSize(textSize);
        minuteTensView.setTextSize(textSize);
        minuteOnesView.setTextSize(textSize);

        updateLayoutSizes();
    }
}
