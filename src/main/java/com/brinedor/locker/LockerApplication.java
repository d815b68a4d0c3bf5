/*
 * Runs application start-up: it sets up crash reporting, records memory limits and configures the
 * shared image loader, then starts LockerService and, when enabled, AppLockService. It then seeds
 * three sets of default preferences, each guarded by its own flag in PrefsHelper: a launcher-app
 * list, a quick-start list and the dialer package. Finally it initializes the ad network and
 * records in adInitialized whether that call threw. Static fields expose the application context
 * and memory flags to the rest of the app, and the instance holds one shared bitmap whose previous
 * value is recycled when it is replaced.
 */
package com.brinedor.locker;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.duapps.ad.base.DuAdNetwork;
import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.locker.Utils.ImageOptions;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.locker.service.AppLockService;
import com.brinedor.locker.service.LockerService;
import com.obrora.geocoder.GeoLocation;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import io.fabric.sdk.android.Fabric;

import java.util.List;

public class LockerApplication extends MultiDexApplication {

    /**
     * Set at the start of onCreate and null until then, so getAppContext returns null if called
     * earlier.
     */
    public static Context appContext;
    /**
     * Set in onCreate when the memory class, in megabytes, is 32 or less. highMemory is set when
     * it is 64 or more, so a 48 MB device has both false.
     */
    public static boolean lowMemory = false;       // 小于32M内存
    public static boolean highMemory = false;      // 大于64M内存
    public static boolean unusedMemoryFlag = false;
    public static int memoryClass = 0;
    public static boolean showGuide = true;
    public static boolean showTips = true;

    public static boolean debugMode = false;
    /**
     * Created when the class loads, before onCreate runs.
     */
    public static GeoLocation geocoder = new GeoLocation();
    /**
     * True only if the ad network setup at the end of onCreate finished without throwing.
     */
    public static boolean adInitialized = false;


    /**
     * Owned by this instance: setBitmap recycles the previous value before replacing it.
     */
    private Bitmap cachedBitmap;

    /**
     * Masks the size bits of screenLayout and returns true only for SCREENLAYOUT_SIZE_SMALL.
     * Normal, large, xlarge and undefined layouts give false.
     */
    public static boolean isSmallScreen(Context context) {
        Configuration cf = context.getResources().getConfiguration();
        int mask = Configuration.SCREENLAYOUT_SIZE_MASK;
        int result = cf.screenLayout & mask;
        return result == Configuration.SCREENLAYOUT_SIZE_SMALL;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        try {
            appContext = getApplicationContext();
            try {
                // Failures in this block are reported through Crashlytics and do not stop the rest
                // of start-up.
                Fabric.with(this, new Crashlytics());
                // Loads AsyncTask on the main thread so that its static initialization runs there,
                // rather than on whichever thread first uses it.
                Class.forName("android.os.AsyncTask");
            } catch (Throwable ignore) {
                Crashlytics.logException(ignore);
            }
            ActivityManager localActivityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            memoryClass = localActivityManager.getMemoryClass();
            lowMemory = localActivityManager.getMemoryClass() <= 32 ? true : false;
            highMemory = localActivityManager.getMemoryClass() >= 64 ? true : false;
            // Makes object sorts through Arrays.sort and Collections.sort use the legacy merge
            // sort. Unlike TimSort, it does not throw IllegalArgumentException for comparators
            // that break their contract.
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            initImageLoader(getApplicationContext());

        } catch (Exception e) {
            e.printStackTrace();

        }
        //开启加解锁应用服务
        LockerService.startLocker(appContext);
        boolean b = PrefsHelper.getBoolean2("InitAppLock", false);
        // AppLockService is launched only when the locker switch (default true) and InitAppLock
        // (default false) are both set, so it stays off on a fresh install.
        if (PrefsHelper.getBoolean2(AppConstants.appLockerOpenKey, true) && b) {
            AppLockService.launch(appContext);
        }

        //判断是否保存初始化默认锁定的Pack
        boolean isSaveLockPack = PrefsHelper.getBoolean2(AppConstants.appPackageDefault, false);
        // Each of the three seedings below runs only while its flag is unset. Each seeding method
        // writes its own flag, so later launches skip it once that flag is stored.
        if (!isSaveLockPack) {
            saveLauncherApps();
        }
        boolean isSaveLockPackNew = PrefsHelper.getBoolean2(AppConstants.appDefaultQuickStart, false);
        if (!isSaveLockPackNew) {
            saveDefaultPackages();
        }

        boolean telpackNameFirstInstall = PrefsHelper.getBoolean2("TELPackNameFirstInstall", false);
        if (!telpackNameFirstInstall) {

            saveDefaultDialer();
        }

        //duapps sdk
        try {
            // Builds the ad configuration JSON by concatenation: a native array of four entries,
            // each pairing a pid with an fbids list.
            String param = "{\"native\": [" + "{\"pid\": \"10956\"," + "\"fbids\": [\"xxxxxxxx_xxxxxxxx\"]" + "}," +
                    "{\"pid\": \"10881\"," + "\"fbids\": [\"xxxxxxxx_xxxxxxxx\"]" + "},"
                    + "{\"pid\": \"10882\"," + "\"fbids\": [\"xxxxxxxx_xxxxxxxx\"]" + "},"
                    + "{\"pid\": \"10986\"," + "\"fbids\": [\"xxxxxxxx_xxxxxxxx\"]" + "}" + "]" + "}";
            DuAdNetwork.a(appContext, param);
            // Reached only if the call above returns. Any Throwable leaves adInitialized false.
            adInitialized = true;
        } catch (Throwable igore) {
            adInitialized = false;
        }

    }

