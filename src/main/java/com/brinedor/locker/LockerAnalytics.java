/*
 * Sends usage events to Flurry, and for some events also to EventLogger, with each method building
 * its own string attribute map. The three guide-step events and the country-language report go out
 * once per install: a boolean in PrefsHelper is read, set, and then the event is sent. Other
 * methods read counters and switches from PrefsHelper, such as the main-screen open count or the
 * lock and notification settings, and attach them as attributes. Almost every method catches its
 * own exceptions, so an analytics failure does not reach the caller.
 */
package com.brinedor.locker;

import android.content.Context;
import android.text.TextUtils;

import com.flurry.android.FlurryAgent;
import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.locker.ads.EventLogger;

import java.util.HashMap;

public class LockerAnalytics {

    /**
     * Reads the step-one flag with default false, so a fresh install counts as not sent. The flag
     * is written before logEvent, so the event goes out at most once even if the send throws, and
     * the empty catch drops that failure.
     */
    public static void logGuideEntered() {
        boolean b1 = PrefsHelper.getBoolean2(AppConstants.sendInitStepOne, false);
        if (!b1) { //代表未曾发送
            PrefsHelper.putBoolean(AppConstants.sendInitStepOne, true);
            try {
                FlurryAgent.logEvent("User_goto_guide_进入应用锁导览页");
            } catch (Exception e) {
            }

        }
    }

    /**
     * Uses the same once-only pattern as logGuideEntered, keyed on the step-two flag. Each step
     * has its own key, so the three steps are reported independently and in any order.
     */
    public static void logSelectAppsStep() {
        boolean b1 = PrefsHelper.getBoolean2(AppConstants.sendInitStepTwo, false);
        if (!b1) { //代表未曾发送
            PrefsHelper.putBoolean(AppConstants.sendInitStepTwo, true);
            try {
                FlurryAgent.logEvent("User_guide_select_apps进入应用锁导览页第二步_选择加锁应用");
            } catch (Exception e) {
            }
        }
    }

    /**
     * This is the third once-only step, keyed on sendInitStepThree.
     */
    public static void logAuthorityStep() {
        boolean b1 = PrefsHelper.getBoolean2(AppConstants.sendInitStepThree, false);
        if (!b1) { //代表未曾发送
            PrefsHelper.putBoolean(AppConstants.sendInitStepThree, true);
            try {
                FlurryAgent.logEvent("User_guide_authority_enter_应用锁导览页第三步_进入授权");
            } catch (Exception e) {
            }
        }
    }

