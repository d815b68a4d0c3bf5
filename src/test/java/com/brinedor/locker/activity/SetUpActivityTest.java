/*
 * Exercises the settings screen, opened through HomeScreen.open with the id of its entry, with one
 * feature per test: the lock switch, the auto-lock permission round trip, and the feedback, help
 * and rate links. Each test clicks a view, then reads what the shadows recorded (started
 * activities and services, broadcasts, toasts) and the values stored through PrefsHelper or the
 * system settings. Where the screen waits on another activity, the test feeds a result back with
 * receiveResult so the activity's result handling runs.
 */
package com.brinedor.locker.activity;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.webkit.WebView;

import com.brinedor.locker.HomeScreen;
import com.brinedor.locker.Utils.DeviceUuidFactory;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.locker.service.LockerService;
import com.brinedor.locker.switchbutton.SwitchButton;
import com.brinedor.lockeryqnn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SetUpActivityTest {

    private SetUpActivity open() {
        return HomeScreen.open(R.id.lin_click_setting, SetUpActivity.class);
    }

    @Test
    public void lockSwitchOffAndOnRestartsTheLocker() {
        SetUpActivity activity = open();
        // With no password set, the first click turns the lock off at once: the stored key becomes
        // false, a broadcast whose action equals the key's name goes out, and LockerService is
        // stopped.
        activity.findViewById(R.id.switch_layout).performClick();
        assertFalse(PrefsHelper.getBoolean2(AppConstants.lockerOpenKey, true));
        assertTrue(shadowOf(activity.getApplication()).getBroadcastIntents().stream()
                .anyMatch(sent -> AppConstants.lockerOpenKey.equals(sent.getAction())));
        assertEquals(LockerService.class.getName(), shadowOf(activity.getApplication()).getNextStoppedService().getComponent().getClassName());

        // Clearing the started services leaves only the start made by the second click for
        // getNextStartedService to return.
        shadowOf(activity.getApplication()).clearStartedServices();
        activity.findViewById(R.id.switch_layout).performClick();
        assertTrue(PrefsHelper.getBoolean2(AppConstants.lockerOpenKey, false));
        assertEquals(LockerService.class.getName(), shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void lockOffWithAPasswordWaitsForThePassword() {
        // Mode 1 is the PIN mode, so switching off first asks for the PIN through
        // PasswordDetailActivity.
        PrefsHelper.putInt(AppConstants.currentPasswordMode, 1);
        SetUpActivity activity = open();
        activity.findViewById(R.id.switch_layout).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PasswordDetailActivity.class.getName(), asked.intent.getComponent().getClassName());
        // The key keeps true while the result is pending; turning off happens only in the result
        // handling.
        assertTrue(PrefsHelper.getBoolean2(AppConstants.lockerOpenKey, true));

        // Sending RESULT_OK for the recorded request runs onActivityResult, which completes the
        // switch-off.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertFalse(PrefsHelper.getBoolean2(AppConstants.lockerOpenKey, true));
    }

    @Test
    public void autoLockAsksForThePermissionOnceThenSetsTheTimeout() {
        AppOpsManager appOps = (AppOpsManager) RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class);
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // MODE_ERRORED on the write-settings op means the permission is not granted, so the click
        // sends the user to the system page.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), pkg, AppOpsManager.MODE_ERRORED);
        SetUpActivity activity = open();
        activity.findViewById(R.id.setting_auto_lock_layout).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, asked.intent.getAction());
        // The click queued a single request; a second one here would mean the screen asked twice.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), pkg, AppOpsManager.MODE_ALLOWED);
        // The permission is granted before the result arrives, so the result handling finds it
        // allowed.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, null);
        // 3 * 60 * 1000 = 180000 ms, three minutes, is written to SCREEN_OFF_TIMEOUT, and the
        // switch shows as checked.
        assertEquals(3 * 60 * 1000, Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0));
        assertTrue(((SwitchButton) activity.findViewById(R.id.switch_auto_lock)).isChecked());
    }

    @Test
    public void feedbackCarriesTheKeptDeviceId() {
        SetUpActivity activity = open();
        activity.findViewById(R.id.re_feedback).performClick();
        Intent feedback = shadowOf(activity).getNextStartedActivity();
        // The expected id is the DeviceUuidFactory uuid with its hyphens removed, the form the
        // feedback URL ends with.
        String id = new DeviceUuidFactory(activity).getUuid().toString().replace("-", "");
        assertTrue(feedback.getStringExtra("webUriString").endsWith("&fotouuid=" + id));
    }

    @Test
    public void helpShowsTheLocalPageOfTheLanguage() throws Exception {
        Locale before = Locale.getDefault();
        // The default locale is changed only for this test; the finally block restores it so later
        // tests in the same JVM are not affected.
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        try {
            SetUpActivity activity = open();
            activity.findViewById(R.id.rel_help).performClick();
            // HelpActivity is built from the intent the click queued, so any extras set by the
            // settings screen reach it.
            HelpActivity help = Robolectric.buildActivity(HelpActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
            WebView webView = (WebView) help.findViewById(R.id.webview);
            assertEquals("file:///android_asset/help/help_v1_0_7.html", shadowOf(webView).getLastLoadedUrl());
            // Opening and closing the asset throws an IOException if the page named in the URL is
            // not packaged.
            help.getAssets().open("help/help_v1_0_7.html").close();
        } finally {
            // Restores the locale even when an assertion fails.
            Locale.setDefault(before);
        }
    }

    @Test
    public void rateOpensTheStoreThenThanks() {
        SetUpActivity activity = open();
        activity.findViewById(R.id.best_reputation).performClick();
        assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        // The thanks toast is posted to the main looper, so it is checked only after a second of
        // idling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(activity.getString(R.string.rate_thanks), ShadowToast.getTextOfLatestToast());
    }
}
