/*
 * Builds a toolbox panel with device toggles (Wi-Fi, mobile data, ringer, Bluetooth, flashlight,
 * brightness), shortcut images that open app activities, and a row of quick-start app slots read
 * from preferences. initViews inflates the layout, wires click listeners and reads each device
 * state once to pick the starting icons. Later taps go through onClick, which dispatches by view
 * id to a toggle or launch method and logs a Flurry event. Toggles keep cached flags such as
 * wifiEnabled and dataEnabled, and the flashlight camera sits in static fields shared by every
 * instance. A host registers a ToolClickListener to hear about toolbox-title taps, memory clears
 * and activity launches.
 */
package com.brinedor.locker.views;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.locker.Utils.BrightnessUtils;
import com.brinedor.locker.Utils.CameraFlash;
import com.brinedor.locker.Utils.MobileDataUtils;
import com.brinedor.locker.Utils.RingerUtils;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.locker.activity.CameraActivity;
import com.brinedor.locker.activity.NotificationSetActivity;
import com.brinedor.locker.activity.SetPasswordActivity;
import com.brinedor.locker.activity.ThemesActivity;
import com.brinedor.locker.applock.InitApplockPasswordActivity;
import com.brinedor.locker.applock.MainToAppLockPasswordActivity;
import com.brinedor.locker.quickstart.QuickStartSelectAppActivity;
import com.brinedor.locker.wallpaper.WallpaperActivity;
import com.brinedor.lockeryqnn.R;

import java.util.ArrayList;
import java.util.HashMap;

public class TBottomToolView extends FrameLayout implements View.OnClickListener {

	private BluetoothAdapter bluetoothAdapter;
	private ImageButton flashlightButton;
	private ImageButton bluetoothButton;
	private ImageButton ringerButton;
	private ImageButton wifiButton;
	private ImageButton calculatorButton;
	private ImageButton dataFlowButton;
	private ImageButton cameraButton;
	private ImageView themeImage;
	private ImageView passwordImage;
	private ImageView wallpaperImage;
	private ImageView notificationImage;
	private ImageView moreImage;

	private SeekBar brightnessSeekBar;
	private WifiManager wifiManager = null;
	private int brightnessProgress = 0; //调整的亮度值
	private boolean isBrightnessChanging;

	/**
	 * Exposes the static Camera shared by all instances; it is null until the flashlight is first
	 * turned on and again after releaseCamera.
	 */
	public static Camera getCamera() {
		return camera;
	}

	public Camera.Parameters getParam() {
		return cameraParams;
	}

	/**
	 * Being static, the torch camera outlives any one view, so setupFlashlight in a new instance
	 * and outside callers of releaseCamera both act on the same object.
	 */
	private static Camera camera;
	private static Camera.Parameters cameraParams;

	/**
	 * Cached states flipped by toggleWifi and toggleData; they are read from the system only once,
	 * in setupWifi and setupData.
	 */
	private boolean wifiEnabled = false;
	private boolean dataEnabled = false;
	private AudioManager audioManager;
	private FrameLayout toolboxTitleContainer;
	private ToolClickListener clickListener;
	private MemoryClearWidget memoryClearWidget;
	private ImageButton locationButton;
	private LinearLayout quickStartContainer;
	private int quickStartHeight = 0;
	private LinearLayout toolsContainer;
	/**
	 * Installed package names of the quick-start apps in saved order; a slot's position is an
	 * index into this list.
	 */
	private ArrayList<String> quickStartPackages = new ArrayList<String>();

	public TBottomToolView(Context context) {
		super(context);
		initViews(context);
	}

	public TBottomToolView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	public TBottomToolView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	/**
	 * Only one listener is kept; without one the panel still works and simply skips the callbacks.
	 */
	public void setButtomToolClickListener(ToolClickListener listener){
		this.clickListener = listener;
	}
	public ImageButton getFlashlight() {
		return flashlightButton;
	}

