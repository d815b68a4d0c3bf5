package com.brinedor.locker.view.crop;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CropImageViewTest {

    private static void drag(CropImageView view, float fromX, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    // The frame (48 px corner handles here) stays within the image less half a handle, at 9:16.
    @Test
    public void frameMovesAndResizesInsideTheImageAtItsRatio() {
        CropImageView view = new CropImageView(RuntimeEnvironment.getApplication());
        view.setCropContentRect(new RectF(0, 0, 300, 400));
        view.setFloatRationWH(0.5625f);
        assertEquals(new Rect(51, 24, 249, 376), view.getCropRect());

        // A drag inside moves the frame, stopped at the right and top limits.
        drag(view, 150, 200, 350, 150);
        assertEquals(new Rect(78, 24, 276, 376), view.getCropRect());

        // A drag on the top-left handle resizes about the bottom-right corner, two handles wide at
        // least, height following the ratio.
        drag(view, 80, 26, 200, 250);
        assertEquals(new Rect(180, 206, 276, 376), view.getCropRect());
    }
}
