/*
 * Shows the app's settings screen, where each row either changes a stored preference or opens
 * another screen. onCreate finds the views, registers a receiver and calls one setup method per
 * row, and each method attaches that row's click and switch listeners. The lock and auto-lock
 * switches can start work that finishes in onActivityResult: a password check under request code
 * 101 or a permission request under code 1001. The quick-start and boost rows show a progress
 * dialog before opening their screens. DismissReceiver hides that dialog when the load-complete
 * broadcast arrives, and onDestroy dismisses it and unregisters the receiver.
 */
package com.brinedor.locker.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.LockerApplication;
import com.brinedor.locker.Utils.AccessUtils;
import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.locker.Utils.AutoLockHelper;
import com.brinedor.locker.Utils.CustomToast;
import com.brinedor.locker.Utils.DeviceUuidFactory;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.locker.quickstart.QuickStartSelectAppActivity;
import com.brinedor.locker.service.LockerService;
import com.brinedor.locker.switchbutton.SwitchButton;
import com.brinedor.locker.wallpaper.views.WallPaperBlurView;
import com.brinedor.lockeryqnn.R;

import java.util.Locale;
import java.util.UUID;

public class SetUpActivity extends FullscreenActivity {


    private ImageView cancelButton;
    private RelativeLayout securityLayout, versionNumberLayout, switchLayout, autoLockLayout,
            xiaomiOpenWindowLayout, xiaomiBootStartLayout, helpLayout, feedbackLayout,
            reputationLayout, voiceLayout, dateTimeLayout, quickStartLayout,boostLayout,facebookLayout;

    private LinearLayout xiaomiTotalLayout;

    private SwitchButton switchView, autoLockSwitch,voiceSwitch;

    /**
     * Registered in onCreate and unregistered in onDestroy. It hides the progress dialog that the
     * quick-start and boost rows open.
     */
    private DismissReceiver dismissReceiver;

    /**
     * Only one dialog is kept at a time. showProgress replaces it only when none is showing, and
     * it is set to null after each dismiss.
     */
    private ProgressDialog progressDialog;

    /**
     * Request code for the auto-lock permission request. onActivityResult checks for the literal
     * 1001, so the two values must stay the same.
     */
    private final int requestCode = 1001;
    /**
     * 3 * 60 * 1000 = 180,000, which is three minutes in milliseconds. Passed to
     * AutoLockHelper.scheduleAutoLock when auto-lock is on.
     */
    private final long shortLockDelay = 3 * 60 * 1000;
    /**
     * 30 * 60 * 1000 = 1,800,000, which is thirty minutes in milliseconds. Used when the auto-lock
     * switch is turned off.
     */
    private final long longLockDelay = 30 * 60 * 1000;
    private boolean firstFlag = false;
    private boolean secondFlag = false;

