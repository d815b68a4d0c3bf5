/*
 * Inflates a layout with an image and a ShimmerTextView, and lets callers set the image's bitmap
 * and start or stop a shimmer animation on the text. The Shimmer object is created lazily by
 * startShimmer and dropped by stopShimmer. On detach, the shimmer is stopped and the bitmap set
 * here is removed from the ImageView and recycled.
 */
package com.brinedor.locker.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brinedor.lockeryqnn.R;
import com.romainpiel.shimmer.ShimmerTextView;

public class TSlideTextView extends FrameLayout {

    private ImageView slideImage;
    private ShimmerTextView shimmerText;
    private com.romainpiel.shimmer.Shimmer shimmer;
    private Bitmap slideBitmap;

    public TSlideTextView(Context context) {
        super(context);
        initView(context);
    }

    public TSlideTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater factory = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated children are added to this FrameLayout, which is
        // why the findViewById calls on this find them.
        factory.inflate(R.layout.view_slide_text, this, true);
        slideImage = (ImageView) this.findViewById(R.id.imageview);
        shimmerText = (ShimmerTextView) this.findViewById(R.id.shimmer_text);

    }

    /**
     * With false, any running shimmer is cancelled but the instance is kept; with true, it starts
     * on the text with a 1500 ms cycle.
     */
    public void startShimmer(boolean animation) {
        if (shimmer == null) {
            shimmer = new com.romainpiel.shimmer.Shimmer();
        }

        shimmer.setDuration(1500L);
        if (!animation) {
            shimmer.cancel();
        }

        if (animation) shimmer.start(shimmerText);
    }

    public void stopShimmer() {
        if (shimmer != null && shimmerText != null) {
            shimmer.cancel();
            // Nulled so the next startShimmer builds a new Shimmer instance.
            shimmer = null;
        }

    }

    public ShimmerTextView getShimmerTextView() {
        return shimmerText;
    }

    public void setSlideBitmap(Bitmap bitmap) {
        // A null bitmap is ignored, so the current image stays.
        if (bitmap != null) {
            this.slideBitmap = bitmap;
            slideImage.setImageBitmap(slideBitmap);
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            stopShimmer();
            // The bitmap is released only while isRecycled() still reports false, so a live bitmap
            // is freed.
            if (slideBitmap != null && !slideBitmap.isRecycled()) {
                // The ImageView is cleared before recycling, so it never holds a recycled bitmap
                // for drawing.
                slideImage.setImageBitmap(null);
                slideBitmap.recycle();
                slideBitmap = null;
            }

        } catch (Exception e) {
        }

    }

}
