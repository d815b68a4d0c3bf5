/*
 * Robolectric tests that drive the lock window through system events and taps. Each test stores
 * preferences and sets up shadowed system services, then turns the screen off so LockerService
 * adds a TLockerView window. It then acts on views found inside that window and checks the device
 * state, started activities, broadcasts or whether the window is still present. The helpers share
 * the application and one LockerService controller held in fields. Robolectric only records
 * service start requests, so runServiceStarts has to replay them after any step that can start the
 * service. Idling the main looper after each step runs posted work and short animations before the
 * assertions read the view tree.
 */
package com.brinedor.locker.views;

import static com.brinedor.locker.theme.views.LockWindows.find;
import static com.brinedor.locker.theme.views.LockWindows.lockWindow;
import static com.brinedor.locker.theme.views.LockWindows.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.appwidget.AppWidgetManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brinedor.locker.Utils.NotificationUtils;
import com.brinedor.locker.activity.CameraActivity;
import com.brinedor.locker.activity.NotificationSetActivity;
import com.brinedor.locker.activity.SetPasswordActivity;
import com.brinedor.locker.activity.ThemesActivity;
import com.brinedor.locker.applock.InitApplockPasswordActivity;
import com.brinedor.locker.LockerKeyStore;
import com.brinedor.locker.Utils.EncryptUtils;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.quickstart.QuickStartSelectAppActivity;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.locker.service.LockerNoticeService;
import com.brinedor.locker.service.NitificationAccessibilityService;
import com.brinedor.locker.service.LockerService;
import com.brinedor.locker.theme.LockConfigManager;
import com.brinedor.locker.theme.views.TLockerView;
import com.brinedor.locker.views.lockpatterns.LockNumberButton;
import com.brinedor.locker.wallpaper.WallpaperActivity;
import com.brinedor.lockeryqnn.R;
import com.brinedor.stubserver.StubServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNotificationListenerService;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** What the lock window carries beside the theme (issue 6), each job started from the lock window or the system event. */
@RunWith(RobolectricTestRunner.class)
public class LockExtrasTest {

    /**
     * Set fresh before each test; system services, started activities, started services and sent
     * broadcasts are all read back through its shadow.
     */
    private Application app;
    /**
     * Built on the first recorded start of LockerService and reused for every later start, so one
     * instance receives all commands; it stays null when a test never starts the service.
     */
    private ServiceController<LockerService> service;

    @Before
    public void setUp() {
        // Theme id 0 with theme type 1 is stored before every test, so each lock window is built
        // from the same theme.
        app = RuntimeEnvironment.getApplication();
        PrefsHelper.putInt(AppConstants.currentThemeId, 0);
        PrefsHelper.putInt(AppConstants.currentThemeType, 1);
    }

    @After
    public void tearDown() {
        // Only set when runServiceStarts saw a start, so tests that never lock have nothing to
        // destroy.
        if (service != null) {
            service.destroy();
        }
    }

    // ------------------------------------------------------------------ helpers

