/*
 * Runs a background service that polls the foreground app every 200 ms and covers it with a
 * full-screen overlay when it is one of the user's selected packages. onCreate chooses how to
 * detect the foreground app (usage stats or ActivityManager), loads the locked list from
 * preferences, and starts a Timer. The Timer's task posts messages to a Handler, and it also
 * registers a receiver for screen on/off and a list-reload action. On each tick the handler
 * compares the detected package with the previous one and, only when it changes, uses the
 * lock-mode preference to decide whether to show the overlay. The overlay's unlock callback
 * records the package in the once/recent lists and a timestamp map, and screen-off clears all
 * three.
 */
package com.brinedor.locker.service;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.WindowManager;

import com.flurry.android.FlurryAgent;
import com.brinedor.locker.LockerAnalytics;
import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.locker.Utils.LogUtils;
import com.brinedor.locker.Utils.UsageAccess;
import com.brinedor.locker.applock.AppLockView;
import com.brinedor.locker.applock.DayCounter;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.PrefsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

public class AppLockService extends Service {

    /**
     * Set first in onCreate and cleared in onDestroy; startEcmoService does nothing while it is
     * null.
     */
    public static AppLockService instance = null;
    /**
     * True from just before the overlay is added in showLockView until hideLockView clears it.
     */
    public static boolean isLocking = false;

    private Timer pollTimer;

    private WindowManager windowManager;
    private ActivityManager activityManager;
    private UsageStatsManager usageStatsManager;

    private AppLockView lockView;

    private TimerTask pollTask;

    /**
     * Package seen on the previous tick; the handler acts only when the new package differs from
     * it, so staying inside a locked app does not re-show the overlay every 200 ms.
     */
    private String lastPackage = "";
    /**
     * Written as a side effect of updateForegroundPackage; empty when no foreground app could be
     * determined, and the handler ignores empty values.
     */
    private String currentPackage = "";
    /**
     * User-selected packages, filtered by loadLockedPackages to those still installed.
     */
    private ArrayList<String> lockedPackages = null;
    /**
     * Packages unlocked successfully since the last screen-off; lock mode 1 skips these.
     */
    private ArrayList<String> unlockedOncePackages = null;
    private ArrayList<String> unlockedRecentPackages = null; //when screen off, clear recent packages

    /**
     * Time of the last successful unlock per package, compared in lock mode 2 against the delay
     * preference.
     */
    private HashMap<String, Long> unlockTimeMillis = null;

    private BroadcastReceiver screenReceiver = null;


    public static void launch(Context context) {
        context.startService(new Intent(context, AppLockService.class));
    }

    public static void shutdown(Context context) {
        Intent intent = new Intent(context, AppLockService.class);
        // Same action string that onStartCommand treats as a stop request.
        intent.setAction("stopAppLockService");
        context.stopService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start intent carrying the stop action makes the service stop itself; any other start
        // only falls through to the return.
        if ((intent != null) && (intent.getAction() != null) && (intent.getAction().equals("stopAppLockService"))) {
            stopSelf();
        }
        // Hands the restart policy to the base Service, passing 1 in place of the received flags.
        return super.onStartCommand(intent, 1, startId);
    }

