/*
 * A content-less activity started from the lock screen that opens a camera, alarm-setting,
 * calculator or clock app chosen by the operationType extra, then brings the locker back when the
 * user leaves. launch starts it in a new task and asks LockerService to refresh its lock view.
 * onCreate runs one open method and registers a receiver for system-dialog closes. onPause sets
 * isPaused and onResume reads it, so the return from the launched app restarts the locker and
 * finishes. Failures in the open methods, the back key and the home key all take the same
 * showLockerService path.
 */
package com.brinedor.locker.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;

import com.brinedor.locker.Utils.AppSearchUtils;
import com.brinedor.locker.service.LockerService;

import java.util.List;

public class CameraActivity extends Activity {
	private ActivityManager activityManager;
	private PackageManager packageManager;
	public static String operationTypeKey = "operationType";
	public static String cameraType = "camera";
	public static String alarmClockType = "alarmClock";//闹钟
	public static String calculType = "calcul";
	public static String clockType = "clock";//时钟
	/**
	 * Set by onPause and read by onResume to tell a return from the launched app apart from the
	 * first resume.
	 */
	private boolean isPaused = false;
	private HomeKeyReceiver closeDialogReceiver;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		packageManager = getPackageManager();

		Bundle extras = getIntent().getExtras();
		String operationType = extras.getString(operationTypeKey);

		// Routing follows the fields as written: alarmClockType runs openClock, which starts the
		// first SET_ALARM handler as a launcher activity, and clockType runs openAlarmClock, which
		// fires ACTION_SET_ALARM directly.
		if (operationType.equals(cameraType)) {
			openCamera();
			
		} else if (operationType.equals(alarmClockType)) {
			openClock();
		} else if (operationType.equals(calculType)) {
			openCalculator();
		} else if (operationType.equals(clockType)) {
			openAlarmClock();
		}
		// Stays registered for the activity's life and is removed in onDestroy, so a home press
		// while the other app is shown still restores the locker.
		closeDialogReceiver = new HomeKeyReceiver();
		IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

		registerReceiver(closeDialogReceiver, filter);
	}

	public static void launch(Context context, String operationType) {
		Intent i = new Intent(context, CameraActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle bundle = new Bundle();
		bundle.putString(operationTypeKey, operationType);
		i.putExtras(bundle);

		context.startActivity(i);

		// Runs as soon as startActivity returns, before this activity is created, because
		// startActivity only queues the launch.
		LockerService.refreshLockView();
	}

	private void openAlarmClock() {
		try {
			Intent alarmintent = new Intent(AlarmClock.ACTION_SET_ALARM);
			// CLEAR_TASK takes effect only together with NEW_TASK; together they clear any
			// existing task of the target app before it starts.
			alarmintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			alarmintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(alarmintent);
		} catch (Exception e) {
			e.printStackTrace();
			showLockerService();
			finish();
		}

	}

	private void openCalculator() {
		try {
			// The first entry of AppSearchUtils.searchResults after the search supplies the
			// package. With no match or no launch intent nothing starts, and this content-less
			// activity stays until the user leaves it.
			AppSearchUtils.searchInstalledApps(this, "calcul");
			if (AppSearchUtils.searchResults != null && AppSearchUtils.searchResults.size() >= 1) {
				String packageName = (String) AppSearchUtils.searchResults.get(0).get("packageName");
				Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
				if (intent != null) {
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			showLockerService();
			finish();
		}

	}

	private void openClock() {
		try {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.SET_ALARM");
			// An empty query result makes infos.get(0) throw, which lands in the catch below.
			List infos = packageManager.queryIntentActivities(intent, 0);
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_LAUNCHER);
			i.setComponent(new ComponentName(((ResolveInfo) infos.get(0)).activityInfo.packageName,
					((ResolveInfo) infos.get(0)).activityInfo.name));
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			Log.v("CameraActivity", "CameraActivity  packname:" + ((ResolveInfo) infos.get(0)).activityInfo.packageName + "  name:"
					+ ((ResolveInfo) infos.get(0)).activityInfo.name);
		} catch (Exception e) {
			e.printStackTrace();
			showLockerService();
			finish();
		}

	}

	private boolean isSecureCameraAvailable() {
		boolean sysHasCamera;
		try {

			Intent secureIntent = new Intent("android.media.action.STILL_IMAGE_CAMERA_SECURE");
			final List<ResolveInfo> list = getPackageManager().queryIntentActivities(secureIntent, 0);
			sysHasCamera = list != null && list.size() > 0;

		} catch (final Exception e) {
			sysHasCamera = false;
		}
		return sysHasCamera;

	}

	@SuppressLint("InlinedApi")
	private void openCamera() {
		try {

			// intent is used only to query matching activities; i is the intent actually started,
			// pointed at the first match.
			Intent intent = new Intent();
			Intent i = new Intent();

			// From API 17 the secure still-image action, meant for use while the device is locked,
			// is chosen when some activity resolves it. Older versions query image-capture
			// handlers and start the match as a launcher entry.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				if (isSecureCameraAvailable()) {
					intent.setAction(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA_SECURE);
					i.setAction(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA_SECURE);
				} else {
					intent.setAction(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
					i.setAction(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);

				}
			} else {
				intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
				i.setAction(Intent.ACTION_MAIN);
				i.addCategory(Intent.CATEGORY_LAUNCHER);
			}
			List infos = packageManager.queryIntentActivities(intent, 0);

			if (infos == null || infos.size() == 0) {// 未找到与相机匹配的intent时,发出不带组件的启动器intent
				i = new Intent(Intent.ACTION_MAIN);
				i.addCategory(Intent.CATEGORY_LAUNCHER);
				startActivity(i);
			} else {
				ResolveInfo ri = (ResolveInfo) infos.get(0);
				i.setComponent(new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name));
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}
		} catch (Exception e) {
			e.printStackTrace();
			showLockerService();
			finish();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		// The first onResume after onCreate sees false and does nothing. After the launched app
		// has paused this activity, the next resume means the user came back, so the locker is
		// shown and this screen closes.
		if (isPaused) {
			showLockerService();
			isPaused = false;
			finish();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();

		isPaused = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws if the receiver was never registered, for example when
		// onCreate failed earlier; that exception is ignored.
		try {
			unregisterReceiver(closeDialogReceiver);
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			 // Shown before the default back handling finishes the activity.
			 showLockerService();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void showLockerService() {
		try {
			Intent lockerIntent = new Intent();
			lockerIntent.setClass(this, LockerService.class);
			lockerIntent.putExtra("extra_show_lock", true);
			Log.v("CameraActivity", "CameraActivity ACTION_BOOT_COMPLETED startService");
			startService(lockerIntent);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}
	
	/**
	 * On a close-system-dialogs broadcast, a reason of homekey restores the locker and finishes,
	 * recentapps is only logged, and a missing reason is ignored.
	 */
	class HomeKeyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
		  String action = intent.getAction();
		  if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
		    String reason = intent.getStringExtra("reason");
		    if (reason != null) {
		      if (reason.equals("homekey")) {
		        // Home键
		    	showLockerService();
		    	finish();
		    	Log.v("CameraActivity", "CameraActivity   按Home按键");
		      } else if (reason.equals("recentapps")) {
		        // 长按Home键
		    	  Log.v("CameraActivity", "CameraActivity   长按Home按键");
		      }
		    }
		  }
		}
		}

}
