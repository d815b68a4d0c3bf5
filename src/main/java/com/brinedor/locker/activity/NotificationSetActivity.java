/*
 * Settings screen for the lock screen's notification options. Each toggle is read from PrefsHelper
 * on create, and row clicks and switch listeners write the new state back. Dependent toggles are
 * kept consistent: screen-bright needs notifications on, and pocket mode needs screen-bright on.
 * Turning notifications off unchecks screen-bright, and turning screen-bright off clears pocket
 * mode. Enabling notifications needs system access; when it is missing, the settings page is
 * opened and awaitingPermission is set so onResume can apply the pending toggle on return. A
 * progress dialog shown before opening app selection is closed by a receiver registered in
 * onCreate and unregistered in onDestroy.
 */
package com.brinedor.locker.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.borax12.materialdaterangepicker.RadialPickerLayout;
import com.borax12.materialdaterangepicker.TimePickerDialog;
import com.crashlytics.android.Crashlytics;
import com.brinedor.locker.LockerApplication;
import com.brinedor.locker.Utils.NotificationUtils;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.locker.notification.reminder.SelectAppActivity;
import com.brinedor.locker.switchbutton.SwitchButton;
import com.brinedor.locker.views.CustomStyleDialog;
import com.brinedor.locker.wallpaper.views.WallPaperBlurView;
import com.brinedor.lockeryqnn.R;

import java.util.Calendar;

/**
 * 通知设置界面
 */
