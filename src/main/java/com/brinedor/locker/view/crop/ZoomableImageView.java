/*
 * An ImageView that lets the user pinch, double-tap and drag to zoom and pan its drawable, all
 * through one imageMatrix. On the first global layout with a drawable, it fits the image into the
 * view and records that scale as minScale. Pinch zoom is clamped between minScale and 4, and
 * double-tap animates through 2, 4 and back to minScale. Each scale change is followed by
 * centerImage and each drag by keepInsideBounds, so the image covers the view, or stays centred on
 * an axis where it is smaller. onTouch returns true for every event, so the view consumes all
 * touches.
 */
package com.brinedor.locker.view.crop;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

public class ZoomableImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener, View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Fitted scale from onGlobalLayout; it is the lower bound for pinch zoom and the target of the
     * double-tap reset.
     */
    private float minScale = 1;
    /**
     * Reused buffer, so reading the scale allocates nothing.
     */
    private final float[] matrixValues = new float[9];
    /**
     * Stays true until onGlobalLayout has fitted a drawable, so layouts that happen before a
     * drawable is set leave it pending.
     */
    private boolean fitPending = true;
    private ScaleGestureDetector scaleDetector = null;
    private final Matrix imageMatrix = new Matrix();
    private GestureDetector gestureDetector;
    /**
     * Set while a ZoomAnimator runs; double taps are ignored until it clears.
     */
    private boolean animating;
    /**
     * Pointer count of the previous event, so adding or lifting a finger resets the drag focus
     * instead of making the image jump.
     */
    private int lastPointerCount;
    private float lastFocusX;
    private float lastFocusY;
    private boolean dragging;
    /**
     * Minimum movement in pixels before a move counts as a drag.
     */
    private int touchSlop;
    /**
     * Cleared during a drag on an axis where the image is smaller than the view, which stops
     * keepInsideBounds from snapping that axis.
     */
    private boolean canScrollY = true;
    private boolean canScrollX = true;

    public ZoomableImageView(Context context) {
        this(context, null);
    }

    public ZoomableImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ImageView.ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, this);
        setOnTouchListener(this);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!animating) {
                    float focusX = e.getX();
                    float focusY = e.getY();
                    // Double-tap cycle: below 2 zooms to 2, from 2 up to below 4 zooms to 4, and
                    // at 4 returns to minScale. animating blocks further taps until the animator
                    // finishes.
                    if (getScale() < 2L) {
                        // The animation starts one frame (16 ms) later and then reposts itself
                        // until it reaches the target.
                        ZoomableImageView.this.postDelayed(new ZoomAnimator(2f, focusX, focusY), 16L);
                        animating = true;
                    } else {
                        if (getScale() >= 2L && getScale() < 4L) {
                            ZoomableImageView.this.postDelayed(new ZoomAnimator(4f, focusX, focusY), 16L);
                            animating = true;
                        } else {
                            ZoomableImageView.this.postDelayed(new ZoomAnimator(minScale, focusX, focusY), 16L);
                            animating = true;
                        }
                    }
                }

                return true;
            }
        });
    }

    @Override
    public void onGlobalLayout() {
        if (fitPending) {

            Drawable d = getDrawable();

            if (d != null) {
                int viewWidth = getWidth();
                int viewHeight = getHeight();
                int imgWidth = d.getIntrinsicWidth();
                int imgHeight = d.getIntrinsicHeight();
                float scale = 1L;
                // The fit only shrinks: one side larger than the view sets the scale, both sides
                // larger takes the smaller ratio, and an image that already fits stays at 1. For
                // example, 2000x1000 in a 1000x1500 view gives 0.5.
                if(imgWidth>viewWidth && imgHeight<=viewHeight){
                    scale = viewWidth*1.0f/imgWidth;
                }
                if(imgHeight>viewHeight && imgWidth<=viewWidth){
                    scale = viewHeight*1.0f/imgHeight;
                }
                if(imgWidth>viewWidth && imgHeight>viewHeight){
                    scale = Math.min(viewWidth*1.0f/imgWidth, viewHeight*1.0f/imgHeight);
                }
                minScale = scale;

                // The image is centred first and then scaled about the view centre, which keeps it
                // centred; the integer division can leave it half a pixel off.
                imageMatrix.postTranslate((viewWidth - imgWidth) / 2, (viewHeight - imgHeight) / 2);
                imageMatrix.postScale(scale, scale, getWidth() / 2, getHeight() / 2);
                setImageMatrix(imageMatrix);
                // Clearing the flag makes every later layout leave the matrix alone.
                fitPending = false;
            }
        }

    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float scale = getScale();
        float scaleFactor = detector.getScaleFactor();
        // Zooming in is allowed only below 4 and zooming out only above minScale; the factor is
        // then cut so the result lands exactly on the limit, so scale 3.8 with factor 1.1 becomes
        // a factor of 4/3.8.
        if (getDrawable() != null &&
                (scale < 4L && scaleFactor > 1L
                  || scale > minScale && scaleFactor < 1L)) {

            if (scaleFactor * scale < minScale) {
                scaleFactor = minScale / scale;
            }

            if (scaleFactor * scale > 4L) {
                scaleFactor = 4.0F / scale;
            }

            imageMatrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
            centerImage();
            setImageMatrix(imageMatrix);
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A double tap that the detector handles ends processing of that event; otherwise the
        // event also goes to the scale detector and the drag logic.
        if (!gestureDetector.onTouchEvent(event)) {
            scaleDetector.onTouchEvent(event);
            int pointerCount = event.getPointerCount();
            float x = 0.0F;
            float y = 0.0F;
            // The drag follows the average position of all pointers, so two-finger pans and
            // pinches share one focus point.
            for (int i = 0; i < pointerCount; i++) {
                x += event.getX(i);
                y += event.getY(i);
            }
            x /= pointerCount;
            y /= pointerCount;

            if (pointerCount != lastPointerCount) {
                dragging = false;
                lastFocusX = x;
                lastFocusY = y;
            }

            lastPointerCount = pointerCount;
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    float dx = x - lastFocusX;
                    float dy = y - lastFocusY;
                    if (!dragging) {
                        // Once the move passes the slop, dragging stays on until the pointer count
                        // changes.
                        dragging = exceedsTouchSlop(dx, dy);
                    }

                    if (dragging) {
                        RectF rect = getMatrixRectF();
                        if (getDrawable() != null) {
                            canScrollY = true;
                            canScrollX = true;
                            // An axis where the image is smaller than the view gets no movement,
                            // so it stays where centerImage put it.
                            if (rect.width() < (float) (getWidth())) {
                                canScrollX = false;
                                dx = 0L;

                            }

                            if (rect.height() < (float) (getHeight())) {
                                canScrollY = false;
                                dy = 0L;
                            }

                            imageMatrix.postTranslate(dx, dy);
                            keepInsideBounds();
                            setImageMatrix(imageMatrix);
                        }
                    }

                    lastFocusX = x;
                    lastFocusY = y;
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Resetting to 0 makes the next touch count as a pointer-count change, so it
                    // picks up a fresh focus.
                    lastPointerCount = 0;
            }
        }
        return true;
    }



    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the listener added in onAttachedToWindow, so a detached view keeps no layout
        // callback.
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public final float getScale() {
        imageMatrix.getValues(matrixValues);
        // Reads the horizontal scale entry; imageMatrix is only ever scaled and translated, so
        // this entry is the zoom level.
        return matrixValues[Matrix.MSCALE_X];
    }


    private void centerImage() {
        RectF rect = getMatrixRectF();
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        float dx = 0.0F;
        float dy = 0.0F;
        // When the image is at least as wide as the view, any gap at the left or right edge is
        // closed; when it is narrower, it is centred instead. For example, a 600-wide image
        // spanning 100 to 700 in a 1000-wide view moves by 500 - 700 + 300 = 100, to 200..800.
        if (rect.width() >= viewWidth) {
            if (rect.left > 0L) {
                dx = -rect.left;
            }
            if (rect.right < viewWidth) {
                dx = viewWidth - rect.right;
            }
        }

        if (rect.height() >= viewHeight) {
            if (rect.top > 0L) {
                dy = -rect.top;
            }

            if (rect.bottom < viewHeight) {
                dy = viewHeight - rect.bottom;
            }
        }

        if (rect.width() < viewWidth) {
            dx = viewWidth * 0.5F - rect.right + rect.width() * 0.5F;
        }

        if (rect.height() < viewHeight) {
            dy = viewHeight * 0.5F - rect.bottom + rect.height() * 0.5F;
        }

        imageMatrix.postTranslate(dx, dy);
    }


    private RectF getMatrixRectF() {
        Matrix matrix = imageMatrix;
        RectF rect = new RectF();
        Drawable d = getDrawable();
        if (d != null) {
            // Mapping the drawable's intrinsic bounds through imageMatrix gives the image's
            // on-screen rectangle; with no drawable, an empty rectangle is returned.
            rect.set(0.0F, 0L, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(rect);
        }

        return rect;
    }

    private void keepInsideBounds() {
        RectF rect = getMatrixRectF();
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        float dx = 0.0F;
        float dy = 0.0F;
        // Gaps at the edges are closed only on axes that may scroll; on those axes the image is at
        // least as large as the view, so opposite edges cannot both show gaps.
        if (rect.top > 0 && canScrollY) {
            dy = -rect.top;
        }

        if (rect.bottom < viewHeight && canScrollY) {
            dy = viewHeight - rect.bottom;
        }

        if (rect.left > 0 && canScrollX) {
            dx = -rect.left;
        }

        if (rect.right < viewWidth && canScrollX) {
            dx = viewWidth - rect.right;
        }
        imageMatrix.postTranslate(dx, dy);
    }

    private boolean exceedsTouchSlop(float dx, float dy) {
        // Compares the straight-line distance from the last focus with the system touch slop.
        return Math.sqrt(dx * dx + dy * dy) >= touchSlop;
    }

    /**
     * Zooms toward targetScale about a fixed focus point by a constant step per frame.
     */
    private class ZoomAnimator implements Runnable {

        private float targetScale;
        private float focusX;
        private float focusY;
        private float stepFactor;

        public ZoomAnimator(float scale, float focusX, float focusY) {
            this.targetScale = scale;
            this.focusX = focusX;
            this.focusY = focusY;
            if (getScale() < this.targetScale) {
                stepFactor = 1.07F;
            } else {
                stepFactor = 0.93F;
            }
        }

        @Override
        public void run() {
            // Each frame multiplies the scale by 1.07 or 0.93, re-centres the image and reposts
            // after 16 ms until the scale passes the target, then corrects by the exact ratio.
            // From 1 to 2 that takes 11 steps to about 2.105, followed by a factor of about 0.95.
            imageMatrix.postScale(stepFactor, stepFactor, focusX, focusY);
            centerImage();
            setImageMatrix(imageMatrix);
            float scale = getScale();
            if ((stepFactor > 1 && scale < targetScale) || (stepFactor < 1 && targetScale < scale)) {
                postDelayed(this, 16L);
            } else {
                float factor = targetScale / scale;
                imageMatrix.postScale(factor, factor, focusX, focusY);
                centerImage();
                setImageMatrix(imageMatrix);
                // Clearing animating lets the next double tap start.
                animating = false;
            }
        }
    }
}