	/**
	 * Every view is looked up before the setup calls below use it; the Bluetooth, ringer, data,
	 * Wi-Fi, flashlight and camera listeners are attached inside their own setup methods rather
	 * than here.
	 */
	private void initViews(Context context) {
		LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.l_cover_toolbox, this, true);
		wifiButton = (ImageButton) findViewById(R.id.wifi);
		flashlightButton = (ImageButton) findViewById(R.id.flashlight);
		brightnessSeekBar = (SeekBar) findViewById(R.id.mySeekBar);
		dataFlowButton = (ImageButton) findViewById(R.id.dataFlow);
		ringerButton = (ImageButton) findViewById(R.id.phonesound);
		calculatorButton = (ImageButton) findViewById(R.id.calculator);

		bluetoothButton = (ImageButton) findViewById(R.id.bluetooth);

		themeImage = (ImageView) findViewById(R.id.img_theme);
		passwordImage = (ImageView) findViewById(R.id.img_password);
		notificationImage = (ImageView) findViewById(R.id.img_notification);
		wallpaperImage = (ImageView) findViewById(R.id.img_wallpaper);
		moreImage =  (ImageView) findViewById(R.id.img_more);

		quickStartContainer = (LinearLayout) findViewById(R.id.lin_quick_start);
		toolsContainer = (LinearLayout) findViewById(R.id.lin_tools);
		locationButton = (ImageButton)  findViewById(R.id.location);
		memoryClearWidget = (MemoryClearWidget) findViewById(R.id.memory);
		calculatorButton.setOnClickListener(this);

