/*
 * Shows the current time as text formatted by a SimpleDateFormat pattern, refreshed at each whole
 * second of uptime while the view is attached to a window. Attaching registers a time broadcast
 * receiver and starts a Runnable that reposts itself on the view's Handler. Detaching unregisters
 * the receiver and stops the Runnable. Each tick, and each setter (setFormat, setFormartUs,
 * setTimeZone), ends in updateTime, which rebuilds the formatter from pattern, the chosen locale
 * and the optional zone, then sets the text. Hollow mode puts a CLEAR PorterDuff transfer mode on
 * the text paint.
 */
package com.brinedor.locker.views;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brinedor.comlib.TCommUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class TClockView extends TextView {

    private Calendar calendar;
    private SimpleDateFormat dateFormat;
    /**
     * SimpleDateFormat pattern used by updateTime; setFormat may rewrite it before storing it.
     */
    private String pattern = "HH:mm";
    /**
     * When true, updateTime uses Locale.ENGLISH regardless of WTIsChinese or the default locale;
     * it is set through setFormartUs.
     */
    private boolean forceEnglish = false;

    /**
     * Zone ID given to setTimeZone; null means the calendar and formatter both use the device
     * default zone.
     */
    private String timeZone;

    private Locale locale = Locale.ENGLISH;
    private BroadcastReceiver receiver = null;

    private Runnable ticker = null;
    /**
     * Set on detach so that a tick already queued returns without rescheduling itself.
     */
    private boolean paused;

    /**
     * Makes setAlpha cap alpha at 0.99f; only setHollowModeEnabled changes it.
     */
    private boolean hollowMode;

    public TClockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs);
    }

    public TClockView(Context context) {
        super(context);
        initView(null);
    }

    public TClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }


    /**
     * Picks the locale in the same order as updateTime: CHINESE when WTIsChinese is true,
     * otherwise the default locale, and ENGLISH overrides both if forceEnglish is set. It runs
     * from every constructor, so calendar and dateFormat are non-null before any setter calls
     * updateTime.
     */
    private void initView(AttributeSet attrs) {

        if (TextUtils.isEmpty(pattern)) {
            pattern = "HH:mm";
        }

        if (TCommUtil.WTIsChinese()) {
            locale = Locale.CHINESE;
        } else {
            locale = Locale.getDefault();
        }
        if (forceEnglish) {
            locale = Locale.ENGLISH;
        }

        receiver = new ClockTimeReceiver();

        dateFormat = new SimpleDateFormat(pattern,locale);
        setCalendar(timeZone);
    }


    /**
     * Runs from onAttachedToWindow, after super, so getHandler() is non-null and the receiver's
     * callbacks run on that handler's thread.
     */
    private void registerReceiver2() {
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(Intent.ACTION_TIME_TICK);
        iFilter.addAction(Intent.ACTION_TIME_CHANGED);
        iFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        getContext().registerReceiver(receiver, iFilter, null, getHandler());
    }

    /**
     * TimeZone.getTimeZone returns GMT for an unrecognised ID, so a bad zone string shows GMT time
     * instead of failing.
     */
    private void setCalendar(String zone) {
        if (zone != null) {
            calendar = Calendar.getInstance(TimeZone.getTimeZone(zone));
        } else {
            calendar = Calendar.getInstance();
        }
    }


    /**
     * Refreshes the calendar to now, rebuilds the formatter with the current locale rules and sets
     * the text. Formatting runs on the calendar's Date, with the formatter set to the calendar's
     * zone when setTimeZone gave one.
     */
    private void updateTime() {
        long curTime = System.currentTimeMillis();
        calendar.setTimeInMillis(curTime);

        // If building the formatter throws, for example on a null or invalid pattern, the catch
        // keeps the previous dateFormat along with the locale already chosen.
        try {

            if (TCommUtil.WTIsChinese()) {
                locale = Locale.CHINESE;
            } else {
                locale = Locale.getDefault();
            }
            if (forceEnglish) {
                locale = Locale.ENGLISH;
            }

            dateFormat = new SimpleDateFormat(pattern, locale);

        } catch (Exception e) {
        }

        // Without a zone, the new formatter keeps the default zone, which matches the calendar
        // from Calendar.getInstance().
        if (timeZone != null) {

            dateFormat.setTimeZone(calendar.getTimeZone());

        }
        String curTimeStr = dateFormat.format(calendar.getTime());

        if (!TextUtils.isEmpty(curTimeStr)) {
            // Adjusts Chinese-style output: "3月5" becomes "3月5日", and a leading "星期三" becomes
            // "周三".
            if (curTimeStr.contains("月") && !curTimeStr.endsWith("日")) {
                curTimeStr += "日";
            }

            if (curTimeStr.startsWith("星期")) {
                curTimeStr = curTimeStr.replace("星期", "周");
            }
            setText(curTimeStr);
            invalidate();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The first ticker.run() shows the time at once and schedules every later tick.
        registerReceiver2();

        /* update timer */
        paused = false;
        ticker = new Runnable() {
            public void run() {
                if (paused) {
                    return;
                }
                updateTime();
                long now = SystemClock.uptimeMillis();
                // Rounds up to the next whole second of uptime. At now = 12345, 12345 % 1000 =
                // 345, so next = 13000. At exactly 13000 it waits a full 1000 ms.
                long next = now + (1000 - now % 1000);
                getHandler().postAtTime(ticker, next);
            }
        };
        ticker.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the registration in onAttachedToWindow; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        getContext().unregisterReceiver(receiver);
        /* stop update timer */
        if (ticker != null) {
            getHandler().removeCallbacks(ticker);
            paused = true;
        }
    }

    public String getDateFormat() {
        return pattern;
    }


    public String getTimeZone() {
        return timeZone;
    }


    private class ClockTimeReceiver extends BroadcastReceiver {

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

    @SuppressLint("NewApi")
    @Override
    public void setAlpha(float alpha) {
        // in hollow mode the alpha is kept just below 1.0f
        if (hollowMode && alpha >= 1.0f) {
            alpha = 0.99f;
        }
        super.setAlpha(alpha);
    }

    /**
     * Outside Chinese mode, inserts a space between the month and day fields, first match only:
     * "MMMMdd" becomes "MMMM dd", "MMMdd" becomes "MMM dd" and "MMdd" becomes "MM dd". Null or
     * empty input is stored as given.
     */
    public void setFormat(String format) {
        pattern = format;

        if (!TCommUtil.WTIsChinese()) {
            if (!TextUtils.isEmpty(format)) {
                if (format.contains("MMMMdd")) {
                    pattern = format.replace("MMMMdd", "MMMM dd");
                } else if (format.contains("MMMdd")) {
                    pattern = format.replace("MMMdd", "MMM dd");
                } else if (format.contains("MMdd")) {
                    pattern = format.replace("MMdd", "MM dd");
                }
            }
        }
        updateTime();
    }

    /**
     * Takes effect at once; updateTime rebuilds the formatter with Locale.ENGLISH while isUs is
     * true.
     */
    public void setFormartUs(boolean isUs){
        forceEnglish = isUs;
        updateTime();
    }

    /**
     * Replaces the calendar and reformats immediately; null returns to the device zone.
     */
    public void setTimeZone(String zone) {
        timeZone = zone;
        setCalendar(timeZone);
        updateTime();
    }

    /**
     * Enabling drops alpha to 0.99f (later setAlpha calls stay capped) and sets CLEAR on the text
     * paint. Disabling removes the transfer mode but leaves the current alpha.
     */
    @SuppressLint("NewApi")
    public void setHollowModeEnabled(boolean enabled) {
        hollowMode = enabled;
        if (enabled) {
            setAlpha(0.99f);
            getPaint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            getPaint().setXfermode(null);
        }
        invalidate();
    }

}