    @Override
    public void onCreate() {
        // Assigned before the try block so startEcmoService below finds a non-null instance.
        instance = this;
        super.onCreate();

        // Failures in analytics, foreground promotion or the helper service are swallowed so the
        // locker setup after this block still runs.
        try {
            //flurry statstic
            FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
            LockerAnalytics.logServiceStarted();

            //make the service foreground below sdk 18
            if (Build.VERSION.SDK_INT < 18) {
                // Foreground promotion with an empty Notification happens only below API 18.
                super.startForeground(1220, new Notification());
            }
            AppLockService.startEcmoService();
        } catch (Exception e) {

        }

        //open service, get running activity manager according the env
        if (UsageAccess.isUsageAccessAvailable(this)) {
            // Only one of the two managers is fetched here; updateForegroundPackage chooses its
            // branch with the same availability check on every tick.
            usageStatsManager = (UsageStatsManager) getSystemService(USAGE_STATS_SERVICE);
        } else {
            activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        }

        // Master switch, on by default; when off, polling does not start here, and the screen-on
        // handler will not start it either.
        boolean isLockerOpen = PrefsHelper.getBoolean2(AppConstants.appLockerOpenKey, true);
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // The collections are created before loadLockedPackages and before polling starts, so the
        // handler finds them non-null.
        lockedPackages = new ArrayList<String>();
        unlockedOncePackages = new ArrayList<String>();
        unlockedRecentPackages = new ArrayList<String>();
        unlockTimeMillis = new HashMap<String, Long>();

        loadLockedPackages();
        if (isLockerOpen) {
            startPolling();
        }

        registerScreenReceiver();
    }


    /**
     * Rebuilds the locked list from a semicolon-separated preference and is also called on the
     * selectAppForLock broadcast. For example "a;;b" splits to ["a","","b"]: the empty entry is
     * skipped and b is dropped if it is not installed. An empty preference splits to [""], which
     * leaves the list empty.
     */
    private void loadLockedPackages() {
        if (lockedPackages != null) {
            lockedPackages.clear();
        } else {
            lockedPackages = new ArrayList<String>();
        }

        String values = PrefsHelper.getString2("SelectedToLocked", "");
        String[] packages = values.split(";");
        for (int i = 0; i < packages.length; i++) {
            String pkg = packages[i];
            if (!pkg.equals("")) {
                if (AppUtils.isPackageInstalled(this, pkg)) {
                    lockedPackages.add(pkg);
                }
            }
        }
    }

    /**
     * Cancels any previous task and timer first, so repeated screen-on events never leave two
     * timers posting ticks. The timer thread only posts a message; all checks and view changes run
     * on the handler's thread.
     */
    private void startPolling() {
        try {
            if (pollTask != null) {
                pollTask.cancel();
                pollTask = null;
            }

            if (pollTimer != null) {
                pollTimer.cancel();
                pollTimer = null;
            }

            pollTask = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    pollHandler.sendMessage(message);
                }
            };

            pollTimer = new Timer();
            // First tick after 600 ms, then one every 200 ms.
            pollTimer.schedule(pollTask, 600, 200);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @SuppressLint("HandlerLeak")
    Handler pollHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            try {

                updateForegroundPackage();

                if (lastPackage != null && !TextUtils.isEmpty(currentPackage) && !lastPackage.equalsIgnoreCase(currentPackage)) {
                    if (lockedPackages != null && lockedPackages.contains(currentPackage)) {
                        int kAppLockType = PrefsHelper.getInt2(AppConstants.appLockMode, 0);
                        if (kAppLockType == 0) {
                            showLockView(currentPackage);
                        } else if (kAppLockType == 1) {
                            if (unlockedOncePackages == null) {
                                unlockedOncePackages = new ArrayList<String>();
                            }
                            if (!unlockedOncePackages.contains(currentPackage)) {
                                showLockView(currentPackage);
                            }
                        } else if (kAppLockType == 2) {
                            long delayTime = PrefsHelper.getLong2(AppConstants.appLockDelay, 30000L);

                            if (unlockTimeMillis == null) {
                                unlockTimeMillis = new HashMap<String, Long>();
                            }

                            if (unlockTimeMillis.get(currentPackage) == null) {
                                showLockView(currentPackage);
                            } else {
                                long timeUnlocked = unlockTimeMillis.get(currentPackage);
                                if (timeUnlocked < System.currentTimeMillis() - delayTime) {
                                    showLockView(currentPackage);
                                } else {
                                    if (unlockedRecentPackages == null) {
                                        unlockedRecentPackages = new ArrayList<String>();
                                    }
                                    if (!unlockedRecentPackages.contains(currentPackage)) {
                                        showLockView(currentPackage);
                                    }
                                }
                            }
                        }

                    } else {
                        // For packages that are not locked, the package installer is covered when
                        // the prevent-install preference is on; any other change hides the
                        // overlay, which is how leaving a locked app removes it.
                        boolean isPreventInstall = PrefsHelper.getBoolean2("PREVENT_INSTALL_UNINSTALL", false);
                        boolean isInstallProcess = currentPackage.equals("com.android.packageinstaller");
                        if (isPreventInstall && isInstallProcess) {
                            showLockView(currentPackage);
                        } else {
                            hideLockView();
                        }
                    }
                }
                // Updated on every tick, even when empty, so the sequence A, "", A counts as a
                // change on the third tick and is evaluated again.
                lastPackage = currentPackage;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ;
    };


