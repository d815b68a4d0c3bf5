/*
 * Covers the app lock from end to end: first-time set-up (pattern, choice of apps, usage-access
 * step), the password gate before management with its timed lockout, the app list and search, the
 * settings, and the AppLockService overlay that covers a locked package when it comes to the
 * front. Password prefs are written through encrypted so that they match the stored form. The
 * service tests depend on a real timer: front sets the foreground process, spins until a message
 * from the service sits in the main queue, then idles to run it. ShadowVibratingView counts haptic
 * feedback in the test that installs it.
 */
package com.brinedor.locker.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.net.ConnectivityManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import com.brinedor.locker.HomeScreen;
import com.brinedor.locker.LockerKeyStore;
import com.brinedor.locker.Utils.EncryptUtils;
import com.brinedor.locker.applock.view.AppLockNumberButton;
import com.brinedor.locker.config.LockTimerHelper;
import com.brinedor.locker.switchbutton.SwitchButton;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import java.util.Collections;
import java.util.List;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.locker.service.AppLockService;
import com.brinedor.lockeryqnn.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Each AsyncTask's background work runs at once on the calling thread, so list loading
        // finishes before the next idle returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Installs the package and registers a MAIN/LAUNCHER ResolveInfo for it, so queries for
     * launchable apps return it with its label.
     */
    private void installLauncherApp(String pkg, String label) {
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = pkg;
        ai.nonLocalizedLabel = label;
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = ai;
        shadowOf(app.getPackageManager()).installPackage(pi);
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = pkg;
        ri.activityInfo.name = pkg + ".Main";
        ri.activityInfo.applicationInfo = ai;
        ri.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), ri);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Draws through the cells (numbered row * 3 + column) of the pattern grid in view. */
    private void drawPattern(View root, int... cells) {
        View grid = find(root, AppLockPatternView.class);
        // The grid is treated as a square of side min(width, height), centred. For a 300x400 grid,
        // size = 100 and the top offset is 50; cell 5 then gives x = 0 + 100 * 2.5 = 250 and y =
        // 50 + 100 * 1.5 = 200.
        float size = Math.min(grid.getWidth(), grid.getHeight()) / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            float x = (grid.getWidth() - size * 3) / 2 + size * (cells[i] % 3 + 0.5f);
            float y = (grid.getHeight() - size * 3) / 2 + size * (cells[i] / 3 + 0.5f);
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // Every event carries the same time t, so the whole stroke happens in one instant.
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
            if (i == cells.length - 1) {
                grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        idle();
    }

    /**
     * Preorder search that checks v itself first and returns the first view of the given type, or
     * null.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void firstSetUpStoresPatternAppsAndStartsTheService() {
        installLauncherApp("com.whatsapp", "WhatsApp");
        // usage access can be granted on this device, so set-up passes through step 3
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "UsageAccess";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("android.settings.USAGE_ACCESS_SETTINGS"), settings);

        // On a first run the recommend entry opens the pattern set-up; the second drawing confirms
        // it, which stores type 1.
        Activity password = HomeScreen.open(R.id.lin_click_recomend, InitApplockPasswordActivity.class);
        drawPattern(password.getWindow().getDecorView(), 0, 1, 2, 5);
        drawPattern(password.getWindow().getDecorView(), 0, 1, 2, 5);
        assertEquals(1, PrefsHelper.getInt2(AppConstants.appLockCurrentPasswordType, -1));
        Intent next = shadowOf(password).getNextStartedActivity();
        assertEquals(InitAppsToLockActivity.class.getName(), next.getComponent().getClassName());

        Activity apps = Robolectric.buildActivity(InitAppsToLockActivity.class, next).setup().get();
        idle();
        ListView list = apps.findViewById(R.id.lv_select);
        list.getChildAt(0).findViewById(R.id.rel_root).performClick(); // the recommended app comes ticked: untick it
        idle();
        // With nothing ticked the next button starts nothing, which the null check below shows.
        apps.findViewById(R.id.btn_down).performClick();
        assertNull(shadowOf(apps).getNextStartedActivity()); // nothing ticked, no next step
        list.getChildAt(0).findViewById(R.id.rel_root).performClick();
        idle();
        assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.cb_appLock)).isChecked());
        apps.findViewById(R.id.btn_down).performClick();
        // The ticked package is stored in the semicolon-enclosed form that the service reads.
        assertEquals(";com.whatsapp;", PrefsHelper.getString2("SelectedToLocked", ""));
        next = shadowOf(apps).getNextStartedActivity();
        assertEquals(InitApplockStep3Activity.class.getName(), next.getComponent().getClassName());

        // A usage record with last-used time now is added before step 3 is built, so whatever that
        // screen reads from UsageStatsManager finds an entry.
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(
                UsageStatsManager.INTERVAL_BEST, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                        .setPackageName("com.whatsapp").setLastTimeUsed(System.currentTimeMillis()).build());
        Activity step3 = Robolectric.buildActivity(InitApplockStep3Activity.class, next).setup().get();
        step3.findViewById(R.id.btn_go_covermain).performClick();
        assertTrue(PrefsHelper.getBoolean2("InitAppLock", false));
        boolean serviceStarted = false; // the application starts the lock-screen service first
        for (Intent started : shadowOf(app).getAllStartedServices()) {
            // Every started service is scanned, because another service is started first and
            // getNextStartedService would return only that one.
            serviceStarted |= started.getComponent().getClassName().equals(AppLockService.class.getName());
        }
        assertTrue(serviceStarted);
        assertEquals(ApplockActivity.class.getName(), shadowOf(step3).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * DES-encrypts with the key from LockerKeyStore and strips spaces and newlines, the form
     * compared with the stored prefs.
     */
    private static String encrypted(String password) {
        return EncryptUtils.encryptDES(LockerKeyStore.getApiValue("PASSWORD_KEY"), password)
                .replace(" ", "").replace("\n", "");
    }

    private void typePin(View root, String pin) {
        for (char c : pin.toCharArray()) {
            findKey(root, String.valueOf(c)).performClick();
        }
        idle();
    }

    private static View findKey(View v, String value) {
        // getValue() is called before equals, so a button with a null value would throw here.
        if (v instanceof AppLockNumberButton && ((AppLockNumberButton) v).getValue().equals(value)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findKey(((ViewGroup) v).getChildAt(i), value);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void passwordBeforeManagementLocksOutAfterThreeWrongEntries() throws Exception {
        // Stores a PIN (type 0) using number theme 1, marked as already set up, so the management
        // entry asks for the password.
        PrefsHelper.putString(AppConstants.appLockCurrentPassword, encrypted("1234"));
        PrefsHelper.putInt(AppConstants.appLockCurrentPasswordType, 0);
        PrefsHelper.putInt(AppConstants.appLockCurrentPasswordId, 1);
        PrefsHelper.putBoolean("InitAppLock", true); // set up before
        Activity activity = HomeScreen.open(R.id.lin_click_recomend, MainToAppLockPasswordActivity.class);
        View root = activity.getWindow().getDecorView();
        typePin(root, "1111");
        typePin(root, "1111");
        // Three wrong PINs in a row start the lockout and set the openTimer flag.
        typePin(root, "1111");
        typePin(root, "1234"); // refused during the countdown
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(PrefsHelper.getBoolean2(AppConstants.openTimer, false));

        // Looper time and then one real second pass, and idle runs whatever both leave due, which
        // ends the countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(LockTimerHelper.LOCK_SECONDS));
        Thread.sleep(1100); // the countdown ticks once a second
        idle();
        assertFalse(PrefsHelper.getBoolean2(AppConstants.openTimer, false));
        // With openTimer cleared, the same right PIN that was refused earlier now opens the app
        // list.
        typePin(root, "1234");
        assertEquals(ApplockActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** An unknown number theme id falls back to the built-in pad, whose keys take the PIN. */
    @Test
    public void passwordBeforeManagementWithAnUnknownNumberThemeStillTakesThePin() {
        PrefsHelper.putString(AppConstants.appLockCurrentPassword, encrypted("1234"));
        PrefsHelper.putInt(AppConstants.appLockCurrentPasswordType, 0);
        PrefsHelper.putInt(AppConstants.appLockCurrentPasswordId, 7);
        PrefsHelper.putBoolean("InitAppLock", true); // set up before
        Activity activity = HomeScreen.open(R.id.lin_click_recomend, MainToAppLockPasswordActivity.class);
        typePin(activity.getWindow().getDecorView(), "1234");
        assertEquals(ApplockActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void appListPutsLockedFirstAndSavesAToggleMadeInSearch() {
        installLauncherApp("com.example.notes", "Notes");
        installLauncherApp("com.whatsapp", "WhatsApp");
        PrefsHelper.putString("SelectedToLocked", ";com.whatsapp;");
        Activity activity = Robolectric.buildActivity(ApplockActivity.class).setup().get();
        idle();
        ListView locked = activity.findViewById(R.id.lv_locked);
        // The locked package is item 0 although "Notes" sorts before "WhatsApp" by name, so locked
        // apps come ahead of name order.
        assertEquals("WhatsApp", ((AppInfo) locked.getAdapter().getItem(0)).getAppName());

        activity.findViewById(R.id.tv_search_Notification).performClick();
        ((EditText) activity.findViewById(R.id.edt_search)).setText("not");
        idle();
        ListView results = activity.findViewById(R.id.lis_apps);
        assertEquals(1, results.getAdapter().getCount());
        find(results.getChildAt(0), SwitchButton.class).performClick();
        // The toggled package is appended after the existing entry, keeping one semicolon between
        // names.
        assertEquals(";com.whatsapp;com.example.notes;", PrefsHelper.getString2("SelectedToLocked", ""));
        // The first broadcast sent in this test is the selectAppForLock notice.
        assertEquals("selectAppForLock", shadowOf(app).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void settingsSwitchTheLockOffAndChangeThePassword() {
        PrefsHelper.putInt(AppConstants.appLockCurrentPasswordType, 0);
        Activity settings = Robolectric.buildActivity(AppLockSettingActivity.class).setup().get();
        // Switching off stores false under appLockerOpenKey and stops AppLockService.
        settings.findViewById(R.id.switch_layout).performClick();
        assertFalse(PrefsHelper.getBoolean2(AppConstants.appLockerOpenKey, true));
        assertEquals(AppLockService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The show-line row turns the pattern line from its default true to false.
        settings.findViewById(R.id.rl_show_line).performClick();
        assertFalse(PrefsHelper.getBoolean2(AppConstants.showPatternLine, true));

        settings.findViewById(R.id.update_password_layout).performClick();
        // Confirming the dialog leads to the pattern drawing screen, which is built from the
        // queued intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        Intent draw = shadowOf(settings).getNextStartedActivity();
        Activity pattern = Robolectric.buildActivity(PatternThemeDrawActivity.class, draw).setup().get();
        drawPattern(pattern.getWindow().getDecorView(), 6, 4, 2, 5);
        drawPattern(pattern.getWindow().getDecorView(), 6, 4, 2, 5);
        assertEquals(1, PrefsHelper.getInt2(AppConstants.appLockCurrentPasswordType, -1));
        // Cells 6, 4, 2, 5 drawn twice are stored as "6425": the cell numbers in drawing order,
        // then encrypted.
        assertEquals(encrypted("6425"), PrefsHelper.getString2(AppConstants.appLockCurrentPassword, ""));
    }

    @Test
    public void serviceCoversALockedAppBroughtToTheFrontUntilTheRightPattern() throws Exception {
        installLauncherApp("com.whatsapp", "WhatsApp");
        PrefsHelper.putString("SelectedToLocked", ";com.whatsapp;");
        // "0125" is the stored form of the pattern drawn later through cells 0, 1, 2, 5.
        PrefsHelper.putString(AppConstants.appLockCurrentPassword, encrypted("0125"));
        PrefsHelper.putInt(AppConstants.appLockCurrentPasswordType, 1);
        PrefsHelper.putInt(AppConstants.appLockCurrentPasswordId, 0);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ActivityManager.RunningAppProcessInfo front = new ActivityManager.RunningAppProcessInfo("com.whatsapp", 1, new String[] { "com.whatsapp" });
        front.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(front));

        AppLockService service = Robolectric.buildService(AppLockService.class).create().get();
        Thread.sleep(900); // the service polls the foreground app every 200 ms
        idle();
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        List<View> views = wm.getViews();
        // Exactly one window is expected, the overlay covering the locked package.
        assertEquals(1, views.size());
        View overlay = views.get(0);
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.img_app_icon).getVisibility());
        // The covered package's label is saved under appName.
        assertEquals("WhatsApp", PrefsHelper.getString2(AppConstants.appName, ""));
        drawPattern(overlay, 0, 1, 2, 5);
        // The right pattern removes the overlay window.
        assertTrue(wm.getViews().isEmpty());
        service.onDestroy();
    }

    @Test
    public void serviceOverlayWithAnUnknownThemeStillTakesThePinAndThePattern() throws Exception {
        installLauncherApp("com.whatsapp", "WhatsApp");
        PrefsHelper.putString("SelectedToLocked", ";com.whatsapp;");
        PrefsHelper.putString(AppConstants.appLockCurrentPassword, encrypted("1234"));
        PrefsHelper.putInt(AppConstants.appLockCurrentPasswordType, 0);
        PrefsHelper.putInt(AppConstants.appLockCurrentPasswordId, 7);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AppLockService service = Robolectric.buildService(AppLockService.class).create().get();
        // The launcher comes to the front first, so each return of the locked package is a fresh
        // switch for the poll to see.
        front("com.android.launcher");
        front("com.whatsapp");
        typePin(overlay(), "1234");
        assertNull(overlay());

        // The password changes to a pattern while the service keeps running; the next overlay
        // follows the new prefs.
        PrefsHelper.putString(AppConstants.appLockCurrentPassword, encrypted("0125"));
        PrefsHelper.putInt(AppConstants.appLockCurrentPasswordType, 1);
        front("com.android.launcher");
        front("com.whatsapp");
        drawPattern(overlay(), 0, 1, 2, 5);
        assertNull(overlay());
        service.onDestroy();
    }

    /** Counts the key vibrations views ask for (Robolectric drops them). */
    @Implements(View.class)
    public static class ShadowVibratingView extends ShadowView {
        /**
         * A static counter shared by all views; the test that uses it resets it before starting.
         */
        static int vibrations;

        @Implementation
        protected boolean performHapticFeedback(int feedbackConstant, int flags) {
            vibrations++;
            return true;
        }
    }

    /** Brings pkg to the front and waits for the service's poll (a real timer, every 200 ms) to see it. */
    private void front(String pkg) throws InterruptedException {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(pkg, 1, new String[] { pkg });
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
        while (!pollQueued()) Thread.sleep(10);
        idle();
    }

    private static boolean pollQueued() {
        // Walks the MessageQueue's private linked list through its fields mMessages and next by
        // reflection, reading the messages currently queued.
        for (Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
            // A message counts when its handler's class is nested in AppLockService.
            if (m.getTarget() != null && m.getTarget().getClass().getEnclosingClass() == AppLockService.class) return true;
        }
        return false;
    }

    /** The app-lock overlay among the windows, or null. */
    private View overlay() {
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View view : wm.getViews()) {
            // The overlay is recognised by its type, AppLockView.
            if (view instanceof AppLockView) return view;
        }
        return null;
    }

    @Test
    @Config(shadows = ShadowVibratingView.class)
    public void lockModeVibrationBackAndForgotPasswordOnTheOverlay() throws Exception {
        installLauncherApp("com.whatsapp", "WhatsApp");
        PrefsHelper.putString("SelectedToLocked", ";com.whatsapp;");
        PrefsHelper.putString(AppConstants.appLockCurrentPassword, encrypted("0125"));
        PrefsHelper.putInt(AppConstants.appLockCurrentPasswordType, 1);
        PrefsHelper.putInt(AppConstants.appLockCurrentPasswordId, 0);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ShadowVibratingView.vibrations = 0;
        AppLockService service = Robolectric.buildService(AppLockService.class).create().get();
        while (overlay() == null) front("com.whatsapp");
        drawPattern(overlay(), 0, 1, 2, 5); // keys vibrate by default
        // A four-cell pattern gives at least four vibrations.
        assertTrue(ShadowVibratingView.vibrations >= 4);
        front("com.android.launcher");
        front("com.whatsapp");
        assertNotNull(overlay()); // mode "every time" by default

        Activity list = Robolectric.buildActivity(ApplockActivity.class).setup().get();
        list.findViewById(R.id.iv_setting).performClick();
        Activity settings = Robolectric.buildActivity(AppLockSettingActivity.class, HomeScreen.next(list, AppLockSettingActivity.class)).setup().get();
        settings.findViewById(R.id.vibration_layout).performClick();
        // The lock-mode row leads to the mode screen; rel_lock_screen_off makes an unlock last
        // until the screen goes off.
        settings.findViewById(R.id.app_lock_mode_layout).performClick();
        Activity mode = Robolectric.buildActivity(AppLockSetModeActivity.class, HomeScreen.next(settings, AppLockSetModeActivity.class)).setup().get();
        mode.findViewById(R.id.rel_lock_screen_off).performClick();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF)); // forgets what was unlocked
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        front("com.android.launcher");
        front("com.whatsapp");
        // Back on the overlay closes it and sends the user home with a HOME intent; the package
        // stays locked.
        overlay().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertNull(overlay());
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        front("com.android.launcher");
        front("com.whatsapp"); // Back did not unlock it
        overlay().findViewById(R.id.img_menu).performClick();
        overlay().findViewById(R.id.lin_forget_password).performClick();
        assertNull(overlay());
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        front("com.android.launcher");
        front("com.whatsapp"); // nor did "forgot password"
        // Vibration was switched off at the vibration row, so the count stays the same through the
        // next drawing.
        int vibrations = ShadowVibratingView.vibrations;
        drawPattern(overlay(), 0, 1, 2, 5);
        assertEquals(vibrations, ShadowVibratingView.vibrations);
        front("com.android.launcher");
        front("com.whatsapp");
        assertNull(overlay()); // unlocked until the screen goes off

        mode.findViewById(R.id.rel_lock_delay).performClick();
        // With a 30 s delay chosen, bringing the package back right away shows no overlay.
        mode.findViewById(R.id.rel_lock_30s).performClick();
        front("com.android.launcher");
        front("com.whatsapp");
        assertNull(overlay()); // within the 30 s
        // The service was built by hand, so onDestroy is called directly to end it.
        service.onDestroy();
    }
}
