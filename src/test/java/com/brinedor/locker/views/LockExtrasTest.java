package com.brinedor.locker.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.locker.service.LockerNoticeService;
import com.brinedor.locker.service.LockerService;
import com.brinedor.locker.theme.views.TLockerView;
import com.brinedor.lockeryqnn.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNotificationListenerService;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** What the lock window carries beside the theme (issue 6), each job started from the lock window or the system event. */
@RunWith(RobolectricTestRunner.class)
public class LockExtrasTest {

    private Application app;
    private ServiceController<LockerService> service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PrefsHelper.putInt(AppConstants.currentThemeId, 0);
        PrefsHelper.putInt(AppConstants.currentThemeType, 1);
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
    }

    // ------------------------------------------------------------------ helpers

    /** Runs LockerService as the system does for each start the app asked for. */
    private void runServiceStarts() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(LockerService.class.getName())) {
                if (service == null) {
                    service = Robolectric.buildService(LockerService.class, intent).create();
                }
                service.withIntent(intent).startCommand(0, 1);
            }
        }
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private TLockerView screenOff() {
        runServiceStarts();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        runServiceStarts();
        return lockWindow();
    }

    private TLockerView lockWindow() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (view instanceof TLockerView) {
                return (TLockerView) view;
            }
        }
        return null;
    }

    private static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (root.getVisibility() != View.VISIBLE) {
            return found;
        }
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    private static List<String> texts(View root) {
        List<String> texts = new ArrayList<String>();
        for (TextView text : find(root, TextView.class)) {
            texts.add(text.getText().toString());
        }
        return texts;
    }

    /** A finger drag across a view, given in the lock window's coordinates, then the frames that animate it. */
    private void swipe(View window, View on, float dx) {
        int[] at = new int[2];
        on.getLocationInWindow(at);
        float x = at[0] + on.getWidth() / 2f - dx / 2;
        float y = at[1] + 10;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 6; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(t, t + i * 100, action, x + dx * Math.min(i, 5) / 5, y, 0);
            window.dispatchTouchEvent(event);
            event.recycle();
        }
        // the list's removal animation runs as the window is drawn
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            window.draw(canvas);
        }
    }

    private View row(TLockerView lock, String title) {
        SwipeScaleItemListView list = find(lock, SwipeScaleItemListView.class).get(0);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(title)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private ServiceController<LockerNoticeService> notificationAccess(String apps) {
        PrefsHelper.putBoolean(AppConstants.messageNotificationState, true);
        PrefsHelper.putString(AppConstants.appPackageList, apps);
        return Robolectric.buildService(LockerNoticeService.class).create();
    }

    /** The system posts a notification to the listener. */
    private StatusBarNotification post(LockerNoticeService notices, String pkg, int id, String title, PendingIntent open) {
        Notification notification = new Notification.Builder(app, "c").setContentTitle(title)
                .setContentText(title + " wrote").setContentIntent(open).build();
        ((ShadowNotificationListenerService) Shadow.extract(notices)).addActiveNotification(pkg, id, notification);
        StatusBarNotification posted = null;
        for (StatusBarNotification each : notices.getActiveNotifications()) {
            if (each.getId() == id) {
                posted = each;
            }
        }
        notices.onNotificationPosted(posted);
        idle();
        return posted;
    }

    private Intent lastBroadcast() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void notificationsOfTheChosenAppsAreListedSwipedAwayAndCleared() {
        ResolveInfo declared = app.getPackageManager().resolveService(
                new Intent(NotificationListenerService.SERVICE_INTERFACE).setPackage(app.getPackageName()), 0);
        assertEquals(Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE, declared.serviceInfo.permission);
        ServiceController<LockerNoticeService> notices = notificationAccess("com.chat;");
        TLockerView lock = screenOff();
        post(notices.get(), "com.other", 9, "Ad", null);
        StatusBarNotification ann = post(notices.get(), "com.chat", 1, "Ann", null);
        post(notices.get(), "com.chat", 2, "Bob", null);
        List<String> shown = texts(find(lock, NotificationView.class).get(0));
        assertTrue(shown.toString(), shown.contains("Ann") && shown.contains("Bob wrote") && !shown.contains("Ad"));

        // swiping left asks the listener service to cancel that one
        swipe(lock, row(lock, "Bob"), -200);
        Intent cancel = lastBroadcast();
        assertEquals("cancel_specified", cancel.getStringExtra("command"));
        assertEquals("com.chat", cancel.getStringExtra("pkg"));
        assertEquals(2, cancel.getIntExtra("id", 0));
        assertNull(shadowOf(app).getNextStartedActivity());

        // clear-all cancels them all; once the system reports it, the list goes
        find(lock, NotificationView.class).get(0).findViewById(R.id.clear_all).performClick();
        idle();
        assertEquals(0, notices.get().getActiveNotifications().length);
        notices.get().onNotificationRemoved(ann);
        idle();
        assertTrue(find(lock, NotificationView.class).isEmpty());
        assertTrue(lockWindow() == lock);
    }

    @Test
    public void swipingRightOpensTheNotificationAndUnlocksPrivacyShowsOnlyTheApp() {
        ApplicationInfo info = new ApplicationInfo();
        info.packageName = "com.chat";
        info.nonLocalizedLabel = "Chat";
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = "com.chat";
        pkg.applicationInfo = info;
        shadowOf(app.getPackageManager()).installPackage(pkg);
        PrefsHelper.putBoolean(AppConstants.privacyProtection, true);
        ServiceController<LockerNoticeService> notices = notificationAccess("com.chat;");
        TLockerView lock = screenOff();
        post(notices.get(), "com.chat", 1, "Ann", PendingIntent.getActivity(app, 0,
                new Intent(Intent.ACTION_VIEW).setPackage("com.chat"), PendingIntent.FLAG_IMMUTABLE));
        List<String> shown = texts(row(lock, "Chat"));
        assertTrue(shown.toString(), shown.contains("1 new message") && !shown.contains("Ann"));

        swipe(lock, row(lock, "Chat"), 200);
        assertEquals("com.chat", shadowOf(app).getNextStartedActivity().getPackage());
        assertEquals(1, lastBroadcast().getIntExtra("id", 0));
        assertNull(lockWindow());
    }
}
