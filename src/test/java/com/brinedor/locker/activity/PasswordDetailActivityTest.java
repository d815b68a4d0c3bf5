/*
 * Drives PasswordDetailActivity under Robolectric. launch builds the activity from an intent that
 * carries a style id and a check flag. enter taps pad keys found by a recursive search, and draw
 * feeds touch events to the pattern grid. Both helpers end by advancing the main looper one
 * second, so handling that is posted after the last key or stroke runs before the assertions. The
 * set-up run stores the password and mode in PrefsHelper, and the check-mode launch later in the
 * same test reads them.
 */
package com.brinedor.locker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.locker.views.lockpatterns.LockNumberButton;
import com.brinedor.locker.views.lockpatterns.LockNumberView;
import com.brinedor.lockeryqnn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PasswordDetailActivityTest {

    // Job 2: a PIN is stored only when the second entry repeats the first; check mode then
    // answers RESULT_OK to that PIN alone.
    @Test
    public void pinSetTwiceIsStoredAndCheckModeAcceptsOnlyIt() {
        // Style 1 with check false opens the PIN set-up; the same activity object keeps its pad
        // across all three entries.
        PasswordDetailActivity setUp = launch(1, false);
        LockNumberView pad = pad(setUp);
        enter(pad, "1234");
        // A second entry that differs from the first stores nothing and sends the title back to
        // asking again, so the third entry, 1234, is taken as the repeat of the first.
        enter(pad, "4321");
        assertEquals(setUp.getString(R.string.dipassword_enter_again), pad.getTitleView().getText().toString());
        // The empty default shows that no password was written after the mismatch.
        assertEquals("", PrefsHelper.getString2(AppConstants.currentPassword, ""));
        enter(pad, "1234");
        assertTrue(setUp.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(setUp).getResultCode());
        assertEquals(1, PrefsHelper.getInt2(AppConstants.currentPasswordMode, 0));

        // A second activity in the same test reads the PIN just stored; a wrong 1111 leaves it
        // open, and only 1234 finishes it with RESULT_OK.
        PasswordDetailActivity check = launch(1, true);
        enter(pad(check), "1111");
        assertFalse(check.isFinishing());
        enter(pad(check), "1234");
        assertTrue(check.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
    }

    // Job 2: a pattern of four dots drawn twice becomes the password, mode 2.
    @Test
    public void patternDrawnTwiceIsStored() {
        PasswordDetailActivity activity = launch(2, false);
        View grid = activity.findViewById(R.id.lockSettingView);
        draw(grid, 0, 1, 2, 5);
        draw(grid, 0, 1, 2, 5);
        assertTrue(activity.isFinishing());
        assertEquals(2, PrefsHelper.getInt2(AppConstants.currentPasswordMode, 0));
        assertFalse(PrefsHelper.getString2(AppConstants.currentPassword, "").isEmpty());
    }

    /**
     * Writes the theme prefs before building, because the activity reads them while it is created;
     * setup() carries it through create, start and resume.
     */
    private static PasswordDetailActivity launch(int styleId, boolean check) {
        // what SplashActivity sets at the first start: the built-in theme 0
        PrefsHelper.putInt(AppConstants.currentThemeId, 0);
        PrefsHelper.putInt(AppConstants.currentThemeType, 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PasswordDetailActivity.class)
                .putExtra("PASSWORD_STYLE_ID", styleId).putExtra("PASSWORD_VALIDATEMODE", check);
        return Robolectric.buildActivity(PasswordDetailActivity.class, intent).setup().get();
    }

    private static LockNumberView pad(Activity activity) {
        // The pad is taken as the first child of fra_content; the cast throws ClassCastException
        // if any other view sits there.
        return (LockNumberView) ((ViewGroup) activity.findViewById(R.id.fra_content)).getChildAt(0);
    }

    private static void enter(View view, String digits) {
        for (char digit : digits.toCharArray()) {
            key(view, String.valueOf(digit)).performClick();
        }
        // The one-second idle runs whatever the pad posts after the last digit, such as the title
        // change or finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Depth-first search that returns the first LockNumberButton whose value equals digit, or
     * null; a null makes performClick in enter throw NullPointerException.
     */
    private static View key(View view, String digit) {
        if (view instanceof LockNumberButton && digit.equals(((LockNumberButton) view).getValue())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View key = key(((ViewGroup) view).getChildAt(i), digit);
                if (key != null) {
                    return key;
                }
            }
        }
        return null;
    }

    /** Drags a finger through the 3x3 grid's cells, numbered 0-8 row by row. */
    private static void draw(View grid, int... cells) {
        // Every event in one drag shares this down time, which makes them a single gesture.
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            // Cell c sits at column c % 3 and row c / 3, and its centre is at (2*col+1)/6 of the
            // size; for cell 5 that is x = width*5/6 and y = height*3/6, the middle of the right
            // column.
            float x = grid.getWidth() * (cells[i] % 3 * 2 + 1) / 6f;
            float y = grid.getHeight() * (cells[i] / 3 * 2 + 1) / 6f;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // Event times step 50 ms per cell; the first event is ACTION_DOWN and the rest are
            // ACTION_MOVE.
            grid.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 50, action, x, y, 0));
            if (i == cells.length - 1) {
                // The ACTION_UP comes 10 ms after the last move at the same point, which ends the
                // stroke on the last cell.
                grid.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 50 + 10, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
