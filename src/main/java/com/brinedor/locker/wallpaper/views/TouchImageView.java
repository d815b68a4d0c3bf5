/*
 * Turns an ImageView into a pan-and-zoom viewer by keeping its own drawMatrix and handing it back
 * through setImageMatrix after every change. onMeasure fits the bitmap inside the view and derives
 * the padding, fit size and scroll bounds that translateBy, centerImage and updateEdgeFlags clamp
 * against. A touch listener drives one-finger drag with a decaying fling replayed in onDraw, taps
 * and double taps timed by a Timer, and pinch zoom through ScaleGestureDetector or a manual
 * two-finger path below SDK 8. A single tap becomes a click only when the tap timer's message
 * reaches ClickHandler on the thread that built the view.
 */
package com.brinedor.locker.wallpaper.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.brinedor.locker.wallpaper.model.PointerEventWrapper;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class TouchImageView extends ImageView {

	/**
	 * Held as Object and cast where used; it stays null below SDK 8, which sends pinches to the
	 * manual zoom branch of ACTION_MOVE instead of ScaleListener.
	 */
	private Object scaleDetector;
	private Context context;
	private int activePointerId = MotionEvent.INVALID_POINTER_ID;
	/**
	 * The live transform shown by the view; every gesture edits it with post* calls and then
	 * passes it to setImageMatrix.
	 */
	Matrix drawMatrix = new Matrix();
	Matrix savedMatrix = new Matrix();

	/**
	 * One of NONE, DRAG or ZOOM; only DRAG lets ACTION_MOVE pan, and isAtMinZoom also requires
	 * NONE.
	 */
	int touchMode = 0;
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;

	PointF lastTouchPoint = new PointF();
	PointF midPoint = new PointF();
	PointF downPoint = new PointF();
	/**
	 * Zoom relative to the fitted size set in onMeasure and kept within minScale..maxScale, so 1
	 * means the whole bitmap fits the view.
	 */
	float currentScale = 1;
	float minScale = 1;
	float maxScale = 3;
	/**
	 * Finger distance in pixels at the last applied pinch step, compared with the current distance
	 * to get the next scale factor.
	 */
	float lastFingerSpacing = 1;

	/**
	 * fitWidth and fitHeight are the bitmap's on-screen size at currentScale 1; paddingX and
	 * paddingY are the empty margin on each side of it.
	 */
	float fitWidth, fitHeight;
	float paddingX = 0;
	float paddingY = 0;

	float viewWidth, viewHeight;
	float bitmapWidth, bitmapHeight;

	/**
	 * How far the scaled image overhangs the view on each axis, so allowed translations run from
	 * -maxScroll to 0; the value is negative when the image is smaller than the view on that axis.
	 */
	float maxScrollX = 0;
	float maxScrollY = 0;

	/**
	 * lastDelta is the last drag step in pixels and flingVelocity the multiplier onDraw applies to
	 * it after the finger lifts.
	 */
	PointF lastDelta = new PointF(0, 0);
	float flingVelocity = 0;
	/**
	 * Zero when no tap is waiting for a second one.
	 */
	long lastTapTime = 0L;
	long lastFlingTime = 0L;
	boolean flinging = false;
	private Timer doubleTapTimer;
	private OnClickListener clickListener;

	private Handler handler = null;
	private boolean zoomToOriginalSize = false;

	/**
	 * Scratch copy of drawMatrix filled by readMatrixValues; transX and transY are its translation
	 * entries and go stale as soon as the matrix changes, so each clamp re-reads them first.
	 */
	float[] matrixValues;
	float transX;
	float transY;

	public TouchImageView(Context context) {
		super(context);
		super.setClickable(true);
		this.context = context;
		initImageView();
	}

	public void setZoomToOriginalSize(boolean zoomToOriginalSize) {
		this.zoomToOriginalSize = zoomToOriginalSize;
	}

	protected void initImageView() {

		// A no-argument Handler binds to the constructing thread's looper, so clicks fired from
		// the Timer's background thread are delivered back on that thread.
		handler = new ClickHandler(this);
		// Replaced by setScale in onMeasure, which resets the whole matrix.
		drawMatrix.setTranslate(1f, 1f);
		matrixValues = new float[9];
		setImageMatrix(drawMatrix);
		// ImageView uses the image matrix only in MATRIX mode, so without this none of the pan or
		// zoom would show.
		setScaleType(ScaleType.MATRIX);

		if (Build.VERSION.SDK_INT >= 8)
			scaleDetector = new ScaleGestureDetector(context, new ScaleListener());

		setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				PointerEventWrapper pointerEventWrapper = PointerEventWrapper.wrap(event);

				// The detector sees every event first so ScaleListener can set touchMode to ZOOM
				// before the switch below reads it.
				if (scaleDetector != null) {
					((ScaleGestureDetector) scaleDetector).onTouchEvent(event);
				}

				readMatrixValues();
				PointF curr = new PointF(pointerEventWrapper.getX(), pointerEventWrapper.getY());

				switch (pointerEventWrapper.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:

					// A new finger stops any fling still being replayed in onDraw and starts a
					// drag; downPoint is kept to tell a tap from a drag at ACTION_UP.
					flinging = false;
					

					savedMatrix.set(drawMatrix);
					lastTouchPoint.set(pointerEventWrapper.getX(),
							pointerEventWrapper.getY());
					downPoint.set(lastTouchPoint);
					touchMode = DRAG;
					break;

				case MotionEvent.ACTION_UP:
				

					// Lifting the finger hands the last drag step to onDraw, which keeps moving
					// the image by lastDelta times a shrinking flingVelocity.
					flinging = true;

					touchMode = NONE;

					int xDiff = (int) Math.abs(pointerEventWrapper.getX() - downPoint.x);
					int yDiff = (int) Math.abs(pointerEventWrapper.getY() - downPoint.y);
					

					// Movement under 10 pixels on both axes counts as a tap: 6 px across and 4 px
					// down is a tap, 12 px across is not.
					if (xDiff < 10 && yDiff < 10) {

						

						long pressTime = System.currentTimeMillis();

						// A second tap within 300 ms is a double tap: cancel the pending click and
						// toggle between minScale and maxScale.
						if (pressTime - lastTapTime <= 300) {

							if (doubleTapTimer != null)
								doubleTapTimer.cancel();

							// With minScale at 1 this means the image is unzoomed, so it zooms in
							// to maxScale around the tapped point; any other scale zooms back out
							// around the view centre. At scale 1 the factor is 3/1, so the point
							// under the finger stays put while the image triples.
							if (currentScale == 1) {
								float targetScale = (float) maxScale
										/ currentScale;

								drawMatrix.postScale(targetScale, targetScale,
										downPoint.x, downPoint.y);
								currentScale = maxScale;
							} else {
								drawMatrix.postScale(
										(float) minScale / currentScale,
										(float) minScale / currentScale,
										viewWidth / 2, viewHeight / 2);
								currentScale = minScale;
							}

							
							// Bounds are recomputed for the new scale, then translateBy(0, 0) only
							// pulls the image back inside them.
							updateScrollBounds();
							translateBy(0, 0);

							// Clearing the time makes a third quick tap start a new pair instead
							// of toggling again.
							lastTapTime = 0;

						} else {

							lastTapTime = pressTime;

							// a single tap becomes a click unless a second tap follows
							if (doubleTapTimer != null)
								doubleTapTimer.cancel();
							// Cancelling the old timer before scheduling keeps at most one click
							// pending.
							doubleTapTimer = new Timer();
							doubleTapTimer.schedule(new TapTimeoutTask(), 300);

						}

                        // Uses transX and transY refreshed by translateBy above, or by the read at
                        // the top of onTouch when the matrix has not changed since.
                        if (currentScale == minScale) {
                            // reset to center
                            centerImage();

                        }
					}

					break;

				// Lifting one of two fingers ends both zoom and drag, so the remaining finger does
				// not pan until a fresh ACTION_DOWN.
				case MotionEvent.ACTION_POINTER_UP:
					touchMode = NONE;
					flingVelocity = 0;
					savedMatrix.set(drawMatrix);
					lastFingerSpacing = fingerSpacing(pointerEventWrapper);
					break;

				case MotionEvent.ACTION_POINTER_DOWN:
					lastFingerSpacing = fingerSpacing(pointerEventWrapper);
					// Fingers closer than 10 pixels leave the mode unchanged.
					if (lastFingerSpacing > 10f) {
						savedMatrix.set(drawMatrix);
						setMidpoint(midPoint, pointerEventWrapper);

						touchMode = ZOOM;

					}
					
					
					break;

				case MotionEvent.ACTION_MOVE:
					flinging = false;

					
					if (touchMode == DRAG){

						// The delta is measured from the previous move, not from ACTION_DOWN, and
						// the fling speed is 0.9 times the pixels covered per millisecond since
						// the last move: 20 px in 10 ms gives 1.8. Equal timestamps skip the
						// update, so it never divides by zero.
						float deltaX = curr.x - lastTouchPoint.x;
						float deltaY = curr.y - lastTouchPoint.y;
						long now = System.currentTimeMillis();
						if (now != lastFlingTime) {
							flingVelocity = 0.9f * ((float) distance(curr,
									lastTouchPoint)
									/ (now - lastFlingTime));
						}

						lastFlingTime = now;

							translateBy(deltaX, deltaY);
							lastDelta.set(deltaX, deltaY);
							lastTouchPoint.set(curr.x, curr.y);
							

					}else if (scaleDetector == null && touchMode == ZOOM) {

						float currentDistance = fingerSpacing(pointerEventWrapper);
						
						// Only spacing changes between 10 and 50 pixels are applied; others are
						// skipped and lastFingerSpacing is kept, so the next move compares against
						// the same value.
						if (event.getPointerCount() >= 2
								&& !(10f > Math.abs(lastFingerSpacing
										- currentDistance))
								&& !(Math.abs(lastFingerSpacing
										- currentDistance) > 50)) {

							float deltaScale = currentDistance
									/ lastFingerSpacing;
							lastFingerSpacing = currentDistance;
							float prevScale = currentScale;
							currentScale = currentScale * deltaScale;

							// Clamping rewrites deltaScale so the matrix lands exactly on the
							// limit: at scale 2.8 with a factor of 1.2 the result 3.36 is cut to 3
							// and the applied factor becomes 3/2.8, about 1.07.
							if (currentScale > maxScale) {
								currentScale = maxScale;
								deltaScale = (float) maxScale
										/ (float) prevScale;
							} else if (currentScale < minScale) {
								currentScale = minScale;
								deltaScale = (float) minScale
										/ (float) prevScale;
							}

							updateScrollBounds();

							// If the scaled image fits inside the view on either axis it scales
							// about the view centre; otherwise about the midpoint between the
							// fingers, followed on zoom-out by clamping each axis back into
							// -maxScroll..0 so no gap opens at an edge.
							if (fitWidth * currentScale <= viewWidth
									|| fitHeight * currentScale <= viewHeight) {

								drawMatrix.postScale(deltaScale, deltaScale,
										viewWidth / 2f, viewHeight / 2f);

								if (deltaScale < 1) {
									readMatrixValues();
									if (deltaScale < 1) {
										// reset to center
										centerImage();

									}
								}

							} else {

								PointF midpoint = midpoint(pointerEventWrapper);

								drawMatrix.postScale(deltaScale, deltaScale,
										midpoint.x, midpoint.y);

								readMatrixValues();

								if (deltaScale < 1) {

									if (transX < -maxScrollX) {
										drawMatrix
												.postTranslate(
														-(transX + maxScrollX),
														0);
									} else if (transX > 0) {
										drawMatrix
												.postTranslate(-transX, 0);
									}

									if (transY < -maxScrollY) {
										drawMatrix
												.postTranslate(
														0,
														-(transY + maxScrollY));
									} else if (transY > 0) {
										drawMatrix.postTranslate(0, -transY);
									}
								}
							}

							updateEdgeFlags();

						}
					}
					
					break;

				}

				// Every event reapplies the matrix; returning false lets ImageView's own
				// onTouchEvent still run.
				setImageMatrix(drawMatrix);
				invalidate();
				return false;
			}

		});

	}

	/**
	 * Scales from currentScale straight back to minScale about the view centre, pulls the image
	 * into bounds and centres it; from 2.5 the factor is 1/2.5 = 0.4.
	 */
	public void resetZoom() {

		readMatrixValues();

		drawMatrix.postScale(minScale / currentScale,
				minScale / currentScale, viewWidth / 2, viewHeight / 2);
		currentScale = minScale;

		updateScrollBounds();
		translateBy(0, 0);
		centerImage();

		setImageMatrix(drawMatrix);
		invalidate();
	}

	public boolean isAtMinZoom(){
		return (touchMode == NONE && currentScale == minScale);
	}


    @Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Each draw while flinging moves the image by lastDelta times flingVelocity and shrinks
		// the velocity by 10%: at velocity 1.8 a 20 px step gives 36 px, then about 32 px, until
		// both steps fall under 0.1 px.
		if (flinging) {

			float dx = (float) lastDelta.x * flingVelocity;
			float dy = (float) lastDelta.y * flingVelocity;

			if (dx > viewWidth || dy > viewHeight) {
				return; // too fast - ignore it
			}

			flingVelocity *= 0.9f;

			if (Math.abs(dx) < .1 && Math.abs(dy) < .1) {
				// stop fling

			} else {

				translateBy(dx, dy);
				setImageMatrix(drawMatrix);
			}
		}
	}

	/**
	 * Moves the image after clamping its translation into -maxScroll..0 per axis. An axis where
	 * the image is smaller than the view gets no movement and the other is clamped; when both
	 * overhang, both are clamped. With transX -100 and x 150 the result would be 50, so x becomes
	 * 100 and the left edge stops at 0. Called with (0, 0) it only pulls the image back into
	 * bounds.
	 */
	private void translateBy(float x, float y) {

		float origW = viewWidth;
		float origH = viewHeight;
		float width = Math.round(fitWidth * currentScale);
		float height = Math.round(fitHeight * currentScale);

		readMatrixValues();

		if (width < origW) {
			if (transY + y > 0) {
				y = -transY;
				x = 0;
			} else if (transY + y < -maxScrollY) {
				y = -(transY + maxScrollY);
				x = 0;
			} else {
				x = 0;
			}
		} else if (height < origH) {
			if (transX + x > 0) {
				x = -transX;
				y = 0;
			} else if (transX + x < -maxScrollX) {
				x = -(transX + maxScrollX);
				y = 0;
			} else {
				y = 0;
			}
		} else {
			if (transX + x > 0) {
				x = -transX;
			} else if (transX + x < -maxScrollX) {
				x = -(transX + maxScrollX);
			}
			if (transY + y > 0) {
				y = -transY;
			} else if (transY + y < -maxScrollY) {
				y = -(transY + maxScrollY);
			}
		}

		drawMatrix.postTranslate(x, y);

		updateEdgeFlags();
	}

	/**
	 * Each is true when that image edge is within 10 pixels of the matching view edge, or, for the
	 * right edge of an image narrower than the view, when that edge lies inside it; refreshed
	 * after each translate and pinch step.
	 */
	public boolean atLeftEdge = false;
	public boolean atTopEdge = false;
	public boolean atRightEdge = false;
	public boolean atBottomEdge = false;

	private void updateEdgeFlags() {

		readMatrixValues();

		float width = Math.round(fitWidth * currentScale);
		float height = Math.round(fitHeight * currentScale);

		atBottomEdge = false;
		atRightEdge = false;
		atTopEdge = false;
		atLeftEdge = false;
		if (-transX < 10) {
			atLeftEdge = true;
		}
		if (width >= viewWidth && transX + width - viewWidth < 10
				|| width <= viewWidth && (width + -transX) <= viewWidth) {
			atRightEdge = true;
		}
		if (-transY < 10) {
			atTopEdge = true;
		}
		if (Math.abs(-transY + viewHeight - height) < 10) {
			atBottomEdge = true;
		}

	}

	/**
	 * Because fitWidth is viewWidth minus both paddings, this equals fitWidth * currentScale -
	 * viewWidth, the overhang of the scaled image. For a 1080 px wide view with no side padding at
	 * scale 3 it is 2160; at scale 1 with 420 px vertical padding in a 1920 px view it is -840.
	 */
	private void updateScrollBounds() {

		maxScrollX = viewWidth * currentScale - viewWidth - (paddingX * 2) * currentScale;
		maxScrollY = viewHeight * currentScale - viewHeight - (paddingY * 2) * currentScale;

	}

	private void readMatrixValues() {
		drawMatrix.getValues(matrixValues);
		transX = matrixValues[2];
		transY = matrixValues[5];
	}

	/**
	 * The centred translation on each axis is -maxScroll / 2, and the image moves there unless
	 * already within half a pixel. It reads the cached transX and transY, so callers must have
	 * read the matrix since their last change.
	 */
	private void centerImage() {

		if (Math.abs((transX + maxScrollX / 2f)) > 0.5f) {
			drawMatrix.postTranslate( -(transX + maxScrollX / 2f), 0);
		}

		if (Math.abs((transY + maxScrollY / 2f)) > .5f) {
			drawMatrix.postTranslate(0, -(transY + maxScrollY / 2f));
		}

	}

	/**
	 * Holds the view only weakly; every message it gets, whatever its content, performs the view's
	 * click and then calls the listener kept by setOnClickListener.
	 */
	static class ClickHandler extends Handler {
		
		private final WeakReference<TouchImageView> viewRef;

		ClickHandler(TouchImageView view) {
			viewRef = new WeakReference<TouchImageView>(view);
		}

		@Override
		public void handleMessage(Message msg) {

			Log.v("TouchImageView", "TouchImageView handleMessage:" + msg.toString() );
			
			// perform the view's own click
			viewRef.get().performClick();

			// also notify the listener set from outside
			if (viewRef.get().clickListener != null) {
				viewRef.get().clickListener
						.onClick(viewRef.get());
			}

		}
	}

	/**
	 * Records the size onMeasure fits to the view; a null bitmap keeps the previous size.
	 */
	@Override
	public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);

		if (bitmap != null) {
			bitmapWidth = bitmap.getWidth();
			bitmapHeight = bitmap.getHeight();
		}
	}

	/**
	 * Every measure pass refits the bitmap and resets currentScale to 1, dropping any zoom or pan.
	 * The fit scale is the smaller view/bitmap ratio and leftover space is split into equal
	 * paddings: a 1000x1000 bitmap in a 1080x1920 view scales by 1.08, giving paddingX 0, paddingY
	 * 420 and a 1080x1080 fit size.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);

		float scale;
		float scaleX = (float) viewWidth / (float) bitmapWidth;
		float scaleY = (float) viewHeight / (float) bitmapHeight;
		scale = Math.min(scaleX, scaleY);

		drawMatrix.setScale(scale, scale);
		setImageMatrix(drawMatrix);
		currentScale = 1f;

		paddingY = viewHeight - (bitmapHeight * scale);
		paddingX = viewWidth - (scale * bitmapWidth);

		paddingY = paddingY / 2;
		paddingX = paddingX / 2;

		drawMatrix.postTranslate(paddingX, paddingY);
		fitWidth = viewWidth - (paddingX * 2);
		fitHeight = viewHeight - (paddingY * 2);

		updateScrollBounds();

		setImageMatrix(drawMatrix);

	}

	private double distance(PointF one, PointF two) {

		double x = Math.pow((one.x - two.x), 2);
		double y = Math.pow((one.y - two.y), 2);
		return Math.sqrt(x + y);
	}

	/**
	 * Reads pointers 0 and 1, so the event must carry at least two pointers.
	 */
	private float fingerSpacing(PointerEventWrapper pointerEventWrapper) {

		float x = pointerEventWrapper.getPointerX(0) - pointerEventWrapper.getPointerX(1);
		float y = pointerEventWrapper.getPointerY(0) - pointerEventWrapper.getPointerY(1);
		return FloatMath.sqrt(x * x + y * y);

	}

	private void setMidpoint(PointF point, PointerEventWrapper pointerEventWrapper) {

		float x = pointerEventWrapper.getPointerX(0) + pointerEventWrapper.getPointerX(1);
		float y = pointerEventWrapper.getPointerY(0) + pointerEventWrapper.getPointerY(1);
		point.set(x / 2, y / 2);

	}

	private PointF midpoint(PointerEventWrapper pointerEventWrapper) {

		float x = pointerEventWrapper.getPointerX(0) + pointerEventWrapper.getPointerX(1);
		float y = pointerEventWrapper.getPointerY(0) + pointerEventWrapper.getPointerY(1);
		return new PointF(x / 2, y / 2);

	}

	/**
	 * Keeps the listener for ClickHandler instead of registering it with View, so a click is
	 * reported only after the 300 ms double-tap window passes without a second tap.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		clickListener = l;
	}

	/**
	 * Runs on the Timer's thread, so it only posts message 0 to the handler.
	 */
	private class TapTimeoutTask extends TimerTask {

		public void run() {
			handler.sendEmptyMessage(0);
		}
	}

	private class ScaleListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			touchMode = ZOOM;
			return true;
		}

		/**
		 * Each callback's factor is clamped to 0.95..1.05, so one event zooms at most 5% before
		 * the minScale/maxScale clamp; the scroll bounds are then recomputed inline with the
		 * updateScrollBounds formula.
		 */
		@Override
		public boolean onScale(ScaleGestureDetector detector) {

			float deltaScale = Math.min(
					Math.max(0.95f, detector.getScaleFactor()), (float) 1.05);

			float prevScale = currentScale;
			currentScale *= deltaScale;

			if (currentScale > maxScale) {
				currentScale = maxScale;
				deltaScale = (float) maxScale / (float) prevScale;
			} else if (currentScale < minScale) {
				currentScale = minScale;
				deltaScale = (float) minScale / (float) prevScale;
			}

			float width = viewWidth * currentScale - (viewWidth)
					- (paddingX * 2) * currentScale;
			float height = viewHeight * currentScale
					- (viewHeight) - (paddingY * 2)
					* currentScale;
			maxScrollX = width;
			maxScrollY = height;

			// When the image overhangs on both axes it scales about the gesture focus and, on
			// zoom-out, clamps both axes into -maxScroll..0; otherwise it scales about the view
			// centre and zoom-out clamps only Y when the image is narrower than the view, else
			// only X.
			if (!(fitWidth * currentScale <= viewWidth)
					&& !(fitHeight * currentScale <= viewHeight)) {

				drawMatrix.postScale(deltaScale, deltaScale,
                        detector.getFocusX(), detector.getFocusY());

				drawMatrix.getValues(matrixValues);
				float currX = matrixValues[2];
				float currY = matrixValues[5];

				if (deltaScale < 1) {
					if (currX < -maxScrollX) {
						drawMatrix.postTranslate(-(currX + maxScrollX), 0);
					} else if (currX > 0) {
						drawMatrix.postTranslate(-currX, 0);
					}

					if (currY < -maxScrollY) {
						drawMatrix.postTranslate(0, -(currY + maxScrollY));
					} else if (currY > 0) {
						drawMatrix.postTranslate(0, -currY);
					}
				}

			} else {

				drawMatrix.postScale(deltaScale, deltaScale, viewWidth / 2,
						viewHeight / 2);

				if (deltaScale < 1) {
					drawMatrix.getValues(matrixValues);
					float currX = matrixValues[2];
					float currY = matrixValues[5];
					if (deltaScale < 1) {

						float currentWidth = Math.round(fitWidth * currentScale);

						if (currentWidth < viewWidth) {

							if (currY < -maxScrollY) {
								drawMatrix.postTranslate(0,
										-(currY + maxScrollY));
							} else if (currY > 0) {
								drawMatrix.postTranslate(0, -currY);
							}

						} else {
							if (currX < -maxScrollX) {
								drawMatrix.postTranslate(
										-(currX + maxScrollX), 0);
							} else if (currX > 0) {
								drawMatrix.postTranslate(-currX, 0);
							}

						}
					}
				}

			}

			return true;

		}
	}

}
