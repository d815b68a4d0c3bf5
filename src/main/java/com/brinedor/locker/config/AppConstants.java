/*
 * Holds the string names shared across the app: app-internal broadcast actions, framework action,
 * permission and extra names, cache tags, stored-setting keys and a default list of package names,
 * plus a process-wide list of installed apps. Every field is public static and not final, so any
 * code can reassign a value at run time; the values are constant only by convention. Sender and
 * receiver of a broadcast, or writer and reader of a stored value, must use the same field for the
 * names to match. When comparing with stored data, match the string value, since many values
 * differ from their field names.
 */
package com.brinedor.locker.config;

import com.brinedor.locker.notification.reminder.AppInfo;

import java.util.ArrayList;

/**
 * A class for shared static constants.
 */
public class AppConstants {
	/**
	 * App-internal broadcast names for a finished wallpaper blur and finished weather requests;
	 * use these fields rather than retyping the literal text, because the exact text is what
	 * receivers match.
	 */
	public static String wallpaperBlurSuccessAction = "NOTICE_WALLPAPER_BLUR_SUCEESS";

	public static String weatherRequestSuccessAction = "NOTICE_WEATHER_REQUEST_SUCEESS";

	public static String hourWeatherRequestSuccessAction = "NOTICE_HOUR_WEATHER_REQUEST_SUCEESS";
	public static String weekWeatherRequestSuccessAction = "NOTICE_WEEK_WEATHER_REQUEST_SUCEESS";

	/**
	 * Framework names written out as literal strings: the media-button, headset-plug,
	 * outgoing-call and phone-state actions, the privileged-call permission, and the key-event and
	 * phone-number extras.
	 */
	public static String mediaButtonAction = "android.intent.action.MEDIA_BUTTON";

	public static String callPrivilegedPermission = "android.permission.CALL_PRIVILEGED";

	public static String headsetPlugAction = "android.intent.action.HEADSET_PLUG";

	public static String newOutgoingCallAction = "android.intent.action.NEW_OUTGOING_CALL";
	public static String phoneStateAction = "android.intent.action.PHONE_STATE";
	public static String phoneState2Action = "android.intent.action.PHONE_STATE_2";

	public static String keyEventExtra = "android.intent.extra.KEY_EVENT";
	public static String phoneNumberExtra = "android.intent.extra.PHONE_NUMBER";

	/**
	 * Theme broadcast names; themeIdExtra names an extra that holds a theme id.
	 */
	public static String themeUseAction = "ACTION_NOTICE_THEME_USE";
	public static String themeDeleteAction = "ACTION_NOTICE_THEME_DELETE";

	public static String themeDownloadSuccessAction = "ACTION_NOTICE_THEME_DOWNLOAD_SUCCESS";

	public static String themeListDownloadSuccessAction = "ACTION_NOTICE_THEME_LIST_DOWNLOAD_SUCCESS";

	public static String themeListStartDownloadAction = "ACTION_NOTICE_THEME_LIST_START_DOWNLOAD";

	public static String themeListDownloadFailAction = "ACTION_NOTICE_THEME_LIST_DOWNLOAD_FAIL";

	public static String themeIdExtra = "EXTRA_THEME_ID";

	public static String passwordStyleUseAction = "ACTION_NOTICE_PASSWORD_STYLE_USE";

	/**
	 * Unlike the plain broadcast names above, this action carries a package-style prefix, and the
	 * ACACHE_ tags that follow form a separate family of names for stored request results.
	 */
	public static String weatherUpdateAction = "com.brinedor.service.ACTION_WEATHER_UPDATE";
	public static String weatherSuccessTag = "ACACHE_REQUEST_WEATEHRE_SUCCESS_TAG";
	public static String hourWeatherSuccessTag = "ACACHE_REQUEST_HOUR_WEATEHRE_SUCCESS_TAG";
	public static String weekForecastSuccessTag = "ACACHE_REQUEST_WEEK_FORECAST_WEATEHRE_SUCCESS_TAG";
	public static String locationSuccessTag = "ACACHE_REQUEST_LOCATION_SUCCESS_TAG";

	public static String themeOnlineLibJsonTag = "ACACHE_THEME_ONLINELIB_JSON_TAG";