    /** Runs LockerService as the system does for each start the app asked for. */
    private void runServiceStarts() {
        Intent intent;
        // getNextStartedService removes each intent it returns, and the loop re-reads the queue
        // until it is empty, so starts issued while handling an earlier start are also replayed.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // Starts aimed at other services are consumed here and dropped.
            if (intent.getComponent().getClassName().equals(LockerService.class.getName())) {
                if (service == null) {
                    // create() runs once per test; later intents reach the same instance through
                    // startCommand, as a running service would receive them.
                    service = Robolectric.buildService(LockerService.class, intent).create();
                }
                // Every delivery uses flags 0 and start id 1.
                service.withIntent(intent).startCommand(0, 1);
            }
        }
        // Lets handlers the service posted while starting run before the caller looks for windows.
        idle();
    }

    private void idle() {
        // Moves the main looper clock forward 600 ms and runs every task due within that span;
        // tasks posted for later stay queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private TLockerView screenOff() {
        // Replays any start requested earlier, so a receiver registered while the service starts
        // is in place before the screen-off broadcast.
        runServiceStarts();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        // Handling screen-off may request another service start, which is replayed here before the
        // window is looked up.
        runServiceStarts();
        // Null when no TLockerView was added to the window manager.
        return lockWindow();
    }




    /** A finger drag across a view, given in the lock window's coordinates, then the frames that animate it. */
    private void swipe(View window, View on, float dx) {
        // getLocationInWindow gives the view's top-left in window coordinates, matching what the
        // window receives through dispatchTouchEvent.
        int[] at = new int[2];
        on.getLocationInWindow(at);
        // The finger starts half a drag left of the view's centre and ends half a drag right of
        // it; for a 200 px wide view at x 0 and dx -200, it starts at 0 + 100 + 100 = 200 and ends
        // at 0.
        float x = at[0] + on.getWidth() / 2f - dx / 2;
        // 10 px below the view's top edge, so the touch lands inside the row.
        float y = at[1] + 10;
        long t = SystemClock.uptimeMillis();
        // Seven events 100 ms apart: DOWN at step 0, MOVE for steps 1 to 5 reaching the full dx at
        // step 5, and UP at step 6. The gesture spans 600 ms.
        for (int i = 0; i <= 6; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Math.min caps the step at 5, so the UP event repeats the final position and adds no
            // movement.
            MotionEvent event = MotionEvent.obtain(t, t + i * 100, action, x + dx * Math.min(i, 5) / 5, y, 0);
            // Dispatching to the window rather than the row lets the parent list see and intercept
            // the whole gesture.
            window.dispatchTouchEvent(event);
            event.recycle();
        }
        // the list's removal animation runs as the window is drawn
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        // Thirty 50 ms steps, 1.5 s in all; each draws into the off-screen bitmap so draw-driven
        // animation steps advance.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            window.draw(canvas);
        }
    }

    private View row(TLockerView lock, String title) {
        // get(0) throws when the window holds no list.
        SwipeScaleItemListView list = find(lock, SwipeScaleItemListView.class).get(0);
        for (int i = 0; i < list.getChildCount(); i++) {
            // A child matches when any of its visible texts equals the title; only children
            // currently laid out are checked.
            if (texts(list.getChildAt(i)).contains(title)) {
                return list.getChildAt(i);
            }
        }
        // Null lets the caller's later use fail when no row carries the title.
        return null;
    }

    private ServiceController<LockerNoticeService> notificationAccess(String apps) {
        // Turns message notifications on and stores the chosen packages as a semicolon-terminated
        // list, such as "com.chat;", before the listener service is created.
        PrefsHelper.putBoolean(AppConstants.messageNotificationState, true);
        PrefsHelper.putString(AppConstants.appPackageList, apps);
        return Robolectric.buildService(LockerNoticeService.class).create();
    }

    /** The system posts a notification to the listener. */
    private StatusBarNotification post(LockerNoticeService notices, String pkg, int id, String title, PendingIntent open) {
        // Channel "c" is used for every built notification; the content text is the title plus "
        // wrote", which the list assertions look for.
        return post(notices, pkg, id, new Notification.Builder(app, "c").setContentTitle(title)
                .setContentText(title + " wrote").setContentIntent(open).build());
    }

    private StatusBarNotification post(LockerNoticeService notices, String pkg, int id, Notification notification) {
        ((ShadowNotificationListenerService) Shadow.extract(notices)).addActiveNotification(pkg, id, notification);
        StatusBarNotification posted = null;
        // Picks the StatusBarNotification the shadow built for this id; if several share the id,
        // the last one listed wins.
        for (StatusBarNotification each : notices.getActiveNotifications()) {
            if (each.getId() == id) {
                posted = each;
            }
        }
        // Delivers it through the listener callback, then idles so the lock window's list can
        // update.
        notices.onNotificationPosted(posted);
        idle();
        return posted;
    }

    /** An installed app with a launcher activity. */
    private void installApp(String pkg, String label) throws Exception {
        // Registers the package with a plain label, then adds a Main activity with a MAIN and
        // LAUNCHER filter, so launch-intent lookups for the package resolve to pkg + ".Main".
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        packages.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);
    }

    private TBottomToolView openToolbox(TLockerView lock) {
        // Taps the tools button on the bottom bar; get(0) throws if the bar is not shown.
        find(lock, TBottomActionView.class).get(0).findViewById(R.id.img_tools).performClick();
        idle();
        TBottomToolView tools = find(lock, TBottomToolView.class).get(0);
        // A translationY of exactly 0 means the toolbox has finished sliding into place during the
        // idle.
        assertEquals(0f, tools.getTranslationY(), 0f);
        return tools;
    }

    private static void deviceHasATorch() {
        // Declares off and torch as supported flash modes on the shadow camera, so code that
        // checks for torch support finds it. The camera is released so the code under test can
        // open it again.
        Camera camera = Camera.open();
        Camera.Parameters params = camera.getParameters();
        shadowOf(params).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
        camera.setParameters(params);
        camera.release();
    }

    private static void touch(View view, int action) {
        // A single event at the view's centre, with down and event times of 0.
        MotionEvent event = MotionEvent.obtain(0, 0, action, view.getWidth() / 2f, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private String nextStarted() {
        // Consumes the next started activity and names it by component class, or by target package
        // for an implicit intent; throws when nothing was started.
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getPackage();
    }

    private List<String> started() {
        List<String> started = new ArrayList<String>();
        // Drains the started-activity queue in start order, leaving it empty for later checks.
        while (shadowOf(app).peekNextStartedActivity() != null) {
            started.add(nextStarted());
        }
        return started;
    }

    private static int shownResource(View image) {
        // The shadow drawable records the resource id it was inflated from, which identifies the
        // icon currently set on the ImageView.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    private Intent lastBroadcast() {
        // Throws when nothing has been broadcast yet.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void notificationsOfTheChosenAppsAreListedSwipedAwayAndCleared() {
        // Resolves this app's notification listener from the manifest; the platform only binds a
        // listener that requires BIND_NOTIFICATION_LISTENER_SERVICE.
        ResolveInfo declared = app.getPackageManager().resolveService(
                new Intent(NotificationListenerService.SERVICE_INTERFACE).setPackage(app.getPackageName()), 0);
        assertEquals(Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE, declared.serviceInfo.permission);
        // Only com.chat is chosen, so the com.other notification below checks the filter.
        ServiceController<LockerNoticeService> notices = notificationAccess("com.chat;");
        TLockerView lock = screenOff();
        post(notices.get(), "com.other", 9, "Ad", null);
        StatusBarNotification ann = post(notices.get(), "com.chat", 1, "Ann", null);
        post(notices.get(), "com.chat", 2, "Bob", null);
        List<String> shown = texts(find(lock, NotificationView.class).get(0));
        // Both title and content text appear for the chosen app, and nothing from the unchosen
        // package is listed.
        assertTrue(shown.toString(), shown.contains("Ann") && shown.contains("Bob wrote") && !shown.contains("Ad"));

        // swiping left asks the listener service to cancel that one
        swipe(lock, row(lock, "Bob"), -200);
        // A left swipe is expected to send a cancel command naming the package and id, and to
        // start no activity.
        Intent cancel = lastBroadcast();
        assertEquals("cancel_specified", cancel.getStringExtra("command"));
        assertEquals("com.chat", cancel.getStringExtra("pkg"));
        assertEquals(2, cancel.getIntExtra("id", 0));
        assertNull(shadowOf(app).getNextStartedActivity());

        // clear-all cancels them all; once the system reports it, the list goes
        find(lock, NotificationView.class).get(0).findViewById(R.id.clear_all).performClick();
        // Clear-all empties the listener's active notifications, but the list stays until removals
        // are reported back.
        idle();
        assertEquals(0, notices.get().getActiveNotifications().length);
        // Reporting the removal of just one notification is expected to take the whole
        // notification view away.
        notices.get().onNotificationRemoved(ann);
        idle();
        assertTrue(find(lock, NotificationView.class).isEmpty());
        // Identity comparison: the same window object is still up, not a newly added one.
        assertTrue(lockWindow() == lock);
    }

    /** An ongoing foreground-service notification stays off the list; one with a styled title is listed. */
    @Test
    public void ongoingNotificationsAreLeftOutAndStyledTitlesAreListed() {
        ServiceController<LockerNoticeService> notices = notificationAccess("com.chat;");
        TLockerView lock = screenOff();
        Notification call = new Notification.Builder(app, "c").setContentTitle("Call")
                .setContentText("Call ongoing").setOngoing(true).build();
        // Marks the ongoing notification as a foreground service on top of its ongoing flag; the
        // test expects it to be left out.
        call.flags |= Notification.FLAG_FOREGROUND_SERVICE;
        post(notices.get(), "com.chat", 1, call);
        SpannableString ann = new SpannableString("Ann");
        // A bold span over all three characters makes the title a spanned CharSequence rather than
        // a plain String.
        ann.setSpan(new StyleSpan(Typeface.BOLD), 0, 3, 0);
        post(notices.get(), "com.chat", 2, new Notification.Builder(app, "c").setContentTitle(ann)
                .setContentText("Ann wrote").build());

        // A static counter read directly; 1 means only the styled notification was counted.
        assertEquals(1, NotificationUtils.notificationCount);
        List<String> shown = texts(find(lock, NotificationView.class).get(0));
        assertTrue(shown.toString(), shown.contains("Ann") && !shown.contains("Call"));
    }

    @Test
    public void swipingRightOpensTheNotificationAndUnlocksPrivacyShowsOnlyTheApp() throws Exception {
        installApp("com.chat", "Chat");
        // Privacy protection replaces the title and text with the app label and a count of new
        // messages.
        PrefsHelper.putBoolean(AppConstants.privacyProtection, true);
        ServiceController<LockerNoticeService> notices = notificationAccess("com.chat;");
        TLockerView lock = screenOff();
        // Immutable activity PendingIntent aimed at com.chat, so opening it shows up as a started
        // activity with that package.
        post(notices.get(), "com.chat", 1, "Ann", PendingIntent.getActivity(app, 0,
                new Intent(Intent.ACTION_VIEW).setPackage("com.chat"), PendingIntent.FLAG_IMMUTABLE));
        List<String> shown = texts(row(lock, "Chat"));
        assertTrue(shown.toString(), shown.contains("1 new message") && !shown.contains("Ann"));

        // A positive dx swipes right, the opposite direction from the cancel swipe.
        swipe(lock, row(lock, "Chat"), 200);
        assertEquals("com.chat", shadowOf(app).getNextStartedActivity().getPackage());
        // Opening the notification also broadcasts a cancel for id 1, and the lock window is
        // removed.
        assertEquals(1, lastBroadcast().getIntExtra("id", 0));
        assertNull(lockWindow());
    }

    @Test
    public void aNewNotificationWakesTheScreenInItsHoursAndInPocketModeOnlyWhenUncovered() {
        PrefsHelper.putBoolean(AppConstants.autoScreenBrightState, true);
        // Start 0:0 and stop 24:0 cover the whole day, so any test time is within the wake hours.
        PrefsHelper.putString("AutoScreenBrightTimeStart", "0:0");
        PrefsHelper.putString("AutoScreenBrightTimeStop", "24:0");
        PrefsHelper.putBoolean(AppConstants.pocketMode, true);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // A proximity sensor with a 5 cm range; below, a reading of 0 stands for covered and 5 for
        // uncovered.
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        shadowOf(proximity).setMaximumRange(5f);
        shadowOf(sensors).addSensor(proximity);
        ServiceController<LockerNoticeService> notices = notificationAccess("com.chat;");
        screenOff();

        post(notices.get(), "com.chat", 1, "Ann", null);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[] {0f}).build());
        // While covered, the new notification takes no wake lock.
        assertNull(ShadowPowerManager.getLatestWakeLock()); // in a pocket

        post(notices.get(), "com.chat", 2, "Bob", null);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[] {5f}).build());
        PowerManager.WakeLock wake = ShadowPowerManager.getLatestWakeLock();
        // After the uncovered reading, a wake lock with this tag was acquired exactly once.
        assertEquals("LockerMessageView", shadowOf(wake).getTag());
        assertEquals(1, shadowOf(wake).getTimesHeld());
    }

    @Test
    public void musicPlayingShowsThePlayerAndItsPauseButton() {
        // Music reported as active makes the lock window add the player.
        shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setIsMusicActive(true);
        MusicView music = find(screenOff(), MusicView.class).get(0);
        music.findViewById(R.id.pause).performClick();
        // After pause, the marquee shows the stop string and the button switches to the play icon.
        assertEquals(app.getString(R.string.music_stop), ((TextView) music.findViewById(R.id.marqueeText)).getText().toString());
        assertEquals(R.drawable.icon_music_play_normal, shownResource(music.findViewById(R.id.pause)));
    }

    @Test
    public void chargingShowsTheLevelAndStageInPlaceOfTheThemeBattery() {
        // Starting at 5 showings makes this screen-off the sixth.
        PrefsHelper.putInt("OpenTLockView", 5); // the panel comes from the sixth showing on
        TLockerView lock = screenOff();
        // Sticky, so receivers registered after sending still get it; level 45 is expected to read
        // "45%".
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING).putExtra(BatteryManager.EXTRA_LEVEL, 45));
        idle();
        BatteryView01 panel = find(lock, BatteryView01.class).get(0);
        assertEquals("45%", ((TextView) panel.findViewById(R.id.lblCurrentPower)).getText().toString());
        assertEquals(R.drawable.speed_full_charge, shownResource(panel.findViewById(R.id.iv_battery_stutas_01)));
        assertEquals(R.drawable.continuous_charging, shownResource(panel.findViewById(R.id.iv_battery_stutas_02)));
        // While charging, the charging panel replaces the theme's battery view.
        assertTrue(find(lock, BatteryView.class).isEmpty());

        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING).putExtra(BatteryManager.EXTRA_LEVEL, 45));
        idle();
        assertTrue(find(lock, BatteryView01.class).isEmpty());
        assertEquals(1, find(lock, BatteryView.class).size());
    }

    @Test
    public void onWiFiANewerVersionOnTheServerComesFirstAsATipThatOpensTheStoreOnce() throws Exception {
        // StubServer is started before the wait for config info below.
        StubServer.start();
        // A secure keyguard makes the close-system-lock tip due as well.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
        PrefsHelper.putInt("OpenTLockView", 9); // the system-lock tip is due too, but comes after
        // A connected Wi-Fi network is reported, so the version check runs.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Installing the store package lets the store intent resolve.
        installApp("com.android.vending", "Play Store");
        // Polls up to 200 times at 50 ms, about 10 s, until config info is loaded. The sleep lets
        // a background thread run, and idle runs anything it posted to the main thread.
        for (int i = 0; i < 200 && LockConfigManager.getInstance().getConfigInfo() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        TLockerView lock = screenOff();
        // The tip text is the app name followed by " 1.2".
        assertTrue(texts(lock).toString(), texts(lock).contains(app.getString(R.string.my_app_name) + " 1.2"));
        lock.findViewById(R.id.btn_close).performClick();
        idle();
        // Its button opens the store page for this package and removes the lock window.
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("com.android.vending", store.getPackage());
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        assertNull(lockWindow());
        // The system-lock tip only comes on the next showing, after the version tip.
        assertTrue(texts(screenOff()).contains(app.getString(R.string.close_system_lock_title)));
    }

    @Test
    public void tipsComeOnceEachInTheirOrderAndOpenTheirScreens() {
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
        // Nine showings plus a secure keyguard and the app-lock counter at 7 make all three tips
        // due.
        PrefsHelper.putInt("OpenTLockView", 9);
        PrefsHelper.putInt(AppConstants.needTipForInitAppLock, 7);
        // Titles and the screens they open are matched by index, in the order the tips are
        // expected to appear.
        String[] titles = {app.getString(R.string.close_system_lock_title), app.getString(R.string.open_noti_title),
                app.getString(R.string.app_lock)};
        String[] opens = {"com.android.settings.ChooseLockGeneric", NotificationSetActivity.class.getName(),
                InitApplockPasswordActivity.class.getName()};
        for (int i = 0; i < titles.length; i++) {
            TLockerView lock = screenOff();
            assertTrue(texts(lock).toString(), texts(lock).contains(titles[i]));
            lock.findViewById(R.id.btn_close).performClick();
            idle();
            // Each tip's button starts its screen and removes the window, so the next loop turn
            // locks again.
            assertTrue(started().contains(opens[i]));
            assertNull(lockWindow());
        }
        // After each tip has been shown once, the tip area is no longer visible.
        assertTrue(find(screenOff(), LockerMessageView.class).get(0).findViewById(R.id.rel_common_tip).getVisibility() != View.VISIBLE);
    }

    @Test
    public void toolboxTogglesChangeTheDeviceAndShortcutsOpenTheirScreens() {
        deviceHasATorch();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Starting from silent, two taps on the sound button go to vibrate, then normal.
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Bluetooth starts off, so one tap is expected to turn it on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_OFF);
        TBottomToolView tools = openToolbox(screenOff());

        tools.findViewById(R.id.phonesound).performClick();
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        tools.findViewById(R.id.phonesound).performClick();
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        tools.findViewById(R.id.wifi).performClick();
        assertFalse(wifi.isWifiEnabled());
        // The Wi-Fi button's icon follows the Wi-Fi state it just set.
        assertEquals(R.drawable.btn_setup_wifioff, shownResource(tools.findViewById(R.id.wifi)));
        tools.findViewById(R.id.bluetooth).performClick();
        assertEquals(BluetoothAdapter.STATE_ON, BluetoothAdapter.getDefaultAdapter().getState());
        tools.findViewById(R.id.flashlight).performClick();
        // The first tap leaves the static camera in torch mode; the second releases it and clears
        // the field to null.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, TBottomToolView.getCamera().getParameters().getFlashMode());
        tools.findViewById(R.id.flashlight).performClick();
        assertNull(TBottomToolView.getCamera());

        SeekBar brightness = (SeekBar) tools.findViewById(R.id.mySeekBar);
        touch(brightness, MotionEvent.ACTION_DOWN);
        touch(brightness, MotionEvent.ACTION_UP);
        // On release, the seek bar's progress is written to system brightness; the default -1
        // shows whether anything was written.
        assertEquals(brightness.getProgress(), Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));

        tools.findViewById(R.id.img_theme).performClick();
        // The theme shortcut starts ThemesActivity, and the lock window is gone after idling.
        assertEquals(ThemesActivity.class.getName(), nextStarted());
        idle();
        assertNull(lockWindow());
    }

    @Test
    public void toolboxDataButtonFollowsTheDeviceAndEachShortcutOpensItsScreen() {
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Maps the default data subscription to this same shadow, so lookups by subscription see
        // data enabled.
        shadowOf(phone).setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), phone);
        shadowOf(phone).setDataEnabled(true);
        View data = openToolbox(screenOff()).findViewById(R.id.dataFlow);
        assertEquals(R.drawable.btn_setup_data, shownResource(data));
        data.performClick();
        // One tap turns mobile data off and switches the icon to match.
        assertEquals(R.drawable.btn_setup_dataoff, shownResource(data));

        // Shortcut buttons and the activity each one should open are matched by index.
        int[] buttons = {R.id.img_password, R.id.img_wallpaper, R.id.img_notification, R.id.img_more, R.id.location};
        String[] opens = {SetPasswordActivity.class.getName(), WallpaperActivity.class.getName(),
                NotificationSetActivity.class.getName(), InitApplockPasswordActivity.class.getName(), "com.android.settings.Location"};
        // Registers a settings activity for the location-settings action, so the location button's
        // implicit intent resolves to a name.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.android.settings", opens[4]));
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName("com.android.settings", opens[4]),
                new IntentFilter(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        for (int i = 0; i < buttons.length; i++) {
            openToolbox(screenOff()).findViewById(buttons[i]).performClick();
            idle();
            // Resolving the started intent gives the target activity name whether the intent was
            // explicit or implicit.
            ResolveInfo screen = app.getPackageManager().resolveActivity(shadowOf(app).getNextStartedActivity(), 0);
            assertEquals(opens[i], screen.activityInfo.name);
            assertNull(lockWindow());
        }
    }

    /** With a PIN set, the toolbox's password shortcut keeps the lock and asks for the PIN first. */
    @Test
    public void toolboxPasswordShortcutAsksForThePinBeforeUnlocking() {
        // Password mode 1 with a stored PIN of 2580.
        PrefsHelper.putInt(AppConstants.currentPasswordMode, 1);
        // The PIN is DES-encoded with the key from LockerKeyStore, with spaces and line breaks
        // removed from the result.
        PrefsHelper.putString(AppConstants.currentPassword, EncryptUtils.encryptDES(
                LockerKeyStore.getApiValue("PASSWORD_KEY"), "2580").replace(" ", "").replace("\n", ""));
        TLockerView lock = screenOff();
        openToolbox(lock).findViewById(R.id.img_password).performClick();
        idle();
        // The password shortcut keeps the same window up and shows the number pad instead.
        assertTrue(lockWindow() == lock);
        List<LockNumberButton> keys = find(lock, LockNumberButton.class);
        assertFalse(keys.isEmpty());
        // For each digit in turn, every key carrying that value is clicked, so the PIN is typed in
        // order.
        for (char digit : "2580".toCharArray()) {
            for (LockNumberButton key : keys) {
                if (key.getValue().equals(String.valueOf(digit))) {
                    key.performClick();
                }
            }
        }
        idle();
        assertNull(lockWindow());
    }

    @Test
    public void memoryClearSparesTheBoostWhitelistAndQuickStartLaunchesTheChosenApps() throws Exception {
        // com.keep is on the boost whitelist.
        PrefsHelper.putString(AppConstants.acceleratedAppPackage, "com.keep;");
        ActivityManager activities = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> running = new ArrayList<ActivityManager.RunningAppProcessInfo>();
        // Three cached processes: one ordinary, one whitelisted, and this app's own.
        for (String pkg : new String[] {"com.game", "com.keep", app.getPackageName()}) {
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(pkg, 1, new String[] {pkg});
            process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
            running.add(process);
        }
        shadowOf(activities).setProcesses(running);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 2^50 bytes of free memory are reported, a very large value.
        memory.availMem = 1L << 50;
        shadowOf(activities).setMemoryInfo(memory);
        installApp("com.chat", "Chat");
        PrefsHelper.putString(AppConstants.quickStartApps, "com.chat;com.gone;");
        TLockerView lock = screenOff();
        TBottomToolView tools = openToolbox(lock);

        MemoryClearWidget clear = (MemoryClearWidget) tools.findViewById(R.id.memory);
        clear.performClick();
        // Polls up to 100 times at 20 ms until the widget shows exactly one image, the finished
        // state.
        for (int i = 0; i < 100 && find(clear, ImageView.class).size() != 1; i++) {
            Thread.sleep(20);
            idle();
        }
        // The shadow keeps only the most recently killed package; com.game is expected to be the
        // one killed.
        assertEquals("com.game", shadowOf(activities).getBackgroundPackage()); // the last one killed
        List<ImageView> shown = find(clear, ImageView.class);
        assertEquals(1, shown.size());
        assertEquals(R.drawable.btn_rocket_finish, shownResource(shown.get(0)));

        // one slot for the installed app, then the add button
        assertEquals(Arrays.asList("Chat", app.getString(R.string.add_quick_start)), texts(tools.findViewById(R.id.lin_quick_start)));
        // Child 1 is the add slot; its second child opens the app picker and removes the lock
        // window.
        ViewGroup addSlot = (ViewGroup) ((ViewGroup) tools.findViewById(R.id.lin_quick_start)).getChildAt(1);
        addSlot.getChildAt(1).performClick();
        assertEquals(QuickStartSelectAppActivity.class.getName(), nextStarted());
        assertNull(lockWindow());

        // A new lock and toolbox; the first child of the first slot launches the app through its
        // launcher activity.
        ViewGroup appSlot = (ViewGroup) ((ViewGroup) openToolbox(screenOff()).findViewById(R.id.lin_quick_start)).getChildAt(0);
        appSlot.getChildAt(0).performClick();
        assertEquals("com.chat.Main", nextStarted());
    }

    @Test
    public void bottomBarMarksNewDailyWallpapersAndItsCameraLeavesTheLockUntilTheUserComesBack() throws Exception {
        ComponentName cameraApp = new ComponentName("com.cam", "com.cam.Shoot");
        // Registers a camera app for the still-image camera action, so CameraActivity can hand off
        // to it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(cameraApp);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(cameraApp,
                new IntentFilter(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA));
        // A last save 25 hours ago, more than a day back, is expected to show the red dot.
        PrefsHelper.putLong(AppConstants.saveDailyWallpaperLastTime, System.currentTimeMillis() - 25 * 3600 * 1000L);
        TBottomActionView bar = find(screenOff(), TBottomActionView.class).get(0);
        assertEquals(View.VISIBLE, bar.findViewById(R.id.red_circle).getVisibility());

        bar.findViewById(R.id.img_camera).performClick();
        // The camera button starts an activity and removes the lock window.
        Intent camera = shadowOf(app).getNextStartedActivity();
        assertNull(lockWindow());
        // Runs CameraActivity with the captured intent; setup is expected to start the registered
        // camera app.
        ActivityController<CameraActivity> activity = Robolectric.buildActivity(CameraActivity.class, camera).setup();
        assertEquals(cameraApp, shadowOf(app).getNextStartedActivity().getComponent());

        // back from the camera: the lock returns, and a wallpaper seen today leaves no dot
        PrefsHelper.putLong(AppConstants.saveDailyWallpaperLastTime, System.currentTimeMillis());
        // Pausing then resuming stands for returning from the camera app; the activity finishes
        // and requests a service start, replayed below.
        activity.pause().resume();
        runServiceStarts();
        assertTrue(activity.get().isFinishing());
        bar = find(lockWindow(), TBottomActionView.class).get(0);
        assertEquals(View.GONE, bar.findViewById(R.id.red_circle).getVisibility());
    }

    @Test
    public void aRingingCallTakesTheLockAwayAndItsEndBringsItBack() {
        deviceHasATorch();
        TLockerView lock = screenOff();
        // Turns the torch on through the old window, so its camera stays open.
        openToolbox(lock).findViewById(R.id.flashlight).performClick();
        Camera torch = TBottomToolView.getCamera();

        // A ringing call is expected to remove the lock window.
        call(TelephonyManager.CALL_STATE_RINGING);
        assertNull(lockWindow());
        call(TelephonyManager.CALL_STATE_OFFHOOK);
        // During an off-hook call, screen-off adds no window.
        assertNull(screenOff()); // no lock during the call
        // Going idle is expected to request a service start that adds a new window.
        call(TelephonyManager.CALL_STATE_IDLE);
        runServiceStarts();
        assertNotNull(lockWindow());
        assertTrue(shadowOf(torch).isReleased()); // the new window lets go of the torch the old one left on
    }

    private void call(int state) {
        // The shadow's call state is set first, so receivers reading it during the broadcast see
        // the new state.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state, "5550100");
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "5550100"));
        idle();
    }

    @Test
    public void homeScreenWidgetUpdateShowsTheAppWidgetLayout() throws Exception {
        ComponentName provider = new ComponentName(app, LockerAppWidgetProvider.class);
        // Reads the widget provider's receiver entry with meta-data, to reach the provider XML.
        ActivityInfo declared = app.getPackageManager().getReceiverInfo(provider, PackageManager.GET_META_DATA);
        XmlResourceParser xml = declared.loadXmlMetaData(app.getPackageManager(), AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
        // Skips to the first start tag, the provider's root element.
        while (xml.next() != XmlResourceParser.START_TAG) {
        }
        // The initialLayout attribute in the Android namespace must name the app_widget layout.
        assertEquals(R.layout.app_widget, xml.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0));

        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        // Binds widget id 7 to the provider, so the update broadcast for that id has a view to
        // render.
        shadowOf(widgets).bindAppWidgetId(7, provider);
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {7}));
        idle();
        // The widget view rendered for id 7 shows only the app name.
        assertEquals(Arrays.asList(app.getString(R.string.app_name)), texts(shadowOf(widgets).getViewFor(7)));
    }

    /** Below SDK 18 the accessibility service feeds the lock window's list instead of the listener. */
    @Test
    public void accessibilityEventsKeepOneRowPerAppUntilClearAll() {
        // Built and created directly; its events reach a static notifications list rather than the
        // listener service.
        NitificationAccessibilityService service = Robolectric.buildService(NitificationAccessibilityService.class).create().get();
        NotificationForAccessibilityView view = new NotificationForAccessibilityView(app);
        // Two tickers from the same package; the view is expected to keep one row for the app,
        // showing the later ticker split at the colon into "Bob" and " yo".
        for (String ticker : new String[] {"Ann: hi", "Bob: yo"}) {
            Notification notification = new Notification();
            notification.tickerText = ticker;
            AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
            event.setPackageName("com.chat");
            event.setParcelableData(notification);
            service.onAccessibilityEvent(event);
        }
        idle();
        // Measured at an exact 320 px width with free height, then laid out, so its children
        // report as shown.
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        view.layout(0, 0, 320, view.getMeasuredHeight());
        List<String> shown = texts(view);
        assertTrue(shown.toString(), shown.contains("Bob") && shown.contains(" yo") && !shown.contains("Ann"));

        view.findViewById(R.id.clear_all).performClick();
        // Clear-all empties the service's static list.
        assertTrue(NitificationAccessibilityService.notifications.isEmpty());
    }
}
