package com.obrora.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

/**
 * The layer over a compose that shows a long-pressed image cell being dragged: the start cell's
 * rectangle follows the finger, and the cell under the finger is outlined as the drop target.
 * Touches that land on this layer while it is shown go to the delegate.
 */
public class ImagesMovingView extends View {

    public interface MovingDelegate {
        void onMovingTouch(MotionEvent event);
    }

    private List<Rect> targetRects;
    private Rect startRect;
    private Rect targetRect;
    private Rect movingRect = new Rect();
    private MovingDelegate delegate;

    private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ImagesMovingView(Context context) {
        this(context, null);
    }

    public ImagesMovingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(Color.argb(100, 255, 255, 255));
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    /** The cells a drag may end on, in this view's coordinates. */
    public void setTargetRects(List<Rect> rects) {
        targetRects = rects;
    }

    public void setDelegate(MovingDelegate delegate) {
        this.delegate = delegate;
    }

    public Rect getStartRect() {
        return startRect;
    }

    public Rect getTargetRect() {
        return targetRect;
    }

    /** Starts a drag from start (null ends it); target is the cell it would drop on. */
    public void setMovingRects(Rect start, Rect target) {
        startRect = start;
        targetRect = target;
        if (start != null) {
            movingRect.set(start);
        }
        invalidate();
    }

    /**
     * Moves the dragged rectangle by (dx, dy) from its start cell; the target becomes the cell
     * holding the point (x, y), or none.
     */
    public void updateMoving(int dx, int dy, int x, int y) {
        if (startRect == null) {
            return;
        }
        movingRect.set(startRect);
        movingRect.offset(dx, dy);
        targetRect = null;
        if (targetRects != null) {
            for (Rect rect : targetRects) {
                if (rect.contains(x, y)) {
                    targetRect = rect;
                    break;
                }
            }
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (delegate != null) {
            delegate.onMovingTouch(event);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (startRect == null) {
            return;
        }
        if (targetRect != null) {
            canvas.drawRect(targetRect, strokePaint);
        }
        canvas.drawRect(movingRect, fillPaint);
        canvas.drawRect(movingRect, strokePaint);
    }
}
