/*
 * Builds the lock-screen message area, which shows a clock, a music panel, a notification list, a
 * one-off tip card and a charging panel. A broadcast receiver stores battery state in PrefsHelper,
 * and a proximity check can wake the screen. The four flags musicActive, hasNotification, tipShown
 * and batteryVisible are shared state, and updateContainers turns them into container visibility
 * plus LockerMessageListener callbacks. The constructor inflates the layout, registers the
 * receiver and picks a tip, while setLockerMeesgaeLisener must be called afterwards to add the
 * music and notification views. onDetachedFromWindow unregisters the receiver.
 */
package com.brinedor.locker.views;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.LockerAnalytics;
import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.locker.Utils.NotificationUtils;
import com.brinedor.locker.activity.AccessTipActivity;
import com.brinedor.locker.activity.NotificationSetActivity;
import com.brinedor.locker.applock.InitApplockPasswordActivity;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.locker.service.NitificationAccessibilityService;
import com.brinedor.locker.theme.LockConfigManager;
import com.brinedor.locker.theme.views.model.LockConfigInfo;
import com.brinedor.lockeryqnn.R;

import java.util.Calendar;
import java.util.Locale;

public class LockerMessageView extends FrameLayout {
	/**
	 * These flags are the inputs to updateContainers, and any handler that changes one calls it
	 * again so the visible containers stay in step.
	 */
	private boolean hasNotification = false;
	private boolean musicActive = false;
	private boolean tipShown = false;
	/**
	 * Holds the last value reported by the battery view's onAdShown, which updateContainers passes
	 * on when the charging panel is visible.
	 */
	private boolean batteryVisible = false;

	private RelativeLayout notificationContainer;
	private RelativeLayout musicContainer;
	private RelativeLayout timeContainer;
	private RelativeLayout tipContainer;
	private RelativeLayout adContainer;
	private Button closeButton;
	private ImageView iconView;
	private TextView titleView;
	private TextView contentView;
	private TextView ignoreView;

	private LockerMessageListener listener;
	private NotificationView notificationView;
	private NotificationForAccessibilityView accessibilityNotificationView;
	private MusicView musicView;
	private TFlipClockView flipClock;
	private TClockView weekClock;
	private TClockView yearClock;
	private BatteryView01 batteryView;
	private SensorManager sensorManager;
	/**
	 * Filled by needsUpdateTip from the config info; the update tip's buttons write it to the
	 * ignoreVersion pref so that version is not offered again.
	 */
	private String latestVersion = "";

	/**
	 * The handler runs whichever branches match the action, so one receiver serves all three
	 * actions registered in initView.
	 */
	private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	String action = intent.getAction();

			if (action.equals(AppConstants.blurLockBackgroundDown)) {
				updateContainers();
			}
        	
