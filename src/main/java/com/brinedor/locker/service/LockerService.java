/*
 * Keeps a lock screen running as a started service. When created, it builds a window controller
 * and a lock manager and listens for screen on/off and close-system-dialogs broadcasts through
 * LockerReceiver. It shows the lock view when a start intent carries extra_show_lock set to true.
 * The running instance is published in the static field current so the static helpers isLocked,
 * refreshLockView and startEcmoService can reach it, and they do nothing while no instance exists.
 * onDestroy clears that field and then starts the service again.
 */
package com.brinedor.locker.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.brinedor.locker.LockerApplication;
import com.brinedor.locker.receiver.LockerReceiver;
import com.brinedor.locker.theme.views.LockWindowController;
import com.brinedor.locker.theme.views.TLockManager;

import io.fabric.sdk.android.Fabric;

public class LockerService extends Service {

	public WindowManager windowManager;
	public TLockManager lockViewController = null;
	private LockWindowController lockWindow = null;
	TelephonyManager telephonyManager;
	
	BroadcastReceiver screenReceiver = null; 	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	/**
	 * Registers the receiver at most once per instance; both onCreate and onStartCommand call
	 * this, and the null check stops the second call from adding a duplicate registration.
	 */
	private void registerScreenReceiver(){
		
		if (screenReceiver == null) {
		
			IntentFilter filters = new IntentFilter();
			filters.setPriority(1000);
			filters.addAction(Intent.ACTION_SCREEN_ON);
			filters.addAction(Intent.ACTION_SCREEN_OFF);
			
			filters.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
			
			screenReceiver = new LockerReceiver();
			registerReceiver(screenReceiver, filters);
			
		}

	}
	
	public static void startLocker(Context mContext) {
		Intent service = new Intent(mContext, LockerService.class);
		mContext.startService(service);
	}

	public static void stopLocker(Context mContext) {
		Intent service = new Intent(mContext, LockerService.class);
		mContext.stopService(service);
	}
	/**
	 * Removes the lock view currently held by the window controller; every link is null-checked,
	 * so calling it while no service is running does nothing.
	 */
	public static void refreshLockView(){
		
		if (current != null) {
			if (current.lockWindow!=null&&current.lockWindow.hasLockView()) {
				View currentView = current.lockWindow.getLockView();
				if (currentView!=null) {
					current.lockWindow.removeView2(currentView, 0);
				}
			}	
		}
		
	}
	/**
	 * Set at the very start of onCreate and cleared in onDestroy; the static helpers read the
	 * running instance through it.
	 */
	public static LockerService current= null;
	@Override
	public void onCreate() {
		super.onCreate();
		try {
			
			// Assigned first so startEcmoService, called below, sees a non-null instance.
			current = this;
			FlurryAgent.onStartSession(LockerService.this, "YOUR_FLURRY_API_KEY");
			// Below API 18 the service goes to the foreground with an empty notification; from 18
			// on, startEcmoService does its work instead, since it returns early below 18.
			if(Build.VERSION.SDK_INT < 18){
				 startForeground(1220,  new Notification());
			}
			startEcmoService();
		
		} catch (Exception ex) {
			
		}
		
		// Created outside the try, so the controllers and the receiver still exist if an analytics
		// or foreground call above throws.
		lockWindow = new LockWindowController(this);
		lockViewController = new TLockManager(this, lockWindow);
		registerScreenReceiver();
		try {
			Fabric.with(LockerService.this, new Crashlytics());
			
			FlurryAgent.logEvent("starLockerService_锁屏服务启动");
			
		} catch (Exception ex) {
			
		}
		
	}

	@Override
	public int onStartCommand(Intent intent, int arg1, int startId) {

		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		Log.v("LockerService", "LockerService onStartCommand");
		registerScreenReceiver();
		// A null intent or a missing extra only refreshes the system services and the receiver
		// registration.
		if (intent != null && intent.getBooleanExtra("extra_show_lock", false)) {
			Log.v("LockerService", "LockerService onStartCommand extra_show_lock true");
			// The hasLockView check keeps a repeated start intent from stacking a second lock
			// view.
			if (!lockWindow.hasLockView()) {
				Log.v("LockerService", "LockerService showLockView");
				lockViewController.showLockView();
			}
		}
		
		return super.onStartCommand(intent, 1, startId);
	}
	
	/**
	 * Returns false rather than throwing when no service instance or window controller exists.
	 */
	public static boolean isLocked() {
		if(current != null && current.lockWindow != null)
			return current.lockWindow.isShowing();
		else
			return false;
	}
	
	@Override
	public void onDestroy() {
		
		super.onDestroy();
		try {
			unregisterReceiver(screenReceiver);
			// Cleared so the static helpers stop reaching this instance once it is destroyed.
			current = null;
			windowManager = null;
			lockViewController = null;
			lockWindow =  null;
			FlurryAgent.logEvent("destoryLockerService_锁屏服务结束");
			FlurryAgent.onEndSession(LockerService.this);
			LockerApplication.clearImageCache();
			
		} catch (Exception ex) {
			
		}
		
		// restart the service so the locker keeps running
		startLocker(this);
		
	}

	/**
	 * Does nothing below API 18 or when no instance is running; otherwise attaches the running
	 * LockerService to EcmoService and starts it using that instance as the context. Exceptions
	 * are swallowed, so a failure here does not abort onCreate.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static void startEcmoService() {
		
		if(Build.VERSION.SDK_INT  < 18|| current ==null){
			
			return;
		}
		try {
			    EcmoService.attach(current);
			Intent innerIntent = new Intent(current, EcmoService.class);
			current.startService(innerIntent);
		} catch (Exception ex) {
			
		}
	}
}
