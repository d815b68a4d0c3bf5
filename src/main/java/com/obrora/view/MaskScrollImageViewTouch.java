/*
 * Keeps one matrix that maps the photo into the view. fitImage resets it to the cover scale
 * whenever the picture or the view size changes, and the gesture callbacks post pans and pinch
 * scales onto it before applyMatrix pulls it back so the photo still covers the view. A touch goes
 * first to the moving delegate, then to the scale detector, then to the gesture detector, and a
 * pinch in progress holds scrolling back. With a mask set, onDraw renders the photo into an
 * offscreen layer and keeps it only where the mask, stretched over the view, is opaque.
 */
package com.obrora.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * A photo in one cell of a compose: it fills the cell, pans and pinch-zooms under the finger
 * (never leaving a gap) while scrolling is enabled, and shows only where its mask is opaque. A
 * tap is a click, a long press a long click; every touch is also passed to the moving delegate.
 */
public class MaskScrollImageViewTouch extends ImageView {

    private Bitmap maskBitmap;
    private Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private boolean scrollEnabled = true;
    private ImagesMovingView.MovingDelegate movingDelegate;

    private Matrix matrix = new Matrix();
    private float minScale = 1f;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;

    public MaskScrollImageViewTouch(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        // DST_IN keeps the pixels already drawn (the photo) only where the drawn mask has alpha,
        // scaled by that alpha.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scrollEnabled && !scaleDetector.isInProgress()) {
                    // The distances are the previous finger position minus the current one, so
                    // they are negated: a finger moving 10 px right gives distanceX -10 and moves
                    // the image +10.
                    matrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (scrollEnabled) {
                    // Scaling about the focus point keeps the spot between the fingers fixed on
                    // screen while zooming.
                    matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                            detector.getFocusX(), detector.getFocusY());
                    applyMatrix();
                }
                return true;
            }
        });
    }

    public void setMaskBitmap(Bitmap mask) {
        maskBitmap = mask;
        invalidate();
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    public void setImageMovingDelegate(ImagesMovingView.MovingDelegate delegate) {
        movingDelegate = delegate;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Fits again for each new picture; before layout fitImage returns at once and
        // onSizeChanged does the fit.
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /** Scales the image to cover the cell and centres it. */
    private void fitImage() {
        Drawable d = getDrawable();
        if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0) {
            return;
        }
        float dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
        // The larger ratio makes the image cover both sides; a 400x300 image in a 200x200 cell
        // gets max(0.5, 0.667) = 0.667, so 267x200, shifted by (200 - 267) / 2 = -33 in x to
        // centre it.
        minScale = Math.max(getWidth() / dw, getHeight() / dh);
        matrix.setScale(minScale, minScale);
        matrix.postTranslate((getWidth() - dw * minScale) / 2, (getHeight() - dh * minScale) / 2);
        setImageMatrix(matrix);
    }

    /** Keeps the image at least covering the cell, then shows the matrix. */
    private void applyMatrix() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(rect);
        // The scale is uniform and minScale is the larger ratio, so checking the width alone tells
        // whether a pinch zoomed out past covering; the image is scaled back about the view centre
        // and its rect mapped again.
        if (rect.width() < d.getIntrinsicWidth() * minScale) {
            float s = d.getIntrinsicWidth() * minScale / rect.width();
            matrix.postScale(s, s, getWidth() / 2f, getHeight() / 2f);
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(rect);
        }
        // The width is now at least the view's, so only one side can show a gap: a left edge at 12
        // gives dx -12, a right edge ending 8 px short gives +8, otherwise 0; the same goes for y.
        float dx = rect.left > 0 ? -rect.left : (rect.right < getWidth() ? getWidth() - rect.right : 0);
        float dy = rect.top > 0 ? -rect.top : (rect.bottom < getHeight() ? getHeight() - rect.bottom : 0);
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (movingDelegate != null) {
            movingDelegate.onMovingTouch(event);
        }
        // Both detectors see every event; the scroll callback asks the scale detector whether a
        // pinch is running.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (maskBitmap == null) {
            super.onDraw(canvas);
            return;
        }
        // The offscreen layer lets DST_IN cut only this view's photo, not what lies behind the
        // view; restoreToCount composites the masked result.
        int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.onDraw(canvas);
        // A null source rect takes the whole mask and stretches it to the view, whatever its own
        // aspect.
        canvas.drawBitmap(maskBitmap, null, new Rect(0, 0, getWidth(), getHeight()), maskPaint);
        canvas.restoreToCount(save);
    }
}