        	// With pocket mode on, waking waits for a proximity reading. If the sensor cannot be
        	// registered, the screen is woken directly instead.
        	if(action.equals("NeedOpenScreenBright")){
			 	if(PrefsHelper.getBoolean2(AppConstants.autoScreenBrightState, false)){
			 		if(PrefsHelper.getBoolean2(AppConstants.pocketMode, false)){
						try {
							if(sensorManager != null){
							    sensorManager = null;
							}
							sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
							sensorManager.registerListener(proximityListener, sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY), SensorManager.SENSOR_DELAY_NORMAL);
						} catch (Exception e) {
						    e.printStackTrace();
						    try {
						        wakeScreen();
						    } catch (Exception e2) {
						    }
						}
			 		}else{
			 			wakeScreen();
			 		}
			 	}
			}

			if(action.equals(Intent.ACTION_BATTERY_CHANGED)){
				// Battery broadcasts are ignored until the "OpenTLockView" count is above 5.
				if (PrefsHelper.getInt2("OpenTLockView", 0) > 5) {
					// The prefs are written before isCharging is called because isCharging reads
					// the stored status, not the intent.
					int batteryStatusValue = intent.getIntExtra(AppConstants.batteryStatus, 0);
	                PrefsHelper.putInt(AppConstants.batteryStatus, batteryStatusValue);
	                
	                int level = intent.getIntExtra(AppConstants.batteryLevel, 0);
	                PrefsHelper.putInt(AppConstants.batteryLevel, level);
	                PrefsHelper.putBoolean(AppConstants.batteryInCharge, isCharging());
	                
	                Log.v("LockerMessageView", "LockerMessageViewBroadcastReceiver onReceive:");
	                updateContainers();
	                batteryView.updateBattery(isCharging(), PrefsHelper.getInt2(AppConstants.batteryLevel, 0), PrefsHelper.getBoolean2(AppConstants.batteryAnimate, true));
				}
			}
        }
    };
    
    /**
     * Works as a one-shot check: the finally block unregisters after the first event, so if that
     * reading is below the maximum range (something covering the sensor), the screen stays off.
     */
    SensorEventListener proximityListener = new SensorEventListener() {
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
        
        @Override
        public void onSensorChanged(SensorEvent event) {
            try {
                // wake the screen once the proximity sensor reads its maximum (nothing covering it)
                if (event.values != null && event.values.length > 0 && event.sensor.getType() == Sensor.TYPE_PROXIMITY) {                    
                    float distance = event.values[0];
                    if (distance == event.sensor.getMaximumRange()) {
                        wakeScreen();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    sensorManager.unregisterListener(proximityListener);
                    sensorManager = null;
                } catch (Exception e) {
                }
            }
        }
    };
    
    /**
     * Must be called after construction. It adds the music view and, if message notifications are
     * enabled, the notification view. Those setup calls run updateContainers, which can only reach
     * the listener once it has been stored here. A null argument does nothing.
     */
    public void setLockerMeesgaeLisener(LockerMessageListener l1) {
		if (l1 != null) {
			listener = l1;
			setupMusic();
			if(PrefsHelper.getBoolean2(AppConstants.messageNotificationState, false)){
				// API 18 and up uses the view driven by NotificationUtils.notificationCount; older
				// releases use the view backed by the accessibility service's notification list.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
					setupNotificationView();
				}else{
					setupAccessibilityNotificationView();
				}
			}
		}
	}
    
    /**
     * These setters pass styling straight through; the TFClock ones apply each value to both the
     * year and week clocks.
     */
    public void setTextColorForTFlipClock(int colorId) {
	    flipClock.setTextColor(colorId);
	}
	
	public void setTypefaceForTFlipClock(Typeface typeface) {
	    if (typeface != null) {
	        flipClock.setTypeface(typeface);
        }
	}
	
	public void setTextSizeForTFlipClock(float textSize) {
	    flipClock.setTextSize(textSize);
	}
	
	public void setTextColorForTFClock(int colorId) {
	    yearClock.setTextColor(colorId);
	    weekClock.setTextColor(colorId);
	}
	
	public void setTypefaceForTFClock(Typeface typeface) {
	    yearClock.setTypeface(typeface);
	    weekClock.setTypeface(typeface);
	}
	
	public void setTextSizeForTFClock(float textSize) {
	    yearClock.setTextSize(textSize);
	    weekClock.setTextSize(textSize);
	}
    
	public void setFormatForYearView(String format) {
	    yearClock.setFormat(format);
	}

	public void setFormatForWeekView(String format) {
	    weekClock.setFormat(format);
	}
	
	/**
	 * Each constructor inflates and registers the receiver at once, so the receiver stays
	 * registered until the view is detached.
	 */
	public LockerMessageView(Context context) {
		super(context);
		initView(context);
	}

	public LockerMessageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater lInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		lInflater.inflate(R.layout.view_locker_meeage, this, true);
		notificationContainer = (RelativeLayout) findViewById(R.id.rel_notification);
		musicContainer = (RelativeLayout) findViewById(R.id.rel_music);
		timeContainer = (RelativeLayout) findViewById(R.id.rel_time);
		adContainer = (RelativeLayout) findViewById(R.id.rel_ad);
		flipClock = (TFlipClockView) findViewById(R.id.flip_clock);
		batteryView = (BatteryView01) findViewById(R.id.bv_batteryView01);

		weekClock = (TClockView) findViewById(R.id.tf_week);
		yearClock = (TClockView) findViewById(R.id.tf_year);

		tipContainer = (RelativeLayout) findViewById(R.id.rel_common_tip);
		closeButton = (Button) findViewById(R.id.btn_close);
		iconView = (ImageView) findViewById(R.id.img_ic);
		titleView = (TextView) findViewById(R.id.txt_title);
		contentView = (TextView) findViewById(R.id.txt_content);
		ignoreView = (TextView) findViewById(R.id.txt_ignore);

		// The two containers are tagged with fixed strings so other code can find them by tag.
		notificationContainer.setTag("relNotification");
		musicContainer.setTag("relMusic");

		setupBatteryListener();

		IntentFilter filterLockBackgroundDown = new IntentFilter();
		filterLockBackgroundDown.addAction(AppConstants.blurLockBackgroundDown);
		filterLockBackgroundDown.addAction("NeedOpenScreenBright");
		filterLockBackgroundDown.addAction(Intent.ACTION_BATTERY_CHANGED);
		// The registration also delivers the current sticky battery intent right away.
		getContext().registerReceiver(screenReceiver, filterLockBackgroundDown);
		
		// setupTips runs last because it fills views found above and sets tipShown before any
		// listener exists.
		setupTips();
	}

	private void setupBatteryListener() {
		batteryView.setBatteryListener(new BatteryView01.BatteryListener() {
			@Override
			public void onChargingStarted() {
				// Show battery ad
				if (!musicActive && !tipShown && !hasNotification) {
					batteryView.showChargingAd();
				}
			}

			@Override
			public void onAdShown(boolean visible) {
				batteryVisible = visible;
				if (visible) {
					// Reports true only when the charging panel is both shown and inside a visible
					// container; otherwise the listener hears false.
					if(adContainer != null && adContainer.getVisibility() == View.VISIBLE){
						if (listener != null) {
							listener.onBatteryVisibilityChanged(true);
						}
					}else{
						if (listener != null) {
							listener.onBatteryVisibilityChanged(false);
						}
					}
				}else{
					if (listener != null) {
						listener.onBatteryVisibilityChanged(false);
					}
				}
			}

			@Override
			public void onChargingStopped() {
			}
		});
	}

	/**
	 * Lets the owner ask for the charging panel again, for example after a tip is dismissed. It
	 * uses the same rule as onChargingStarted plus the stored charging status.
	 */
	public void refreshBattery() {
		if(batteryView != null){
			// Show battery ad
			if (!musicActive && !tipShown && !hasNotification) {
				if(isCharging()){
					batteryView.showChargingAd();
				}
			}
		}
	}

	/**
	 * Returns true only on Wi‑Fi with a known current version, when the config's latest version
	 * makes AppUtils.isNewerVersion(latest, current) return false, and when that version differs
	 * (ignoring case) from the stored ignoreVersion. It also logs that the update view was shown.
	 */
	private boolean needsUpdateTip() {
		boolean ret = false;
		String currentVersion = AppUtils.getVersionName(getContext());
		if (AppUtils.isWifiConnected(getContext()) && !TextUtils.isEmpty(currentVersion)) {
			String lastUpdateVersion = PrefsHelper.getString2(AppConstants.ignoreVersion, "");
			LockConfigInfo info = LockConfigManager.getInstance().getConfigInfo();
			if (info != null && !TextUtils.isEmpty(info.getLatestVersion())) {
				latestVersion = info.getLatestVersion();
				if (!AppUtils.isNewerVersion(info.getLatestVersion(), currentVersion)) {
					if (TextUtils.isEmpty(lastUpdateVersion) || !lastUpdateVersion.equalsIgnoreCase(info.getLatestVersion())) {
						ret = true;
						LockerAnalytics.logUpdateViewShown();
					}
				}
			}
		}
		return ret;
	}

	/**
	 * At most one tip is picked, in this order: update, system lock, notification access, app
	 * lock. Each check after the first runs only while tipShown is false.
	 */
	private void setupTips() {
		ignoreView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing hides the card and reruns updateContainers so the music and
				// notification containers it was hiding can return.
				tipShown = false;
				tipContainer.setVisibility(View.GONE);
				updateContainers();
				if (v != null && v.getTag() != null) {
					LockerAnalytics.logLockViewCancel(v.getTag());

					if (v.getTag().equals("UpdateTip")) {
						PrefsHelper.putString(AppConstants.ignoreVersion, latestVersion);
						LockerAnalytics.logUpdateCancelled();
					}
				}
			}
		});
		boolean needsUpdateForPhoneAppTip = needsUpdateTip();

		if (needsUpdateForPhoneAppTip && !tipShown) {
			LockConfigInfo info = LockConfigManager.getInstance().getConfigInfo();
			if (info != null && !TextUtils.isEmpty(info.getLatestVersion())) {
				tipShown = true;
				tipContainer.setVisibility(View.VISIBLE);
				closeButton.setTag("UpdateTip");
				ignoreView.setTag("UpdateTip");
				iconView.setBackgroundResource(R.drawable.update_lock_icon);
				String text = getResources().getString(R.string.my_app_name) + " " + info.getLatestVersion();
				titleView.setText(text);
				contentView.setText(R.string.update_instructions);
				closeButton.setText(R.string.update_btn);
			}
		}

		boolean messageNotification = PrefsHelper.getBoolean2(AppConstants.messageNotificationState, false);

		// This tip needs a secure keyguard, at least 5 opens, and no earlier showing. The counter
		// is raised at once, so it appears on one construction only.
		if (isKeyguardLocked() && !tipShown) {
			int nOpenTimes = PrefsHelper.getInt2("OpenTLockView", 0);
			int nCloseSystemLockTipTime = PrefsHelper.getInt2("CloseSystemLockScreenTipNum", 0);
			if (nCloseSystemLockTipTime < 1 && nOpenTimes >= 5) {
				tipShown = true;
				tipContainer.setVisibility(View.VISIBLE);
				closeButton.setTag("SystemLocker");
				ignoreView.setTag("SystemLocker");
				iconView.setBackgroundResource(R.drawable.set_locker_lock);
				titleView.setText(R.string.close_system_lock_title);
				contentView.setText(R.string.close_system_lock_content);

				nCloseSystemLockTipTime++;
				PrefsHelper.putInt("CloseSystemLockScreenTipNum", nCloseSystemLockTipTime);
			}
		}

		// This tip is offered once, when message notifications are off and the open count has
		// reached 10.
		if (!messageNotification && !tipShown) {
			int nOpenNotificationTipNum = PrefsHelper.getInt2("OpenNotificationTipNum", 0);
			int nOpenTimes = PrefsHelper.getInt2("OpenTLockView", 0);
			if (nOpenNotificationTipNum < 1 && nOpenTimes >= 10) {
				tipShown = true;
				tipContainer.setVisibility(View.VISIBLE);
				closeButton.setTag("MessageNotification");
				ignoreView.setTag("MessageNotification");
				iconView.setBackgroundResource(R.drawable.set_locker_lock);
				titleView.setText(R.string.open_noti_title);
				contentView.setText(R.string.open_noti_content);

				nOpenNotificationTipNum++;
				PrefsHelper.putInt("OpenNotificationTipNum", nOpenNotificationTipNum);
			}
		}

		if (!tipShown) {
			// The counter rises on every construction while app lock is not set up and no earlier
			// tip won. The card appears only when the stored value is exactly 7: reads 0 to 6 show
			// nothing, 7 shows it, and 8 and up never match again.
			if (!PrefsHelper.getBoolean2("InitAppLock", false)) {
				int nTipForAppLockTime = PrefsHelper.getInt2(AppConstants.needTipForInitAppLock, 0);
				if (nTipForAppLockTime == 7) {
					tipShown = true;
					tipContainer.setVisibility(View.VISIBLE);
					closeButton.setTag("TipForInitAppLock");
					ignoreView.setTag("TipForInitAppLock");
					iconView.setBackgroundResource(R.drawable.set_locker_lock);
					titleView.setText(R.string.app_lock);
					contentView.setText(R.string.please_set_applock);
				}
				nTipForAppLockTime++;
				PrefsHelper.putInt(AppConstants.needTipForInitAppLock, nTipForAppLockTime);
			}

		}

		// The action is chosen by the tag that setupTips gave the button. An untagged button, when
		// no tip was picked, does nothing.
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getTag() != null && v.getTag().equals("SystemLocker")) {
					openLockSettings();

					if (listener != null) {
						listener.onTipDismissed();
					}

					LockerAnalytics.logLockViewSysLockOk();
				} else if (v.getTag() != null && v.getTag().equals("MessageNotification")) {
					try {
						Intent intent = new Intent(getContext(), NotificationSetActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
						getContext().startActivity(intent);
						
						LockerAnalytics.logLockViewNotifOk();
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (listener != null) {
						listener.onTipDismissed();
					}
				} else if (v.getTag() != null && v.getTag().equals("TipForInitAppLock")) {
					try {
						Intent intent = new Intent(getContext(), InitApplockPasswordActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
						getContext().startActivity(intent);

						LockerAnalytics.logLockViewInitOk();
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (listener != null) {
						listener.onTipDismissed();
					}
				} else if (v.getTag() != null && v.getTag().equals("UpdateTip")) {
					String pName = AppUtils.getPackageName(getContext());
					// The store is opened only when the package named here is installed. The
					// version is marked as ignored either way, so the tip does not come back for
					// it.
					if (AppUtils.isPackageInstalled(getContext(), "com.android.vending")) {
						AppUtils.openInGooglePlay(pName, getContext());
					}
					PrefsHelper.putString(AppConstants.ignoreVersion, latestVersion);
					LockerAnalytics.logUpdateClicked();

					if (listener != null) {
						listener.onTipDismissed();
					}
				}
			}
		});
	}

	/**
	 * Opens an explicit settings screen chosen by Build.BRAND. If starting it throws, for example
	 * because the component does not exist, the general security settings screen opens instead.
	 */
	private void openLockSettings() {
		try {
			if(Build.BRAND.toLowerCase(Locale.ENGLISH).contains("xiaomi")){
				Intent LaunchIntent = new Intent("/");
				ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.DevelopmentSettings");
				LaunchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				LaunchIntent.setComponent(cn);
				getContext().startActivity(LaunchIntent);

				// show the access tip on top of the settings screen
				new Handler().postDelayed(new Runnable() {
					public void run() {
						Intent intent = new Intent(getContext(), AccessTipActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("operationType", "closeSysLockAccess");
						intent.putExtras(bundle);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
						getContext().startActivity(intent);
					}
				}, 500);
			}else{
				Intent LaunchIntent = new Intent("/");
				ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.ChooseLockGeneric");
				LaunchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				LaunchIntent.setComponent(cn);
				getContext().startActivity(LaunchIntent);

				// show the access tip on top of the settings screen
				new Handler().postDelayed(new Runnable() {
					public void run() {
						Intent intent = new Intent(getContext(), AccessTipActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("operationType", "closeSysLockAccess");
						intent.putExtras(bundle);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
						getContext().startActivity(intent);
					}
				}, 500);
			}
		} catch (Exception e) {
			Intent intent = new Intent(android.provider.Settings.ACTION_SECURITY_SETTINGS);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(intent);
			
			// show the access tip on top of the settings screen
			new Handler().postDelayed(new Runnable() {
				public void run() {
					Intent intent = new Intent(getContext(), AccessTipActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("operationType", "closeSysLockAccess");
					intent.putExtras(bundle);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					getContext().startActivity(intent);
				}
			}, 500);
		}
	}

	/**
	 * These getters expose the containers so the owner can position or animate them.
	 */
	public RelativeLayout getRelTime() {
		return timeContainer;
	}
	
	public RelativeLayout getRelMusic() {
		return musicContainer;
	}
	
	public RelativeLayout getRelBattery() {
		return adContainer;
	}
	
	public RelativeLayout getRelNotification() {
		return notificationContainer;
	}
	
	/**
	 * A new MusicView is added on each call, and musicActive is set from AudioManager's playback
	 * state at that moment.
	 */
	private void setupMusic() {
	    musicView = new MusicView(getContext());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        musicContainer.addView(musicView, lp);
        
        if (((AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE)).isMusicActive()) {
            musicContainer.setVisibility(View.VISIBLE);
            musicActive = true;
            updateContainers();
        } else {
        	musicContainer.setVisibility(View.GONE);
        	musicActive = false;
        	updateContainers();
        }
	}
	
	/**
	 * The listener's battery view is hidden whenever music, notifications, a tip or charging is
	 * present. Example: charging with nothing else showing gives onHideBatteryView, a visible
	 * adContainer, and onBatteryVisibilityChanged(batteryVisible).
	 */
	private void updateContainers() {
		if (listener != null) {
			if (musicActive || hasNotification || tipShown || isCharging()) {
				listener.onHideBatteryView();
			}else{
				listener.onShowBatteryView();
			}
		}
		
		if (!musicActive) {
		    musicContainer.setVisibility(View.GONE);
	    } else {
	    	// A visible tip card takes priority over music and notifications, which are hidden
	    	// while it shows.
	    	if(tipContainer != null && tipContainer.getVisibility() == View.VISIBLE){
	    		musicContainer.setVisibility(View.GONE);
	    	}else{
	    		musicContainer.setVisibility(View.VISIBLE);
	    	}
	    }
		
		if(!hasNotification) {
		    notificationContainer.setVisibility(View.GONE);
		} else {
			if(tipContainer != null && tipContainer.getVisibility() == View.VISIBLE){
				notificationContainer.setVisibility(View.GONE);
			}else{
				notificationContainer.setVisibility(View.VISIBLE);
			}
		}
		
		// Show battery only when no music/ no notification / no tip view
		boolean showBattery = !musicActive && !hasNotification && !tipShown && isCharging();
		if(!showBattery) {
		    adContainer.setVisibility(View.GONE);
		    if (listener != null) {
				listener.onBatteryVisibilityChanged(false);
			}
		} else {
			adContainer.setVisibility(View.VISIBLE);
		    if (batteryVisible) {
		        if (listener != null) {
		            listener.onBatteryVisibilityChanged(true);
		        }
		    } else {
		        if (listener != null) {
                    listener.onBatteryVisibilityChanged(false);
                }
		    }
		}
	}
	
	/**
	 * Acquiring a wake lock with ACQUIRE_CAUSES_WAKEUP turns the screen on. Releasing it right
	 * away leaves the normal screen timeout in charge. This only happens inside the stored time
	 * window, which defaults to 7:0 to 22:0.
	 */
	private void wakeScreen() {
		try {
			if(isInTimeRange(PrefsHelper.getString2("AutoScreenBrightTimeStart", "7:0"),PrefsHelper.getString2("AutoScreenBrightTimeStop", "22:0"))){
				PowerManager pm = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
				PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "LockerMessageView");
				wl.acquire();
				wl.release();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Expects "H:M" strings. Empty strings, ":" or unparsable parts return false. The range wraps
	 * past midnight only when the start hour is greater than the end hour. With equal hours there
	 * is no shift, so the window is just the same-day span between the two times.
	 */
	private boolean isInTimeRange(String timeS,String timeE){
		boolean ret = true;
		if(timeS.equals("") || timeS.equals(":") || timeE.equals("") || timeE.equals(":")){
			ret = false;
		}else{
			try {
				String[] stimes = timeS.split(":");
				String[] stimee = timeE.split(":");
				Calendar mCalendarS = Calendar.getInstance();
				Calendar mCalendarE = Calendar.getInstance();
				mCalendarS.set(Calendar.HOUR_OF_DAY, Integer.parseInt(stimes[0]));
				mCalendarS.set(Calendar.MINUTE, Integer.parseInt(stimes[1]));
				mCalendarS.set(Calendar.SECOND, 0);
				mCalendarE.set(Calendar.HOUR_OF_DAY, Integer.parseInt(stimee[0]));
				mCalendarE.set(Calendar.MINUTE, Integer.parseInt(stimee[1]));
				mCalendarE.set(Calendar.SECOND, 0);
				// Example for 22:0 to 7:0. At 23:30 the window becomes today 22:00 to tomorrow
				// 07:00, so the result is true. At 03:00 "now" is before today's 22:00, so both
				// ends move back a day (yesterday 22:00 to today 07:00), and the result is also
				// true.
				if(Integer.parseInt(stimes[0])>Integer.parseInt(stimee[0])){
					mCalendarE.add(Calendar.DATE, 1);
					// before today's start, an overnight range that began yesterday may still be running
					if (Calendar.getInstance().before(mCalendarS)) {
						mCalendarS.add(Calendar.DATE, -1);
						mCalendarE.add(Calendar.DATE, -1);
					}
				}
				Calendar mCalendar = Calendar.getInstance();
				Log.v("LockerMessageView", "LockerMessageView"+mCalendar.get(Calendar.HOUR_OF_DAY)+"::"+mCalendar.get(Calendar.MINUTE));
				if (mCalendar.getTimeInMillis() >= mCalendarS.getTimeInMillis() && mCalendar.getTimeInMillis() <= mCalendarE.getTimeInMillis()) {
					ret = true;
				}else{
					ret = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				ret = false;
			}
		}
		return ret;
	}

	/**
	 * The 10 dp top and bottom margins space the list inside its container. hasNotification is set
	 * from the current count, then updated on every reload, click or removal.
	 */
	private void setupNotificationView() {
		notificationView = new NotificationView(getContext());
		notificationView.setTag("noticeView");
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.topMargin = TCommUtil.dip2px(getContext(), 10.0f);
		lp.bottomMargin = TCommUtil.dip2px(getContext(), 10.0f);
		notificationView.setLayoutParams(lp);
		notificationContainer.addView(notificationView, lp);
		if (NotificationUtils.notificationCount >= 1) {
			hasNotification = true;
			updateContainers();
		} else {
			hasNotification = false;
			updateContainers();
		}
		notificationView.setNotificationListener(new NotificationView.NotificationListener() {

			@Override
			public void onNotificationsReloaded() {
				Log.v("LockerMessageView", "LockerMessageView onCameNotification:" + NotificationUtils.notificationCount);
				if (NotificationUtils.notificationCount >= 1) {
					hasNotification = true;
					updateContainers();
				} else {
					hasNotification = false;
					updateContainers();
				}
			}

			@Override
			public void onNotificationClicked() {
				Log.v("LockerMessageView", "LockerMessageView onClickNotification:" + NotificationUtils.notificationCount);
				// A click also tells the listener the tip is dismissed, whatever count remains.
				if (NotificationUtils.notificationCount >= 1) {
					hasNotification = true;
					if (listener != null) {
						listener.onTipDismissed();
					}
					updateContainers();
				} else {
					hasNotification = false;
					if (listener != null) {
						listener.onTipDismissed();
					}
					updateContainers();
				}
			}

			@Override
			public void onNotificationRemoved() {
				Log.v("LockerMessageView", "LockerMessageView onDeleteNotification:" + NotificationUtils.notificationCount);
				if (NotificationUtils.notificationCount >= 1) {
					hasNotification = true;
					updateContainers();
				} else {
					hasNotification = false;
					updateContainers();
				}
			}
		});
	}
	
		/**
		 * Works the same way as setupNotificationView, but counts the accessibility service's
		 * notification list; clearing the list also notifies onTipDismissed.
		 */
		private void setupAccessibilityNotificationView() {
			accessibilityNotificationView = new NotificationForAccessibilityView(getContext());
			accessibilityNotificationView.setTag("noticeView");
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.topMargin = TCommUtil.dip2px(getContext(), 10.0f);
			lp.bottomMargin = TCommUtil.dip2px(getContext(), 10.0f);
			accessibilityNotificationView.setLayoutParams(lp);
			notificationContainer.addView(accessibilityNotificationView, lp);
			if (NitificationAccessibilityService.notifications.size() >= 1) {
				hasNotification = true;
				updateContainers();
			} else {
				hasNotification = false;
				updateContainers();
			}
			accessibilityNotificationView.setNotificationListener(new NotificationForAccessibilityView.NotificationListener() {
				
				@Override
				public void onCleared() {
					if (NitificationAccessibilityService.notifications.size() >= 1) {
						hasNotification = true;
						if (listener != null) {
							listener.onTipDismissed();
						}
						updateContainers();
					} else {
						hasNotification = false;
						if (listener != null) {
							listener.onTipDismissed();
						}
						updateContainers();
					}
				}
				
				@Override
				public void onItemsChanged() {
					if (NitificationAccessibilityService.notifications.size() >= 1) {
						hasNotification = true;
						updateContainers();
					} else {
						hasNotification = false;
						updateContainers();
					}
				}
				
				@Override
				public void onUpdated() {
					if (NitificationAccessibilityService.notifications.size() >= 1) {
						hasNotification = true;
						updateContainers();
					} else {
						hasNotification = false;
						updateContainers();
					}
				}
			});
	}

	/**
	 * On API 16 and up this reports whether a secure lock (PIN, pattern or password) is set, not
	 * whether the device is currently locked. Older releases use restricted-input mode. Any
	 * exception yields false.
	 */
	@SuppressLint("NewApi")
	public boolean isKeyguardLocked() {
		boolean ret = false;
		try {
			KeyguardManager km = (KeyguardManager) getContext().getSystemService(Context.KEYGUARD_SERVICE);
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) { // 4.1
				ret = km.isKeyguardSecure();
			}else{
				ret = km.inKeyguardRestrictedInputMode();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Reads the status stored by the battery receiver, so it stays at 0 (not charging) until a
	 * battery broadcast has been handled. A full battery counts as charging.
	 */
	private boolean isCharging() {

		int status = PrefsHelper.getInt2(AppConstants.batteryStatus, 0);

		boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;

		return isCharging;

	}

	/**
	 * Unregistering here matches the registration in initView. The stored battery-animate flag is
	 * removed so the next view starts from its default of true.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		try {
			getContext().unregisterReceiver(screenReceiver);
			PrefsHelper.removePref(getContext(), "sysconfig", AppConstants.batteryAnimate);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Implemented by the owner. The battery callbacks come from updateContainers and onAdShown,
	 * and onTipDismissed comes from tip buttons and notification clicks.
	 */
	public interface LockerMessageListener {
		void onShowBatteryView();
		void onHideBatteryView();
		void onBatteryVisibilityChanged(boolean visible);
		void onTipDismissed();
	}
}
