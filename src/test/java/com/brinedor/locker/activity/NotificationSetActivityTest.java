/*
 * Checks the notification settings screen, reached through its tile on page two of the home
 * screen. Turning on notifications first sends the user to the system's notification-listener
 * settings and only takes effect once the app's listener service is enabled and the screen
 * resumes. Screen wake and pocket mode are refused with a toast while the setting before them is
 * off. The active-hours dialog stores the picked start and stop as HH:mm and shows them as a
 * range.
 */
package com.brinedor.locker.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import com.borax12.materialdaterangepicker.RadialPickerLayout;
import com.brinedor.locker.HomeScreen;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.locker.switchbutton.SwitchButton;
import com.brinedor.lockeryqnn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationSetActivityTest {

    @Test
    public void notificationsWaitForAccessAndAreRecheckedOnReturn() {
        // start rather than open keeps the controller so the screen can be paused and resumed
        // later.
        ActivityController<NotificationSetActivity> controller = HomeScreen.start(R.id.lin_click_inform, NotificationSetActivity.class);
        NotificationSetActivity activity = controller.get();
        activity.findViewById(R.id.notification_layout).performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // Sending the user to the system settings does not yet turn the preference on.
        assertFalse(PrefsHelper.getBoolean2(AppConstants.messageNotificationState, false));

        // Lists the app's listener service, as package/class, in the secure setting that names
        // enabled notification listeners.
        Settings.Secure.putString(activity.getContentResolver(), "enabled_notification_listeners",
                activity.getPackageName() + "/com.brinedor.locker.service.LockerNoticeService");
        // Resuming makes the screen read the access again, which turns both the switch and the
        // preference on.
        controller.pause().resume();
        assertTrue(((SwitchButton) activity.findViewById(R.id.notification_switch_view)).isChecked());
        assertTrue(PrefsHelper.getBoolean2(AppConstants.messageNotificationState, false));
    }

    @Test
    public void wakeAndPocketModeEachNeedTheOneBefore() {
        NotificationSetActivity activity = HomeScreen.open(R.id.lin_click_inform, NotificationSetActivity.class);
        activity.findViewById(R.id.screen_bright_layout).performClick();
        // With notifications off, the wake switch stays off and a toast asks for notifications
        // first.
        assertFalse(((SwitchButton) activity.findViewById(R.id.screen_bright_view)).isChecked());
        assertEquals(activity.getString(R.string.open_notification_first), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.pocket_mode_layout).performClick();
        // Pocket mode also stays off, with its own tip, while wake is off.
        assertFalse(PrefsHelper.getBoolean2(AppConstants.pocketMode, false));
        assertEquals(activity.getString(R.string.pocket_mode_tip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void activeHoursStoreStartAndStop() {
        NotificationSetActivity activity = HomeScreen.open(R.id.lin_click_inform, NotificationSetActivity.class);
        TextView shown = (TextView) activity.findViewById(R.id.float_time_text);
        // Defaults shown before any hours are picked.
        assertEquals("07:00 - 22:00", shown.getText().toString());

        activity.findViewById(R.id.screen_bright_time_layout).performClick();
        // Idles the looper so the dialog is shown before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The range picker is the first child of the dialog's custom view.
        RadialPickerLayout picker = (RadialPickerLayout) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        picker.getStartPicker().setCurrentHour(8);
        picker.getStartPicker().setCurrentMinute(5);
        picker.getEndPicker().setCurrentHour(21);
        picker.getEndPicker().setCurrentMinute(30);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Hours and minutes are zero-padded: 8 and 5 are stored as "08:05".
        assertEquals("08:05", PrefsHelper.getString2("AutoScreenBrightTimeStart", ""));
        assertEquals("21:30", PrefsHelper.getString2("AutoScreenBrightTimeStop", ""));
        assertEquals("08:05 - 21:30", shown.getText().toString());
    }
}
