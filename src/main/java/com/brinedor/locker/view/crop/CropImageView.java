/*
 * Shows a crop frame over an image area and lets the user drag or resize it. setCropContentRect
 * derives the limits and, like setFloatRationWH, rebuilds the frame as the largest centred
 * rectangle of the ratio; until the content rect is set, the limits and the frame are empty.
 * onTouchEvent picks a mode on the down event, then moves or resizes the shared frame field, and
 * onDraw dims the area around it and lets FloatDrawable paint the frame and handles. getCropRect
 * hands out a copy, so callers cannot change the frame through it.
 */
package com.brinedor.locker.view.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * The crop frame over the image: drawn with FloatDrawable, the outside dimmed. A drag inside the
 * frame moves it, a drag on a corner handle resizes it about the opposite corner at the fixed
 * width/height ratio; the frame with its handles stays inside the content rect.
 */
public class CropImageView extends View {

    /**
     * Touch modes chosen on ACTION_DOWN: NONE ignores the rest of the gesture, MOVE shifts the
     * frame, RESIZE drags a corner.
     */
    private static final int NONE = 0;
    private static final int MOVE = 1;
    private static final int RESIZE = 2;

    private final FloatDrawable floatDrawable;
    private final Paint shadePaint = new Paint();
    private final Rect frame = new Rect();
    /** The frame's limits: the content rect less half a corner handle on each side. */
    private final Rect limit = new Rect();
    /**
     * Width divided by height; 0, the default, means no fixed ratio.
     */
    private float ratioWH = 0;

    private int touchMode = NONE;
    /**
     * Last touch point, updated only in MOVE mode so each move event shifts the frame by the
     * distance since the previous one.
     */
    private float lastX, lastY;
    /** The corner that stays put while resizing. */
    private int fixedX, fixedY;

    public CropImageView(Context context) {
        super(context);
        floatDrawable = new FloatDrawable(context);
        // Half-transparent black for the dimmed area outside the frame.
        shadePaint.setColor(Color.argb(128, 0, 0, 0));
    }

    public void setCropContentRect(RectF contentRect) {
        // Each edge moves in by half a handle's size, which keeps the frame with its handles
        // inside the content rect; the float edges are truncated to ints before the inset is
        // applied.
        limit.set((int) contentRect.left + floatDrawable.getCornerWidth() / 2,
                (int) contentRect.top + floatDrawable.getCornerHeight() / 2,
                (int) contentRect.right - floatDrawable.getCornerWidth() / 2,
                (int) contentRect.bottom - floatDrawable.getCornerHeight() / 2);
        // A new content rect throws away the current frame in favour of a fresh centred one.
        resetFrame();
    }

    /**
     * 0 or less lets width and height change freely.
     */
    public void setFloatRationWH(float ratioWH) {
        this.ratioWH = ratioWH;
        resetFrame();
    }

    /**
     * The frame in this view's coordinates.
     */
    public Rect getCropRect() {
        return new Rect(frame);
    }