	/**
	 * From here on, most values are mixed-case keys for stored settings. Values do not always
	 * follow the field names: selectedThemeId is THEME_SELECTED_ID, and currentCustomPasswordStyle
	 * spells its value differently from the field.
	 */
	public static String lockerOpenKey = "LOCKER_OPEN_KEY";
	public static String appLockerOpenKey = "APPLOCKER_OPEN_KEY";
	public static String selectedThemeId = "THEME_SELECTED_ID";

	public static String currentThemeId = "CurrentThemeID";
	public static String currentThemeType = "CurrentThemeType";
	public static String currentThemeBgImage = "CurrentThemeBGImage";
	public static String currentPasswordMode = "CurrentPasswordMode";
	public static String currentPassword = "CurrentPassword";
	public static String currentWeatherTemperatureUnit = "CurrentWeatherTemperatureUnit";
	public static String currentScreenLockSound = "CurrentScreenLockSound";
	public static String currentScreenLockWallpaperShortcut = "CurrentScreenLockWallPaperShortCut";
	public static String currentCustomPasswordStyle = "CurrentCustomerPassowrdStyle";

	public static String userWallpaperFileName = "userwallpaper.jpg";

	public static String loadAppPackageComplete = "LoadAppPackageComplete";
	public static String recycleViewTag = "TAG_RECYLE_VIEW";
	public static String isLockViewShowing = "IsLockViewShowing";

	public static String appHasSelect = "AppHasSelect";

	public static String acceleratedAppPackage = "AcceleratedAppPackage";

	public static String appPackageDefault = "AppPackageDefault";
	/**
	 * The apps whose notifications show on the lock screen, each name followed by ';'.
	 */
	public static String appPackageList = "AppPackageList";

	public static String appDefaultQuickStart = "AppDefaultQuickStart";

	public static String privacyProtection = "PrivacyProtection";

	public static String firstInstallNotificationGuid = "FirstInstallNotificationGuid";
	public static String firstInstallXiaoMiGuid = "FirstInstallXiaoMiGuid";
	public static String messageNotificationState = "MessageNotificationState";

	public static String blurLockBackgroundDown = "BlurLockBackgroundDown";

	public static String autoScreenBrightState = "AutoScreenBrightState";
	public static String pocketMode = "PocketMode";

	public static String quickStartApps = "QuickStartApps";
	public static String isCreatedIcon = "isCreatedIcon";

	/**
	 * Process-wide mutable list that is null until some code assigns it, so readers must handle
	 * null before it is filled.
	 */
	public static ArrayList<AppInfo> installedApps;

	/**
	 * These battery names are short lowercase words, unlike the surrounding keys; status and level
	 * equal the platform battery-changed broadcast's status and level extra names.
	 */
	public static String batteryStatus = "status";
	public static String batteryLevel = "level";
	public static String batteryInCharge = "inCharge";
	public static String batteryAnimate = "animate";
	public static String batteryKeepCharge = "keepcharge";
	public static String chargeLastShowAdTime = "ChargeLastTimeShowAdTime";
	public static String chargeLastSuccessRequestTime = "ChargeLastTimeSuccessRequesTime";
	public static String dragShowRedCircleLastTime = "DragShowRedCircleLastTime";

	public static String weatherGuid = "WeatherGuid";
	public static String blurBackground = "BlurBackground";

	/**
	 * App-lock password keys: the password value, its id and its type are kept under three
	 * separate keys, so all three must be written together to stay consistent.
	 */
	public static String appLockCurrentPassword = "AppLockCurrentPassword";
	public static String appLockCurrentPasswordId = "AppLockCurrentPasswordID";
	public static String appLockCurrentPasswordType = "AppLockCurrentPasswordType";
	public static String showPatternLine = "SHOW_PATTERN_LINE";
	/**
	 * Semicolon-delimited package names with a leading and a trailing ';', so a search for ';'
	 * plus a package plus ';' matches whole names, including the first and last entry, and never a
	 * prefix of a longer name.
	 */
	public static String defaultSkipPackages = ";com.android.mms;com.tencent.mm;com.miui.gallery;com.android.gallery3d;com.sec.android.gallery3d;com.whatsapp;com.facebook.katana;jp.naver.line.android;com.instagram.android;com.twitter.android;com.kakao.talk;com.google.android.apps.plus;com.google.android.contacts;com.google.android.dialer;com.google.android.apps.photos;com.google.android.apps.messaging;com.google.android.talk;com.lge.email;com.android.email;com.kakao.talk;com.sec.android.widgetapp.diotek.smemo;";
	public static String appLockMode = "AppLockMode";
	public static String appLockDelay = "AppLockDelay";

