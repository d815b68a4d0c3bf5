/*
 * Runs the setup step where the user picks which installed apps to lock. A background task first
 * loads the recommended packages that are installed, pre-selected. If none are found, it loads
 * every launcher app instead. It then sorts the list by index letter with selected apps first and
 * attaches it to a list adapter. Each change in selection updates a counter on the next button. On
 * click, the selected package names are saved and the user is sent either to a further permission
 * step or straight into the running locker, depending on the device.
 */
package com.brinedor.locker.applock;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.brinedor.comlib.util.AsyncTask;
import com.brinedor.locker.LockerApplication;
import com.brinedor.locker.Utils.UsageAccess;
import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.locker.LockerAnalytics;
import com.brinedor.locker.activity.FullscreenActivity;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.locker.notification.reminder.PinyinUtils;
import com.brinedor.locker.service.AppLockService;
import com.brinedor.locker.views.CircleProgressBar;
import com.brinedor.lockeryqnn.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class InitAppsToLockActivity extends FullscreenActivity  {
    /**
     * Cleared in onDestroy only while it still points at this object, so another screen can finish
     * this one only during its lifetime.
     */
    public static InitAppsToLockActivity instance = null;

    private ListView appListView;
    private Button nextButton;
    private CircleProgressBar progressBar;

    private AppListAdapter appAdapter;
    /**
     * Filled on the background thread by the loaders, then read and mutated on the UI thread by
     * the adapter and button logic once loading is done.
     */
    private ArrayList<AppInfo> appInfos = new ArrayList<>();

    /**
     * Recounted from scratch on each click of the next button, not kept in sync with the adapter's
     * changes.
     */
    public int selectedCount = 0;
    /**
     * Holds names delimited on both sides, e.g. selecting pkgA and pkgB yields ";pkgA;pkgB;", so a
     * single name can be looked up with contains(";" + name + ";").
     */
    private String selectedPackages = ";";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_defaultselect);

        // Static handle so other setup screens can reach this activity. It is cleared in
        // onDestroy.
        instance = this;

        appListView = (ListView) findViewById(R.id.lv_select);
        progressBar = (CircleProgressBar) findViewById(R.id.progressWithoutBg);
        progressBar.setColorSchemeResources(android.R.color.holo_red_light);

        setupNextButton();

        // The list stays empty and the adapter unset until this task's onPostExecute runs.
        new LoadAppsTask().execute();

        LockerAnalytics.logSelectAppsStep();
    }

    private void setupNextButton() {
        nextButton = ((Button) findViewById(R.id.btn_down));
        // The label must match the branch completeSelection takes. Both evaluate isSpecialRom, so
        // they agree while its inputs stay the same.
        if (isSpecialRom()) {
            nextButton.setText(getResources().getString(R.string.next));
        } else {
            nextButton.setText(getResources().getString(R.string.complete_set));
        }
        nextButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("InlinedApi")
            @Override
            public void onClick(View v) {
                // The adapter is attached only after loading finishes, so the list is complete.
                if (appAdapter == null) {
                    return;
                }

                // Reset before counting, so repeated clicks don't append to the previous string or
                // total.
                selectedCount = 0;
                selectedPackages = ";";

                for (int i = 0; i < appInfos.size(); i++) {
                    if (appInfos.get(i).isSelectState()) {
                        selectedCount++;
                        selectedPackages += appInfos.get(i).getPackageName() + ";";
                    }
                }

                // With no app selected, the user stays on this screen and is shown a hint instead
                // of continuing.
                if (selectedCount <= 0
                        || selectedCount > appInfos.size()) {
                    Toast.makeText(InitAppsToLockActivity.this, getText(R.string.toast_defauletselect), Toast.LENGTH_SHORT).show();
                    return;
                }

                completeSelection();
            }
        });
    }

    class LoadAppsTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            long loadAppListStartTime = System.currentTimeMillis();
            long loadTime = 0;

            // load the installed apps of the recommended list
            try {
                // If a listed package cannot be resolved, the exception ends the loop early. Apps
                // added before it remain, the sorts are skipped, and loadTime stays 0.
                loadLockedApps();
                loadTime = System.currentTimeMillis() - loadAppListStartTime;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            if (appInfos.size() == 0) {
                // none of them installed: fall back to all launcher apps
                loadLauncherApps();

                long endTime = System.currentTimeMillis();
                loadTime = endTime - loadAppListStartTime;

                LockerAnalytics.logAppListShown("all", loadTime);
            } else {
                LockerAnalytics.logAppListShown("recommand", loadTime);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressBar.setVisibility(View.GONE);
            // Runs on the UI thread, which is why the adapter is created here and not in
            // doInBackground.
            setupAdapter();
        }
    }

    private void setupAdapter() {
        // Guards against attaching a second adapter and listener if this is ever reached again.
        if (appAdapter == null) {
            appAdapter = new AppListAdapter(this, appInfos);
            // Every toggle in the list triggers a recount, keeping the button's counter and color
            // current.
            appAdapter.setListener(new AppListAdapter.Listener() {
                @Override
                public void onChanged() {
                    updateNextButton();
                }
            });

            appListView.setAdapter(appAdapter);

            if (appInfos != null && appInfos.size() > 0) {
                for (int i = 0; i < appInfos.size(); i++) {
                    if (appInfos.get(i).isSelectState()) {
                        nextButton.setBackgroundColor(getResources().getColor(R.color.app_lock_next_done_color));
                        break;
                    }
                }
            }
            updateNextButton();
        }
    }

    private void updateNextButton() {
        if (nextButton != null) {
            // The current label may already carry a counter from an earlier call, so the base text
            // is recovered first.
            String btnText = nextButton.getText().toString();
            String orgText = btnText;

            // strip a previously appended " ( n )" counter
            try {
                if (btnText.contains(" (")) {
                    // For example, "Done ( 3 ) " becomes "Done", and with 4 selected the label is
                    // rewritten as "Done ( 4 ) ".
                    orgText = btnText.substring(0, btnText.indexOf(" ("));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                orgText = nextButton.getText().toString();
            }

            int count = 0;
            if (appInfos != null && appInfos.size() > 0) {
                for (int i = 0; i < appInfos.size(); i++) {
                    if (appInfos.get(i).isSelectState()) {
                        count++;
                    }
                }
            }

            // A colored background signals that at least one app is selected. Otherwise it is
            // dimmed, matching the click check that rejects zero selections.
            if (count > 0) {
                nextButton.setBackgroundColor(getResources().getColor(R.color.app_lock_next_done_color));
            } else {
                nextButton.setBackgroundColor(getResources().getColor(R.color.transparent_black_30));
            }

            nextButton.setText(orgText + " ( " + count + " ) ");
        }
    }

    /**
     * Resolves every activity that handles MAIN with the LAUNCHER category. A package with several
     * such activities yields one entry per activity, since nothing removes duplicates.
     */
    public void loadLauncherApps() {
        PackageManager pm = getPackageManager();

        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> list = pm.queryIntentActivities(mainIntent, 0);

        for (ResolveInfo resolveInfo : list) {
            String pck = resolveInfo.activityInfo.packageName;
            String title = resolveInfo.loadLabel(pm).toString();
            // Entries without a package name or a visible label are dropped, since they could not
            // be shown or saved.
            if (TextUtils.isEmpty(pck) || TextUtils.isEmpty(title)) {
                continue;
            }
            AppInfo info = new AppInfo();
            info.setPackageName(pck);
            info.setAppName(title);

            // Recommended packages start selected here too. The match only works because the list
            // delimits each name with ';' on both sides.
            if (AppConstants.defaultSkipPackages
                    .contains(";" + pck + ";")) {
                info.setSelectState(true);
            }
            char tag;
            // The index letter comes from the first non-blank character of the trimmed label.
            // Digits map to '#', Chinese characters to their first pinyin letter, letters to upper
            // case and other characters to '?'. For example, "mail" gets "M" and "2048" gets "#".
            if (title.toString().trim().length() > 0) {
                tag = title.toString().trim().charAt(0);
            } else {
                tag = ' ';
            }
            PinyinUtils.CharType ct = PinyinUtils.getCharType(tag);
            if (PinyinUtils.CharType.NUM == ct) {
                tag = '#';
            } else if (PinyinUtils.CharType.CHINESE == ct) {
                tag = PinyinUtils.getFirstPinyinChar(tag);
            } else if (PinyinUtils.CharType.ELSE == ct) {
                tag = '?';
            } else if (PinyinUtils.CharType.ALPHABET == ct) {
                tag = Character.toUpperCase(tag);
            }
            info.indexChar = String.valueOf(tag);

            // The locker's own package is left out so the user cannot select it for locking.
            if (!pck.equalsIgnoreCase(AppUtils.getPackageName(getApplicationContext()))) {
                appInfos.add(info);
            }
        }

        // Orders entries alphabetically by index letter only. Apps sharing a letter keep their
        // query order.
        Collections.sort(appInfos, new Comparator<Object>() {

            @Override
            public int compare(Object lhs, Object rhs) {

                int result = 0;

                if (lhs instanceof AppInfo && rhs instanceof AppInfo) {
                    AppInfo l = (AppInfo) lhs;
                    AppInfo r = (AppInfo) rhs;
                    result = l.indexChar.compareTo(r.indexChar);
                }

                return result;
            }
        });

        // Collections.sort is stable, so this selected-first pass keeps the alphabetical order
        // within each group. For example, [A, B(selected), C(selected)] becomes [B, C, A].
        Collections.sort(appInfos, new Comparator<Object>() {
            @Override
            public int compare(Object lhs, Object rhs) {
                int result = 0;
                if (lhs instanceof AppInfo && rhs instanceof AppInfo) {
                    AppInfo l = (AppInfo) lhs;
                    AppInfo r = (AppInfo) rhs;
                    if (l.isSelectState() && !r.isSelectState()) {
                        result = -1;
                    } else if (!l.isSelectState() && r.isSelectState()) {
                        result = 1;
                    }
                }
                return result;
            }
        });
    }

    /**
     * Reads the recommended list from a ';'-delimited constant and keeps only the packages
     * installed on the device, each marked selected.
     */
    public void loadLockedApps() throws PackageManager.NameNotFoundException {
        PackageManager pManager = getPackageManager();

        String[] packArr = AppConstants.defaultSkipPackages.split(";");
        for (String pck : packArr) {
            if (AppUtils.isPackageInstalled(this, pck)) {
                // Throws NameNotFoundException if the package cannot be resolved, which propagates
                // to the loading task.
                ApplicationInfo applicationInfo = pManager.getApplicationInfo(pck, 0);
                String title = pManager.getApplicationLabel(applicationInfo).toString();
                if (TextUtils.isEmpty(pck) || TextUtils.isEmpty(title)) {
                    continue;
                }
                AppInfo info = new AppInfo();
                info.setPackageName(pck);
                info.setAppName(title);
                info.setSelectState(true);
                char tag;
                if (title.toString().trim().length() > 0) {
                    tag = title.toString().trim().charAt(0);
                } else {
                    tag = ' ';
                }
                PinyinUtils.CharType ct = PinyinUtils.getCharType(tag);
                if (PinyinUtils.CharType.NUM == ct) {
                    tag = '#';
                } else if (PinyinUtils.CharType.CHINESE == ct) {
                    tag = PinyinUtils.getFirstPinyinChar(tag);
                } else if (PinyinUtils.CharType.ELSE == ct) {
                    tag = '?';
                } else if (PinyinUtils.CharType.ALPHABET == ct) {
                    tag = Character.toUpperCase(tag);
                }
                info.indexChar = String.valueOf(tag);

                appInfos.add(info);
            }
        }
        // The same two-pass ordering as in loadLauncherApps: by index letter first, then selected
        // entries ahead of the rest.
        Collections.sort(appInfos, new Comparator<Object>() {

            @Override
            public int compare(Object lhs, Object rhs) {

                int result = 0;

                if (lhs instanceof AppInfo && rhs instanceof AppInfo) {
                    AppInfo l = (AppInfo) lhs;
                    AppInfo r = (AppInfo) rhs;
                    result = l.indexChar.compareTo(r.indexChar);
                }

                return result;
            }
        });

        Collections.sort(appInfos, new Comparator<Object>() {
            @Override
            public int compare(Object lhs, Object rhs) {
                int result = 0;
                if (lhs instanceof AppInfo && rhs instanceof AppInfo) {
                    AppInfo l = (AppInfo) lhs;
                    AppInfo r = (AppInfo) rhs;
                    if (l.isSelectState() && !r.isSelectState()) {
                        result = -1;
                    } else if (!l.isSelectState() && r.isSelectState()) {
                        result = 1;
                    }
                }
                return result;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The identity check stops an older instance being destroyed late from clearing the handle
        // to a newer one.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private void completeSelection() {
        // The stored string keeps the ";name;" format, so later code can test membership with the
        // same delimiter pattern.
        PrefsHelper.putString("SelectedToLocked", selectedPackages);
        if (isSpecialRom()) {

            // Devices matched by isSpecialRom need an extra permission step, so setup continues on
            // another screen instead of finishing here.
            Intent intent = new Intent(InitAppsToLockActivity.this, InitApplockStep3Activity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);

            // Any failure while logging this step is swallowed so it cannot interrupt the
            // navigation already started.
            try {
                LockerAnalytics.logAuthorityStep();
            } catch (Exception e) {

            }
        } else {

            // The remaining setup ends here: the guide flag is set, the lock service is started,
            // and both the init-done and locker-enabled preferences are saved before the main lock
            // screen opens.
            LockerApplication.showGuide = true;
            AppLockService.launch(this);
            PrefsHelper.putBoolean("InitAppLock", true);
            PrefsHelper.putBoolean(AppConstants.appLockerOpenKey, true);

            Intent intent = new Intent(InitAppsToLockActivity.this, ApplockActivity.class);
            startActivity(intent);

            // The earlier password setup screen may still be in the back stack, so it is finished
            // to keep Back from returning into setup.
            if (InitApplockPasswordActivity.instance != null) {
                InitApplockPasswordActivity.instance.finish();
            }
            finish();

            // Called after finish() so the slide transition applies to this screen closing and the
            // next one opening.
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);

            LockerAnalytics.logGuideFinishedUnauthorized(selectedCount);
        }
    }


    /**
     * Returns true for two device brands, the second only on one system build, and also wherever
     * usage access is available. These are the cases that take the extra permission step.
     */
    private boolean isSpecialRom() {
        String brand = Build.BRAND;
        return brand.toLowerCase().contains("xiaomi")
                || (brand.toLowerCase().contains("meizu") && Build.DISPLAY.startsWith("Flyme OS 4"))
                || UsageAccess.isUsageAccessAvailable(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Uses the reverse slide direction of the forward transitions, so going back visually
        // mirrors moving ahead.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }
}
