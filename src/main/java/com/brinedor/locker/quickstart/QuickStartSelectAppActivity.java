/*
 * Lets the user pick at most five launchable apps for quick start and stores the choice in
 * preferences as package names, each followed by ";". onCreate calls loadSelected before building
 * any view, because it fills selectedPackages and rebuilds the shared AppConstants.installedApps
 * list, and both the letter-indexed list and the grid adapter read that list. Taps in either view
 * go through toggleSelect, which flips the entry's select state, updates selectedPackages,
 * rewrites the preference and refreshes the count text. A bottom panel showing only the selected
 * apps slides in and out, and the animating flag blocks taps while it moves.
 */
package com.brinedor.locker.quickstart;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinedor.locker.LockerApplication;
import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.locker.Utils.NotificationUtils;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.locker.activity.FullscreenActivity;
import com.brinedor.locker.activity.MainActivity;
import com.brinedor.locker.notification.reminder.AppIndexer;
import com.brinedor.locker.notification.reminder.AppInfo;
import com.brinedor.locker.notification.reminder.BubbleView;
import com.brinedor.locker.notification.reminder.SortAppsCustomizeView;
import com.brinedor.locker.wallpaper.views.WallPaperBlurView;
import com.brinedor.lockeryqnn.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QuickStartSelectAppActivity extends FullscreenActivity {
    private GridView gridView;
    private ImageView cancelButton;
    private ImageView setButton;
    private TextView numberText;
    private TextView numberText2;
    private SortAppsCustomizeView appsView;
    private AppGridAdapter adapter;
    private RelativeLayout selectedLayout;
    private FrameLayout maskLayout;
    private RelativeLayout numberLayout2;
    private RelativeLayout numberLayout;
    /**
     * Set true in onAnimationStart and false in onAnimationEnd of both panel animations; the tap
     * handlers ignore taps while it is true, so a show and a hide never run at the same time.
     */
    private boolean animating = false;
    /**
     * Package names in the order they were chosen, first read from preferences in loadSelected and
     * then kept up to date by toggleSelect; its size drives the count text and the five-app cap.
     */
    private ArrayList<String> selectedPackages = new ArrayList<>();
    /**
     * Read from the "isFromBox" extra; when true, onBackPressed also opens MainActivity after
     * finishing this screen.
     */
    private boolean fromBox = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView and the init calls: initViews reads selectedPackages for
        // the count, and initAppList and initGrid read the AppConstants.installedApps list that
        // this call rebuilds.
        loadSelected();
        setContentView(R.layout.activity_quick_start_select_app);

        initViews();
        initAppList();
        initBlurBackgrounds();
        initCancelButton();
        initSetButton();
        initGrid();
        // Sent once the shared app list has been rebuilt and handed to both views.
        Intent intent = new Intent();
        intent.setAction(AppConstants.loadAppPackageComplete);
        QuickStartSelectAppActivity.this.sendBroadcast(intent);

        // Any failure while reading the extra is printed, and fromBox stays false.
        try{
            Intent starIntent = this.getIntent();
            if(starIntent!=null){
                fromBox = starIntent.getBooleanExtra("isFromBox", false);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private void initViews() {
        selectedLayout = (RelativeLayout) findViewById(R.id.rel_has_select);
        maskLayout = (FrameLayout) findViewById(R.id.ly_mask);
        numberText = (TextView) findViewById(R.id.txt_number);
        numberText2 = (TextView) findViewById(R.id.txt_number2);
        // Every "N" in the have_chose string is replaced by the count, so with three stored
        // packages the text shows "3" where N stood.
        String text = getResources().getString(R.string.have_chose).replace("N", String.valueOf(selectedPackages.size()));
        numberText.setText(text);
        numberText2.setText(text);
        numberLayout2 = (RelativeLayout) findViewById(R.id.lin_number2);
        numberLayout = (RelativeLayout) findViewById(R.id.lin_number);
        // Opens the selected panel. The adapter is first refreshed from the shared list so the
        // grid shows the current selection. push_down_in then slides the panel in, numberLayout2
        // is hidden when the animation starts, and the mask appears when it ends.
        numberLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!animating) {
                    adapter.refresh(AppConstants.installedApps);
                    Animation animation = AnimationUtils.loadAnimation(QuickStartSelectAppActivity.this, R.anim.push_down_in);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            animating = true;
                            numberLayout2.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            maskLayout.setVisibility(View.VISIBLE);
                            animating = false;
                        }
                    });
                    selectedLayout.setVisibility(View.VISIBLE);
                    selectedLayout.startAnimation(animation);
                }
            }
        });

        // Closes the panel. The indexed list is notified first so that apps deselected in the grid
        // are redrawn as unselected there.
        numberLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!animating) {
                    appsView.getAppListAdatper().notifyDataSetChanged();
                    hideSelectedPanel();
                }
            }
        });
        // A tap on the mask outside the panel closes it the same way as numberLayout.
        maskLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!animating) {
                    appsView.getAppListAdatper().notifyDataSetChanged();
                    hideSelectedPanel();
                }
            }
        });
    }

    /**
     * Reverses the show handler: the panel is set to GONE and push_down_out runs on it. When the
     * animation ends, numberLayout2 is shown again and the mask is hidden.
     */
    private void hideSelectedPanel() {
        // hide selected panel
        Animation animation = AnimationUtils.loadAnimation(QuickStartSelectAppActivity.this, R.anim.push_down_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                numberLayout2.setVisibility(View.VISIBLE);
                maskLayout.setVisibility(View.GONE);
                animating = false;
            }
        });
        selectedLayout.setVisibility(View.GONE);
        selectedLayout.startAnimation(animation);
    }

    private void initGrid() {
        gridView = (GridView) findViewById(R.id.gridview);
        // The adapter is given the shared list but keeps only the entries whose select state is
        // already true.
        adapter = new AppGridAdapter(this, AppConstants.installedApps);
        gridView.setAdapter(adapter);
    }

    private void initBlurBackgrounds() {
        ((WallPaperBlurView) findViewById(R.id.blur_bg)).refreshBlur();
        ((WallPaperBlurView) findViewById(R.id.blur_bg2)).refreshBlur();
    }

    private void initAppList() {
        appsView = (SortAppsCustomizeView) findViewById(R.id.foto_sort_customize_pane_content);
        // A tap in the indexed list toggles that app and redraws the list so its selected mark
        // follows.
        appsView.setClickViewLisener(new SortAppsCustomizeView.OnAppClickListener() {
            @Override
            public void onAppClick(AppInfo model) {
                toggleSelect(model);
                appsView.getAppListAdatper().notifyDataSetChanged();
            }
        });
        // If the list has no adapter, no groups are set. Otherwise the apps are grouped by first
        // letter, and recent apps are added under the '%' key only when at least one recent task
        // matched an installed app. The groups go into a new HashMap, so adding '%' leaves the map
        // from AppIndexer unchanged.
        SortAppsCustomizeView.LetterIndexAdapter adatper = appsView.getAppListAdatper();
        if (adatper != null) {
            HashMap<Character, List<AppInfo>> hashMap = new HashMap<Character, List<AppInfo>>(AppIndexer.groupByInitial(AppConstants.installedApps));
            List<AppInfo> recentApp = getRecentApps(this, AppConstants.installedApps);
            if (recentApp != null && recentApp.size() > 0) {
                hashMap.put('%',recentApp);
            }
            adatper.updateGroups(hashMap);
        }
    }

    /**
     * Deselecting removes the first package that matches ignoring case. Selecting is refused once
     * five are chosen. The preference string is then rebuilt from scratch, keeping only packages
     * that are still installed, e.g. ["a.b","c.d"] is saved as "a.b;c.d;". The count text uses the
     * full size of selectedPackages.
     */
    private void toggleSelect(AppInfo model) {
        // select or de-select app
        if (model.isSelectState()) {
            model.setSelectState(false);
            for (int i = 0; i < selectedPackages.size(); i++) {
                if (selectedPackages.get(i).equalsIgnoreCase(model.getPackageName())) {
                    selectedPackages.remove(i);
                    break;
                }
            }
        } else {
            // no more than five apps can be selected
            if (selectedPackages.size() > 4) {
                Toast.makeText(QuickStartSelectAppActivity.this, R.string.most_number_quick_start, Toast.LENGTH_SHORT).show();
                return;
            }
            model.setSelectState(true);
            // An exact-match check, so re-selecting a package already in the list does not add it
            // twice.
            if (!selectedPackages.contains(model.getPackageName())) {
                selectedPackages.add(model.getPackageName());
            }
        }

        // save selection results to sp
        String appNames = "";
        for (int i = 0; i < selectedPackages.size(); i++) {
            if (AppUtils.isPackageInstalled(this, selectedPackages.get(i))) {
                appNames += selectedPackages.get(i) + ";";
            }
        }
        PrefsHelper.putString(AppConstants.quickStartApps, appNames);
        String text = getResources().getString(R.string.have_chose).replace("N", String.valueOf(selectedPackages.size()));
        numberText.setText(text);
        numberText2.setText(text);

    }


    //get recent app from top to bottom
    public static List<AppInfo> getRecentApps(Context context,List<AppInfo> appInfos) {
        List<AppInfo> newAppInfos = new ArrayList<AppInfo>();
        if (appInfos != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RecentTaskInfo> runningTasks = am.getRecentTasks(8, 0);
            String pkgname = "";
            for (int i = 0; i < runningTasks.size(); i++) {
                // A task whose base intent has no component is skipped.
                if (runningTasks.get(i).baseIntent.getComponent() == null) {
                    continue;
                }
                pkgname = runningTasks.get(i).baseIntent.getComponent().getPackageName();
                if (pkgname.equals(context.getPackageName())) {
                    continue;
                }
                // A linear scan with exact, case-sensitive equality that stops at the first match.
                for(int j=0;j<appInfos.size();j++){
                    AppInfo appinfo = appInfos.get(j);
                    if (pkgname.equals(appinfo.getPackageName())) {
                        newAppInfos.add(appinfo);
                        break;
                    }
                }
            }
        }
        return newAppInfos;
    }


    /**
     * Splits the stored string on ";", where trailing empty pieces are dropped, so "a.b;c.d;"
     * yields ["a.b","c.d"]. An empty stored string yields one empty piece, which the check below
     * skips, as it does packages that are no longer installed. Matches are appended to
     * selectedPackages.
     */
    public void loadSelected() {
        // get selected apps from shared prefs
        String rawQuickStartApps = PrefsHelper.getString2(AppConstants.quickStartApps, "");
        String[] apps = rawQuickStartApps.split(";");
        for (int i = 0; i < apps.length; i++) {
            if (!apps[i].equals("") && AppUtils.isPackageInstalled(this, apps[i])) {
                selectedPackages.add(apps[i]);
            }
        }

        // The shared list is cleared and refilled in place rather than replaced, so any holder of
        // the same list object sees the rebuilt contents.
        if (AppConstants.installedApps == null) {
            AppConstants.installedApps = new ArrayList<>();
        } else {
            AppConstants.installedApps.clear();
        }

        // get installed apps from PackageManager
        PackageManager pm = getPackageManager();
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // MAIN plus LAUNCHER returns one ResolveInfo per launcher activity, so a package with
        // several such activities appears more than once; the scan below keeps only its first
        // entry.
        List<ResolveInfo> apps1 = pm.queryIntentActivities(resolveIntent, 0);
        if (AppConstants.installedApps != null) {
            for (ResolveInfo resolveInfo : apps1) {
                String pkg = resolveInfo.activityInfo.packageName;
                String appName = resolveInfo.loadLabel(pm).toString();
                // Entries with an empty package name or an empty label are left out.
                if (!TextUtils.isEmpty(pkg) && !TextUtils.isEmpty(appName)) {
                    AppInfo appInfo = new AppInfo();
                    appInfo.setPackageName(pkg);
                    appInfo.setAppName(appName);
                    // The select state comes from the stored packages, matched ignoring case.
                    for (int i = 0; i < selectedPackages.size(); i++) {
                        if (selectedPackages.get(i).equalsIgnoreCase(pkg)) {
                            appInfo.setSelectState(true);
                            break;
                        }
                    }
                    // Removes duplicate packages by exact name, scanning everything added so far,
                    // which costs n² comparisons over the launcher list.
                    boolean isContain = false;
                    int count = AppConstants.installedApps.size();
                    for (int i = 0; i < count; i++) {
                        AppInfo app = AppConstants.installedApps.get(i);
                        if (app.getPackageName().equals(pkg)) {
                            isContain = true;
                            break;
                        }
                    }
                    if (!isContain) {
                        AppConstants.installedApps.add(appInfo);

                    }

                }

            }

        }
    }

    private void initCancelButton() {
        cancelButton = (ImageView) findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cancel button goes through onBackPressed, so the cancel button and the back
                // key both finish the screen the same way.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Finishes with the hold/fade_out transition. When the screen was opened from the box,
        // fromBox is reset and MainActivity is started from the application context; that context
        // is not an activity, so FLAG_ACTIVITY_NEW_TASK is needed.
        QuickStartSelectAppActivity.this.finish();
        QuickStartSelectAppActivity.this.overridePendingTransition(R.anim.hold, R.anim.fade_out);
        if(fromBox) {
            try {
                fromBox = false;
                Intent intent = new Intent(QuickStartSelectAppActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                LockerApplication.getAppContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    private void initSetButton() {
        setButton = (ImageView) findViewById(R.id.btn_set);
        setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NotificationUtils.openNotificationAccessSettings(QuickStartSelectAppActivity.this);
            }
        });
    }

    /**
     * Backs the panel grid with its own list of the selected AppInfo objects from the shared list,
     * rebuilt on each refresh. Tapping an icon toggles that app and refreshes from the shared
     * list, so a deselected app drops out of the grid.
     */
    class AppGridAdapter extends BaseAdapter {

        List<AppInfo> selectedApps = new ArrayList<>();
        Context context;

        public AppGridAdapter(Context context, ArrayList<AppInfo> apps) {
            selectedApps.clear();
            for (int i = 0; i < apps.size(); i++) {
                if (apps.get(i).isSelectState()) {
                    selectedApps.add(apps.get(i));
                }
            }
            this.context = context;
        }

        /**
         * A null list keeps the previous contents but still notifies the grid.
         */
        public void refresh(List<AppInfo> models) {
            if (models != null) {
                selectedApps.clear();
                for (int i = 0; i < models.size(); i++) {
                    if (models.get(i).isSelectState()) {
                        selectedApps.add(models.get(i));
                    }
                }
            }
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return selectedApps.size();
        }

        @Override
        public Object getItem(int i) {
            return selectedApps.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The item id is simply the position.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A fresh view is inflated on every call; the recycled view passed in is not reused.
            View collectionView = View.inflate(context, R.layout.foto_apps_customize_application, null);
            BubbleView appIconView = (BubbleView) collectionView.findViewById(R.id.bubb);
            appIconView.setClickViewLisener(new BubbleView.OnAppSelectedListener() {
                @Override
                public void onAppSelected(AppInfo model) {
                    toggleSelect(model);
                    adapter.refresh(AppConstants.installedApps);
                }
            });
            appIconView.setModel(selectedApps.get(i));
            return collectionView;
        }
    }
}