    /**
     * Comes from the "isFromBox" intent extra. When true, onBackPressed opens MainActivity after
     * this screen closes.
     */
    private boolean openedFromBox = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_up);

        // These three views must be found here, before the setup calls below, because
        // setupDateSettings, setupQuickStart and setupBoost use the fields without looking them up
        // again.
        dateTimeLayout = (RelativeLayout)findViewById(R.id.setting_datetime);
        quickStartLayout = (RelativeLayout)findViewById(R.id.setting_quick_start);
        boostLayout = (RelativeLayout) findViewById(R.id.setting_boost_layout);
        WallPaperBlurView wallPaperBlurView = (WallPaperBlurView) findViewById(R.id.blur_bg);
        wallPaperBlurView.refreshBlur();

        // Registered before any row can show the progress dialog, so a load-complete broadcast
        // always has a receiver to hide it.
        IntentFilter filter = new IntentFilter(AppConstants.loadAppPackageComplete);
        dismissReceiver = new DismissReceiver();
        registerReceiver(dismissReceiver, filter);
        // Each setup method sets its switch state before it attaches the change listener.
        // Otherwise setting the initial state would run the listener's side effects on every
        // start.
        setupSwitchView();
        setupFeedback();
        setupReputation();
        setupSecurity();
        setupVersion();
        setupCancel();
        setupXiaomi();
        setupHelp();
        setupVoice();
        setupAutoLock();
        setupBoost();
        setupQuickStart();
        setupDateSettings();
        setupFacebook();

        try{
            Intent intent = getIntent();
            if (intent != null){
                // If the extra is missing the value is false, so onBackPressed only closes the
                // screen.
                openedFromBox = intent.getBooleanExtra("isFromBox",false);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void setupFacebook() {

        facebookLayout = (RelativeLayout) findViewById(R.id.rel_facebook);

        facebookLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // Opens the ad-choices page in whatever app handles the link. If no app can
                    // handle it, the exception is caught and nothing happens.
                    String uri = "https://m.facebook.com/ads/ad_choices";
                    Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                    startActivity(webIntent);
                }catch ( Exception e) {

                }
            }
        });
    }

    private void setupFeedback() {
        feedbackLayout = (RelativeLayout) findViewById(R.id.re_feedback);
        feedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Feedback opens only when a device UUID is available; if it is null, the tap does
                // nothing.
                DeviceUuidFactory uuidFactory = new DeviceUuidFactory(SetUpActivity.this);
                UUID uuid = uuidFactory.getUuid();
                if (uuid != null) {

                    // Removing the hyphens turns the 36-character UUID text into 32 hex
                    // characters.
                    String devUuid = uuid.toString().replace("-", "");
                    Intent intent = new Intent(SetUpActivity.this, FeedBackActivity.class);
                    // Builds base?params&fotouuid=id. The params come from buildFeedbackParams and
                    // are already URL-encoded.
                    String url = String.format("%s?%s&fotouuid=%s", "http://api.feedback.example/home/FeedMsg/", buildFeedbackParams(), devUuid);
                    intent.putExtra("webUriString", url);
                    startActivity(intent);
                    overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
                }
            }
        });
    }


    /**
     * Checks for the Play Store package, which decides how store links are opened.
     */
    private boolean isVendingInstalled() {
        return AppUtils.isPackageInstalled(this, "com.android.vending");
    }

    private void setupReputation() {
        reputationLayout = (RelativeLayout) findViewById(R.id.best_reputation);
        reputationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pkn = AppUtils.getPackageName(SetUpActivity.this);
                boolean bv = isVendingInstalled();
                // With the store app installed, the toast shows only if openInGooglePlay reports
                // success. Without it, openInMarket is used and the toast shows either way.
                if (bv){
                    boolean on = AppUtils.openInGooglePlay(pkn, SetUpActivity.this);
                    if (on){
                        showToastDelayed(SetUpActivity.this);
                    }
                }else {
                    AppUtils.openInMarket(pkn, SetUpActivity.this);
                    showToastDelayed(SetUpActivity.this);
                }
            }
        });
    }

    /**
     * Creates a Handler on the calling thread, so that thread needs a Looper. The click handlers
     * here run on the main thread, which has one. The toast appears 1000 ms later.
     */
    public static void showToastDelayed(final Context context){
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new CustomToast(context).show();
            }
        }, 1000);
    }

    /**
     * Returns a query string built from the OS release, package name, app version, country,
     * language and device model. Each value is passed through Uri.encode.
     */
    private String buildFeedbackParams() {

        String packageName = getApplicationContext().getPackageName();
        String preLang = Locale.getDefault().getLanguage();
        // Reads the same default-locale language as preLang, so langcode and prelang always carry
        // the same value.
        String preLang1 = Locale.getDefault().getLanguage();
        String countryCode = Locale.getDefault().getCountry();
        String deviceType = Build.MODEL;
        String osVersion = Build.VERSION.RELEASE;

        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        // If the package lookup above failed, the app version is null when it is formatted.
        String fotoVersion = packageInfo != null ? packageInfo.versionName : null;
        return String.format("osver=%s&appid=%s&appver=%s&countrycode=%s&langcode=%s&prelang=%s&devicetype=%s", Uri.encode(osVersion), Uri.encode(packageName), Uri.encode(fotoVersion), Uri.encode(countryCode), Uri.encode(preLang), Uri.encode(preLang1), Uri.encode(deviceType));
    }

    private void setupDateSettings() {
        dateTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // If no settings screen handles this action, the exception is printed and the
                    // tap does nothing.
                    Intent intent = new Intent(Settings.ACTION_DATE_SETTINGS);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setupQuickStart() {
        quickStartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays up until DismissReceiver gets the load-complete broadcast or
                // this activity is destroyed. It is cancelable, so the user can also close it.
                SetUpActivity.this.showProgress(SetUpActivity.this.getResources().getString(R.string.processing_tip));
                Intent intent = new Intent(SetUpActivity.this,QuickStartSelectAppActivity.class);
                SetUpActivity.this.startActivity(intent);

            }
        });

    }

    private void setupBoost() {

        boostLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works the same way as the quick-start row: the progress dialog shows first and
                // the broadcast later hides it.
                SetUpActivity.this.showProgress(SetUpActivity.this.getResources().getString(R.string.processing_tip));
                Intent intent = new Intent(SetUpActivity.this,SelectAppForNotAcceleratedActivity.class);
                SetUpActivity.this.startActivity(intent);
            }
        });

    }

    private void setupAutoLock() {
        autoLockSwitch = (SwitchButton) findViewById(R.id.switch_auto_lock);
        autoLockLayout = (RelativeLayout) findViewById(R.id.setting_auto_lock_layout);

        // The switch starts from AutoLockHelper's own state, not from a preference kept by this
        // screen.
        boolean enable = AutoLockHelper.isAutoLockEnabled(this);
        autoLockSwitch.setChecked(enable);

        autoLockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only flips the switch; its change listener below does the work, so one tap
                // asks for the permission once.
                autoLockSwitch.setCheckedWithAnim(!autoLockSwitch.isChecked());

            }
        });

        autoLockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Four cases. On while not enabled: ask for permission with code 1001 and finish
                // in onActivityResult. On while enabled: schedule with 180,000 ms. Off while
                // enabled: schedule with 1,800,000 ms. Off while not enabled: do nothing.
                boolean enableOrCancel = AutoLockHelper.isAutoLockEnabled(SetUpActivity.this);
                if (isChecked){
                    if (!enableOrCancel){
                        AutoLockHelper.scheduleAutoLockRequest(SetUpActivity.this,requestCode);
                    }else {
                        AutoLockHelper.scheduleAutoLock(SetUpActivity.this,shortLockDelay);
                    }
                }else {
                    if (enableOrCancel){
                        AutoLockHelper.scheduleAutoLock(SetUpActivity.this,longLockDelay);
                    }
                }

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The requestCode parameter hides the field with the same name. 1001 matches that field's
        // value. The switch is then set to whatever AutoLockHelper reports after the permission
        // screen.
        if (requestCode == 1001 ){

            boolean isPinned = AutoLockHelper.isAutoLockEnabled(SetUpActivity.this);

            if (isPinned ){
                autoLockSwitch.setChecked(true);
                AutoLockHelper.scheduleAutoLock(SetUpActivity.this,shortLockDelay);
            }else {
                autoLockSwitch.setChecked(false);
            }


        }else if ( requestCode == 101){
            if (resultCode != RESULT_OK) {
                switchView.setCheckedWithAnim(true);
            }else {

                    PrefsHelper.putBoolean(AppConstants.lockerOpenKey, false);
                    switchView.setCheckedWithAnim(false);
                    sendBroadcast(new Intent(AppConstants.lockerOpenKey));
                    LockerService.stopLocker(SetUpActivity.this);

            }
        }

    }

    private void setupVoice() {

        voiceSwitch = (SwitchButton) findViewById(R.id.voice_switch);
        voiceLayout = (RelativeLayout) findViewById(R.id.setting_voice_layout);

        // The sound switch is off when the preference was never saved.
        boolean isPlay = PrefsHelper.getBoolean2(AppConstants.currentScreenLockSound, false);

        voiceSwitch.setChecked(isPlay);

        voiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The row flips the stored value itself, then animates the switch. The switch's
                // listener then writes the same value again.
                boolean isPlay = PrefsHelper.getBoolean2(AppConstants.currentScreenLockSound, false);
                PrefsHelper.putBoolean(AppConstants.currentScreenLockSound,!isPlay);
                voiceSwitch.setCheckedWithAnim(!isPlay);

            }
        });

        voiceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsHelper.putBoolean(AppConstants.currentScreenLockSound,isChecked);
            }
        });
    }

    private void setupHelp() {
        helpLayout = (RelativeLayout) findViewById(R.id.rel_help);
        helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(SetUpActivity.this, HelpActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
                } catch (Exception e) {

                }

            }
        });
    }

    private void setupXiaomi() {
        xiaomiTotalLayout = (LinearLayout) findViewById(R.id.xiaomi_total_layout);
        xiaomiOpenWindowLayout = (RelativeLayout) findViewById(R.id.xiaomi_open_window_layout);
        xiaomiBootStartLayout = (RelativeLayout) findViewById(R.id.xiaomi_boot_start_layout);


        // The brand string is lowercased before the check. On other brands the group keeps the
        // visibility set in the layout.
        if (Build.BRAND.toLowerCase().contains("xiaomi")) {
            xiaomiTotalLayout.setVisibility(View.VISIBLE);

        }

        xiaomiOpenWindowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens the system settings screen first. After 500 ms a tip activity is
                    // started on top of it with the key for this permission.
                    AccessUtils.openFloatWindowSettings(v);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            AccessTipActivity.launch(SetUpActivity.this, "openWindowAccess");
                        }
                    }, 500);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        xiaomiBootStartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Same steps as the floating-window row, but opens the auto-start settings and
                    // passes the boot-start tip key.
                    AccessUtils.openAutoStartSettings(SetUpActivity.this);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            AccessTipActivity.launch(SetUpActivity.this, "bootStartAccess");
                        }
                    }, 500);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setupCancel() {
        cancelButton = (ImageView) findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Finishes first and then sets the exit animation.
        finish();
        overridePendingTransition(R.anim.hold, R.anim.fade_out);
        if (openedFromBox){

            try {

                // Clearing the flag first means a second back press will not open MainActivity
                // again.
                openedFromBox = false;
                Intent intent = new Intent(this, MainActivity.class);
                // NEW_TASK is needed because the launch uses the application context, which is not
                // an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                LockerApplication.getAppContext().startActivity(intent);
            }catch (Exception e){
                e.printStackTrace();
            }

        }

    }

    private void setupSecurity() {
        securityLayout = (RelativeLayout) findViewById(R.id.security_layout);
        securityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The brand decides which screen opens. That brand gets the developer settings
                    // screen; all other devices get the screen-lock choice screen. Both are named
                    // by explicit component.
                    if (Build.BRAND.toLowerCase().contains("xiaomi")){
                                Intent intent = new Intent();
                                ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.DevelopmentSettings");
                                intent.setComponent(comp);
                                intent.setAction("/");
                                // onActivityResult acts only on codes 1001 and 101, so the result
                                // from request code 0 is ignored.
                                startActivityForResult(intent, 0);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {

                                AccessTipActivity.launch(SetUpActivity.this, "developerOptionsAccess");

                            }
                        }, 500);
                    }else {
                                Intent intent = new Intent();
                                ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.ChooseLockGeneric");
                                intent.setComponent(comp);
                                intent.setAction("/");
                                startActivityForResult(intent, 0);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {

                                AccessTipActivity.launch(SetUpActivity.this, "closeSysLockAccess");

                            }
                        }, 500);
                    }
                } catch (Exception e) {
                    // Runs if opening either explicit screen throws. It opens the general security
                    // settings instead and shows the same tip as other brands get.
                    Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
                    startActivity(intent);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {

                            AccessTipActivity.launch(SetUpActivity.this, "closeSysLockAccess");

                        }
                    }, 500);
                }
            }
        });
    }

    private void setupVersion() {


        versionNumberLayout = (RelativeLayout) findViewById(R.id.version_number_layout);
        TextView versionTextView = (TextView) findViewById(R.id.version_number);

        // Puts "v" plus the version from TCommUtil into the version_information string resource.
        String info = String.format(getResources().getString(R.string.version_information), "v"+ TCommUtil.getVersion(this));
        if (!TextUtils.isEmpty(info)) {
            versionTextView.setText(info);
        }

        versionNumberLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pkn = AppUtils.getPackageName(SetUpActivity.this);

                boolean bv = isVendingInstalled();
                // Without the Play Store app, tapping the version row does nothing.
                if (bv) {
                    boolean on = AppUtils.openInGooglePlay(pkn,SetUpActivity.this);
                }

            }
        });
    }

    private void setupSwitchView() {
        switchView = (SwitchButton) findViewById(R.id.switch_view);
        switchLayout = (RelativeLayout) findViewById(R.id.switch_layout);
        // The locker counts as on when the preference has never been saved.
        boolean isOpen = PrefsHelper.getBoolean2(AppConstants.lockerOpenKey, true);

        switchView.setChecked(isOpen);

        switchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The row flips the stored value, not the switch's current state.
                boolean enable = PrefsHelper.getBoolean2(AppConstants.lockerOpenKey, true);
                switchView.setCheckedWithAnim(!enable);
            }
        });
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Mode 0 means no password is set. Turning the switch off with any other mode
                // opens a password check under code 101 and changes nothing yet; onActivityResult
                // finishes the job. Otherwise the broadcast is sent, the preference is written and
                // the service is stopped. When turning on, the service is also started again right
                // after it is stopped.
                int mode = PrefsHelper.getInt2(AppConstants.currentPasswordMode, 0);
                if (!isChecked && mode != 0) {
                    PasswordDetailActivity.launch(SetUpActivity.this, mode, true, 101);
                } else {
                    if (!isChecked){
                        Intent brocastIntent = new Intent(AppConstants.lockerOpenKey);
                        sendBroadcast(brocastIntent);
                        PrefsHelper.putBoolean(AppConstants.lockerOpenKey, isChecked);
                        LockerService.stopLocker(SetUpActivity.this);
                    }else{
                        Intent brocastIntent = new Intent(AppConstants.lockerOpenKey);
                        sendBroadcast(brocastIntent);
                        PrefsHelper.putBoolean(AppConstants.lockerOpenKey, isChecked);
                        LockerService.stopLocker(SetUpActivity.this);
                        LockerService.startLocker(SetUpActivity.this);
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity goes away so its window is not left
        // attached.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(dismissReceiver);

    }

    private class DismissReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter only lets this action through, and the check repeats it before the dialog
            // is hidden.
            if (intent.getAction().equals(AppConstants.loadAppPackageComplete)) {
                hideProgress();
            }
        }
    }
    
    protected void showProgress(String msg) {
        // Nothing is shown if a dialog is already showing or the activity is finishing. Failures
        // are logged to Crashlytics and not thrown.
        if ((progressDialog == null || !progressDialog.isShowing()) && !isFinishing()) {
            try {
                progressDialog = ProgressDialog.show(this, "", msg);
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {

                    }
                });
                // Back or a tap outside closes the dialog. The cancel listener does nothing, so
                // the field keeps the old dialog. Because it is no longer showing, the next
                // showProgress call creates a new one.
                progressDialog.setCancelable(true);
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
    }

    protected void hideProgress() {
        // Skipped while the activity is finishing. In that case onDestroy dismisses the dialog.
        if (progressDialog != null && progressDialog.isShowing()
                && !isFinishing()) {
            try {
                progressDialog.dismiss();
                progressDialog = null;
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
    }
     
}
