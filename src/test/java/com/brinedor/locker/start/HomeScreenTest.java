/*
 * Exercises MainActivity as the splash reaches it: the two-page pager with its dots, the tiles
 * that open other screens, the double back press that leaves, the tip banner and the two dialogs
 * that depend on the launch count. home() writes the first-run guide flag so the splash hands over
 * to MainActivity. tap() clicks a view, lets the main looper run for 100 ms and returns the newest
 * started screen through StartTest.started. Preferences written before a home() call decide which
 * tip or dialog appears, so each step sets them first and then builds a new home screen.
 */
package com.brinedor.locker.start;

import static com.brinedor.locker.start.StartTest.started;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinedor.locker.activity.AccessTipActivity;
import com.brinedor.locker.activity.MainActivity;
import com.brinedor.locker.activity.NotificationSetActivity;
import com.brinedor.locker.activity.PasswordDetailActivity;
import com.brinedor.locker.activity.SetPasswordActivity;
import com.brinedor.locker.activity.SetUpActivity;
import com.brinedor.locker.activity.ThemesActivity;
import com.brinedor.locker.applock.InitApplockPasswordActivity;
import com.brinedor.locker.applock.MainToAppLockPasswordActivity;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.locker.service.LockerService;
import com.brinedor.locker.views.ApplockGuideDialog;
import com.brinedor.locker.views.FiveRateDialog;
import com.brinedor.locker.views.TipMessageView;
import com.brinedor.locker.wallpaper.WallpaperActivity;
import com.brinedor.locker.weather.WeatherSelectCityActivity;
import com.brinedor.lockeryqnn.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 7, jobs 3 to 6: the home screen the splash hands over to, its banner and its prompts. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /** A later launch (the first-run guide seen): the splash hands over to the home screen. */
    private static MainActivity home() {
        // Without this flag the splash opens the first-run guide instead of the home screen, as
        // StartTest shows.
        PrefsHelper.putBoolean(AppConstants.firstInstallNotificationGuid, true);
        return Robolectric.buildActivity(MainActivity.class, StartTest.splashHandsOver()).setup().get();
    }

    private static String tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // 100 ms of looper time lets handlers that post their start run before the started screen
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return started();
    }

    /** Job 3: title, two pages with dots, the tiles' screens, the password path, back twice leaves. */
    @Test
    public void homePagesOpenTheirScreens() {
        MainActivity main = home();
        assertEquals("locker", ((TextView) main.findViewById(R.id.txtlocker)).getText().toString());
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        LinearLayout dots = (LinearLayout) main.findViewById(R.id.lin_dots);
        assertEquals(2, pager.getAdapter().getCount());
        // The dot of the page on view is the disabled one; page 0 shows first, so dot 0 is
        // disabled.
        assertFalse(dots.getChildAt(0).isEnabled());

        // With theme id -1 the password tile starts nothing and only shows the choose-a-theme
        // toast.
        PrefsHelper.putInt(AppConstants.currentThemeId, -1);
        assertNull(tap(main, R.id.lin_click_password));
        assertEquals(main.getString(R.string.choose_a_theme), ShadowToast.getTextOfLatestToast());
        PrefsHelper.putInt(AppConstants.currentThemeId, 0);
        // With a theme and password mode 1 the tile opens PasswordDetailActivity for a result;
        // answering that request with RESULT_OK makes the home screen go on to
        // SetPasswordActivity.
        PrefsHelper.putInt(AppConstants.currentPasswordMode, 1);
        assertEquals(PasswordDetailActivity.class.getName(), tap(main, R.id.lin_click_password));
        // This takes the for-result request off the shadow's queue so receiveResult can answer it.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertEquals(SetPasswordActivity.class.getName(), started());

        assertEquals(ThemesActivity.class.getName(), tap(main, R.id.lin_click_theme));
        assertEquals(WallpaperActivity.class.getName(), tap(main, R.id.lin_click_wallpaper));
        // Until InitAppLock is true the recommend tile opens the initial app-lock password set-up;
        // afterwards the same tile opens the app-lock password screen.
        assertEquals(InitApplockPasswordActivity.class.getName(), tap(main, R.id.lin_click_recomend));
        PrefsHelper.putBoolean("InitAppLock", true);
        assertEquals(MainToAppLockPasswordActivity.class.getName(), tap(main, R.id.lin_click_recomend));

        // Moving to page 1 swaps the dots: dot 1 becomes disabled and dot 0 enabled.
        pager.setCurrentItem(1);
        assertFalse(dots.getChildAt(1).isEnabled());
        assertTrue(dots.getChildAt(0).isEnabled());
        assertEquals(WeatherSelectCityActivity.class.getName(), tap(main, R.id.lin_click_weather));
        assertEquals(SetUpActivity.class.getName(), tap(main, R.id.lin_click_setting));
        assertEquals(NotificationSetActivity.class.getName(), tap(main, R.id.lin_click_inform));

        // The same down event is sent twice: the first press only shows the exit toast and leaves
        // the activity running, the second finishes it.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(main.getString(R.string.exit_app), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    /** Job 4: the banner's tip by launch count and set-up, each opening its screen or switching the lock on. */
    @Test
    public void tipBannerFollowsTheLaunches() {
        // With launch count 3 and app lock not set up, the banner asks for app lock; a tap opens
        // its set-up and hides the banner as INVISIBLE, not GONE.
        PrefsHelper.putInt(AppConstants.openMainActivityNumber, 3);
        TipMessageView tip = (TipMessageView) home().findViewById(R.id.tip_message_view);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(tip.getContext().getString(R.string.please_set_applock), tip.getTxtTip().getText().toString());
        tip.performClick();
        assertEquals(InitApplockPasswordActivity.class.getName(), started());
        assertEquals(View.INVISIBLE, tip.getVisibility());

        // With the lock switched off the banner asks to switch it on. Started services are cleared
        // before the tap, so the next service read is the LockerService the tap starts after
        // writing lockerOpenKey true.
        PrefsHelper.putBoolean(AppConstants.lockerOpenKey, false);
        tip = (TipMessageView) home().findViewById(R.id.tip_message_view);
        assertEquals(tip.getContext().getString(R.string.please_open_lock_screen), tip.getTxtTip().getText().toString());
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        tip.performClick();
        assertTrue(PrefsHelper.getBoolean2(AppConstants.lockerOpenKey, false));
        assertEquals(LockerService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        // With app lock set up and the lock on, the banner moves on to the notification access
        // tip.
        PrefsHelper.putBoolean("InitAppLock", true);
        tip = (TipMessageView) home().findViewById(R.id.tip_message_view);
        assertEquals(tip.getContext().getString(R.string.open_noti_content), tip.getTxtTip().getText().toString());
        tip.performClick();
        assertEquals(NotificationSetActivity.class.getName(), started());

        // With notifications on and a secure system keyguard, the banner asks to remove the system
        // lock: the tap first opens the system lock chooser, then after 500 ms an
        // AccessTipActivity whose operationType is closeSysLockAccess.
        PrefsHelper.putBoolean(AppConstants.messageNotificationState, true);
        KeyguardManager keyguard = (KeyguardManager) RuntimeEnvironment.getApplication().getSystemService(Context.KEYGUARD_SERVICE);
        shadowOf(keyguard).setIsKeyguardSecure(true);
        tip = (TipMessageView) home().findViewById(R.id.tip_message_view);
        assertEquals(tip.getContext().getString(R.string.close_system_lock_content), tip.getTxtTip().getText().toString());
        tip.performClick();
        assertEquals("com.android.settings.ChooseLockGeneric", started());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent tipScreen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AccessTipActivity.class.getName(), tipScreen.getComponent().getClassName());
        assertEquals("closeSysLockAccess", tipScreen.getStringExtra("operationType"));
    }

    /** Job 5: from the third launch, once, and only with a store app; rating opens the store page. */
    @Test
    public void ratePromptOnceWithAStore() {
        // Launch count 2 gives no dialog here; the prompt also needs the store package installed,
        // so it appears on the next home screen, built after the store is added.
        PrefsHelper.putInt(AppConstants.openMainActivityNumber, 2);
        home();
        assertNull(ShadowDialog.getLatestDialog());

        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
        PrefsHelper.putBoolean(AppConstants.firstInstallNotificationGuid, true);
        Intent next = StartTest.splashHandsOver();
        // the prompt's stars loop until a button is pressed: no frames of their own meanwhile
        ShadowChoreographer.setPaused(true);
        // Only the set-up runs while frames are paused; the prompt is read and its button clicked
        // before frames resume.
        Robolectric.buildActivity(MainActivity.class, next).setup();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate instanceof FiveRateDialog);
        rate.findViewById(R.id.btn_rate).performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Rating opens the app's store page by market URI, pins the intent to the store package
        // and closes the prompt.
        assertEquals("market://details?id=com.brinedor.locker", page.getDataString());
        assertEquals("com.android.vending", page.getPackage());
        assertFalse(rate.isShowing());
        ShadowChoreographer.setPaused(false);

        home();
        // A later launch shows no new dialog: the latest dialog is still the same prompt object,
        // so it is shown once.
        assertSame(rate, ShadowDialog.getLatestDialog());
    }

    /** Job 6: on the second launch, until app lock is set up, the invitation; "set now" opens its set-up. */
    @Test
    public void appLockInvitationOnTheSecondLaunch() {
        // Launch count 1 without app lock gives the invitation; its positive button reads "set
        // now", opens the initial app-lock set-up and closes the dialog.
        PrefsHelper.putInt(AppConstants.openMainActivityNumber, 1);
        home();
        Dialog invite = ShadowDialog.getLatestDialog();
        assertTrue(invite instanceof ApplockGuideDialog);
        Button setNow = (Button) invite.findViewById(R.id.positiveButton);
        assertEquals(invite.getContext().getString(R.string.set_now), setNow.getText().toString());
        setNow.performClick();
        assertEquals(InitApplockPasswordActivity.class.getName(), started());
        assertFalse(invite.isShowing());

        // The count is set back to 1, so only InitAppLock differs from the first case; with app
        // lock set up, no new dialog appears.
        PrefsHelper.putInt(AppConstants.openMainActivityNumber, 1);
        PrefsHelper.putBoolean("InitAppLock", true);
        home();
        assertSame(invite, ShadowDialog.getLatestDialog());
    }
}
