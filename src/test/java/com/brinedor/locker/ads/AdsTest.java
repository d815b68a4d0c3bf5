/*
 * Runs the ad-carrying screens in a 400x800 dp configuration: the splash preload, the main
 * screen's local ad, the lock screen's charging panel and the gift list on the app-lock overlay.
 * Helpers install packages into the shadow package manager, replay queued LockerService starts
 * into one service controller, and read the views added to the shadow window manager, where the
 * lock screen and overlay are found. Each test writes its PrefsHelper values before starting
 * anything, because the screens read them when created. The checks read logged analytics events,
 * started intents, view visibility and adapter counts.
 */
package com.brinedor.locker.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brinedor.locker.activity.MainActivity;
import com.brinedor.locker.activity.SplashActivity;
import com.brinedor.locker.activity.TWebRedirectViewActivity;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.locker.service.AppLockService;
import com.brinedor.locker.service.LockerService;
import com.brinedor.lockeryqnn.R;
import com.crashlytics.android.answers.Answers;
import com.flurry.android.FlurryAgent;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The ad parts with the ad stand-ins, which answer "no ad"; the screen is tall enough for ads. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class AdsTest {

    /**
     * The Robolectric application of the current test; the field initialiser runs once per test
     * instance.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept across calls so that every later start goes to the same created service.
     */
    private ServiceController<LockerService> lockerService;

    private void idle() {
        // Advances the main looper clock by 1.5 s and runs each message that falls due in that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    /** Runs the lock service for each start the app asked for, as the system would. */
    private void runLockerServiceStarts() {
        Intent intent;
        // getNextStartedService pops one queued start at a time; the loop ends on an empty queue,
        // and starts of other services are popped and dropped.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(LockerService.class.getName())) {
                // create runs only for the first start; later starts reuse the controller.
                if (lockerService == null) {
                    lockerService = Robolectric.buildService(LockerService.class, intent).create();
                }
                // startCommand(0, 1) passes flags 0 and start id 1 to onStartCommand, with the
                // intent swapped to the one just popped.
                lockerService.withIntent(intent).startCommand(0, 1);
            }
        }
        idle();
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // The label is the package name, so label lookups on the installed package return it.
        info.applicationInfo.nonLocalizedLabel = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private List<View> windows() {
        // getViews lists the views added to the window manager in the order they were added.
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    @Test
    public void startUpPreloadsTheListAdsWhichAnswerNoAdAndGoesOnToTheMainScreen() {
        PrefsHelper.putBoolean(AppConstants.firstInstallNotificationGuid, true); // a later start: the first-run guide was seen
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Idling runs the splash screen's posted work before the next started activity is checked.
        idle();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // the analytics events of the two preloads reach both stand-ins
        for (String tag : new String[] {"ThemeListAd_FB", "WallpaperListAd_FB"}) {
            boolean flurry = false;
            boolean answers = false;
            // Both loops OR their matches together, so the order of the events is irrelevant; a
            // match needs the tag as the event name and "Event_Failed" as its value.
            for (FlurryAgent.Event e : FlurryAgent.loggedEvents) {
                flurry |= e.name.equals(tag) && "Event_Failed".equals(e.params.get("value"));
            }
            for (Answers.Event e : Answers.getInstance().loggedEvents) {
                answers |= e.name.equals(tag) && "Event_Failed".equals(e.attributes.get("value"));
            }
            // The tag is the assertion message, naming which preload failed to log to both.
            assertTrue(tag, flurry && answers);
        }
    }

    @Test
    public void mainScreenShowsAHouseAdOfAnAppNotInstalledAndATapOpensItsLink() {
        install("cm.antivirus.security.clean.master"); // the first of the four house ads
        // Runs the LockerService starts queued so far before the main screen is built.
        runLockerServiceStarts();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();

        assertEquals(View.GONE, main.findViewById(R.id.thome_wall_view).getVisibility()); // no wall ad came
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_wall_ad_view).getVisibility());
        View picture = main.findViewById(R.id.img_local_ad);
        // With the first house ad's package installed, the picture shown is ad_battery_saver, read
        // back from the background's source resource.
        assertEquals(R.drawable.ad_battery_saver, shadowOf(picture.getBackground()).getCreatedFromResId());
        picture.performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(TWebRedirectViewActivity.class.getName(), open.getComponent().getClassName());
        // Only the link's prefix is compared.
        assertTrue(open.getStringExtra("webUriString").startsWith("https://ad.apps.fm/03vLaoouc"));
    }

    @Test
    public void chargingPanelOfTheLockScreenStaysWithoutAdWhenNoneComes() {
        PrefsHelper.putInt(AppConstants.currentThemeId, 0); // as the first start sets them
        PrefsHelper.putInt(AppConstants.currentThemeType, 1);
        PrefsHelper.putInt("OpenTLockView", 5); // ads are asked for from the sixth lock screen on, on Wi-Fi
        // the update to the stand-in server's version was turned down, so no update tip takes the panel's place
        PrefsHelper.putString(AppConstants.ignoreVersion, "1.2");
        // A connected Wi-Fi network is registered, the condition the lock screen needs before
        // asking for an ad.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        runLockerServiceStarts();
        // After the screen-off broadcast, the second runLockerServiceStarts handles any service
        // start that it queued.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        runLockerServiceStarts();
        // A charging status at level 40 is what brings up the charging panel.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 40)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        idle();

        // The lock screen is taken as the first window added.
        View lock = windows().get(0);
        assertEquals(View.VISIBLE, lock.findViewById(R.id.rel_ad).getVisibility()); // the charging panel
        assertEquals(View.VISIBLE, lock.findViewById(R.id.rl_noad_batteryview).getVisibility());
        assertNotEquals(View.VISIBLE, lock.findViewById(R.id.rl_ad_batteryview).getVisibility());
        // The container tagged AdView has no children, so no ad view was put into it.
        assertEquals(0, ((ViewGroup) lock.findViewWithTag("AdView")).getChildCount());
    }

    @Test
    public void giftOnTheAppLockOverlayListsAppsNotInstalledAndOpensOneOrATipWithoutNetwork() throws Exception {
        install("com.whatsapp");
        install("cm.du.go.battery.saver"); // the first recommended app
        // Locked packages are stored as one string, each name enclosed by semicolons.
        PrefsHelper.putString("SelectedToLocked", ";com.whatsapp;");
        PrefsHelper.putInt(AppConstants.appLockCurrentPasswordType, 1);
        PrefsHelper.putInt(AppConstants.appLockCurrentPasswordId, 0);
        // A single foreground process is what the service's poll reads as the front app.
        ActivityManager.RunningAppProcessInfo front = new ActivityManager.RunningAppProcessInfo("com.whatsapp", 1, new String[] {"com.whatsapp"});
        front.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(front));
        AppLockService service = Robolectric.buildService(AppLockService.class).create().get();
        // The timer runs on real time, not on the looper clock, so the thread sleeps for several
        // poll periods before idle runs what the polls posted.
        Thread.sleep(900); // the service polls the foreground app every 200 ms
        idle();

        View overlay = windows().get(0);
        overlay.findViewById(R.id.img_gift).performClick();
        idle();
        ListView list = overlay.findViewById(R.id.lis_recommed_apps);
        assertTrue(list.isShown()); // the panel came in
        // Nine rows are expected with the one recommended package installed.
        assertEquals(9, list.getAdapter().getCount());
        // getChildAt(0) is the first row the list laid out, which exists because the panel is
        // shown.
        list.getChildAt(0).findViewById(R.id.txt_down).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(TWebRedirectViewActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getStringExtra("webUriString").startsWith("https://ad.apps.fm/vVIZI4Bdlhd1")); // the launcher

        // With no active network, the second tap shows the tip instead of opening a link, and no
        // activity is started.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        list.getChildAt(1).findViewById(R.id.txt_down).performClick();
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.rel_tip).getVisibility());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        // The service was built by hand, so onDestroy is called directly to end it.
        service.onDestroy();
    }
}