public class NotificationSetActivity extends FullscreenActivity {
    private SwitchButton notificationSwitch;
    private SwitchButton privacySwitch;
    private SwitchButton screenBrightSwitch;
    private SwitchButton pocketModeSwitch;
    private ProgressDialog progressDialog;
    private RelativeLayout notificationLayout;
    private RelativeLayout settingNotificationLayout;
    private RelativeLayout privacyLayout;
    private RelativeLayout screenBrightLayout;
    private RelativeLayout pocketModeLayout;
    private RelativeLayout screenBrightTimeLayout;
    private TextView floatTimeText;
    private ImageView cancelButton;
    /**
     * State before the last toggle. The row click sets it to the stored value and the checked
     * listener to !isChecked, so onResume can store its inverse once access is granted.
     */
    private boolean notificationOn = false;
    /**
     * Set whenever the access settings page is opened; onResume reads it to decide whether to
     * apply the toggle the user was trying to make.
     */
    private boolean awaitingPermission = false;
    private DismissReceiver dismissReceiver;
    /**
     * True when the "isFromBox" extra was set; onBackPressed then opens MainActivity after
     * finishing.
     */
    private boolean fromBox = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notificationset);
        WallPaperBlurView wallPaperBlurView = (WallPaperBlurView) findViewById(R.id.blur_informset);
        wallPaperBlurView.refreshBlur();
        screenBrightLayout = (RelativeLayout) findViewById(R.id.screen_bright_layout);
        screenBrightSwitch = (SwitchButton) findViewById(R.id.screen_bright_view);
        pocketModeSwitch = (SwitchButton) findViewById(R.id.pocket_mode_view);
        pocketModeLayout = (RelativeLayout) findViewById(R.id.pocket_mode_layout);
        screenBrightTimeLayout = (RelativeLayout) findViewById(R.id.screen_bright_time_layout);
        floatTimeText = (TextView) findViewById(R.id.float_time_text);

        bindCancelButton();
        initNotificationSwitch();
        initSettingNotification();
        initPrivacy();
        initScreenBright();
        initPocketMode();
        initTimeRange();

        // Registered here and unregistered in onDestroy; it lets a loadAppPackageComplete
        // broadcast close the progress dialog.
        IntentFilter dismissFilter = new IntentFilter(AppConstants.loadAppPackageComplete);
        dismissReceiver = new DismissReceiver();
        registerReceiver(dismissReceiver, dismissFilter);
        // If reading the extra throws, fromBox stays false.
        try {
            Intent intent = getIntent();
            if (intent != null) {
                fromBox = intent.getBooleanExtra("isFromBox", false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Notification-listener access exists from API 18 (Android 4.3); older versions check the
        // accessibility service instead.
        if (Build.VERSION.SDK_INT >= 18) {
            //4.3
            if (awaitingPermission && NotificationUtils.isNotificationAccessEnabled(NotificationSetActivity.this)) {
                PrefsHelper.putBoolean(AppConstants.messageNotificationState, !notificationOn);
                notificationSwitch.setChecked(notificationOn ? false : true);
            }
            // Runs after the block above, so when access is off the stored state and switch are
            // forced off whatever was pending.
            if (!NotificationUtils.isNotificationAccessEnabled(NotificationSetActivity.this)) {
                PrefsHelper.putBoolean(AppConstants.messageNotificationState, false);
                notificationSwitch.setChecked(false);
            }
        } else {
            //4.3 before
            if (awaitingPermission && NotificationUtils.isAccessibilityEnabled(NotificationSetActivity.this)) {
                PrefsHelper.putBoolean(AppConstants.messageNotificationState, !notificationOn);
                notificationSwitch.setChecked(notificationOn ? false : true);
            }
            if (!NotificationUtils.isAccessibilityEnabled(NotificationSetActivity.this)) {
                PrefsHelper.putBoolean(AppConstants.messageNotificationState, false);
                notificationSwitch.setChecked(false);

            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the activity is destroyed so the dialog window does not outlive it;
        // dismissProgress skips this case because it refuses to act while finishing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroy();
        unregisterReceiver(dismissReceiver);
    }

    private void bindCancelButton() {
        cancelButton = (ImageView) findViewById(R.id.btn_cancel_informset);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.hold, R.anim.fade_out);

        // The activity finishes either way. MainActivity is started through the application
        // context, which needs FLAG_ACTIVITY_NEW_TASK because that context is not an activity.
        if(fromBox){
            try {
                fromBox = false;
                Intent intent = new Intent(this,MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                LockerApplication.getAppContext().startActivity(intent);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private void initNotificationSwitch() {
        notificationLayout = (RelativeLayout) findViewById(R.id.notification_layout);
        notificationSwitch = (SwitchButton) findViewById(R.id.notification_switch_view);

        // Clears the stored state before it is read, so the switch never starts checked while the
        // needed access is missing.
        if (Build.VERSION.SDK_INT >= 18){
            if (!NotificationUtils.isNotificationAccessEnabled(NotificationSetActivity.this)){
                PrefsHelper.putBoolean(AppConstants.messageNotificationState, false);
                notificationSwitch.setChecked(false);
            }
        }else {
            if (!NotificationUtils.isAccessibilityEnabled(NotificationSetActivity.this)){
                PrefsHelper.putBoolean(AppConstants.messageNotificationState, false);
                notificationSwitch.setChecked(false);

            }
        }

        // notificationOn starts equal to the displayed state.
        boolean isOpen = PrefsHelper.getBoolean2(AppConstants.messageNotificationState, false);
        notificationSwitch.setChecked(isOpen);
        notificationOn = isOpen;

        notificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isRunningNotificationAccessibility = PrefsHelper.getBoolean2(AppConstants.messageNotificationState, false);
                boolean isAccessibilityEnabled;
                if (Build.VERSION.SDK_INT  >= 18) {
                    isAccessibilityEnabled = NotificationUtils.isNotificationAccessEnabled(NotificationSetActivity.this);
                }else{
                    isAccessibilityEnabled = NotificationUtils.isAccessibilityEnabled(NotificationSetActivity.this);
                }
                notificationOn = isRunningNotificationAccessibility;
                // Turning off never needs access because the stored value is true; turning on
                // without access opens the settings page instead of flipping anything.
                if (isRunningNotificationAccessibility||isAccessibilityEnabled) {
                    PrefsHelper.putBoolean(AppConstants.messageNotificationState, !notificationOn);
                    notificationSwitch.setCheckedWithAnim(notificationOn ? false : true);
                } else {
                    awaitingPermission = true;
                    NotificationUtils.openNotificationAccessSettings(NotificationSetActivity.this);
                }
            }
        });
        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                boolean isAccessibilityEnabled;
                if (Build.VERSION.SDK_INT >= 18){
                    isAccessibilityEnabled = NotificationUtils.isNotificationAccessEnabled(NotificationSetActivity.this);
                }else{
                    isAccessibilityEnabled = NotificationUtils.isAccessibilityEnabled(NotificationSetActivity.this);
                }
                // A check request without access opens settings and stores nothing; the value is
                // written on return in onResume.
                notificationOn = !isChecked;
                if (isChecked&&!isAccessibilityEnabled) {
                    awaitingPermission = true;
                    NotificationUtils.openNotificationAccessSettings(NotificationSetActivity.this);
                } else {
                    PrefsHelper.putBoolean(AppConstants.messageNotificationState, isChecked);
                }
                // Screen-bright depends on notifications, so unchecking here also unchecks that
                // switch.
                if (!isChecked) {
                    if (screenBrightSwitch != null) {
                        screenBrightSwitch.setCheckedWithAnim(false);
                    }
                }
            }
        });

    }

    private void initSettingNotification() {
        settingNotificationLayout = (RelativeLayout) findViewById(R.id.setting_notification_layout);
        settingNotificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The dialog stays up after SelectAppActivity starts until DismissReceiver gets
                // the load-complete broadcast.
                showProgress(getResources().getString(R.string.processing_tip));
                Intent intent = new Intent(NotificationSetActivity.this, SelectAppActivity.class);
                startActivity(intent);
            }
        });
    }

    protected void showProgress(String msg) {
        // Shows a new dialog only when none is visible and the activity is not finishing; a
        // failure to show is logged to Crashlytics instead of crashing.
        if (null == progressDialog || false == progressDialog.isShowing()) {
            if (isFinishing() == false) {
                try {
                    progressDialog = ProgressDialog.show(this, "", msg);
                    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                        }
                    });
                    // Cancelable, so the user can close it with back if the broadcast never
                    // arrives; the cancel listener does nothing extra.
                    progressDialog.setCancelable(true);
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
            }
        }
    }

    protected void dismissProgress() {
        // Does nothing while finishing; onDestroy dismisses the dialog in that case.
        if (null != progressDialog && true == progressDialog.isShowing() && isFinishing() == false) {
            try {
                progressDialog.dismiss();
                progressDialog = null;
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
    }

    private class DismissReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Only the loadAppPackageComplete action closes the dialog, matching the filter used
            // at registration.
            if (intent.getAction().equals(AppConstants.loadAppPackageComplete)) {
                dismissProgress();
            }
        }
    }

    private void initPrivacy() {
        privacyLayout = (RelativeLayout) findViewById(R.id.privacy_layout);
        privacySwitch = (SwitchButton) findViewById(R.id.privacy_view);

        boolean isOPen = PrefsHelper.getBoolean2(AppConstants.privacyProtection, false);
        privacySwitch.setChecked(isOPen);
        // Both the click handler and the checked listener store privacyProtection, so the stored
        // value follows the switch whichever way it changes.
        privacyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isOpen = PrefsHelper.getBoolean2(AppConstants.privacyProtection, false);
                PrefsHelper.putBoolean(AppConstants.privacyProtection, !isOpen);
                privacySwitch.setCheckedWithAnim(!isOpen);
            }
        });
        privacySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsHelper.putBoolean(AppConstants.privacyProtection, isChecked);
            }
        });
    }

    private void initScreenBright() {
        boolean isOn = PrefsHelper.getBoolean2(AppConstants.autoScreenBrightState, false);
        screenBrightSwitch.setChecked(isOn);

        // The click only animates the switch; storing the value and enforcing rules happen in the
        // checked listener.
        screenBrightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isOn = PrefsHelper.getBoolean2(AppConstants.autoScreenBrightState, false);
                screenBrightSwitch.setCheckedWithAnim(!isOn);
            }
        });
        screenBrightSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Enabling requires the stored notification state to be on; otherwise a toast is
                // shown, the switch reverts and nothing is stored.
                if (isChecked) {
                    boolean noticationOpen = PrefsHelper.getBoolean2(AppConstants.messageNotificationState, false);
                    if (!noticationOpen) {
                        Toast.makeText(NotificationSetActivity.this, R.string.open_notification_first, Toast.LENGTH_LONG).show();
                        screenBrightSwitch.setChecked(false);
                        return;
                    } else {
                        PrefsHelper.putBoolean(AppConstants.autoScreenBrightState, isChecked);
                    }

                    // After storing, asks the user to go to the system display settings.
                    showAutoBrightDialog();
                }else{
                    // Pocket mode depends on auto-bright, so turning this off also clears pocket
                    // mode in both the switch and prefs.
                    PrefsHelper.putBoolean(AppConstants.autoScreenBrightState, isChecked);
                    if (pocketModeSwitch!=null && PrefsHelper.getBoolean2(AppConstants.pocketMode, false)){
                        pocketModeSwitch.setChecked(false);
                        PrefsHelper.putBoolean(AppConstants.pocketMode, false);
                    }
                }
            }
        });
    }

    private void showAutoBrightDialog() {
        CustomStyleDialog.Builder dialogBuilder = new CustomStyleDialog.Builder(NotificationSetActivity.this);
        dialogBuilder.setTitle(getResources().getString(R.string.tip));
        dialogBuilder.setMessage(getResources().getString(R.string.open_auto_screen_bright_tip));
        // The positive button only closes the dialog; the negative button opens the system display
        // settings.
        dialogBuilder.setPositiveButton(getResources().getString(R.string.cance), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        dialogBuilder.setNegativeButton(getResources().getString(R.string.go_set_up), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Caught in case no activity handles ACTION_DISPLAY_SETTINGS; the dialog is
                    // dismissed either way.
                    try {
                        Intent intent = new Intent(android.provider.Settings.ACTION_DISPLAY_SETTINGS);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
                    } catch (Exception ex) {
                       ex.printStackTrace();
                    }
                    dialog.dismiss();
                }
            });
        CustomStyleDialog customDialog = dialogBuilder.create();
        // Not cancelable, so the user must pick one of the two buttons.
        customDialog.setCancelable(false);
        customDialog.show();
    }

    private void initPocketMode() {
        boolean isOn = PrefsHelper.getBoolean2(AppConstants.pocketMode, false);
        pocketModeSwitch.setChecked(isOn);

        pocketModeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isOn = PrefsHelper.getBoolean2(AppConstants.pocketMode, false);
                pocketModeSwitch.setCheckedWithAnim(!isOn);
            }
        });
        pocketModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                boolean autoBrightIsOn = PrefsHelper.getBoolean2(AppConstants.autoScreenBrightState, false);
                // Enabling needs auto-bright stored on; otherwise the switch reverts with a toast
                // and nothing is stored, while disabling always stores false.
                if (isChecked) {
                    if (autoBrightIsOn) {
                        PrefsHelper.putBoolean(AppConstants.pocketMode, isChecked);
                    } else {
                        pocketModeSwitch.setChecked(false);
                        Toast.makeText(NotificationSetActivity.this, R.string.pocket_mode_tip, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    PrefsHelper.putBoolean(AppConstants.pocketMode, isChecked);
                }
            }
        });
    }

    private void initTimeRange() {
        // Defaults are the unpadded "7:0" and "22:0"; values saved by TimeSetListener are padded,
        // and the code below accepts both forms.
        String startTime = PrefsHelper.getString2("AutoScreenBrightTimeStart", "7:0");
        String stopTime = PrefsHelper.getString2("AutoScreenBrightTimeStop", "22:0");
        // Skips formatting when either value is empty or just ":", leaving the label's default
        // text.
        if (!startTime.equals("")&&!startTime.equals(":")&&!stopTime.equals("")&&!stopTime.equals(":")) {
            floatTimeText.setTextColor(Color.WHITE);
            try{
                // Each part is reparsed and zero-padded to two digits, so "7:0" and "22:0" show as
                // "07:00 - 22:00". A non-number or a missing ":" throws, and the text is left as
                // it was.
                final String[] startTimes = startTime.split(":");
                final String[] stopTimes = stopTime.split(":");

                if (Integer.parseInt(startTimes[0])< 10) {
                    startTimes[0] = "0"+Integer.parseInt(startTimes[0]);
                }else {
                    startTimes[0] = "" + Integer.parseInt(startTimes[0]);
                }
                if (Integer.parseInt(startTimes[1])< 10) {
                    startTimes[1] = "0"+Integer.parseInt(startTimes[1]);
                }else {
                    startTimes[1] = "" + Integer.parseInt(startTimes[1]);
                }
                if (Integer.parseInt(stopTimes[0])< 10) {
                    stopTimes[0] = "0"+Integer.parseInt(stopTimes[0]);
                }else {
                    stopTimes[0] = "" + Integer.parseInt(stopTimes[0]);
                }
                if (Integer.parseInt(stopTimes[1])< 10) {
                    stopTimes[1] = "0"+Integer.parseInt(stopTimes[1]);
                }else {
                    stopTimes[1] = "" + Integer.parseInt(stopTimes[1]);
                }

                String showTime = startTimes[0]+":"+startTimes[1] + " - " + stopTimes[0]+":"+stopTimes[1];
                floatTimeText.setText(showTime);
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        screenBrightTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar calendar = Calendar.getInstance();
                // The picker starts at the current hour and minute, not at the saved range.
                final TimePickerDialog tpd = TimePickerDialog.newInstance(new TimeSetListener(),
                        calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE), false);
                tpd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(final DialogInterface dialog) {
                        Log.d("TimePicker", "Dialog was cancelled");
                    }
                });
                tpd.show(getFragmentManager(), "Timepickerdialog");

            }
        });
    }

    /**
     * Receives a start and an end time from the range picker, pads every part to two digits and
     * stores them as the two prefs initTimeRange reads. For example, 7, 5, 22, 30 stores "07:05"
     * and "22:30" and shows "07:05 - 22:30".
     */
    private class TimeSetListener implements TimePickerDialog.OnTimeSetListener {

        @Override
        public void onTimeSet(final RadialPickerLayout view, final int hourOfDay, final int minute, final int hourOfDayEnd, final int minuteEnd) {
            String hour = "", min = "", hourEnd = "", minEnd = "";

            if (hourOfDay < 10)
                hour = "0" + hourOfDay;
            else
                hour = "" + hourOfDay;
            if (minute < 10)
                min = "0" + minute;
            else
                min = "" + minute;

            if (hourOfDayEnd < 10)
                hourEnd = "0" + hourOfDayEnd;
            else
                hourEnd = "" + hourOfDayEnd;
            if (minuteEnd < 10)
                minEnd = "0" + minuteEnd;
            else
                minEnd = "" + minuteEnd;

            String time = "" + hour + ":" + min + " - " + hourEnd + ":" + minEnd;
            PrefsHelper.putString("AutoScreenBrightTimeStart", hour + ":" + min);
            PrefsHelper.putString("AutoScreenBrightTimeStop", hourEnd + ":" + minEnd);
            floatTimeText.setTextColor(Color.WHITE);
            floatTimeText.setText(time);
        }
    }
}
