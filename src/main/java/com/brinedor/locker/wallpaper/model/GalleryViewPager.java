package com.brinedor.locker.wallpaper.model;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.brinedor.locker.wallpaper.views.TouchImageView;

/**
 * A ViewPager whose current page's image, once zoomed, is panned by a drag until it reaches its
 * edge; only a drag past that edge, or any drag at the fitted size, turns the page. A pinch always
 * belongs to the image.
 */
public class GalleryViewPager extends ViewPager {

    /** The shown page's image, set by UrlPagerAdapter.setPrimaryItem. */
    public TouchImageView currentView;
    /** Whether the image was zoomed when the current gesture began. */
    private boolean imageZoomed;
    private float lastX;

    public GalleryViewPager(Context context) {
        super(context);
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getPointerCount() > 1) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            imageZoomed = currentView != null && !currentView.isAtMinZoom();
            lastX = event.getX();
        } else if (imageZoomed && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = event.getX() - lastX;
            lastX = event.getX();
            // Dragging right shows the image's left side; once that edge is in view the pager
            // takes over, and likewise on the right.
            if (!(dx > 0 && currentView.atLeftEdge) && !(dx < 0 && currentView.atRightEdge)) {
                return false;
            }
        }
        return super.onInterceptTouchEvent(event);
    }
}
