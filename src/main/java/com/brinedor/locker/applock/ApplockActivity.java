/*
 * Lists every launchable app and lets the user mark which ones are locked. onCreate reads the
 * saved selection and wires up the views, then LoadAppsTask runs loadInstalledApps on a worker
 * thread and shows the result through updateLockedList. Typing in the search bar filters allApps
 * into searchResults, which a second list displays. A toggle in either list calls
 * saveSelectedApps, which rebuilds the semicolon-delimited package string from every entry's
 * select state, stores it and broadcasts the change.
 */
package com.brinedor.locker.applock;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.Utils.LogUtils;
import com.brinedor.locker.activity.FullscreenActivity;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.locker.notification.reminder.PinyinUtils;
import com.brinedor.locker.views.CircleProgressBar;
import com.brinedor.lockeryqnn.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class ApplockActivity extends FullscreenActivity {

	private FrameLayout titleBar;
	private EditText searchEdit;
	private FrameLayout searchLayout;
	private ListView lockedListView;
	private LockedAppsAdapter lockedAdapter;
	private ListView appListView;
	private LockedAppsAdapter appAdapter;
	/**
	 * Saved locked packages as one string with each package wrapped in semicolons, e.g.
	 * ";a.b;c.d;"; it is read once in onCreate and used only while building the list.
	 */
	private String selectedPackages;
	private CircleProgressBar progressBar;
	private String logTag = "AppLockedActivity";
	
	/**
	 * The background load replaces this list as a whole, and volatile makes the new reference
	 * visible to the UI thread; both adapters and the search read it, and its AppInfo objects
	 * carry the select state that saveSelectedApps collects.
	 */
	private volatile ArrayList<AppInfo> allApps = new ArrayList<AppInfo>();
	/**
	 * Shared with appAdapter and refilled in place on each search text change, so the adapter
	 * keeps the same list object.
	 */
	private ArrayList<AppInfo> searchResults = new ArrayList<AppInfo>();
	/**
	 * True while the search bar is open; onKeyDown uses it to close the search instead of leaving
	 * the screen.
	 */
	private boolean searching = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_applocker);
		//读取已加锁的应用
		selectedPackages = PrefsHelper.getString2("SelectedToLocked", "");
		lockedListView = (ListView) findViewById(R.id.lv_locked);
		
		setupBackButton();
		titleBar = (FrameLayout) findViewById(R.id.title_bar);
		setupSearchButton();
		setupAppList();
		setupSettingsButton();

		// The progress bar must be found before the load task starts, because onPreExecute shows
		// it; the task then fills the locked list when it finishes.
		progressBar = (CircleProgressBar) findViewById(R.id.progressWithoutBg);
		progressBar.setColorSchemeResources(android.R.color.holo_red_light);
		//加载列表数据
		new LoadAppsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	private void setupSettingsButton(){
		ImageView moreImage = (ImageView) findViewById(R.id.iv_setting);
		moreImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ApplockActivity.this,AppLockSettingActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
			}
		});
	}
	/**
	 * 更新加锁列表
	 */
	private void updateLockedList() {
		// Adds a 5dp disabled spacer footer only once, since this method runs after every load and
		// after every toggle in the search list.
		if(lockedListView.getFooterViewsCount() == 0) {
			LinearLayout layout = new LinearLayout(this);
			int height = TCommUtil.dip2px(this, 5f);
			layout.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, height));
			layout.setEnabled(false);
			lockedListView.addFooterView(layout, null, true);
		}
		// The first call creates the adapter over allApps; later calls pass the current allApps,
		// because loadInstalledApps replaces the list object rather than changing it.
		if(lockedAdapter == null) {
			lockedAdapter = new LockedAppsAdapter(this, allApps);
			// A toggle here only persists the selection; unlike the search list's listener, it
			// does not rebuild this list.
			lockedAdapter.setListener(new LockedAppsAdapter.Listener() {
				@Override
				public void onItemToggled(AppInfo app) {
					saveSelectedApps();
				}
			});
			lockedListView.setAdapter(lockedAdapter);
		}else{
			lockedAdapter.updateApps(allApps);
		}

	}
	/**
	 * 获取可启动的应用列表
	 */
	public void loadInstalledApps() {
		// Runs on a worker thread and queries MAIN/LAUNCHER activities, so only apps with a
		// launcher entry appear, one AppInfo per resolved activity; entries with an empty package
		// or label are skipped.
		PackageManager pm = getPackageManager();
		ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		List<ResolveInfo> pkgAppsList = pm.queryIntentActivities(mainIntent, 0);

		for (ResolveInfo info : pkgAppsList) {
			String pkg = info.activityInfo.packageName;
			LogUtils.logInfo(logTag, pkg);
			CharSequence appName = info.loadLabel(pm);

			if (TextUtils.isEmpty(pkg) || TextUtils.isEmpty(appName))
				continue;

			AppInfo app = new AppInfo();
			app.setPackageName(pkg);
			app.setAppName(appName.toString());
			//根据已存好的数据标注已经加锁的应用
			String selectedPackagesstring = ";" + pkg + ";";
			if (selectedPackages.contains(selectedPackagesstring)) {
				app.setSelectState(true);
			}
			// A blank or whitespace-only label leaves c as a space, which then goes through
			// getCharType like any other char.
			char c=' ';
			//得到拼音转换类型
			if(appName.toString().trim().length() > 0){
				c = appName.toString().trim().charAt(0);
			}

			PinyinUtils.CharType type = PinyinUtils.getCharType(c);
			//根据应用名称首字符获取索引：数字为#，中文取拼音首字母，其他为?
			if(PinyinUtils.CharType.NUM == type){
				c = '#';
			}else if(PinyinUtils.CharType.CHINESE == type){
				c = PinyinUtils.getFirstPinyinChar(c);
			}else if(PinyinUtils.CharType.ELSE == type){
				c = '?';
			}else if(PinyinUtils.CharType.ALPHABET==type){
				//字母统一转为大写
				c = Character.toUpperCase(c);
			}
			app.indexChar = String.valueOf(c);
			//排除当前应用
			if(!pkg.equalsIgnoreCase(TCommUtil.getAppPackageNames(getApplicationContext()))){
				apps.add(app);
			}
		}
		//根据索引进行排序
		Collections.sort(apps, new Comparator<Object>() {
			@Override
			public int compare(Object lhs, Object rhs) {
				int result = 0;
				if (lhs instanceof AppInfo && rhs instanceof AppInfo) {
					AppInfo right = (AppInfo) lhs;
					AppInfo left = (AppInfo) rhs;
					String code = right.indexChar;
					String code2 = left.indexChar;
					// compareTo on these one-char strings orders by char code, so '#' (35) and '?'
					// (63) come before 'A' (65).
					result = code.compareTo(code2);

				} 
				return result;
			}
		});
		//根据是否加锁进行排序 加锁的放到上面
		Collections.sort(apps, new Comparator<Object>() {
			@Override
			public int compare(Object lhs, Object rhs) {
				int result = 0;
				if (lhs instanceof AppInfo && rhs instanceof AppInfo) {
					AppInfo right = (AppInfo) lhs;
					AppInfo left = (AppInfo) rhs;
					if (right.isSelectState() && !left.isSelectState()) {
						result = -1; // lhs在前
					} else if (!right.isSelectState() && left.isSelectState()) {
						result = 1;
					}
				} 
				return result;
			}
		});
		// The list is fully built before this single assignment, so the UI thread never reads a
		// partly built list.
		allApps = apps;
	}

	class LoadAppsTask extends AsyncTask<Void, String, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}
		@Override
		protected Void doInBackground(Void... params) {
			loadInstalledApps();
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs on the UI thread after the load, so updateLockedList can touch views.
			progressBar.setVisibility(View.GONE);
			updateLockedList();
		}
	}
	/**
	 * 设置应用加锁 搜索按钮
	 */
	private void setupSearchButton() {
		ImageView searchImage = (ImageView) findViewById(R.id.tv_search_Notification);
		searchImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// searchEdit is assigned only inside showSearchBar, so that call must come before
				// the focus calls below.
				titleBar.setVisibility(View.GONE);
				showSearchBar();
				//显示搜索框显示软键盘
				searching = true;
				showSoftKeyboard();
				searchEdit.setFocusable(true);
				searchEdit.setFocusableInTouchMode(true);
				searchEdit.requestFocus();
				searchEdit.requestFocusFromTouch();
			}
		});

	}
	/**
	 * 设置应用加锁列表
	 */
	private void setupAppList() {
		appListView = (ListView) findViewById(R.id.lis_apps);
		// This list only ever shows search results; a toggle here saves and then rebuilds the
		// locked list so that list shows the change when the search closes.
		appAdapter = new LockedAppsAdapter(this, searchResults);
		appAdapter.setListener(new LockedAppsAdapter.Listener() {
			//刷新加锁列表
			@Override
			public void onItemToggled(AppInfo app) {
				saveSelectedApps();
				updateLockedList();
			}
		});
		appListView.setAdapter(appAdapter);
	}

	protected void showSearchBar() {
		// The cancel listener is set again on each opening; the guard below stops the TextWatcher
		// from being added twice.
		searchLayout = (FrameLayout) findViewById(R.id.app_search);
		searchLayout.setVisibility(View.VISIBLE);
		//搜索框返回按钮
		ImageView searchCancalImage = (ImageView) findViewById(R.id.iv_cancel);
		searchCancalImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text fires onTextChanged with an empty string, which hides the
				// results list and refreshes the locked list.
				searchEdit.setText("");
				searchLayout.setVisibility(View.GONE);
				titleBar.setVisibility(View.VISIBLE);
				//隐藏键盘 显示已加锁应用列表
				lockedListView.setVisibility(View.VISIBLE);
				searching = false;
				hideSoftKeyboard();
			}
		});
		
		if (searchEdit != null) {
			return;
		}
		searchEdit = (EditText) findViewById(R.id.edt_search);
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				//如果应用搜索框为空则显示默认的加锁列表
				if (s.length() == 0) {
					searchResults.clear();
					appListView.setVisibility(View.INVISIBLE);
					updateLockedList();
					lockedListView.setVisibility(View.VISIBLE);
				} else {
					searchResults.clear();
					// Matches a case-insensitive substring of the label; e.g. the input "AL"
					// becomes "al" and matches the label "Calendar".
					for (int i = 0; i < allApps.size(); i++) {
						//将搜索框中包含的字符转化成小写
						String input = s.toString().toLowerCase(
								Locale.ENGLISH);
						if (allApps.get(i).getAppName()
								.toLowerCase(Locale.ENGLISH).contains(input)) {
							searchResults.add(allApps.get(i));
						}
					}
					if (appAdapter != null) {
						appAdapter.updateApps(searchResults);
						appListView.setVisibility(View.VISIBLE);
						lockedListView.setVisibility(View.INVISIBLE);
					}
				}
			}
			@Override
			public void afterTextChanged(Editable s) {

			}

		});
	}

	private void setupBackButton() {
		ImageView backImage = (ImageView) findViewById(R.id.tv_cancel_Notification);
		backImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// This button calls onBackPressed directly, so unlike the hardware back key
				// handled in onKeyDown, it leaves the screen even while searching.
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.hold, R.anim.fade_out);
	}

	private void showSoftKeyboard() {
		InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMgr.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private void hideSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard only when a focused view with a window token exists, so nothing is
		// dereferenced when no view has focus.
		if (imm.isActive()
				&& getCurrentFocus() != null
				&& getCurrentFocus().getWindowToken() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**将已选择加锁的应用的包名保存下来*/
	private void saveSelectedApps() {
		// Rebuilds the string from every entry's select state in the same ";pkg;" form that
		// loadInstalledApps matches: two locked apps a and b give ";a;b;", and none gives ";".
		String finalPackages = ";";
		for (int i = 0; i < allApps.size(); i++) {
			if (allApps.get(i).isSelectState()) {
				finalPackages += allApps.get(i).getPackageName() + ";";
			}
		}
		PrefsHelper.putString("SelectedToLocked", finalPackages);
		Intent intentAppLockStateChanged = new Intent();
		intentAppLockStateChanged.setAction("selectAppForLock");
		// The "selectAppForLock" broadcast tells any registered receiver that the locked set
		// changed.
		sendBroadcast(intentAppLockStateChanged);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			if (searching) {
				
				// setText("") fires the TextWatcher, which restores the locked list; the keyboard
				// is not hidden on this path.
				searchEdit.setText("");
				searchLayout.setVisibility(View.GONE);
				titleBar.setVisibility(View.VISIBLE);
				lockedListView.setVisibility(View.VISIBLE);
				searching = false;
				
			} else {
				exitActivity();
			}

			// Returning true consumes every back key press, so this path never reaches
			// onBackPressed.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	private void exitActivity() {
		finish();
		overridePendingTransition(R.anim.hold, R.anim.fade_out);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Finishes whenever the screen stops, including when the settings screen opens over it, so
		// each new visit goes through onCreate and reloads the list.
		finish();
	}
}
