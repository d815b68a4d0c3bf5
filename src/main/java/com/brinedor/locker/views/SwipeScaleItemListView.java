/*
 * A ListView whose rows can be swiped sideways to be removed, with a side view that scales and
 * fades in as the row slides. dispatchTouchEvent finds the row under a press and decides whether
 * the gesture is a horizontal swipe. onTouchEvent then scrolls that row's sliding child and feeds
 * the drag distance to the scale and alpha transform. On release it either animates the row off
 * the screen with the Scroller or snaps it back. computeScroll drives that animation and, when it
 * ends, posts the removal to the OnRemoveListener; each row must be a ViewGroup whose children 0,
 * 1 and 2 are the left, right and sliding views.
 */
package com.brinedor.locker.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Scroller;

public class SwipeScaleItemListView extends ListView {
    public static enum RemoveDirection {
        RIGHT,
        LEFT;
    }

    private int screenWidth;
    private Scroller scroller;
    private VelocityTracker velocityTracker;
    private RemoveDirection removeDirection;
    private ViewGroup touchedItem;
    private OnRemoveListener removeListener;
    private View leftView;
    private View rightView;
    private View backView;
    private int touchDownX;
    private int backViewWidth;
    /**
     * Smallest scale of a side view at the start of a drag; the scale grows linearly to 1 as
     * progress reaches 1.
     */
    private float minScale = 0.7f;
    private int touchSlop;
    private int touchDownY;
    private int touchedPosition;
    private boolean isSwiping = false;
    
    /**
     * X of the press, unchanged for the whole gesture so drag progress is measured from it,
     * whereas touchDownX moves to the latest X on every move to give per-event scroll deltas.
     */
    float downX = 0;
    boolean swipeLocked = false;
    /**
     * Counts events through onTouchEvent since the press; together with swipeLocked it hands a
     * gesture that did not become a swipe back to normal list scrolling.
     */
    int moveCount = 1;
    
    public SwipeScaleItemListView(Context context) {
        this(context, null);
    }