    /**
     * The largest frame of the ratio inside the limits, centred.
     */
    private void resetFrame() {
        // With limits (0, 0, 600, 400) and ratio 1, 600 > 400 so width becomes 400 and the frame
        // is (100, 0, 500, 400); with a ratio of 0 or less the frame fills the limits.
        int width = limit.width();
        int height = limit.height();
        if (ratioWH > 0) {
            if (width > height * ratioWH) {
                width = (int) (height * ratioWH);
            } else {
                height = (int) (width / ratioWH);
            }
        }
        int left = limit.centerX() - width / 2;
        int top = limit.centerY() - height / 2;
        frame.set(left, top, left + width, top + height);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Four strips: full width above and below the frame, then left and right of it only
        // between its top and bottom, so no area is shaded twice.
        canvas.drawRect(0, 0, getWidth(), frame.top, shadePaint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), shadePaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, shadePaint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, shadePaint);
        // The bounds are set on every draw because touches change the frame in place.
        floatDrawable.setBounds(frame);
        floatDrawable.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchMode = NONE;
                // A down within one handle size of both a vertical and a horizontal edge hits a
                // corner; corners are tested before the inside, so a touch near a corner resizes
                // rather than moves.
                int cornerW = floatDrawable.getCornerWidth();
                int cornerH = floatDrawable.getCornerHeight();
                boolean nearLeft = Math.abs(x - frame.left) <= cornerW;
                boolean nearRight = Math.abs(x - frame.right) <= cornerW;
                boolean nearTop = Math.abs(y - frame.top) <= cornerH;
                boolean nearBottom = Math.abs(y - frame.bottom) <= cornerH;
                if ((nearLeft || nearRight) && (nearTop || nearBottom)) {
                    touchMode = RESIZE;
                    // The fixed corner is the opposite one; when the frame is so narrow that both
                    // sides are near, the left side counts as touched.
                    fixedX = nearLeft ? frame.right : frame.left;
                    fixedY = nearTop ? frame.bottom : frame.top;
                } else if (frame.contains((int) x, (int) y)) {
                    touchMode = MOVE;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == MOVE) {
                    int dx = (int) (x - lastX);
                    int dy = (int) (y - lastY);
                    // The step is clamped so the frame stops at the limits: with frame.left 110,
                    // limit.left 100 and dx -30, dx becomes -10.
                    dx = Math.max(limit.left - frame.left, Math.min(limit.right - frame.right, dx));
                    dy = Math.max(limit.top - frame.top, Math.min(limit.bottom - frame.bottom, dy));
                    frame.offset(dx, dy);
                    invalidate();
                } else if (touchMode == RESIZE) {
                    resizeTo(x, y);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchMode = NONE;
                break;
        }
        // Returning false on a down that hit nothing hands the gesture away, so this view gets no
        // more of its events; after up or cancel it returns false as well.
        if (touchMode == MOVE) {
            lastX = x;
            lastY = y;
        } else if (touchMode == NONE) {
            return false;
        }
        return true;
    }

    /**
     * The dragged corner follows (x, y) from the fixed corner, at least two handles wide and
     * tall, at most up to the limits.
     */
    private void resizeTo(float x, float y) {
        boolean toRight = x >= fixedX;
        boolean toBottom = y >= fixedY;
        float maxWidth = toRight ? limit.right - fixedX : fixedX - limit.left;
        float maxHeight = toBottom ? limit.bottom - fixedY : fixedY - limit.top;
        float minWidth = floatDrawable.getCornerWidth() * 2;
        float minHeight = floatDrawable.getCornerHeight() * 2;
        float width = Math.abs(x - fixedX);
        float height = Math.abs(y - fixedY);
        // With a ratio, width is raised to cover the height, cut to the room on both axes, then
        // raised to the minimum, which is applied last and so takes precedence; height follows
        // from width. Example: ratio 1, fixed corner (100, 100), limits (0, 0, 500, 500), 20-pixel
        // handles, touch at (300, 250): width max(200, 150) = 200, room 400, minimum 40, so the
        // frame becomes (100, 100, 300, 300).
        if (ratioWH > 0) {
            width = Math.max(width, height * ratioWH);
            width = Math.min(width, Math.min(maxWidth, maxHeight * ratioWH));
            width = Math.max(width, Math.max(minWidth, minHeight * ratioWH));
            height = width / ratioWH;
        } else {
            // Without a ratio each axis is clamped on its own.
            width = Math.max(minWidth, Math.min(width, maxWidth));
            height = Math.max(minHeight, Math.min(height, maxHeight));
        }
        // Dragging left or up puts the fixed corner on the right or bottom side of the new frame.
        int left = toRight ? fixedX : fixedX - (int) width;
        int top = toBottom ? fixedY : fixedY - (int) height;
        frame.set(left, top, left + (int) width, top + (int) height);
    }
}