	public static String appName = "AppName";

	public static String usePasswordThemeDone = "UsePasswordThemeDone";

	public static String appLockWallpaperSuccess = "AppLockWallpaperSccess";
	public static String appLockBlurWallpaperSuccess = "AppLockBlurWallpaperSccess";

	/**
	 * OPEN_TIMER and ENTER_PASSWORD_DATE use the upper-case style of the earlier keys, while the
	 * next two switch to mixed case; copy the exact value when reading these.
	 */
	public static String openTimer = "OPEN_TIMER";
	public static String enterPasswordDate = "ENTER_PASSWORD_DATE";
	public static String dayOpenCount = "DayOpenCount";
	public static String recordDate = "RecordDate";

	public static String sendUserAppInstallStatus = "SendUserAppinstallStatus";

	public static String sendMsgNotificationState = "SendMsgNotificationState";

	public static String sendUserStatus = "SendUserStaus";

	public static String requestAdForAdViewLastTime = "RequestAdForAdViewLastTime";

	public static String saveDailyWallpaperPicUrls = "SaveDailyWallpaperPicUrls";// 保存每日壁纸随机的url
	public static String saveDailyWallpaperLastTime = "SaveDailyWallpaperLastTime";// 保存每日壁纸随机的启动时间

	public static String openMainActivityNumber = "OpenMainActivityNumber";

	/**
	 * Three separate keys, one per init step, so each step is recorded on its own.
	 */
	public static String sendInitStepOne = "SEND_INIT_STEP_ONE";
	public static String sendInitStepTwo = "SEND_INIT_STEP_TWO";
	public static String sendInitStepThree = "SEND_INIT_STEP_THREE";

	public static String getAppLockAdLastTime = "GetAppLockAdForLastTime";

	public static String getWeatherAdLastTime = "GetWeatherAdForLastTime";

	public static String needTipForInitAppLock = "NeedTipForInitAppLock";

	public static String hideGiftRedCircle = "HideGiftRedCircle";

	public static String otherAppsJsonTag = "ACACHE_Re_OTHER_APPS_JSON_TAG";

	public static String lockConfigJson = "LockConfigJson";
	public static String lastLockConfigJsonTime = "GetLastLockConfigJsonTime";

	public static String ignoreVersion = "IgnoreVersion";

	public static String isSendUserCountryLanguage = "isSendUserCountryLanguage";

	public static String showFbNum = "ShowFBNum";

	public static String homeServerCache = "HomeServerCache";

	/**
	 * Several of the keys below come in pairs that differ only by a BaiDu or Re part; each pair
	 * keeps distinct values, and a new key must not reuse an existing value, or the two would
	 * overwrite each other's stored time.
	 */
	public static String commAdRequestLastTime = "CommAdRequestLastTime";
	public static String commAdReLastTime = "CommAdReLastTime";

	public static String mainLocalAdRandom = "MianLocalAdRandom";

	public static String hasShowFiveRate = "HasShowFiveRate";

	public static String getThemeAdLastTime = "GetThemeAdForLastTime";

	public static String getMainWallBaiDuAdLastTime = "GetMainWallBaiDuAdForLastTime";
	public static String getMainWallAdLastTime = "GetMainWallAdForLastTime";

	public static String getBaiDuAdLastTime = "GetBaiDuAdForLastTime";
	public static String getAdLastTime = "GetAdForLastTime";

	public static String hasShownNoticeForAppLock = "HasShownNoticeForApplock";
	public static String needShowDialogForAppLock = "NeedShowDialogForApplock";

	public static String getWeatherBaiDuAdLastTime = "GetWeahterBaiDuAdForLastTime";
	public static String getChargeBaiDuAdLastTime = "GetChargeBaiDuAdForLastTime";

}