    public SwipeScaleItemListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeScaleItemListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The full display width is the distance for the fly-off animations and, divided by 5, the
        // threshold used by settleItem.
        screenWidth = wm.getDefaultDisplay().getWidth();
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public void setOnRemoveListener(OnRemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            	
            	moveCount = 1;//重置moveCount
    			swipeLocked = false;

                trackMovement(ev);
                // A press while the fly-off animation is still running goes straight to the list,
                // so the row fields that the animation and its callback read are not replaced.
                if (!scroller.isFinished()) {
                    return super.dispatchTouchEvent(ev);
                }

                touchDownX = (int) ev.getX();
                touchDownY = (int) ev.getY();
                touchedPosition = pointToPosition(touchDownX, touchDownY);
                // With -1 the press is not on a row, and onTouchEvent skips the swipe branch
                // because it checks touchedPosition.
                if (touchedPosition == -1) {
                    return super.dispatchTouchEvent(ev);
                }

                // The child index is the adapter position minus the first visible one, since only
                // visible rows are children; the cast and the three lookups require each row to be
                // a ViewGroup with at least three children.
                touchedItem = (ViewGroup) getChildAt(touchedPosition - getFirstVisiblePosition());
                leftView = touchedItem.getChildAt(0);
                rightView = touchedItem.getChildAt(1);
                backView = touchedItem.getChildAt(2);
                // The measured width of the sliding view is the unit for drag progress in
                // updateSwipeProgress.
                backViewWidth = backView.getMeasuredWidth();
                
                downX = ev.getX();
                
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The tracker is released only after the list has handled the up, because
                // onTouchEvent reads the velocity during that call.
                boolean handled = super.dispatchTouchEvent(ev);
                releaseVelocityTracker();
                return handled;

            case MotionEvent.ACTION_MOVE:
                // Before the swipe starts, movement is recorded here; afterwards onTouchEvent
                // records it, so no event is added twice.
                if (!isSwiping) {
                    trackMovement(ev);
                }
                // Velocity is in pixels per second; a fling faster than 400 or a horizontal move
                // past the slop while the vertical move stays within it starts a swipe, e.g. with
                // slop 24, moving 30 px across and 10 px down qualifies.
                if (Math.abs(getScrollVelocity()) > 400 || (Math.abs(ev.getX() - touchDownX) > touchSlop && Math.abs(ev.getY() - touchDownY) < touchSlop)) {
                    isSwiping = true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void animateRemoveRight() {
        removeDirection = RemoveDirection.RIGHT;
        // The scroll ends at -screenWidth: with width 1080 and scrollX -300, distance is 780, so
        // the scroll runs from -300 to -1080 over 780 ms.
        int distance = screenWidth + backView.getScrollX();

        scroller.startScroll(backView.getScrollX(), 0, -distance, 0, Math.abs(distance));
        postInvalidate();
    }

    private void animateRemoveLeft() {
        removeDirection = RemoveDirection.LEFT;
        // Mirror of animateRemoveRight ending at +screenWidth, e.g. from 300 it moves 780 px to
        // 1080.
        int distance = screenWidth - backView.getScrollX();

        scroller.startScroll(backView.getScrollX(), 0, distance, 0, Math.abs(distance));
        postInvalidate();
    }

    private void resetItem() {
        removeDirection = null;
        // Snaps back without animation; both side views return to full size and are hidden.
        backView.scrollTo(0, 0);
        resetView(leftView);
        resetView(rightView);
        postInvalidate();
    }

    private void resetView(View view) {
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.setAlpha(0);
    }

    private void settleItem() {
        // For a slow release, a row dragged more than a fifth of the screen is removed in the drag
        // direction, e.g. 216 px on a 1080 px screen; positive scrollX means the content moved
        // left.
        if (backView.getScrollX() >= screenWidth / 5) {
            animateRemoveLeft();
        } else if (backView.getScrollX() <= -screenWidth / 5) {
            animateRemoveRight();
        } else {
            resetItem();
        }
    }
    
    @Override
	public boolean onTouchEvent(MotionEvent ev) {
    	
    	getParent().requestDisallowInterceptTouchEvent(true);
    	// In a locked gesture, once the counter passes 10, events go only to ListView, so a
    	// vertical scroll is not turned into a swipe later.
    	if (swipeLocked && moveCount > 10) {
    		return super.onTouchEvent(ev);
		}
    	
        if (isSwiping && touchedPosition != -1) {
        	
            requestDisallowInterceptTouchEvent(true);
            
            trackMovement(ev);
            int action = ev.getAction();
            int x = (int) ev.getX();
            switch (action) {
                case MotionEvent.ACTION_UP:
                    // The velocity sign picks the direction: above 400 px/s flings right, below
                    // -400 flings left, and slower releases fall back to the distance rule in
                    // settleItem.
                    int velocity = getScrollVelocity();
                    if (velocity > 400) {
                        animateRemoveRight();
                    } else if (velocity < -400) {
                        animateRemoveLeft();
                    } else {
                        settleItem();
                    }
                    releaseVelocityTracker();
                    isSwiping = false;
                    break;

                case MotionEvent.ACTION_MOVE:
                	float currentX  = ev.getX();
                	float deltaX = (currentX - downX);
                	
                	// A cancel copy of this move comes back through this method and reaches
                	// ListView's own onTouchEvent, so the list drops its press and scroll handling
                	// while the row moves.
                	MotionEvent event = MotionEvent.obtain(ev);
                    event.setAction(MotionEvent.ACTION_CANCEL | (ev.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
					onTouchEvent(event);
					
                    // Moving the finger right gives a negative delta, so scrollBy moves the
                    // sliding content right and scrollX becomes negative.
                    int deltaChange = touchDownX - x;
                    touchDownX = x;
                    backView.scrollBy(deltaChange, 0);
	                
	                updateSwipeProgress(deltaX);
	                
                    postInvalidate();
                    
                    moveCount ++;
                    
                    // The move is consumed here and does not reach ListView, so the list does not
                    // scroll while a row is being swiped.
                    return true;
            }
        }
        moveCount ++;
        // The lock is set on the non-cancel event that brings the counter to 9 without a swipe
        // having taken this path.
        if (ev.getAction() != MotionEvent.ACTION_CANCEL && moveCount == 9) {
			swipeLocked = true;
		}
        
        boolean handled = super.onTouchEvent(ev);
        return handled;
    }
    
    protected  void updateSwipeProgress(float deltaX )
    {       
        // Progress is three times the drag over the sliding view's width: with width 300, a 50 px
        // drag right gives 0.5, and 100 px gives 1.0.
        float progress = 3 * deltaX / (float)backViewWidth;

        applyProgress(progress);
    }
    
    private void applyProgress(float progress){
    	
        // Positive progress (dragged right) shows leftView and hides rightView; zero or negative
        // progress does the opposite.
        if (progress > 0) {
            rightView.setAlpha(0);
            applyViewTransform(progress, leftView);

        } else {
            leftView.setAlpha(0);
            applyViewTransform(progress, rightView);
        }
    }

    private void applyViewTransform(float progress, View view) {

        if (progress > 0) {
            // The offset shrinks to 0 as progress nears 1: with progress 0.5, minScale 0.7 and
            // width 300, translation is -0.5*0.3*150 = -22.5 px and scale is 0.85; from 1 on,
            // translation is 0 and scale is 1.
            view.setTranslationX( progress < 1? (-(1f-progress)*(1f - minScale)*(float)backViewWidth/2f) : 0);
        } else {
        	progress = Math.abs(progress);
            view.setTranslationX( progress < 1? ((1f-progress)*(1f - minScale)*(float)backViewWidth/2f) : 0);
        }

        view.setAlpha(Math.abs(progress));

        view.setScaleX( progress < 1? (minScale+(1f-minScale)*progress) : 1);
        view.setScaleY( progress < 1? (minScale+(1f-minScale)*progress) : 1);

    }
    
    @Override
    public void computeScroll() {
        // computeScrollOffset is true while the fly-off animation runs, including the frame that
        // reaches its end.
        if (scroller.computeScrollOffset()) {
            backView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            
            // Negating the scroll keeps the drag's sign convention, so the side view keeps growing
            // as the row leaves, e.g. currX -1080 gives positive progress.
            updateSwipeProgress(-scroller.getCurrX());
            
            postInvalidate();
            // The listener gets the direction and adapter position; 150 ms later the sliding view
            // is scrolled back and both side views are hidden.
            if (scroller.isFinished() && removeListener != null) {
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        removeListener.onRemove(removeDirection, touchedPosition);
                    }
                });
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        backView.scrollTo(0, 0);
                        leftView.setAlpha(0);
                        rightView.setAlpha(0);
                    }
                }, 150);
            }
        }
    }

    private void trackMovement(MotionEvent event) {
        // Obtained lazily and released at the end of each gesture.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    private void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private int getScrollVelocity() {
        // Units of 1000 give pixels per second; this requires trackMovement to have run since the
        // last release, otherwise velocityTracker is null.
        velocityTracker.computeCurrentVelocity(1000);
        int velocity = (int) velocityTracker.getXVelocity();
        return velocity;
    }

    public interface OnRemoveListener {
        /**
         * Called after a row has flown off, with RIGHT or LEFT and the row's adapter position; the
         * view itself changes no adapter data.
         */
        void onRemove(RemoveDirection direction, int position);
    }
}
