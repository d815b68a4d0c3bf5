package com.brinedor.locker.weather;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.brinedor.locker.LockerApplication;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.DataCache;
import com.brinedor.locker.location.LocationManager;
import com.brinedor.locker.service.LockerService;
import com.brinedor.locker.theme.views.LockWindows;
import com.brinedor.locker.theme.views.TLockerView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Waits for the weather requests (real HTTP to the stand-in server), clears what a test left, and
 * drives the lock screen as LockerService shows it.
 */
public class WeatherTestSupport {

    private static ServiceController<LockerService> lockService;

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** The answer the stand-in server gave, as WeatherManager cached it under the tag. */
    public static JSONObject cachedAnswer(String tag) {
        return DataCache.getInstance(LockerApplication.getAppContext()).getJson(tag);
    }

    /** The singletons outlive a test's application: drop them and the cached answers. */
    public static void forgetWeather() throws Exception {
        Field instance = WeatherManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        LocationManager.clearInstance();
        WeatherManager.getInstance().clearCache();
        DataCache.getInstance(LockerApplication.getAppContext()).remove(AppConstants.locationSuccessTag);
        lockService = null;
    }

    /** The app's next start of the service, past the others, or null. */
    public static Intent nextStart(Class<? extends Service> type) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (intent != null && !intent.getComponent().getClassName().equals(type.getName()));
        return intent;
    }

    /** Runs the app's next start of the service as the system would; LockerService stays one. */
    public static void runNextStart(Class<? extends Service> type) {
        Intent intent = nextStart(type);
        if (type != LockerService.class) {
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        } else {
            if (lockService == null) {
                lockService = Robolectric.buildService(LockerService.class, intent).create();
            }
            lockService.withIntent(intent).startCommand(0, 1);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Turns the screen off (after the application's own start of the lock service) and finds the lock window. */
    public static TLockerView lockScreen() {
        if (lockService == null) {
            runNextStart(LockerService.class);
        }
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        runNextStart(LockerService.class);
        return LockWindows.lockWindow();
    }

    public static void slideToUnlock(TLockerView lock) {
        float[] xs = {5, 40, lock.getWidth() - 5, lock.getWidth() - 5};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < xs.length; i++) {
            long now = SystemClock.uptimeMillis();
            MotionEvent event = MotionEvent.obtain(now, now, actions[i], xs[i], 200, 0);
            lock.dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** The first shown view of the type under root. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