    /**
     * Cancels the timer and task; messages already queued on pollHandler are not removed and still
     * run.
     */
    private void stopPolling() {
        try {
            if (pollTimer != null) {
                pollTimer.cancel();
                pollTimer = null;
            }
            if (pollTask != null) {
                pollTask.cancel();
                pollTask = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Screen-on restarts polling and screen-off stops it, both only when the master switch is on;
     * the switch is re-read on each broadcast. Screen-off also forgets every unlock, so all three
     * lock modes ask again after the screen turns off. The custom action reloads the list after
     * the selection changes.
     */
    private final class AppEventReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            boolean isOpen = PrefsHelper.getBoolean2(AppConstants.appLockerOpenKey, true);

            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                if (isOpen) startPolling();
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {

                if (isOpen) stopPolling();

                if (unlockedOncePackages != null)
                    unlockedOncePackages.clear();

                if (unlockedRecentPackages != null)
                    unlockedRecentPackages.clear();

                if (unlockTimeMillis != null)
                    unlockTimeMillis.clear();

            } else if (intent.getAction().equals("selectAppForLock")) {
                AppLockService.this.loadLockedPackages();
            }
        }
    }


    private void registerScreenReceiver() {
        if (screenReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            // Priority 1000.
            intentFilter.setPriority(1000);
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            intentFilter.addAction("selectAppForLock");
            screenReceiver = new AppEventReceiver();
            registerReceiver(screenReceiver, intentFilter);
        }
    }


    @SuppressLint("NewApi")
    private String updateForegroundPackage() {
        try {

            //usage states, get top package format package usage states
            if (UsageAccess.isUsageAccessAvailable(AppLockService.this)) {
                long ts = System.currentTimeMillis();
                // Looks at apps used in the last 60 seconds.
                List<UsageStats> queryUsageStats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, ts - 1000 * 60, ts);
                if (queryUsageStats == null || queryUsageStats.size() == 0) {
                    currentPackage = "";
                } else {

                    // Keyed by last-used time so lastKey gives the most recent app; for example A
                    // used at 1000 and B at 1500 yields B. With equal timestamps, the entry later
                    // in the list overwrites the earlier one.
                    TreeMap<Long, UsageStats> map = new TreeMap<Long, UsageStats>();
                    for (UsageStats usageStats : queryUsageStats) {
                        map.put(usageStats.getLastTimeUsed(), usageStats);
                    }
                    if (map != null && !map.isEmpty()) {
                        UsageStats state = (UsageStats) map.get(((TreeMap) map).lastKey());

                        currentPackage = state.getPackageName();
                    } else {
                        currentPackage = "";
                    }

                }
            } else {

                //running task , get foregroud package
                if (Build.VERSION.SDK_INT < 21) {
                    // Below API 21 the package of the top activity of the most recent task is
                    // used.
                    ComponentName componentName = (activityManager.getRunningTasks(1).get(0)).topActivity;
                    if (componentName != null) {
                        currentPackage = componentName.getPackageName();
                    }
                } else {
                    List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                            .getRunningAppProcesses();
                    if (appProcesses.size() > 0) {
                        // Only the first process in the list is considered, and only if its
                        // importance is foreground; its first package is taken.
                        if (appProcesses.get(0).importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                            currentPackage = appProcesses.get(0).pkgList[0];
                        } else {
                            currentPackage = "";
                        }
                    } else {
                        currentPackage = "";
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }


    @SuppressLint("NewApi")
    private void showLockView(final String packageName) {

        if (unlockedRecentPackages != null && unlockedRecentPackages.contains(packageName)) {
            unlockedRecentPackages.remove(packageName);
        }

        if (lockView != null) {
            hideLockView();
        }

        lockView = new AppLockView(this);
        lockView.setAppLockerViewListener(new AppLockView.AppLockViewListener() {

            @Override
            public void onUnlocked(boolean success) {
                if (unlockedOncePackages == null) {
                    unlockedOncePackages = new ArrayList<String>();
                }
                if (success) unlockedOncePackages.add(packageName);

                if (unlockedRecentPackages == null) {
                    unlockedRecentPackages = new ArrayList<String>();
                }

                if (success) {
                    long currentTime = System.currentTimeMillis();
                    if (unlockTimeMillis == null) {
                        unlockTimeMillis = new HashMap<String, Long>();
                    }

                    unlockedRecentPackages.add(packageName);
                    unlockTimeMillis.put(packageName, currentTime);
                }
            }

            @Override
            public void onExit(boolean success) {
                hideLockView();
            }
        });

        WindowManager.LayoutParams layoutParams = createLayoutParams();
        if (Build.VERSION.SDK_INT >= 19) {
            // Added on top of the flags that createLayoutParams sets.
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        }

        if (!TextUtils.isEmpty(packageName)) {
            String appName = AppUtils.getAppLabel(this, packageName);
            // The label is stored in preferences before the view is attached.
            PrefsHelper.putString(AppConstants.appName, appName);

            Drawable drawable = AppUtils.getAppIcon(this, packageName);
            // Icon and label reach the view only when both are present, while the icon is passed
            // to setWallpaper even when it is null.
            if (drawable != null && !TextUtils.isEmpty(appName)) {
                lockView.setAppInfo(drawable, appName);
            }
            lockView.setWallpaper(drawable);

            LockerAnalytics.logLockedPackage(packageName);

        }

        // Flag set just before the window is added.
        AppLockService.isLocking = true;
        windowManager.addView(lockView, layoutParams);
        DayCounter.getInstance().recordLaunch();

    }


    /**
     * Does nothing when there is no window manager or no overlay; otherwise it clears the flag,
     * detaches the view, releases its resources and drops the reference.
     */
    private void hideLockView() {
        if (windowManager != null && lockView != null) {
            try {
                AppLockService.isLocking = false;
                windowManager.removeView(lockView);
                lockView.releaseResources();
                lockView = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // System alert window, full screen and portrait.
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Assigned outright here, so any earlier flags are replaced.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        return layoutParams;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            AppLockService.instance = null;
            this.hideLockView();
            this.stopPolling();
            unregisterReceiver(screenReceiver);
            lockedPackages.clear();
            unlockedOncePackages.clear();
            unlockedRecentPackages.clear();
            launch(this);
            LogUtils.logError("AppLockService", "AppLockService   stop");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            LockerAnalytics.logServiceStopped();
            FlurryAgent.onEndSession(this);
        } catch (Exception e) {
        }

    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void startEcmoService() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2
                && AppLockService.instance != null) {
            try {
                com.brinedor.locker.service.EcmoService.attach(AppLockService.instance);

                Intent intent = new Intent(AppLockService.instance,
                        com.brinedor.locker.service.EcmoService.class);
                AppLockService.instance.startService(intent);
            } catch (Exception e) {

            }
        }
    }

}
