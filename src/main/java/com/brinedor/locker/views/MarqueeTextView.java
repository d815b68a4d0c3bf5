/*
 * Scrolls the src string across the view: a background thread calls postInvalidate every 10 ms,
 * and each onDraw pass draws the text in two parts and moves it one pixel left. The thread is
 * started in the constructor, interrupted and dropped on detach, and started again on attach only
 * when none is held.
 */
package com.brinedor.locker.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeTextView extends TextView implements Runnable {

    /**
     * The marquee draws this string, on top of whatever TextView itself draws.
     */
    private String src = "MarqueeTextView";
    private Paint paint;
    /**
     * Left x of the leading text part; it drops by one per frame from 500 to 20, then jumps back
     * to 500.
     */
    private int scrollOffset;
    private Thread scrollThread;

    public MarqueeTextView(Context context) {
        super(context);
        initScroll();
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScroll();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Properties
    ///////////////////////////////////////////////////////////////////////////

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    private void initScroll() {
        scrollOffset = 500;
        paint = new Paint();

        // 线程控制滚动
        scrollThread = new Thread(this);
        scrollThread.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (scrollThread == null) {
            scrollThread = new Thread(this);
            scrollThread.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (scrollThread != null) {
            scrollThread.interrupt();
            scrollThread = null;
        }
    }

    Rect measureText(String src) {
        Rect bounds = new Rect();
        paint.getTextBounds(src, 0, src.length(), bounds);
        return bounds;
    }

    void drawMarquee(Canvas canvas, String src) {
        String temp = src.substring(0, src.length());

        Rect bounds = measureText(src);
        int index = src.length();
        // Keeps the longest prefix that still ends by x=500; at scrollOffset 300 the prefix may be
        // up to 200 px wide, and an empty prefix stops the loop at index 0.
        while (bounds.width() + scrollOffset > 500 && index > 0) {
            index--;
            bounds = measureText(temp.substring(0, index));
        }

        paint.setColor(0xffffffff);
        paint.setTextSize(40);

        // The cut-off tail is drawn from the left edge at x=20, so text leaving on the right shows
        // again on the left.
        String t = temp.substring(index, temp.length());
        if (!t.equals("")) canvas.drawText(t, 20, 40, paint);
        t = temp.substring(0, index);
        if (!t.equals("")) canvas.drawText(t, scrollOffset, 40, paint);

        if (scrollOffset > 20) --scrollOffset;
        else scrollOffset = 500;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawMarquee(canvas, getSrc());
    }

    @Override
    public void run() {
        while (!Thread.currentThread().isInterrupted()) {
            try {
                Thread.sleep(10);
            } catch (Exception e) {
                // Sleep clears the interrupt flag, so it is set again here for the loop test; one
                // more postInvalidate still runs before the loop ends.
                Thread.currentThread().interrupt();
            }
            postInvalidate();
        }
    }
}
