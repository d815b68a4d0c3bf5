/*
 * Vertical index strip that splits its height into one equal slot per entry of displayChars,
 * drawing each character centred in its slot and highlighting those in visibleChars. A leading '%'
 * entry is drawn as an icon instead of text. Touches are turned into slot indexes and reported
 * through the listener whenever the finger moves into a different slot.
 */
package com.brinedor.locker.notification.reminder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brinedor.lockeryqnn.R;

import java.util.List;

public class SideBar extends View {

    /**
     * One slot per entry from top to bottom; while null, nothing is drawn and touches are not
     * handled.
     */
    public Character[] displayChars;
    public List<Character> visibleChars;

    private Paint paint = new Paint();
    /**
     * Slot last seen under the finger, or -1 when no touch is active; it only serves to detect a
     * change of slot.
     */
    private int selectedIndex = -1;
    private OnTouchingLetterChangedListener listener;

    private Bitmap normalIcon = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.foto_index_recently_normal);
    private Bitmap recentIcon = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.foto_index_recently);

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(Character letter);
    }

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        // Without displayChars, or with an empty array, nothing is drawn, so the division below
        // never divides by zero.
        int h = getHeight();
        int w = getWidth();
        int singleHeight = 0;
        if(null!=displayChars && displayChars.length > 0) {
            // Integer division, so with a height of 540 and 27 entries each slot is 20 pixels tall
            // and any remainder is left empty at the bottom.
            singleHeight = h / displayChars.length;
        }else{
            return;
        }

        int startDraw = 0;

        //最近应用Icon，'%' 为最近应用分组
        if(displayChars[0]=='%') {
            // '%' sorts after '#' but before '?' and letters, so it reaches this first slot only
            // when there is no '#' group.
            paint.reset();
            paint.setAntiAlias(true);
            if(null!=visibleChars&&visibleChars.contains('%')) {
                // The icon is drawn half a slot down, and the highlighted version is used while
                // the recent group is among the visible rows.
                canvas.drawBitmap(recentIcon, w / 2.0f - recentIcon.getWidth() / 2.0f, singleHeight / 2, paint);
            }else{
                canvas.drawBitmap(normalIcon, w / 2.0f - recentIcon.getWidth() / 2.0f, singleHeight / 2, paint);
            }
            startDraw = 1;
        }

        for (int i = startDraw; i < displayChars.length; i++) {

            paint.setColor(getResources().getColor(R.color.foto_sidebar_default));
            paint.setAntiAlias(true);
            paint.setTextSize(getResources().getDimension(R.dimen.foto_sidebar_textSize));
            paint.setFakeBoldText(true);
            if(null!=visibleChars) {
                if (visibleChars.contains(displayChars[i])) {
                    paint.setColor(getResources().getColor(R.color.foto_sidebar_visable));
                }
            }
            float xPos = (w / 2) - (paint.measureText(String.valueOf(displayChars[i])) / 2.0f);//centeralized

            // The baseline sits at the bottom of slot i, so with 20-pixel slots the entry at index
            // 2 is drawn at y = 60.
            canvas.drawText(String.valueOf(displayChars[i]), xPos, singleHeight * i + singleHeight, paint);

            paint.reset();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        if(null==displayChars){
            return false;
        }

        final int action = event.getAction();
        final float y = event.getY();
        final OnTouchingLetterChangedListener listener = this.listener;
        // Maps the touch height to a slot: y = 250 on a 540-pixel strip with 27 entries gives
        // 12.5, truncated to 12; a finger dragged past the bottom gives an index past the end,
        // which never reaches the listener.
        final int c = (int) (y / getHeight() * displayChars.length);
        final int preSelectedIndex = selectedIndex;


        switch (action) {
            case MotionEvent.ACTION_UP:
                // Resetting to -1 lets the next touch on the same slot report again.
                selectedIndex = -1;
                invalidate();
                break;

            default:
                //只有在索引变化的时候才去重绘。
                if (preSelectedIndex != c) {
                    if (c >= 0 && c < displayChars.length) {
                        if (listener != null) {
                            listener.onTouchingLetterChanged(displayChars[c]);
                        }
                    }
                    selectedIndex = c;
                    invalidate();
                }
                break;
        }

        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    public void setDisplayChar(Character[] chars){
        this.displayChars = chars;
    }

    public void setVisibleChar(List<Character> chars){
        if(null!=chars) {
            this.visibleChars = chars;
            invalidate();
        }
    }

}
