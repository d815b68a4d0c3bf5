/*
 * Checks the lock screen under Robolectric. The tests run LockerService by hand from the
 * service-start intents the app queues, and send screen events as broadcasts. The lock view is
 * found among the window views through LockWindows. Input is fed as synthetic MotionEvents and
 * clicks: a horizontal slide, PIN key presses and strokes over a 3 by 3 pattern grid. setUp
 * selects theme 0 of type 1 for each test, and the one ServiceController kept per test is
 * destroyed afterwards.
 */
package com.brinedor.locker.theme.views;

import static com.brinedor.locker.theme.views.LockWindows.find;
import static com.brinedor.locker.theme.views.LockWindows.lockWindow;
import static com.brinedor.locker.theme.views.LockWindows.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinedor.locker.HomeScreen;
import com.brinedor.locker.LockerKeyStore;
import com.brinedor.locker.Utils.EncryptUtils;
import com.brinedor.locker.activity.PasswordDetailActivity;
import com.brinedor.locker.activity.SetPasswordActivity;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.locker.receiver.LockerReceiver;
import com.brinedor.locker.receiver.UserPresentReceiver;
import com.brinedor.locker.service.LockerService;
import com.brinedor.locker.views.BatteryView;
import com.brinedor.locker.views.TClockView;
import com.brinedor.locker.views.TFlipClockView;
import com.brinedor.locker.views.lockpatterns.LockNumberButton;
import com.brinedor.locker.views.lockpatterns.LockPatternView;
import com.brinedor.lockeryqnn.R;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    private Application app;
    /**
     * This controller is created on the first start and reused after that, so later starts reach
     * the same service instance.
     */
    private ServiceController<LockerService> service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PrefsHelper.putInt(AppConstants.currentThemeId, 0);
        PrefsHelper.putInt(AppConstants.currentThemeType, 1);
    }

    @After
    public void tearDown() {
        // This stays null when a test never ran a service start.
        if (service != null) {
            service.destroy();
        }
    }

    // ------------------------------------------------------------------ helpers

    /** Runs LockerService the way the system does for the next service start the app asked for. */
    private void runNextServiceStart() {
        Intent intent = nextLockerServiceStart();
        assertNotNull(intent);
        // Only the first start creates the service. Later starts call onStartCommand on that same
        // instance with flags 0 and start id 1.
        if (service == null) {
            service = Robolectric.buildService(LockerService.class, intent).create();
        }
        service.withIntent(intent).startCommand(0, 1);
        // Lets work the service posted to the main thread, such as adding the lock window, run.
        idle();
    }

    private Intent nextLockerServiceStart() {
        Intent intent;
        // Skips started-service intents for other classes until one for LockerService turns up. It
        // returns null when the queue runs dry, which is how nothingShowsWithTheLockSwitchedOff
        // proves no start was queued.
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (intent != null && !intent.getComponent().getClassName().equals(LockerService.class.getName()));
        return intent;
    }

    private void idle() {
        // Advances the main looper clock by 600 ms and runs everything that falls due. Posts
        // delayed beyond that stay queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private void screenOff() {
        // The screen-off broadcast must lead to a queued service start, because
        // runNextServiceStart asserts that one exists.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        runNextServiceStart();
    }



    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private void slide(TLockerView lock) {
        // Presses near the left edge, makes a small move to begin the drag, then moves to 5 px
        // short of the right edge and releases there. y stays at 200 throughout, and the view must
        // already have its width from layout.
        touch(lock, MotionEvent.ACTION_DOWN, 5, 200);
        touch(lock, MotionEvent.ACTION_MOVE, 40, 200);
        touch(lock, MotionEvent.ACTION_MOVE, lock.getWidth() - 5, 200);
        touch(lock, MotionEvent.ACTION_UP, lock.getWidth() - 5, 200);
        idle();
    }

    private static String encrypt(String password) {
        // Produces the stored form the lock compares against: DES under the PASSWORD_KEY value,
        // with spaces and line breaks removed.
        return EncryptUtils.encryptDES(LockerKeyStore.getApiValue("PASSWORD_KEY"), password)
                .replace(" ", "").replace("\n", "");
    }

    private void typePin(View lock, String pin) {
        for (char digit : pin.toCharArray()) {
            // For each digit, clicks the first pad key whose value matches. A digit with no
            // matching key is skipped without failing.
            for (LockNumberButton key : find(lock, LockNumberButton.class)) {
                if (key.getValue().equals(String.valueOf(digit))) {
                    key.performClick();
                    break;
                }
            }
        }
        idle();
    }

    /** Draws through the cells given as row*3+column. */
    private void drawPattern(TLockerView lock, int... cells) {
        LockPatternView grid = find(lock, LockPatternView.class).get(0);
        float w = grid.getWidth() / 3f;
        float h = grid.getHeight() / 3f;
        for (int i = 0; i < cells.length; i++) {
            // The cell centre is column cells[i] % 3 and row cells[i] / 3, each scaled by a third
            // of the grid plus half a cell. For example, cell 5 gives column 2, row 1.
            float x = (cells[i] % 3) * w + w / 2;
            float y = (cells[i] / 3) * h + h / 2;
            // The first cell presses down and the rest drag through.
            touch(grid, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y);
        }
        int last = cells[cells.length - 1];
        // The stroke ends by lifting on the centre of the last cell.
        touch(grid, MotionEvent.ACTION_UP, (last % 3) * w + w / 2, (last / 3) * h + h / 2);
        idle();
    }


    // ------------------------------------------------------------------ jobs

    @Test
    public void appStartRunsTheLockServiceWhichListensForTheScreen() {
        // The first queued start comes from the application starting up.
        runNextServiceStart();
        assertTrue(hasLockerReceiver());

        // unlocking the system keyguard starts it again
        new UserPresentReceiver().onReceive(app, new Intent(Intent.ACTION_USER_PRESENT));
        runNextServiceStart();
        assertTrue(hasLockerReceiver());
    }

    private boolean hasLockerReceiver() {
        // Only a LockerReceiver whose filter includes screen-off counts.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.getBroadcastReceiver() instanceof LockerReceiver
                    && wrapper.getIntentFilter().hasAction(Intent.ACTION_SCREEN_OFF)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void screenOffShowsTheThemeFullScreenWithTimeDateAndBattery() {
        // The broadcast is sticky, so a level of 57 out of 100 is still there when the lock window
        // reads the battery later.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_SCALE, 100));
        runNextServiceStart();
        // The minute may turn over during the test, so the clock text may match the time taken
        // either before or after.
        Date before = new Date();
        screenOff();

        TLockerView lock = lockWindow();
        assertNotNull(lock);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) lock.getLayoutParams();
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, params.width);
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, params.height);
        List<String> shown = new ArrayList<String>();
        for (TClockView clock : find(lock, TClockView.class)) {
            shown.add(clock.getText().toString());
        }
        Date after = new Date();
        assertTrue(shown.toString(), shown.contains(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(before))
                || shown.contains(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(after)));
        assertTrue(shown.toString(), shown.contains(
                new SimpleDateFormat("EEEE MMMM dd", Locale.getDefault()).format(after)));
        assertEquals("57%", texts(find(lock, BatteryView.class).get(0)).get(0));
        assertNotNull(find(lock.getChildAt(0), ImageView.class).get(0).getDrawable()); // the wallpaper
        assertEquals(1, PrefsHelper.getInt2("OpenTLockView", 0));
    }

    @Test
    public void nothingShowsWithTheLockSwitchedOff() {
        // With the lock switch off, screen-off must queue no service start and add no window.
        PrefsHelper.putBoolean(AppConstants.lockerOpenKey, false);
        runNextServiceStart();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertNull(nextLockerServiceStart());
        assertNull(lockWindow());
    }

    @Test
    public void slideUnlocksWithoutPassword() {
        runNextServiceStart();
        screenOff();
        slide(lockWindow());
        assertNull(lockWindow());
        // Sliding removes the window and also clears the service's locked flag.
        assertFalse(LockerService.isLocked());
    }

    @Test
    public void pinPadOpensOnlyForTheRightPin() {
        // Mode 1 is the PIN pad, with 2580 stored in the same encrypted form the lock compares
        // against.
        PrefsHelper.putInt(AppConstants.currentPasswordMode, 1);
        PrefsHelper.putString(AppConstants.currentPassword, encrypt("2580"));
        runNextServiceStart();
        screenOff();
        TLockerView lock = lockWindow();
        // With a password set, the slide keeps the same window on screen, now asking for the PIN.
        slide(lock);
        assertTrue(lockWindow() == lock);

        typePin(lock, "1111");
        // A wrong PIN shows the failure text and leaves the window in place.
        assertTrue(texts(lock).contains(app.getString(R.string.enter_password_unsuccess)));
        assertTrue(lockWindow() == lock);

        typePin(lock, "2580");
        assertNull(lockWindow());
    }

    @Test
    public void pinSetInTheAppIsWhatTheLockWindowAsks() {
        SetPasswordActivity settings = HomeScreen.open(R.id.lin_click_password, SetPasswordActivity.class);
        ListView styles = (ListView) settings.findViewById(R.id.list_customer_style);
        // Style row 0 opens PasswordDetailActivity, and 1234 is typed twice on its pad to enter
        // and confirm the PIN.
        styles.getAdapter().getView(0, null, styles).findViewById(R.id.lin_password_number).performClick();
        View pad = Robolectric.buildActivity(PasswordDetailActivity.class, shadowOf(settings).getNextStartedActivity())
                .setup().get().findViewById(R.id.fra_content);
        typePin(pad, "1234");
        typePin(pad, "1234");
        runNextServiceStart();
        screenOff();
        TLockerView lock = lockWindow();
        slide(lock);
        assertTrue(lockWindow() == lock);
        typePin(lock, "1234");
        assertNull(lockWindow());
    }

    @Test
    public void patternPadOpensOnlyForTheRightPattern() {
        // Mode 2 is the pattern. 01258 means cells 0, 1 and 2 across the top row, then 5 and 8
        // down the right column.
        PrefsHelper.putInt(AppConstants.currentPasswordMode, 2);
        PrefsHelper.putString(AppConstants.currentPassword, encrypt("01258"));
        runNextServiceStart();
        screenOff();
        TLockerView lock = lockWindow();
        slide(lock);

        // The path 0, 3, 6, 7 runs down the left column and then along the bottom, which is a
        // wrong pattern.
        drawPattern(lock, 0, 3, 6, 7);
        assertTrue(texts(lock).contains(app.getString(R.string.draw_password_unsuccess)));
        assertTrue(lockWindow() == lock);

        drawPattern(lock, 0, 1, 2, 5, 8);
        assertNull(lockWindow());
    }

    @Test
    public void bootShowsTheLockAndScreenOnDropsAnInsecureKeyguard() {
        // Boot is delivered straight to the receiver, which queues a second start after the app's
        // own.
        new LockerReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        runNextServiceStart(); // the application's own start
        runNextServiceStart(); // the boot's
        assertNotNull(lockWindow());

        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        // With the system keyguard not secure, screen-on must leave the keyguard lock taken under
        // the tag LockerReceiver disabled.
        shadowOf(keyguard).setIsKeyguardSecure(false);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        assertFalse(shadowOf(keyguard.newKeyguardLock("LockerReceiver")).isEnabled());
    }

    @Test
    public void anotherThemeChangesTheNextLockWindow() {
        runNextServiceStart();
        screenOff();
        // Theme 0 has no flip clock.
        assertTrue(find(lockWindow(), TFlipClockView.class).isEmpty());
        slide(lockWindow());

        // The changed theme id is picked up at the next screen-off, and theme 1 shows one flip
        // clock.
        PrefsHelper.putInt(AppConstants.currentThemeId, 1);
        screenOff();
        assertEquals(1, find(lockWindow(), TFlipClockView.class).size());
    }
}