    /**
     * Sends the finish event with authority set to false. logGuideFinishedAuthorized sends the
     * same event name with true, so the two outcomes are told apart only by that attribute. The
     * count goes out as decimal text, so 3 becomes "3".
     */
    public static void logGuideFinishedUnauthorized(int appSize){
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("LockAppCount", String.valueOf(appSize));
            map.put("authority", "false");
            FlurryAgent.logEvent("User_finish_guide_完成应用锁导览页", map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * queryTime goes out as decimal text, so 120 becomes "120". type is passed through unchanged.
     */
    public static void logAppListShown(String type,long queryTime) {
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("type", type);
            map.put("queryTime", String.valueOf(queryTime));
            FlurryAgent.logEvent("User_guide_appselected_listApp_用户应用锁导览App显示", map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends two events in order: the shared finish event with authority true, then the
     * authorization-finished event. If the first logEvent throws, the second is skipped.
     */
    public static void logGuideFinishedAuthorized(int appSize) {
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("LockAppCount", String.valueOf(appSize));
            map.put("authority", "true");
            FlurryAgent.logEvent("User_finish_guide_完成应用锁导览页", map);
            FlurryAgent.logEvent("User_guide_authority_finish_导览页第三步_授权完成");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Unlike most methods here, there is no try block around logEvent, so any exception it throws
     * reaches the caller. The same holds for logServiceStopped.
     */
    public static void logServiceStarted() {
        FlurryAgent.logEvent("startAppLockService_应用锁服务启动");
    }

    public static void logServiceStopped() {
        FlurryAgent.logEvent("destoryAppLockService_应用锁服务结束");
    }

    /**
     * Sends two events. The first carries the stored lock mode (default 0) together with the given
     * theme type and id. The second counts locked apps from the SelectedToLocked string. Both sit
     * in one try, so a failure in the first skips the second.
     */
    public static void logThemeUsed(int themeType, int themeId) {
        try {
            HashMap<String, String> map = new HashMap<>();
            // Integer.valueOf followed by String.valueOf gives the same decimal text as the int
            // alone, so mode 2 becomes "2".
            map.put("lockType", String.valueOf(Integer.valueOf(PrefsHelper.getInt2(AppConstants.appLockMode, 0))));
            map.put("themeType", String.valueOf(themeType));
            map.put("themeId", String.valueOf(themeId));
            FlurryAgent.logEvent("UsingTheme_使用模板_应用锁锁屏界面", map);
            String data = PrefsHelper.getString2("SelectedToLocked", "");
            // The stored string starts with ";" and is "" before the first save, so only the
            // non-empty pieces are counted.
            String[] strings = data.split(";");
            // For example, ";a;b" splits into "", "a" and "b" and gives 2, while "" splits into a
            // single "" and gives 0.
            int lockAppCount = 0;
            for (String s : strings) {
                if (!TextUtils.isEmpty(s)) {
                    lockAppCount++;
                }
            }
            HashMap<String, String> appAttributes = new HashMap<String, String>();
            appAttributes.put("lockAppCount", String.valueOf(lockAppCount));
            FlurryAgent.logEvent("UsingAppLock_AppCount_应用锁锁屏界面", appAttributes);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends the same event name and map to both Flurry and EventLogger. If the Flurry call throws,
     * EventLogger is not reached.
     */
    public static void logLockedPackage(String packageName) {
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("value", packageName);
            FlurryAgent.logEvent("LockAppPackName_锁的包名", map);
            EventLogger.logEventWithAttributes("LockAppPackName_锁的包名", map);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void logDayOpenCount(String date, int openCount) {
        try {
            // A null or empty date skips the event entirely. openCount is sent whatever its value,
            // including zero.
            if (!TextUtils.isEmpty(date)) {
                HashMap<String, String> map = new HashMap<>();
                map.put("date", date);
                map.put("dayOpenCount", String.valueOf(openCount));
                FlurryAgent.logEvent("dayOpenCount_每日应用锁锁屏页出现次数统计", map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Like the other tip and lock-view click methods below, this sends a plain event with no
     * attributes and discards any exception.
     */
    public static void logNotificationTipClicked() {
        try {
            FlurryAgent.logEvent("clickTipForNotification_点击提醒开启通知");
        } catch (Exception e) {
        }

    }

    public static void logCloseSystemLockTipClicked() {
        try {
            FlurryAgent.logEvent("clickTipForCloseSystemLock_点击提醒关闭系统锁屏");
        } catch (Exception e) {
        }

    }

    public static void logInitAppLockTipClicked() {
        try {
            FlurryAgent.logEvent("clickTipForInitAppLock_点击提醒初始化AppLock");
        } catch (Exception e) {
        }

    }

    public static void logLockViewNotifOk() {
        try {
            FlurryAgent.logEvent("lockViewForNotifTipClickOk_锁屏界面点击确认设置通知");
        } catch (Exception e) {
        }

    }

    public static void logLockViewInitOk() {
        try {
            FlurryAgent.logEvent("lockViewTipForInitAppLockClickOk_锁屏界面点击确认初始化AppLock");
        } catch (Exception e) {
        }

    }

    public static void logLockViewSysLockOk() {
        try {
            FlurryAgent.logEvent("lockViewForSysLockTipClickOk_锁屏界面点击确认关闭系统锁屏");
        } catch (Exception e) {
        }

    }

    /**
     * Catches Throwable rather than Exception, so errors as well as exceptions are swallowed. A
     * null tag is recorded with a fixed text instead of calling toString, which would throw.
     */
    public static void logLockViewCancel(Object tag) {
        try {
            HashMap<String, String> map = new HashMap<>();
            if (tag == null) {
                map.put("CancelType", "tag为null");
            } else {
                map.put("CancelType", tag.toString());
            }
            FlurryAgent.logEvent("lockViewForTipClickCancel_锁屏界面点击取消设置", map);
            EventLogger.logEventWithAttributes("lockViewForTipClickCancel_锁屏界面点击取消设置", map);
        } catch (Throwable e){
        }

    }

    /**
     * Takes a snapshot of the lock-screen settings. The notification state and InitAppLock default
     * to false, and the locker switch defaults to true.
     */
    public static void logLockViewDetails(int openTLockView) {
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("OpenTLockView", String.valueOf(openTLockView));
            boolean openNotification = PrefsHelper.getBoolean2(AppConstants.messageNotificationState, false);
            map.put("OpenNotification", openNotification ? "true" : "false");
            boolean initAppLock = PrefsHelper.getBoolean2("InitAppLock", false);
            map.put("InitAppLock", initAppLock ? "true" : "false");
            boolean openAppLockService = PrefsHelper.getBoolean2(AppConstants.appLockerOpenKey, true);
            // OpenAppLockService is true only when both the switch and InitAppLock are set. This
            // is the same pair LockerApplication.onCreate checks before launching AppLockService.
            // With InitAppLock unset it is false whatever the switch says.
            map.put("OpenAppLockService", openAppLockService && initAppLock ? "true" : "false");
            FlurryAgent.logEvent("TLockViewDetails_锁屏界面详情", map);
            EventLogger.logEventWithAttributes("TLockViewDetails_锁屏界面详情",map);
        } catch (Throwable e){
        }

    }

    /**
     * Reports the stored main-screen open counter, default 0. This class only reads the counter,
     * so the value is whatever other code last stored.
     */
    public static void logMainActivityOpened() {
        try {
            HashMap<String, String> map = new HashMap<>();
            int openNumber = PrefsHelper.getInt2(AppConstants.openMainActivityNumber, 0);
            map.put("OpenMainActivityNum", String.valueOf(openNumber));
            FlurryAgent.logEvent("OpenMainActivityNum_打开MainActivity的次数", map);
            EventLogger.logEventWithAttributes("OpenMainActivityNum_打开MainActivity的次数", map);
        } catch (Throwable e){
        }

    }


    /**
     * From here, each main-screen click method attaches the same open counter, so clicks can be
     * grouped by how many times the main screen had been opened. Only the event name differs
     * between them.
     */
    public static void logThemeClicked() {
        try {
            HashMap<String, String> map = new HashMap<>();
            int openNumber = PrefsHelper.getInt2(AppConstants.openMainActivityNumber, 0);
            map.put("OpenMainActivityNum", String.valueOf(openNumber));
            FlurryAgent.logEvent("MainActivityForClickTheme_主界面点击Theme", map);
            EventLogger.logEventWithAttributes("MainActivityForClickTheme_主界面点击Theme", map);
        } catch (Throwable e){
        }

    }

    public static void logPasswordClicked() {
        try {
            HashMap<String, String> map = new HashMap<>();
            int openNumber = PrefsHelper.getInt2(AppConstants.openMainActivityNumber, 0);
            map.put("OpenMainActivityNum", String.valueOf(openNumber));
            FlurryAgent.logEvent("MainActivityForClickPassword_主界面点击Password", map);
            EventLogger.logEventWithAttributes("MainActivityForClickPassword_主界面点击Password", map);
        } catch (Throwable e){
        }


    }

    public static void logWallpaperClicked() {
        try {
            HashMap<String, String> map = new HashMap<>();
            int openNumber = PrefsHelper.getInt2(AppConstants.openMainActivityNumber, 0);
            map.put("OpenMainActivityNum", String.valueOf(openNumber));
            FlurryAgent.logEvent("MainActivityForClickWallpaper_主界面点击Wallpaper", map);
            EventLogger.logEventWithAttributes("MainActivityForClickWallpaper_主界面点击Wallpaper", map);
        } catch (Throwable e){
        }


    }

    public static void logSettingClicked() {
        try {
            HashMap<String, String> map = new HashMap<>();
            int openNumber = PrefsHelper.getInt2(AppConstants.openMainActivityNumber, 0);
            map.put("OpenMainActivityNum", String.valueOf(openNumber));
            FlurryAgent.logEvent("MainActivityForClickSetting_主界面点击Setting", map);
            EventLogger.logEventWithAttributes("MainActivityForClickSetting_主界面点击Setting", map);
        } catch (Throwable e){
        }
    }

    public static void logNotificationClicked() {
        try {
            HashMap<String, String> map = new HashMap<>();
            int openNumber = PrefsHelper.getInt2(AppConstants.openMainActivityNumber, 0);
            map.put("OpenMainActivityNum", String.valueOf(openNumber));
            FlurryAgent.logEvent("MainActivityForClickNotification_主界面点击Notification", map);
            EventLogger.logEventWithAttributes("MainActivityForClickNotification_主界面点击Notification", map);
        } catch (Throwable e){
        }

    }

    public static void logAppLockClicked() {
        try {
            HashMap<String, String> map = new HashMap<>();
            int openNumber = PrefsHelper.getInt2(AppConstants.openMainActivityNumber, 0);
            map.put("OpenMainActivityNum", String.valueOf(openNumber));
            FlurryAgent.logEvent("MainActivityForClickAppLock_主界面点击AppLock", map);
            EventLogger.logEventWithAttributes("MainActivityForClickAppLock_主界面点击AppLock", map);
        } catch (Throwable e){
        }

    }

    public static void logWeatherClicked() {
        try {
            HashMap<String, String> map = new HashMap<>();
            int openNumber = PrefsHelper.getInt2(AppConstants.openMainActivityNumber, 0);
            map.put("OpenMainActivityNum", String.valueOf(openNumber));
            FlurryAgent.logEvent("MainActivityForClickWeather_主界面点击Weather", map);
            EventLogger.logEventWithAttributes("MainActivityForClickWeather_主界面点击Weather", map);
        } catch (Throwable e){
        }

    }


    /**
     * Sends the theme id as decimal text to both Flurry and EventLogger.
     */
    public static void logThemeDownloaded(int themeId) {
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("ThemeId", String.valueOf(themeId));
            FlurryAgent.logEvent("DownLoadTheme", map);
            EventLogger.logEventWithAttributes("DownLoadTheme", map);
        } catch (Throwable e){
        }

    }

    /**
     * Sends a plain event under the same name to Flurry and, through logEvent2, to EventLogger.
     */
    public static void logImageDownloaded() {
        try {
            FlurryAgent.logEvent("downloadImage");
            EventLogger.logEvent2("downloadImage");
        } catch (Throwable e){

        }

    }

    /**
     * The three update-dialog events follow the same two-call pattern as logImageDownloaded.
     */
    public static void logUpdateClicked() {
        try {
            FlurryAgent.logEvent("CLickUpdateVersion");
            EventLogger.logEvent2("CLickUpdateVersion");
        } catch (Throwable e){
        }

    }

    public static void logUpdateCancelled() {
        try {
            FlurryAgent.logEvent("CancelUpdateVersion");
            EventLogger.logEvent2("CancelUpdateVersion");
        } catch (Throwable e){
        }

    }

    public static void logUpdateViewShown() {
        try {
            FlurryAgent.logEvent("ShowUpdateVersionView");
            EventLogger.logEvent2("ShowUpdateVersionView");
        } catch (Throwable e){
        }

    }

    public static void logCountryLanguage(Context context) {
        try {
            // Reads the sent flag through getSysConfigBoolean with the given context, but writes
            // it through putBoolean.
            boolean isSended = PrefsHelper.getSysConfigBoolean(context, AppConstants.isSendUserCountryLanguage, false);
            if (!isSended) {
                // The flag is set before country and language are checked. If either is empty,
                // nothing is sent and later calls still skip the report.
                PrefsHelper.putBoolean(AppConstants.isSendUserCountryLanguage, true);
                String country = AppUtils.getCountry2();
                String language = AppUtils.getLanguage2();
                if (!android.text.TextUtils.isEmpty(country) && !android.text.TextUtils.isEmpty(language)) {
                    HashMap<String, String> map = new HashMap<>();
                    // Joins the two with an underscore, so country "US" and language "en" give
                    // "US_en".
                    map.put("country_language", String.format("%s_%s", country,language));
                    FlurryAgent.logEvent("Analysis_UserCountryAndLanguage_用户国家语言", map);
                }
            }
            } catch(Exception e){

            }

        }


}
