/*
 * Shows an image through a transform matrix that the user pans with one or more fingers,
 * pinch-zooms and double-tap zooms, while a crop frame stays fixed, inset by margin horizontally
 * and verticalMargin vertically. Setup waits for a global layout pass that has a drawable: it sets
 * minScale from the view and image sizes, sets midScale and maxScale to twice and four times that,
 * and centers the image. Each gesture edits the shared matrix, then centerImage or
 * clampTranslation corrects the position before setImageMatrix applies it. The layout listener is
 * registered only while the view is attached, and reinitialize makes the next layout pass rebuild
 * the matrix.
 */
package com.brinedor.locker.view.crop;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

public class CropZoomableImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener,
		View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {

	/**
	 * Placeholders only: onGlobalLayout overwrites all three limits relative to the initial fit
	 * scale.
	 */
	private float maxScale = 4f;
	private float midScale = 2f;
	private float minScale = 1f;
	/**
	 * Scratch buffer reused by getScale so that reading the scale allocates nothing per touch
	 * event or animation frame.
	 */
	private final float[] matrixValues = new float[9];

	private boolean needsInit = true;

	private ScaleGestureDetector scaleDetector = null;
	private final Matrix matrix = new Matrix();

	public CropZoomableImageView(final Context context) {
		this(context, null);
	}

	public CropZoomableImageView(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Only raises the flag; the matrix is rebuilt on the next global layout pass, and only if a
	 * drawable is set by then.
	 */
	public void reinitialize() {
		needsInit = true;
	}

	public CropZoomableImageView(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
		// MATRIX scale type is needed for setImageMatrix to take effect.
		setScaleType(ImageView.ScaleType.MATRIX);

		scaleDetector = new ScaleGestureDetector(context, this);
		setOnTouchListener(this);

		final ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		// Field initializers run before this body, so margin still holds 40 here and becomes 40 dp
		// expressed in pixels.
		margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, margin,
				getResources().getDisplayMetrics());

		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(final MotionEvent e) {
				// Taps during an animation are swallowed so that two animators never step the same
				// matrix at once.
				if (isAnimating) {
					return true;
				}

				final float x = e.getX();
				final float y = e.getY();

				// A double tap below midScale goes to midScale, one from midScale up to maxScale
				// goes to maxScale, and one at or above maxScale returns to minScale.
				if (getScale() < midScale) {
					postDelayed(new ZoomAnimator(midScale, x, y), 16);
					isAnimating = true;
				} else if (getScale() >= midScale && getScale() < maxScale) {
					postDelayed(new ZoomAnimator(maxScale, x, y), 16);
					isAnimating = true;
				} else {
					postDelayed(new ZoomAnimator(minScale, x, y), 16);
					isAnimating = true;
				}
				return true;
			}
		});
	}

	/**
	 * Multiplies the scale by a fixed step each frame about the tap point until it reaches or
	 * passes the target, then applies one exact correction. Zooming from 1 to 2 at 1.07 per frame
	 * gives 1.967 after 10 frames and 2.105 after 11, so frame 11 ends the loop and scales by 2 /
	 * 2.105, about 0.95.
	 */
	private class ZoomAnimator implements Runnable {
		private float targetScale;
		private float focusX;
		private float focusY;
		private float scaleStep;

		public ZoomAnimator(final float targetScale, final float x, final float y) {
			this.targetScale = targetScale;
			focusX = x;
			focusY = y;
			// When the current scale already equals the target, the step is down: one frame
			// shrinks by 0.93, and the final factor scales back up.
			if (getScale() < this.targetScale) {
				scaleStep = ZOOM_STEP_UP;
			} else {
				scaleStep = ZOOM_STEP_DOWN;
			}
		}

		@Override
		public void run() {
			matrix.postScale(scaleStep, scaleStep, focusX, focusY);
			centerImage();
			setImageMatrix(matrix);

			final float currentScale = getScale();

			// Keeps posting frames only while the step has not yet reached or crossed the target.
			if (scaleStep > 1f && currentScale < targetScale || scaleStep < 1f
					&& targetScale < currentScale) {
				postDelayed(this, 16);
			} else {
				final float factor = targetScale / currentScale;
				matrix.postScale(factor, factor, focusX, focusY);
				centerImage();
				setImageMatrix(matrix);

				isAnimating = false;
			}
		}
	}

	@Override
	public void onGlobalLayout() {
		// This runs on every layout pass but sets up only once. With no drawable, setup stays
		// pending for a later pass. The setup replaces the current matrix.
		if (needsInit) {
			final Drawable drawable = getDrawable();
			if (drawable == null) {
				return;
			}

			final int widthPixels = getWidth();
			final int heightPixels = getHeight();

			final int drawableWidth = drawable.getIntrinsicWidth();
			final int drawableHeight = drawable.getIntrinsicHeight();
			// With a view 1080 wide and an image of 540 by 1080, this is max(2, 1) = 2.
			final float initScale = Math.max(widthPixels * 1.0f / drawableWidth, widthPixels
					* 1.0f / drawableHeight);
			minScale = initScale;
			maxScale = minScale * 4f;
			midScale = minScale * 2f;

			// Half the height left over after a box 16/9 times as tall as the crop width. A 1080
			// by 2400 view with a 105 px margin gives an inner width of 870, an integer box height
			// of 1546, and (2400 - 1546) / 2 = 427.
			verticalMargin = (getHeight() - (getWidth() - margin * 2) * 16 / 9) / 2;

			matrix.reset();
			// Centers the image at its natural size (integer division), then scales it about the
			// view center.
			matrix.postTranslate((widthPixels - drawableWidth) / 2,
					(heightPixels - drawableHeight) / 2);
			matrix.postScale(initScale, initScale, getWidth() / 2, getHeight() / 2);
			setImageMatrix(matrix);
			needsInit = false;
		}
	}

	@Override
	public boolean onScale(final ScaleGestureDetector detector) {
		final float scale = getScale();
		float scaleFactor = detector.getScaleFactor();

		// Scales only when the gesture moves toward the allowed range. The factor is then trimmed
		// so the scale lands on the limit: at 3.8 with a maximum of 4, a factor of 1.1 becomes 4 /
		// 3.8, about 1.053.
		if (getDrawable() != null && ((scale < maxScale && scaleFactor > 1f)
				|| (scale > minScale && scaleFactor < 1f))) {
			if (scaleFactor * scale < minScale) {
				scaleFactor = minScale / scale;
			}

			if (scaleFactor * scale > maxScale) {
				scaleFactor = maxScale / scale;
			}

			matrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
			centerImage();
			setImageMatrix(matrix);
		}
		// Returning true makes the detector measure each later factor from this event, so factors
		// are applied incrementally.
		return true;
	}

	private boolean isDragging;
	private float lastTouchX;
	private float lastTouchY;
	/**
	 * A change in finger count resets the drag baseline so the centroid jump is not applied as a
	 * pan.
	 */
	private int lastPointerCount;
	private int touchSlop;
	private boolean canScrollVertical = true;
	private boolean canScrollHorizontal = true;

	private int margin = 40;

	private boolean isAnimating;
	private GestureDetector gestureDetector;

	private int verticalMargin;

	@Override
	public boolean onTouch(final View view, final MotionEvent event) {
		// When the gesture detector consumes the event as a double tap, pinch and pan handling are
		// skipped for it.
		if (!gestureDetector.onTouchEvent(event)) {
			scaleDetector.onTouchEvent(event);

			float x = 0;
			float y = 0;
			final int pointerCount = event.getPointerCount();
			for (int i = 0; i < pointerCount; i++) {
				x += event.getX(i);
				y += event.getY(i);
			}
			x = x / pointerCount;
			y = y / pointerCount;

			if (pointerCount != lastPointerCount) {
				isDragging = false;
				lastTouchX = x;
				lastTouchY = y;
			}

			lastPointerCount = pointerCount;

			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE: {
				float deltaX = x - lastTouchX;
				float deltaY = y - lastTouchY;

				if (!isDragging) {
					// The slop test is passed once per drag; after that every move pans, even a
					// small one.
					isDragging = exceedsTouchSlop(deltaX, deltaY);
				}

				if (isDragging) {
					final RectF rect = getMatrixRectF();
					if (getDrawable() != null) {
						canScrollHorizontal = canScrollVertical = true;

						// Panning is locked on any axis where the image is smaller than the crop
						// frame, and clampTranslation also skips that axis.
						if (rect.width() < getWidth() - margin * 2) {
							canScrollHorizontal = false;
							deltaX = 0;
						}

						if (rect.height() < getHeight() - verticalMargin * 2) {
							canScrollVertical = false;
							deltaY = 0;
						}

						matrix.postTranslate(deltaX, deltaY);
						clampTranslation();
						setImageMatrix(matrix);
					}
				}
				lastTouchY = y;
				lastTouchX = x;
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Clearing the count makes the next touch re-baseline through the pointer-count
				// check.
				lastPointerCount = 0;
				break;
			}
		}

		// Always true, so this view keeps receiving the rest of each gesture.
		return true;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	@Override
	public boolean onScaleBegin(final ScaleGestureDetector detector) {
		return true;
	}

	@Override
	public void onScaleEnd(final ScaleGestureDetector detector) {
	}

	private static final float ZOOM_STEP_UP = 1.07f;
	private static final float ZOOM_STEP_DOWN = 0.93f;

	/**
	 * The matrix only ever gets uniform scales and translations, so the X scale also equals the Y
	 * scale.
	 */
	public final float getScale() {
		matrix.getValues(matrixValues);
		return matrixValues[Matrix.MSCALE_X];
	}

	// Keeps the image within the crop margins and centers it on any axis where it is smaller than the view
	private void centerImage() {
		final RectF rect = getMatrixRectF();

		final int viewWidth = getWidth();
		final int viewHeight = getHeight();
		float deltaX = 0, deltaY = 0;

		if (rect.width() >= viewWidth - margin * 2) {
			if (rect.left > margin) {
				deltaX = -rect.left + margin;
			}
			if (rect.right < viewWidth - margin) {
				deltaX = viewWidth - rect.right - margin;
			}
		}

		if (rect.height() >= viewHeight - verticalMargin * 2) {
			if (rect.top > verticalMargin) {
				deltaY = -rect.top + verticalMargin;
			}
			if (rect.bottom < viewHeight - verticalMargin) {
				deltaY = viewHeight - rect.bottom - verticalMargin;
			}
		}

		// On any axis where the image is smaller than the whole view, centering replaces the
		// margin correction. A rect 800 wide ending at 900 in a 1080 view gives 540 - 900 + 400 =
		// 40, which moves its center to 540.
		if (rect.width() < viewWidth) {
			deltaX = viewWidth * 0.5f - rect.right + 0.5f * rect.width();
		}

		if (rect.height() < viewHeight) {
			deltaY = viewHeight * 0.5f - rect.bottom + 0.5f * rect.height();
		}

		matrix.postTranslate(deltaX, deltaY);
	}

	/**
	 * With no drawable this returns an empty rect, so width and height read as zero.
	 */
	private RectF getMatrixRectF() {
		final Matrix m = matrix;
		final RectF rect = new RectF();
		final Drawable d = getDrawable();

		if (d != null) {
			rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			m.mapRect(rect);
		}

		return rect;
	}

	/**
	 * Snaps the image edges back to the crop frame on axes where scrolling is allowed. The right
	 * and bottom checks run last, so they win when both edges are inside the frame.
	 */
	private void clampTranslation() {
		final RectF rect = getMatrixRectF();
		float deltaX = 0;
		float deltaY = 0;

		final int viewHeight = (int) getHeight();
		if (rect.top > verticalMargin && canScrollVertical) {
			deltaY = -rect.top + verticalMargin;
		}

		if (rect.bottom < viewHeight - verticalMargin && canScrollVertical) {
			deltaY = viewHeight - rect.bottom - verticalMargin;
		}

		final int viewWidth = (int) getWidth();
		if (rect.left > margin && canScrollHorizontal) {
			deltaX = -rect.left + margin;
		}

		if (rect.right < viewWidth - margin && canScrollHorizontal) {
			deltaX = viewWidth - rect.right - margin;
		}
		matrix.postTranslate(deltaX, deltaY);
	}

	/**
	 * Compares the straight-line distance of the move with the system touch slop.
	 */
	private boolean exceedsTouchSlop(final float dx, final float dy) {
		final double length = Math.sqrt(dx * dx + dy * dy);
		return length >= touchSlop;
	}
}
