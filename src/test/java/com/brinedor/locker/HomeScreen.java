package com.brinedor.locker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.brinedor.locker.activity.MainActivity;
import com.brinedor.locker.activity.SplashActivity;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.lockeryqnn.R;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Starts the app as the launcher does and opens a screen through its tile on the home screen. */
public class HomeScreen {

    public static <T extends Activity> T open(int tile, Class<T> screen) {
        return start(tile, screen).get();
    }

    /** Splash, then after its delay the home screen it starts; tiles of page two are reached by moving the pager. */
    public static <T extends Activity> ActivityController<T> start(int tile, Class<T> screen) {
        PrefsHelper.putBoolean(AppConstants.firstInstallNotificationGuid, true); // a later start: the first-run guide was seen
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next(splash, MainActivity.class)).setup().get();
        if (tile == R.id.lin_click_weather || tile == R.id.lin_click_setting || tile == R.id.lin_click_inform) {
            ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
            shadowOf(Looper.getMainLooper()).idle();
        }
        main.findViewById(tile).performClick();
        return Robolectric.buildActivity(screen, next(main, screen)).setup();
    }

    /** The intent the activity started once its delays ran, checked to be for the given screen. */
    public static Intent next(Activity from, Class<? extends Activity> screen) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent intent = shadowOf(from).getNextStartedActivity();
        shadowOf(from).getNextStartedActivityForResult(); // the same start, also kept as one for a result
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
