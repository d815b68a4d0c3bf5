/*
 * Lets the user pick which launchable apps are stored under the acceleratedAppPackage preference,
 * and shows the picks both in an indexed, sortable app pane and in a grid of selected apps.
 * onCreate calls initAppList first. It loads the stored package names and rebuilds the shared
 * AppConstants.installedApps list, and every later init step reads that list. A tap on an app in
 * either view goes through toggleAppSelection. That method flips the app's AppInfo state, keeps
 * selectedPackages in step, rewrites the preference and refreshes both views. The selected-apps
 * panel slides in and out, and the shared animating flag ignores taps while a slide is running.
 */
package com.brinedor.locker.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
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

import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.locker.notification.reminder.AppIndexer;
import com.brinedor.locker.notification.reminder.AppInfo;
import com.brinedor.locker.notification.reminder.BubbleView;
import com.brinedor.locker.notification.reminder.SortAppsCustomizeView;
import com.brinedor.locker.wallpaper.views.WallPaperBlurView;
import com.brinedor.lockeryqnn.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectAppForNotAcceleratedActivity extends FullscreenActivity {

    private RelativeLayout linNumber2;
    private RelativeLayout linNumber;
    private TextView numberText;
    private TextView numberText2;
    private ImageView cancelButton;
    private SortAppsCustomizeView sortAppsView;
    private GridView gridView;
    private FrameLayout maskLayout;
    private RelativeLayout relHasSelect;
    private SelectedAppsAdapter adapter;
    /**
     * True while the panel's show or hide animation runs, so taps on the bar or mask cannot start
     * a second, overlapping animation.
     */
    private boolean animating = false;
    /**
     * Package names currently chosen. Seeded from the preference in initAppList, then changed only
     * by toggleAppSelection. The add path checks for duplicates, so each name appears at most
     * once.
     */
    private ArrayList<String> selectedPackages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before initSortPane and initGrid, because both read AppConstants.installedApps
        // and the select flags this call fills in.
        initAppList();

        setContentView(R.layout.activity_not_accelerated);

        initViews();

        initSortPane();

        initBlurBackgrounds();

        initCancelButton();

        initGrid();

        // Sent only after the shared app list is built, so receivers of loadAppPackageComplete can
        // read a filled list.
        Intent intent = new Intent();
        intent.setAction(AppConstants.loadAppPackageComplete);
        sendBroadcast(intent);
    }

    private void initGrid() {
        gridView = (GridView) findViewById(R.id.gridview);
        adapter = new SelectedAppsAdapter(this, AppConstants.installedApps);
        gridView.setAdapter(adapter);
    }

    private void initBlurBackgrounds() {
        ((WallPaperBlurView) this.findViewById(R.id.blur_bg)).refreshBlur();
        ((WallPaperBlurView) this.findViewById(R.id.blur_bg2)).refreshBlur();
    }

    private void initViews() {
        relHasSelect = (RelativeLayout) findViewById(R.id.rel_has_select);
        maskLayout = (FrameLayout) findViewById(R.id.ly_mask);
        numberText = (TextView) findViewById(R.id.txt_number);
        numberText2 = (TextView) findViewById(R.id.txt_number2);
        // Every "N" in the have_chose text is replaced by the count; for example, with 3 apps
        // chosen each "N" becomes "3".
        String countString = this.getResources().getString(R.string.have_chose).replace("N", String.valueOf(selectedPackages.size()));
        numberText.setText(countString);
        numberText2.setText(countString);
        linNumber2 = (RelativeLayout) findViewById(R.id.lin_number2);
        linNumber = (RelativeLayout) findViewById(R.id.lin_number);

        // Opening the panel: the push_down_in animation hides this collapsed bar at its start and
        // shows the tap-to-close mask at its end.
        linNumber2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!animating) {
                    Animation inAnimation = AnimationUtils.loadAnimation(SelectAppForNotAcceleratedActivity.this, R.anim.push_down_in);
                    inAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            animating = true;
                            linNumber2.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            maskLayout.setVisibility(View.VISIBLE);
                            animating = false;
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    // The panel is made visible before the animation starts so the slide-in is
                    // drawn.
                    relHasSelect.setVisibility(View.VISIBLE);
                    relHasSelect.startAnimation(inAnimation);
                }
            }
        });

        // The expanded bar and the mask both close the panel, and both are ignored while an
        // animation is running.
        linNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!animating) {
                    hideSelectPanel();
                }
            }
        });

        maskLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!animating) {
                    hideSelectPanel();
                }
            }
        });
    }

    /**
     * Reverse of the open path: the panel is hidden and plays push_down_out, and at the end the
     * collapsed bar comes back and the mask goes away.
     */
    private void hideSelectPanel() {
        Animation outAnimation = AnimationUtils.loadAnimation(SelectAppForNotAcceleratedActivity.this, R.anim.push_down_out);
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                linNumber2.setVisibility(View.VISIBLE);
                maskLayout.setVisibility(View.GONE);
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        relHasSelect.setVisibility(View.GONE);
        relHasSelect.startAnimation(outAnimation);
    }

    /**
     * Flips the app's selection and persists it. Removal matches names ignoring case and stops at
     * the first hit, while adding uses a case-sensitive contains check. Both views are refreshed
     * afterwards; the grid re-filters installedApps, so a deselected app drops out of it.
     */
    private void toggleAppSelection(AppInfo info) {
        if (info.isSelectState()) {
            info.setSelectState(false);

            for (int i = 0; i < selectedPackages.size(); i++) {
                if (selectedPackages.get(i).equalsIgnoreCase(info.getPackageName())) {
                    selectedPackages.remove(i);
                    break;
                }
            }

        } else {
            info.setSelectState(true);

            if (!selectedPackages.contains(info.getPackageName())) {
                selectedPackages.add(info.getPackageName());
            }

        }
        // Rebuilt from scratch on every toggle: each still-installed package followed by ";", so
        // [a.b, c.d] gives "a.b;c.d;". Uninstalled names are left out of the preference but stay
        // in selectedPackages.
        String apps = "";


        for (int i = 0; i < selectedPackages.size(); i++) {

            if (AppUtils.isPackageInstalled(this, selectedPackages.get(i))) {
                apps = apps + selectedPackages.get(i) + ";";
            }

        }

        PrefsHelper.putString(AppConstants.acceleratedAppPackage, apps);

        // The UPDATE_APP_STATE broadcast is sent only below API 18; from 18 up, nothing is
        // broadcast here.
        if (Build.VERSION.SDK_INT < 18) {
            this.sendBroadcast(new Intent("UPDATE_APP_STATE"));
        }

        String countString = this.getResources().getString(R.string.have_chose).replace("N", String.valueOf(selectedPackages.size()));
        numberText.setText(countString);
        numberText2.setText(countString);
        // The sort pane shares the same AppInfo objects, so a redraw is enough to show the new
        // select state.
        sortAppsView.getAppListAdatper().notifyDataSetChanged();
        adapter.updateItems(AppConstants.installedApps);
    }

    /**
     * Routes taps in the indexed pane to toggleAppSelection and fills the pane's letter groups. If
     * the pane has no adapter, the groups are skipped but the tap listener is still set.
     */
    private void initSortPane() {
        sortAppsView = (SortAppsCustomizeView) findViewById(R.id.foto_sort_customize_pane_content);

        sortAppsView.setClickViewLisener(new SortAppsCustomizeView.OnAppClickListener() {
            @Override
            public void onAppClick(AppInfo info) {
                toggleAppSelection(info);
            }
        });
        SortAppsCustomizeView.LetterIndexAdapter adapter = sortAppsView.getAppListAdatper();

        if (adapter != null) {
            // The grouping result is copied into a new HashMap so the extra '%' group can be put
            // in without changing the map groupByInitial returned.
            HashMap<Character, List<AppInfo>> appGroups = new HashMap<Character, List<AppInfo>>(AppIndexer.groupByInitial(AppConstants.installedApps));
            List<AppInfo> recentApps = filterRecentApps(this, AppConstants.installedApps);
            // recently used apps get their own index group
            if (recentApps != null && recentApps.size() > 0)
                appGroups.put('%', recentApps);

            adapter.updateGroups(appGroups);
        }
    }

    private void initCancelButton() {
        cancelButton = (ImageView) this.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * The cancel button also comes here, so both exits finish with the hold/fade_out transition.
     */
    @Override
    public void onBackPressed() {
        finish();
        this.overridePendingTransition(R.anim.hold, R.anim.fade_out);
    }

    /**
     * Asks ActivityManager for at most 8 recent tasks and maps each task's base component package
     * to the first AppInfo in allApps with that name. The result follows recent-task order.
     * Packages not in allApps and this app's own package are skipped. Two tasks from one package
     * add that app twice. A null allApps gives an empty list, never null.
     */
    public static List<AppInfo> filterRecentApps(Context context, List<AppInfo> allApps) {

        List<AppInfo> recentApps = new ArrayList<AppInfo>();

        if (allApps == null)
            return recentApps;

        int maxTaskNum = 8;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RecentTaskInfo> recentTasks =
                am.getRecentTasks(maxTaskNum, 0);

        for (int t = 0; t < recentTasks.size(); t++) {

            ActivityManager.RecentTaskInfo task = recentTasks.get(t);
            Intent intent = task.baseIntent;
            // getComponent may be null for some base intents. Such tasks are skipped.
            if (intent == null || intent.getComponent() == null)
                continue;
            String packageName = intent.getComponent().getPackageName();

            if (packageName.equals(context.getPackageName()))
                continue;

            for (int j = 0; j < allApps.size(); j++) {
                AppInfo appInfo = allApps.get(j);
                if (packageName.equals(appInfo.getPackageName())) {
                    recentApps.add(appInfo);
                    break;
                }
            }
        }

        return recentApps;
    }

    /**
     * Reads the stored "pkg;pkg;" value and keeps only names of installed packages. It then
     * rebuilds the shared installedApps list from every MAIN/LAUNCHER activity, marking the apps
     * already chosen.
     */
    public void initAppList() {
        String packagesString = PrefsHelper.getString2(AppConstants.acceleratedAppPackage, "");
        String[] packages = packagesString.split(";");

        for (int i = 0; i < packages.length; i++) {

            // An empty stored value splits into one empty piece, which is skipped here.
            if (packages[i].equals("")) {
                continue;
            }

            if (AppUtils.isPackageInstalled(this, packages[i])) {
                selectedPackages.add(packages[i]);
            }
        }

        // The shared static list is reused and cleared, not replaced, so anything already holding
        // it sees the new contents and repeated opens do not stack entries.
        if (AppConstants.installedApps == null) {
            AppConstants.installedApps = new ArrayList<>();
        } else {
            AppConstants.installedApps.clear();
        }

        PackageManager pManager = this.getPackageManager();

        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        // One ResolveInfo per launcher activity, so a package with several launcher activities
        // comes back more than once.
        List<ResolveInfo> resolves = pManager.queryIntentActivities(mainIntent, 0);

        if (AppConstants.installedApps != null) {
            for (ResolveInfo info : resolves) {
                String packageNamec = info.activityInfo.packageName;
                // The label may be any CharSequence type, so it is converted to a plain String.
                String labelName = info.loadLabel(pManager).toString();

                // Entries with an empty package name or label are dropped.
                if (!TextUtils.isEmpty(packageNamec) && !TextUtils.isEmpty(labelName)) {
                    AppInfo app = new AppInfo();
                    app.setPackageName(packageNamec);
                    app.setAppName(labelName);

                    // Selection is matched ignoring case, like the removal path in
                    // toggleAppSelection.
                    for (int i = 0; i < selectedPackages.size(); i++) {
                        if (selectedPackages.get(i).equalsIgnoreCase(packageNamec)) {
                            app.setSelectState(true);
                            break;
                        }
                    }

                    // A linear scan dedupes by exact package name, so only the first launcher
                    // activity of each package is kept.
                    boolean found = false;
                    for (int index = 0, num = AppConstants.installedApps.size(); index < num; index++) {
                        AppInfo appInfo = AppConstants.installedApps.get(index);
                        if (appInfo.getPackageName().equals(app.getPackageName())) {
                            found = true;
                            break;
                        }
                    }

                    if (!found)
                        AppConstants.installedApps.add(app);
                }
            }
        }

    }

    /**
     * Grid adapter that holds only the AppInfo entries whose select flag is set, in the order of
     * the list it is given. It stores the same objects, so their state is shared with the sort
     * pane.
     */
    class SelectedAppsAdapter extends BaseAdapter {

        Context context;
        List<AppInfo> items = new ArrayList<AppInfo>();

        public SelectedAppsAdapter(Context context, ArrayList<AppInfo> items) {

            this.items.clear();

            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).isSelectState()) {
                    this.items.add(items.get(i));
                }
            }
            this.context = context;

        }

        /**
         * A null list keeps the current items but still notifies the grid.
         */
        public void updateItems(List<AppInfo> items) {
            if (items != null) {

                this.items.clear();

                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).isSelectState()) {
                        this.items.add(items.get(i));

                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {

            // The item id is just the position, so ids change when the filtered list shifts.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A fresh view is inflated on every call, so convertView is never reused. Tapping a
            // bubble here toggles that app, which in the grid means deselecting it.
            convertView = View.inflate(context, R.layout.foto_apps_customize_application, null);
            BubbleView bubbleText = (BubbleView) convertView.findViewById(R.id.bubb);
            bubbleText.setClickViewLisener(new BubbleView.OnAppSelectedListener() {
                @Override
                public void onAppSelected(AppInfo info) {
                    toggleAppSelection(info);
                }
            });

            AppInfo model = items.get(position);

            bubbleText.setModel(model);

            return convertView;
        }
    }
}
