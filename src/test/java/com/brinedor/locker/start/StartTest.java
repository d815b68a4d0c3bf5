/*
 * Covers the app's start: LockerApplication's onCreate with its service starts and first-run
 * seeds; the SplashActivity, which shows clock, date and background and starts the next screen
 * after about a second; the notification guide; and the brand-specific guide with its settings
 * rows and tip overlays. Helpers here are shared with HomeScreenTest. splashHandsOver builds a
 * splash, runs the main looper past its delay and returns the intent it started, while started
 * pops the newest started activity as a class name or an action. installed registers a package and
 * can make an intent resolve to it, so the application's package scans find it.
 */
package com.brinedor.locker.start;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.locker.LockerApplication;
import com.brinedor.locker.activity.AccessTipActivity;
import com.brinedor.locker.activity.MainActivity;
import com.brinedor.locker.activity.NotificationGuidActivity;
import com.brinedor.locker.activity.SplashActivity;
import com.brinedor.locker.activity.ThemesActivity;
import com.brinedor.locker.activity.XiaoMiGuidActivity;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.locker.service.AppLockService;
import com.brinedor.locker.service.LockerService;
import com.brinedor.lockeryqnn.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

/** Issue 7, jobs 1, 2, 7 and 8: the application, the splash and the guides it opens. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** The launcher's start: the splash's next screen after its one second, the splash finished. */
    static Intent splashHandsOver() {
        // 1100 ms runs just past the splash's one second; the assertion makes sure the splash
        // finished, so the returned intent is its hand-over.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    /** The name (or action) of the screen the app started last (the host keeps them newest first), or null. */
    static String started() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Intents without a component, such as settings actions, are reported by their action, so
        // callers can compare with Settings constants; each call consumes one intent.
        return next == null ? null : next.getComponent() != null ? next.getComponent().getClassName() : next.getAction();
    }

    /**
     * Keeps calling started until it returns null, so the list holds every started activity,
     * newest first, and leaves the queue empty.
     */
    static List<String> startedAll() {
        List<String> names = new ArrayList<>();
        for (String name; (name = started()) != null; ) {
            names.add(name);
        }
        return names;
    }

    private static void installed(ShadowPackageManager pm, String pkg, Intent resolvedBy) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        pm.installPackage(info);
        // With a null intent the package is installed but resolves nothing, so scans by launcher
        // or call-button intent don't find it.
        if (resolvedBy != null) {
            ResolveInfo resolve = new ResolveInfo();
            resolve.activityInfo = new ActivityInfo();
            resolve.activityInfo.packageName = pkg;
            resolve.activityInfo.name = pkg + ".Main";
            pm.addResolveInfoForIntent(resolvedBy, resolve);
        }
    }

    private static List<String> startedServices(LockerApplication app) {
        List<String> names = new ArrayList<>();
        // Draining the started-service queue means a second call sees only services started since
        // the first.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            names.add(i.getComponent().getClassName());
        }
        return names;
    }

    /** Job 1: services by the app-lock set-up, the first-run seeds saved once, the loader and SDKs. */
    @Test
    public void applicationStartsServicesAndSeedsOnce() {
        LockerApplication app = (LockerApplication) RuntimeEnvironment.getApplication();
        List<String> services = startedServices(app);
        // LockerService starts on the onCreate Robolectric already ran, while AppLockService waits
        // for InitAppLock.
        assertTrue(services.contains(LockerService.class.getName()));
        assertFalse(services.contains(AppLockService.class.getName()));
        assertTrue(ImageLoader.getInstance().isInited());
        assertTrue(LockerApplication.adInitialized);

        // a fresh install on a phone with apps: the seeds come from what is installed
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        Intent launcher = new Intent(Intent.ACTION_MAIN, null).addCategory(Intent.CATEGORY_LAUNCHER);
        installed(pm, "com.whatsapp", launcher);
        installed(pm, "com.example.game", launcher);
        installed(pm, "com.android.mms", null);
        installed(pm, "com.android.dialer", new Intent(Intent.ACTION_CALL_BUTTON));
        // Clearing every pref makes the next onCreate treat this as a fresh install and write the
        // seeds.
        PrefsHelper.getPrefs().edit().clear().commit();
        app.onCreate();
        // The seeds are semicolon-terminated package lists: one of the two launcher packages goes
        // into appPackageList, and the dialer found by ACTION_CALL_BUTTON becomes TELPackName.
        assertEquals("com.whatsapp;", PrefsHelper.getString2(AppConstants.appPackageList, null));
        assertEquals("com.android.mms;com.android.dialer;", PrefsHelper.getString2(AppConstants.quickStartApps, null));
        assertEquals("com.android.dialer", PrefsHelper.getString2("TELPackName", null));

        // the next start, app lock set up: its service starts, the seeds stay as they were
        installed(pm, "com.facebook.katana", launcher);
        PrefsHelper.putBoolean("InitAppLock", true);
        app.onCreate();
        assertTrue(startedServices(app).contains(AppLockService.class.getName()));
        assertEquals("com.whatsapp;", PrefsHelper.getString2(AppConstants.appPackageList, null));
        assertEquals("com.android.mms;com.android.dialer;", PrefsHelper.getString2(AppConstants.quickStartApps, null));
    }

    /** Job 2: clock and date, the theme seeded, MainActivity after one second; a Xiaomi's first run gets its guide. */
    @Test
    public void splashShowsTheClockThenHandsOver() {
        PrefsHelper.putBoolean(AppConstants.firstInstallNotificationGuid, true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        String date = ((TextView) splash.findViewById(R.id.txt_date)).getText().toString();
        assertEquals(new SimpleDateFormat("EEEE, MMM dd").format(new Date()), date);
        ViewGroup background = splash.findViewById(R.id.blur_bg); // no blurred wallpaper saved yet: the bundled one
        assertNotNull(((BitmapDrawable) ((ImageView) background.getChildAt(0)).getDrawable()).getBitmap());
        // The splash seeds theme id 0 and type 1 when none is saved; a missing value would read as
        // the default -1.
        assertEquals(0, PrefsHelper.getInt2(AppConstants.currentThemeId, -1));
        assertEquals(1, PrefsHelper.getInt2(AppConstants.currentThemeType, -1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MainActivity.class.getName(), started());
        assertTrue(splash.isFinishing());

        // Setting Build.BRAND by reflection and clearing the prefs makes this the brand's first
        // run, so the splash picks its guide; the next hand-over goes to MainActivity, because the
        // guide opens once.
        ReflectionHelpers.setStaticField(Build.class, "BRAND", "Xiaomi");
        PrefsHelper.getPrefs().edit().clear().commit();
        assertEquals(XiaoMiGuidActivity.class.getName(), splashHandsOver().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), splashHandsOver().getComponent().getClassName());
    }

    /** Job 8: a first run elsewhere opens the notification guide once; it leads to access, then to the themes. */
    @Test
    public void firstRunOpensTheNotificationGuide() {
        // No brand is set and the prefs are fresh, so the first hand-over opens the notification
        // guide, and the second goes to MainActivity.
        Intent first = splashHandsOver();
        assertEquals(NotificationGuidActivity.class.getName(), first.getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), splashHandsOver().getComponent().getClassName());

        ActivityController<NotificationGuidActivity> guide = Robolectric.buildActivity(NotificationGuidActivity.class, first).setup();
        guide.get().findViewById(R.id.txt_go_set).performClick();
        // 500 ms lets the delayed AccessTipActivity start; the list is newest first, so its last
        // entry is the oldest start, the notification listener settings.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        List<String> opened = startedAll();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, opened.get(opened.size() - 1));
        assertTrue(opened.contains(AccessTipActivity.class.getName()));

        // The secure setting lists this package's listener component, as the system would once
        // access is granted; pausing and resuming the guide makes it check again and go on to
        // ThemesActivity.
        Settings.Secure.putString(guide.get().getContentResolver(), "enabled_notification_listeners",
                guide.get().getPackageName() + "/com.brinedor.locker.service.EcmoService");
        guide.pause().resume();
        assertEquals(ThemesActivity.class.getName(), started());
        assertTrue(guide.get().isFinishing());
    }

    /** Job 7: the Xiaomi guide's rows open their settings with a tip over them, which a touch closes. */
    @Test
    public void xiaomiGuideRowsOpenSettingsAndTips() {
        // The brand is set before splashHandsOver so the hand-over yields the brand guide built on
        // this line.
        ReflectionHelpers.setStaticField(Build.class, "BRAND", "Xiaomi");
        XiaoMiGuidActivity guide = Robolectric.buildActivity(XiaoMiGuidActivity.class, splashHandsOver()).setup().get();
        guide.findViewById(R.id.rel_set_Notification).performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, started());
        guide.findViewById(R.id.rel_open_window).performClick();
        assertEquals("com.miui.permcenter.permissions.AppPermissionsEditorActivity", started());
        guide.findViewById(R.id.rel_auto_start).performClick();
        assertEquals("com.miui.permcenter.autostart.AutoStartManagementActivity", started());
        // Each row also posts a tip overlay, so after 500 ms three are queued; peek keeps the
        // newest, the boot-start tip, for use below, and the loop lists the operationType extras
        // newest first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        List<String> tips = new ArrayList<>();
        Intent bootTip = shadowOf(guide).peekNextStartedActivity();
        for (Intent i; (i = shadowOf(guide).getNextStartedActivity()) != null; ) {
            tips.add(i.getStringExtra("operationType"));
        }
        assertEquals(Arrays.asList("bootStartAccess", "openWindowAccess", "notificationAccess"), tips);

        AccessTipActivity tip = Robolectric.buildActivity(AccessTipActivity.class, bootTip).setup().get();
        // Only the layout for the boot-start operation is visible, and one touch-down anywhere
        // finishes the tip.
        assertEquals(View.VISIBLE, tip.findViewById(R.id.boot_start_layout).getVisibility());
        assertEquals(View.GONE, tip.findViewById(R.id.notification_layout).getVisibility());
        long now = SystemClock.uptimeMillis();
        tip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(tip.isFinishing());

        // The bottom text leaves the guide for MainActivity and finishes the guide.
        guide.findViewById(R.id.txt_go_covermain).performClick();
        assertEquals(MainActivity.class.getName(), started());
        assertTrue(guide.isFinishing());
    }
}