    /**
     * Writes its flag first, so it runs once even when no dialer is found or the query throws. It
     * takes the first activity answering ACTION_CALL_BUTTON and stores its package under
     * TELPackName only if AppUtils.isPackageInstalled returns true.
     */
    private void saveDefaultDialer() {
        try {
            PrefsHelper.putBoolean(
                    "TELPackNameFirstInstall", true);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_CALL_BUTTON);
            List<ResolveInfo> packageNames = this.getPackageManager()
                    .queryIntentActivities(intent, 0);
            if (packageNames == null || packageNames.size() == 0) {
                return;
            }

            String packageName = packageNames.get(0).activityInfo.packageName;

            if (!TextUtils.isEmpty(packageName)) {
                boolean isSystem = AppUtils.isPackageInstalled(this, packageName);
                if (isSystem)
                    PrefsHelper.putString("TELPackName",
                            packageName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a semicolon-terminated list from two fixed package names and the dialer package,
     * keeping each only if AppUtils.isPackageInstalled returns true. For example, with only
     * com.android.mms and a dialer com.x.dial present, the result is
     * "com.android.mms;com.x.dial;".
     */
    private void saveDefaultPackages() {
        String shortCutPacksList = "";
        try {
            //消息
            boolean isSystem1 = AppUtils.isPackageInstalled(this, "com.android.mms");
            if (isSystem1) {
                shortCutPacksList = shortCutPacksList + "com.android.mms;";
            }
            boolean isSystem2 = AppUtils.isPackageInstalled(this, "com.facebook.katana");
            if (isSystem2) {
                shortCutPacksList = shortCutPacksList + "com.facebook.katana;";
            }

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_CALL_BUTTON);
            List<ResolveInfo> packageNames = this.getPackageManager()
                    .queryIntentActivities(intent, 0);
            if (packageNames != null && packageNames.size() != 0) {
                String packageName = packageNames.get(0).activityInfo.packageName;
                if (!TextUtils.isEmpty(packageName)) {
                    boolean isSystem3 = AppUtils.isPackageInstalled(this, packageName);
                    if (isSystem3)
                        shortCutPacksList = shortCutPacksList + packageName + ";";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Written after the try, so an exception partway through still stores whatever was built
        // and sets the flag, and the seeding is not retried.
        PrefsHelper.putString(AppConstants.quickStartApps, shortCutPacksList);
        PrefsHelper.putBoolean(AppConstants.appDefaultQuickStart, true);
    }

    /**
     * Stores under appPackageList each launcher package that matches one of six fixed names or the
     * dialer package, each followed by ";". The flag and list are written only after the scan, so
     * an exception from the launcher query leaves the flag unset and the method runs again on the
     * next launch.
     */
    private void saveLauncherApps() {
        String defaultAppList = PrefsHelper.getString2(AppConstants.appPackageList, "");
        // the list always starts out empty
        String packListName = "";
        if (defaultAppList != null) {
            if (defaultAppList.equals("")) {
                packListName = defaultAppList;
            }
        }

        PackageManager mPackageManager = getPackageManager();

        Intent mIntent = new Intent(Intent.ACTION_MAIN, null);
        mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> mAllApps = mPackageManager.queryIntentActivities(mIntent, 0);

        String qqPackage = "com.tencent.mobileqq";
        String wechatPackage = "com.tencent.mm";
        String messagePackage = "com.android.mms";
        String lineAppName = "jp.naver.line.android";

        String facebookAppName = "com.facebook.katana";
        String whatAppName = "com.whatsapp";
        // Stays empty when no dialer is found. In that case the dialer comparison below matches
        // only an empty package name.
        String telAppName = "";

        try {
            Intent intentTel = new Intent();
            intentTel.setAction(Intent.ACTION_CALL_BUTTON);
            List<ResolveInfo> queryTelIntentActivities = this.getPackageManager()
                    .queryIntentActivities(intentTel, 0);
            if (queryTelIntentActivities == null || queryTelIntentActivities.size() == 0) {
                telAppName = "";
            } else {
                String packageNameTel = queryTelIntentActivities.get(0).activityInfo.packageName;
                if (!TextUtils.isEmpty(packageNameTel)) {
                    boolean isSystem = AppUtils.isPackageInstalled(this, packageNameTel);
                    if (isSystem)
                        telAppName = packageNameTel;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Launcher apps are scanned in the order queryIntentActivities returns them, and that
        // order carries into the stored list.
        for (ResolveInfo info : mAllApps) {

            String pkg = info.activityInfo.packageName;

            // Skips, ignoring case, every package that matches none of the names.
            if (!pkg.equalsIgnoreCase(qqPackage) && !pkg.equalsIgnoreCase(wechatPackage)
                    && !pkg.equalsIgnoreCase(messagePackage) && !pkg.equalsIgnoreCase(lineAppName)
                    && !pkg.equalsIgnoreCase(facebookAppName) && !pkg.equalsIgnoreCase(whatAppName)
                    && !pkg.equalsIgnoreCase(telAppName)) {
                continue;

            }
            // One package can own several launcher activities, and this substring check on the
            // joined list keeps it from being added twice.
            if (packListName.contains(pkg)) {
                continue;

            }
            packListName = packListName + pkg + ";";

        }
        PrefsHelper.putBoolean(AppConstants.appPackageDefault, true);
        PrefsHelper.putString(AppConstants.appPackageList, packListName);

    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Configures the singleton only once, so later calls keep the first configuration and context
     * matters only on the first call. The settings are: thread priority 3, a 5 MB memory cache (5
     * * 1024 * 1024 = 5,242,880 bytes), a disk cache capped at 10 MB or 600 files, MD5-based file
     * names, one size per image kept in memory, and LIFO order so the newest request is served
     * first.
     */
    public static void initImageLoader(Context context) {
        // This configuration tuning is custom.

        if (!ImageLoader.getInstance().isInited()) {
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                    context)
                    .threadPriority(3).denyCacheImageMultipleSizesInMemory()
                    .diskCacheFileNameGenerator(
                            new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
                    .memoryCacheSize(5 * 1024 * 1024).diskCacheSize(10 * 1024 * 1024).diskCacheFileCount(600)
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .defaultDisplayImageOptions(ImageOptions.getDefaultOptions())
                    .build();
            // Initialize ImageLoader with configuration.
            ImageLoader.getInstance().init(config);
        }

    }

    // 清除被缓存的图片
    public static void clearImageCache() {
        // Clears only the memory cache; files in the disk cache remain.
        ImageLoader.getInstance().clearMemoryCache();
    }

    public Bitmap getBitmap() {
        return cachedBitmap;
    }

    /**
     * Recycles the previous bitmap first, even when it is the same object as bitmap, so callers
     * must stop drawing the old one before replacing it.
     */
    public void setBitmap(Bitmap bitmap) {
        recycleBitmap();
        cachedBitmap = bitmap;
    }

    public void recycleBitmap() {
        // The field is cleared only when a recycle happens here, so an already recycled bitmap
        // stays referenced.
        if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
            cachedBitmap.recycle();
            cachedBitmap = null;
        }
    }
}