		themeImage.setOnClickListener(this);
		passwordImage.setOnClickListener(this);
		notificationImage.setOnClickListener(this);
		wallpaperImage.setOnClickListener(this);
		moreImage.setOnClickListener(this);
		locationButton.setOnClickListener(this);
		setupBluetooth();
		setupRingerMode();
		setupBrightness();
		setupFlashlight();
		setupWifi();
		setupData(context);
		setupToolboxTitle();
		setupCameraButton();
        loadQuickStarts();
		updateLocationIcon();
		setupMemoryClear();
	}
	private void setupMemoryClear() {
		// When the widget reports a clear, the host is told first if registered, and the event is
		// logged either way.
		memoryClearWidget.setClearListener(new MemoryClearWidget.ClearListener() {
			@Override
			public void onCleared(long usedMemory, long freeMemory) {
				if (clickListener != null) {
					clickListener.onMemoryCleared(usedMemory, freeMemory);
				}
				HashMap<String,String> eventMap = new HashMap<String, String>();
				eventMap.put("type", "MemoryClear");
				FlurryAgent.logEvent("bottomAction_New_底部操作", eventMap);
			}
		});
	}
	/**
	 * Only the GPS provider is checked; if the location service throws, the icon stays as the
	 * layout set it.
	 */
	private void updateLocationIcon() {
		try {
			LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
			if (locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
				locationButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_setup_location));
			} else {
				locationButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_setup_locationoff));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * The preference holds package names joined by ';'. Example: "a;;b" with both installed gives
	 * [a, b]; the empty middle entry is skipped, slots 0 and 1 show the apps and slot 2 becomes an
	 * add button. Uninstalled packages are dropped here without rewriting the preference.
	 */
	private void loadQuickStarts() {
        String sApps = PrefsHelper.getString2(AppConstants.quickStartApps, "");
        String[] allApps = sApps.split(";");
        if(allApps != null){
            for(int i = 0;i<allApps.length;i++){
                String pack = allApps[i];
                if (!pack.equals("") && AppUtils.isPackageInstalled(getContext(), pack)) {
                    quickStartPackages.add(pack);
                }
            }
            for (int i = 0; i < quickStartPackages.size(); i++) {
                if (TextUtils.isEmpty(quickStartPackages.get(i))) {
                    continue;
                }
                addQuickStartView(i, "", null);
            }
	    // With no apps, one add slot is shown at position 0; with exactly five, no add slot is
	    // appended; otherwise the add slot goes right after the last app.
	    if (quickStartPackages.size() == 0) {
		addQuickStartView(0, "", null);
	    } else if (quickStartPackages.size() != 5) {
		addQuickStartView(quickStartPackages.size(), null, null);
	    }
        }
		measureQuickStartHeight();
	}

	private void measureQuickStartHeight() {
		// Posted so the heights are read after layout; read earlier they would still be zero.
		quickStartContainer.post(new Runnable() {
			@Override
			public void run() {
				int quickStartConHeight = quickStartContainer.getHeight();
				// Adds to the field instead of assigning, so every run accumulates. Example:
				// container 200px, tools 300px, memory 100px and 10dp = 30px gives 200 + (300 -
				// 100) / 2 + 30 = 330.
				quickStartHeight += quickStartConHeight;
				int memoryHeight = memoryClearWidget.getHeight();
				int toolsHeight = toolsContainer.getHeight();
				quickStartHeight += (toolsHeight - memoryHeight)/2 + AppUtils.dpToPx(getContext(), 10);
			}
		});
	}

	/**
	 * Each slot is an equal-weight RelativeLayout holding an app icon and an add icon stacked on
	 * the same 35dp spot, with a label underneath. A position inside quickStartPackages fills in
	 * the app's icon and label. Otherwise, or when the label or icon comes back null, the slot
	 * shows the add icon. Only one of the two stacked images is visible, and only the visible one
	 * receives taps.
	 */
	private void addQuickStartView(int position, String label, Drawable appIcon) {
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		param.weight = 1;
		param.gravity = Gravity.CENTER;
		RelativeLayout.LayoutParams iconPara = new RelativeLayout.LayoutParams(AppUtils.dpToPx(getContext(), 35), AppUtils.dpToPx(getContext(), 35));
		iconPara.addRule(RelativeLayout.CENTER_HORIZONTAL);
		RelativeLayout child = new RelativeLayout(getContext());
		quickStartContainer.addView(child, param);
		ImageView imageView = new ImageView(getContext());
		// The label's BELOW rule points at this id, which only has to be unique inside the slot's
		// own RelativeLayout.
		imageView.setId(position + 1);
		imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				launchQuickStart(position);
			}
		});
		child.addView(imageView, iconPara);
		ImageView plusView = new ImageView(getContext());
		plusView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openQuickStartSelect();
			}
		});
		child.addView(plusView, iconPara);
		TextView textView = new TextView(getContext());
		RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		param2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		param2.addRule(RelativeLayout.BELOW, imageView.getId());
		param2.topMargin = AppUtils.dpToPx(getContext(), 4);
		textView.setTextColor(getResources().getColor(R.color.cover_toobex_title));
		textView.setEms(6);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		textView.setSingleLine(true);
		textView.setTextSize(12);
		textView.setGravity(Gravity.CENTER);
		child.addView(textView, param2);
		if (position <= quickStartPackages.size() - 1) {
			label = AppUtils.getAppLabel(getContext(), quickStartPackages.get(position));
			appIcon = AppUtils.getAppIcon(getContext(), quickStartPackages.get(position));
            // If this slot's package matches the stored TELPackName, ignoring case, its label is
            // replaced by the word for phone in simplified Chinese, traditional Chinese or
            // English, chosen by TCommUtil's language checks.
            String TELPackName = PrefsHelper.getString2("TELPackName", "");
            if(!TextUtils.isEmpty(TELPackName)){
                if(quickStartPackages.get(position).equalsIgnoreCase(TELPackName)){
                    //接通选择的是简体中文还是繁体中文
                    if(TCommUtil.WTIsSimpleChinese()){
                        label = "电话";
                    }else if(TCommUtil.WTIsTraditionalChinese()){
                        label = "電話";
                    }else{
                        label = "Phone";
                    }
                }
            }
		}
		if (label != null && appIcon != null) {
			imageView.setBackgroundDrawable(appIcon);
			imageView.setVisibility(VISIBLE);
			plusView.setVisibility(INVISIBLE);
			textView.setText(label);
		} else {
			plusView.setBackgroundResource(R.drawable.ben_setup_icon_add);
			imageView.setVisibility(INVISIBLE);
			plusView.setVisibility(VISIBLE);
			textView.setText(R.string.add_quick_start);
		}
	}

	/**
	 * The event is logged before the launch, so it is recorded even when launchApp throws;
	 * onAppLaunched fires only after a launch that did not throw.
	 */
	private void launchQuickStart(int position) {
		HashMap<String,String> eventMap = new HashMap<String, String>();
		eventMap.put("type", "quickstart");
		FlurryAgent.logEvent("bottomAction_New_底部操作", eventMap);
		try {
			AppUtils.launchApp(getContext(), quickStartPackages.get(position));
			if (clickListener != null) {
				clickListener.onAppLaunched();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setupCameraButton() {
		cameraButton = (ImageButton)findViewById(R.id.camera_btn);
		cameraButton.setOnClickListener(this);
	}

	private void setupToolboxTitle() {
		toolboxTitleContainer = (FrameLayout) findViewById(R.id.toolbox_title_container);
		toolboxTitleContainer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps on the title are ignored while the memory widget's clickable flag is false.
				if (clickListener != null && memoryClearWidget.clickable ) {
					clickListener.onToolboxClicked();
				}
			}
		});
	}

	/**
	 * A null adapter means the device has no Bluetooth, so the button gets no listener and keeps
	 * its layout icon; the turning-on and turning-off states also leave the icon unchanged.
	 */
	private void setupBluetooth() {
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (bluetoothAdapter != null) {
			bluetoothButton.setOnClickListener(this);
			switch (bluetoothAdapter.getState()) {
			case BluetoothAdapter.STATE_OFF:
				bluetoothButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_setup_blueoff));
				break;
			case BluetoothAdapter.STATE_ON:
				bluetoothButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_setup_blue));
				break;
			}
		}
	}

	/**
	 * The icon reflects the ringer mode read at startup; a mode outside the three cases leaves the
	 * layout icon.
	 */
	private void setupRingerMode() {
		ringerButton.setOnClickListener(this);
		audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
		RingerUtils.queryRingerState(audioManager, 0, 0);
		int curMode = audioManager.getRingerMode();
		switch (curMode) {
		case AudioManager.RINGER_MODE_VIBRATE: // 振动
			ringerButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_setup_phonevibrate));
			break;
		case AudioManager.RINGER_MODE_NORMAL: // 响铃
			ringerButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_setup_phonesound));
			break;
		case AudioManager.RINGER_MODE_SILENT: // 静音
			ringerButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_setup_phonemute));
			break;
		}
	}

	private void setupData(Context mContext) {
		dataFlowButton.setOnClickListener(this);
		dataEnabled = MobileDataUtils.isMobileDataEnabled(mContext, null);
		if (dataEnabled) {
			dataFlowButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_setup_data));
		} else {
			dataFlowButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_setup_dataoff));
		}
	}

	private void setupBrightness() {
		// The 0–255 range matches the system screen-brightness setting. The listener is attached
		// after setProgress, so the initial value does not pass through onProgressChanged.
		brightnessSeekBar.setMax(255);
		brightnessSeekBar.setProgress(BrightnessUtils.getScreenBrightness(getContext()));
		brightnessSeekBar.setOnSeekBarChangeListener(new BrightnessListener());
	}

	private void setupFlashlight() {
		flashlightButton.setOnClickListener(this);
		// drop any camera kept from an earlier instance
		if(camera != null || cameraParams != null){
			if (camera != null) releaseCamera();
			cameraParams = null;
		}
		if(camera != null && cameraParams != null && CameraFlash.getFlashMode2(camera).equals(Camera.Parameters.FLASH_MODE_TORCH)){
			flashlightButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_setup_flashon));
		}else{
			flashlightButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_setup_flashoff));
		}
	}

	private void setupWifi() {
		wifiManager = (WifiManager) getContext().getSystemService(Context.WIFI_SERVICE);
		int curMode = wifiManager.getWifiState();// 获取当前的Wifi状态
		wifiButton.setOnClickListener(this);
		// ENABLING counts as on for the next toggle and DISABLING as off; UNKNOWN counts as off
		// and leaves the layout icon.
		switch (curMode) {
		case WifiManager.WIFI_STATE_ENABLING:
			wifiButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_setup_wifioff));
			wifiEnabled = true;
			break;
		case WifiManager.WIFI_STATE_ENABLED:
			wifiButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_setup_wifi));
			wifiEnabled = true;
			break;
		case WifiManager.WIFI_STATE_DISABLING:
			wifiButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_setup_wifioff));
			wifiEnabled = false;
			break;
		case WifiManager.WIFI_STATE_DISABLED:
			wifiButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_setup_wifioff));
			wifiEnabled = false;
			break;
		case WifiManager.WIFI_STATE_UNKNOWN:
			wifiEnabled = false;
			break;
		}
	}

	/**
	 * Dragging only records the value; the system brightness is written once, when the finger
	 * lifts.
	 */
	public class BrightnessListener implements SeekBar.OnSeekBarChangeListener {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Brightness mode is set to manual before the value is written, since in automatic
			// mode the system adjusts brightness itself. If either write throws, the bar snaps
			// back to the current system value, and that setProgress also passes through
			// onProgressChanged, resetting brightnessProgress.
			try {
				BrightnessUtils.setBrightnessModeManual(getContext());
				BrightnessUtils.setScreenBrightness(getContext().getContentResolver(), brightnessProgress);
			} catch (Exception e) {
				e.printStackTrace();
				seekBar.setProgress(BrightnessUtils.getScreenBrightness(getContext()));
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			try {
				Integer curBrightnessValue = brightnessSeekBar.getProgress();
				WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
				if (curBrightnessValue == -1)
					lp.screenBrightness = -1f;
				else {
					if (curBrightnessValue <= 0) {
						curBrightnessValue = 1;
					}
					float tmpFloat = curBrightnessValue / 255.0f;
					lp.screenBrightness = tmpFloat;
				}
				// Stores the value onStopTrackingTouch will write; any exception in this method is
				// swallowed.
				brightnessProgress = progress;
			} catch (Exception e) {
			}

		}
	}

	@Override
	public void onClick(View v) {
		// The map stays empty for ids with no case, so only handled taps are logged; each case
		// runs its action before tagging the event type.
		HashMap<String,String> eventMap = new HashMap<String, String>();
		switch (v.getId()) {
		case R.id.img_theme:
			openThemes();
			eventMap.put("type", "theme");
			break;
		case R.id.img_password:
			openSetPassword();
			eventMap.put("type", "password");
			break;
		case R.id.img_wallpaper:
			openWallpaper();
			eventMap.put("type", "wallpaper");
			break;
		case R.id.img_notification:
			openNotificationSettings();
			eventMap.put("type", "settings");
			break;
		case R.id.img_more:
			openAppLock();
			eventMap.put("type", "more");
			break;
		case R.id.wifi:
			toggleWifi();
			eventMap.put("type", "wifi");
			break;
		case R.id.dataFlow:
			toggleData();
			eventMap.put("type", "data");
			break;
		case R.id.phonesound:
			toggleRinger();
			eventMap.put("type", "phonesound");
			break;
		case R.id.bluetooth:
			toggleBluetooth();
			eventMap.put("type", "bluetooth");
			break;
		case R.id.location:
			openLocationSettings();
			eventMap.put("type", "location");
			break;
		case R.id.flashlight:
			toggleFlashlight();
			eventMap.put("type", "flashlight");
			break;
		case R.id.calculator:
			openCalculator();
			eventMap.put("type", "calculator");
			break;
		case R.id.camera_btn:
			openCamera();
			eventMap.put("type", "camera");
			break;
		default:
			break;
		}
		if (eventMap.size() > 0) {
			FlurryAgent.logEvent("bottomAction_New_底部操作", eventMap);
		}
	}

	private void openLocationSettings() {
		try {
			// Starting an activity from a view's context needs NEW_TASK unless that context is an
			// Activity. onAppLaunched runs only if startActivity did not throw, for example when
			// no activity handles the action.
			Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(intent);
			if (clickListener != null) {
				clickListener.onAppLaunched();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void openQuickStartSelect() {
		try {
			Intent intent = new Intent(getContext(), QuickStartSelectAppActivity.class);
			intent.putExtra("isFromBox", true);
			// CLEAR_TASK with NEW_TASK clears any existing task of the target before starting it;
			// the settings launchers below use the same flags and the isFromBox extra.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			getContext().startActivity(intent);
			if (clickListener != null) {
				clickListener.onAppLaunched();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void openAppLock() {
		try {
			Intent intent;
			// The InitAppLock preference chooses between the two app-lock activities; false or
			// missing starts InitApplockPasswordActivity.
			if (PrefsHelper.getBoolean2("InitAppLock", false)) {
				intent = new Intent(getContext(), MainToAppLockPasswordActivity.class);
			} else {
				intent = new Intent(getContext(), InitApplockPasswordActivity.class);
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			getContext().startActivity(intent);
			if (clickListener != null) {
				clickListener.onAppLaunched();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 进入设置的函数   通知
	 */
	private void openNotificationSettings() {
		try {
			Intent intent = new Intent(getContext(), NotificationSetActivity.class);
			intent.putExtra("isFromBox", true);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			getContext().startActivity(intent);
			if (clickListener != null) {
				clickListener.onAppLaunched();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void openWallpaper() {
		try {
			Intent intent = new Intent(getContext(), WallpaperActivity.class);
			intent.putExtra("isFromBox", true);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			getContext().startActivity(intent);
			if (clickListener != null) {
				clickListener.onAppLaunched();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 进入密码设置界面
	 */
	private void openSetPassword() {
		try {
			Intent intent = new Intent(getContext(), SetPasswordActivity.class);
			intent.putExtra("isFromBox", true);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			getContext().startActivity(intent);
			if (clickListener != null) {
				clickListener.onAppLaunched();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void openThemes() {
		try {
			Intent intent = new Intent(getContext(), ThemesActivity.class);
			intent.putExtra("isFromBox", true);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			getContext().startActivity(intent);
			if (clickListener != null) {
				clickListener.onAppLaunched();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Goes through CameraActivity.launch with cameraType, and openCalculator below uses the same
	 * entry with calculType. Neither catches exceptions nor notifies the listener.
	 */
	private void openCamera() {
			CameraActivity.launch(getContext(), CameraActivity.cameraType);
			HashMap<String,String> eventMap = new HashMap<String, String>();
			eventMap.put("type", "bottomclick");
			FlurryAgent.logEvent("OpenCamera_打开相机", eventMap);
	}

	private void toggleBluetooth() {
		if (bluetoothAdapter != null) {
			// The icon switches right after enable() or disable() is requested, without waiting
			// for the adapter to finish; taps while it is turning on or off do nothing.
			switch (bluetoothAdapter.getState()) {
			case BluetoothAdapter.STATE_OFF:
				try {
					bluetoothAdapter.enable();
					bluetoothButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_setup_blue));
				} catch (Exception e) {
				}
				break;
			case BluetoothAdapter.STATE_ON:
				try {
					bluetoothAdapter.disable();
					bluetoothButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_setup_blueoff));
				} catch (Exception e) {
				}
				break;
			}
		}
	}

	/**
	 * First use opens the camera into the static fields and keeps it open while the torch is on.
	 * Turning the torch off goes through releaseCamera, so the next tap opens the camera again.
	 * Any failure, such as the camera being held by another app, is only printed.
	 */
	private void toggleFlashlight() {
		Log.v("TBottomToolView", "TBottomToolView   operationFlashlight::");
		try {
			if(camera == null){
				camera = Camera.open();
				cameraParams = camera.getParameters();
			}
			if (!CameraFlash.getFlashMode2(camera).equals(Camera.Parameters.FLASH_MODE_TORCH) ) {// 开启
				CameraFlash.turnTorchOn(cameraParams, camera);
				flashlightButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_setup_flashon));
			} else {// 关闭
				releaseCamera();
				flashlightButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_setup_flashoff));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Requires camera to be non-null. It nulls camera but leaves cameraParams set;
	 * toggleFlashlight replaces them on its next open, and setupFlashlight clears them.
	 */
	public static void releaseCamera(){
		CameraFlash.turnFlashOff(cameraParams, camera);
		camera.setPreviewCallback(null);
		camera.release();
		camera = null;
	}
	private void openCalculator() {
		CameraActivity.launch(getContext(), CameraActivity.calculType);
	}

	/**
	 * Cycles silent to vibrate to normal to silent; each case sets the icon for the new mode, not
	 * the old one.
	 */
	private void toggleRinger() {
		try {
			int curMode = audioManager.getRingerMode();
			switch (curMode) {
			case AudioManager.RINGER_MODE_SILENT: // 静音  0
				ringerButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_setup_phonevibrate));
				RingerUtils.setVibrateMode(audioManager);
				break;
			case AudioManager.RINGER_MODE_VIBRATE: // 震动  1
				ringerButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_setup_phonesound));
				RingerUtils.setNormalMode(audioManager);
				break;
			case AudioManager.RINGER_MODE_NORMAL: // 响铃  2
				ringerButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_setup_phonemute));
				RingerUtils.setSilentMode(audioManager);
				break;
			}
		} catch (Exception e) {
		}
	}

	private void toggleData() {
		try {
			// Flips the cached flag rather than re-reading the current mobile-data state.
			if (dataEnabled) {
				dataEnabled = false;
				MobileDataUtils.setMobileDataEnabled(getContext(), dataEnabled);
				dataFlowButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_setup_dataoff));
			} else if (!dataEnabled) {
				dataEnabled = true;
				MobileDataUtils.setMobileDataEnabled(getContext(), dataEnabled);
				dataFlowButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_setup_data));
			}
			Log.v("TBottomToolView", "TBottomToolView当前数据连接是:" + dataEnabled);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * The flag and icon change only when setWifiEnabled returns true; the returned value is the
	 * WifiManager state read after the request.
	 */
	private int toggleWifi() {
		int state = 0;
		if (wifiEnabled) {
			try {
				boolean isWifiDone = wifiManager.setWifiEnabled(false);
				if (isWifiDone) {
					wifiEnabled = false;
					wifiButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_setup_wifioff));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			state = wifiManager.getWifiState();
		} else {
			try {
				boolean isWifiDone = wifiManager.setWifiEnabled(true);
				if (isWifiDone) {
					wifiEnabled = true;
					wifiButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_setup_wifi));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			state = wifiManager.getWifiState();
		}
		return state;
	}

	/**
	 * Each callback is called only when a listener is set; onAppLaunched follows most activity and
	 * app launches from this panel.
	 */
	public interface ToolClickListener {
		public void onToolboxClicked();
		public void onMemoryCleared(long beforeClear, long afterClear);
		public void onAppLaunched();
	}

}
