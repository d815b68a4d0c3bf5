/*
 * Screen where the user chooses which launcher apps are selected, with the choice stored as a
 * semicolon-joined package string in preferences. onCreate loads the installed apps into the
 * shared static AppConstants.installedApps and marks the saved ones selected. It then builds a
 * letter-grouped list of all apps and a slide-in grid panel of only the selected ones. Both views
 * show the same AppInfo objects, so a toggle in either one goes through toggleSelect, which flips
 * selectState, updates selectedPackages and rewrites the preference; the other view is refreshed
 * when the panel opens or closes.
 */
package com.brinedor.locker.notification.reminder;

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
import com.brinedor.locker.Utils.NotificationUtils;
import com.brinedor.locker.activity.FullscreenActivity;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.locker.wallpaper.views.WallPaperBlurView;
import com.brinedor.lockeryqnn.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectAppActivity extends FullscreenActivity {

    private GridView gridView;
    private SelectedAppAdapter gridAdapter;
    private SortAppsCustomizeView sortCustomizeView;

    private TextView numberText2;
    private TextView numberText;
    private ImageView cancelButton;
    private ImageView settingButton;

    private RelativeLayout numberRow;
    private RelativeLayout numberRow2;

    private RelativeLayout selectedPanel;
    private FrameLayout maskLayout;

    /**
     * Package names chosen so far, seeded from preferences by loadAppList and kept in step with
     * each AppInfo's selectState by toggleSelect; its size drives the count labels.
     */
    private ArrayList<String> selectedPackages = new ArrayList<String>();
    /**
     * True while the panel show or hide animation runs, so taps on the number rows or the mask are
     * ignored until onAnimationEnd clears it.
     */
    private boolean animating = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView: the SortAppsCustomizeView inflated there groups
        // AppConstants.installedApps in its constructor, and the grid adapter built later copies
        // the selected entries.
        loadAppList();

        setContentView(R.layout.activity_select_app);
        initViews();
        // Swaps in a grouping that also carries the recent-apps group, which the view's
        // constructor did not build.
        initSortView();
        initBlurBackground();
        initCancelButton();
        initSetButton();
        initGrid();

        //通知广播，应用列表加载完成
        Intent intent = new Intent();
        intent.setAction(AppConstants.loadAppPackageComplete);
        sendBroadcast(intent);
    }


    private void initViews() {
        selectedPanel = (RelativeLayout) findViewById(R.id.rel_has_select);
        maskLayout = (FrameLayout) findViewById(R.id.ly_mask);

        numberText = (TextView) findViewById(R.id.txt_number);
        numberText2 = (TextView) findViewById(R.id.txt_number2);
        // The have_chose text carries the placeholder N, which is replaced by the count, so with
        // three packages selected every N becomes 3.
        String chose = this.getResources().getString(R.string.have_chose).replace("N", String.valueOf(selectedPackages.size()));
        numberText.setText(chose);
        numberText2.setText(chose);



        numberRow2 = (RelativeLayout) findViewById(R.id.lin_number2);

        numberRow = (RelativeLayout) findViewById(R.id.lin_number);
        //展开列表按钮
        numberRow2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!animating) {
                    // Rebuilt from installedApps before showing, so the grid includes toggles made
                    // in the grouped list since it was last shown.
                    gridAdapter.refresh(AppConstants.installedApps);
                    Animation showAnim = AnimationUtils.loadAnimation(SelectAppActivity.this, R.anim.push_down_in);
                    showAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            animating = true;
                            numberRow2.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The mask becomes clickable only once the panel has fully slid in, so
                            // it cannot start a hide mid-animation.
                            maskLayout.setVisibility(View.VISIBLE);
                            animating = false;
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    selectedPanel.setVisibility(View.VISIBLE);
                    selectedPanel.startAnimation(showAnim);
                }
            }
        });

        //收起列表按钮, 点击特定区域，收起列表
        numberRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!animating) {
                    // The grouped list is redrawn so bubbles deselected in the panel show as
                    // unselected before the panel hides.
                    sortCustomizeView.getAppListAdatper().notifyDataSetChanged();
                    hideSelectedPanel();
                }
            }
        });
        maskLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!animating) {
                    sortCustomizeView.getAppListAdatper().notifyDataSetChanged();
                    hideSelectedPanel();
                }
            }
        });

    }

    /**
     * Slides the panel out; when the animation ends, the expand row comes back and the mask is
     * removed so taps reach the list again.
     */
    private void hideSelectedPanel() {
        Animation hideAnim = AnimationUtils.loadAnimation(SelectAppActivity.this, R.anim.push_down_out);
        hideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                numberRow2.setVisibility(View.VISIBLE);
                maskLayout.setVisibility(View.GONE);
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        selectedPanel.setVisibility(View.GONE);
        selectedPanel.startAnimation(hideAnim);
    }

    private void initGrid() {
        gridView = (GridView) findViewById(R.id.gridview);
        //选中应用列表适配器
        gridAdapter = new SelectedAppAdapter(this,AppConstants.installedApps);
        gridView.setAdapter(gridAdapter);
    }

    private void initBlurBackground() {
        WallPaperBlurView blurView = (WallPaperBlurView) findViewById(R.id.blur_bg);
        blurView.refreshBlur();
        WallPaperBlurView blurView2 = (WallPaperBlurView) findViewById(R.id.blur_bg2);
        blurView2.refreshBlur();

    }

    private void initSortView() {

        sortCustomizeView = (SortAppsCustomizeView) findViewById(R.id.foto_sort_customize_pane_content);
        sortCustomizeView.setClickViewLisener(new SortAppsCustomizeView.OnAppClickListener() {
            @Override
            public void onAppClick(AppInfo info) {
                toggleSelect(info);
                sortCustomizeView.getAppListAdatper().notifyDataSetChanged();
            }
        });

        //最近使用的应用放在 '%' 分组
        SortAppsCustomizeView.LetterIndexAdapter letterAdapter = sortCustomizeView.getAppListAdatper();
        if (null != letterAdapter) {

            // Recent apps are added under '%' only when there is at least one, so no empty group
            // or sidebar slot appears; the cast holds because findRecentApps always builds an
            // ArrayList.
            HashMap<Character, ArrayList<AppInfo>> groups = AppIndexer.groupByInitial(AppConstants.installedApps);
            List<AppInfo> recentApps = findRecentApps(this, AppConstants.installedApps);
            if (null != recentApps && 0 < recentApps.size()) {
                groups.put('%', (ArrayList<AppInfo>) recentApps);
            }
            // updateGroups installs a fresh adapter on the list, which is why later code fetches
            // it again through getAppListAdatper instead of keeping this reference.
            letterAdapter.updateGroups(groups);
        }

    }

    /**
     * Flips one app's state and mirrors it into selectedPackages: deselecting removes the first
     * case-insensitive match, while selecting appends only if the exact name is absent.
     */
    private void toggleSelect(AppInfo info) {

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
        String s = "";

        // Only packages still installed are written, each followed by ';', so with a.b and c.d
        // both installed the stored value is a.b;c.d; while the count label below uses the full
        // list size.
        for (int i = 0; i < selectedPackages.size(); i++) {
            if (AppUtils.isPackageInstalled(SelectAppActivity.this, selectedPackages.get(i)))
                s += selectedPackages.get(i) + ";";
        }

        PrefsHelper.putString(AppConstants.appPackageList, s);

        if (Build.VERSION.SDK_INT < 18) {
            sendBroadcast(new Intent("UPDATE_APP_STATE"));
        }


        String chose = this.getResources().getString(R.string.have_chose).replace("N", String.valueOf(selectedPackages.size()));
        numberText.setText(chose);
        numberText2.setText(chose);

    }

    /**
     * Asks ActivityManager for up to 8 recent tasks and maps each task's base package, except this
     * app's own, to the first matching entry of installedApps, keeping task order; packages not in
     * the list are dropped, and a null list gives an empty result.
     */
    public static List<AppInfo> findRecentApps(Context context, List<AppInfo> installedApps) {
        List<AppInfo> mRecentApps = new ArrayList<AppInfo>();
        if (null != installedApps) {

            List<ActivityManager.RecentTaskInfo> tasks = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRecentTasks(8, 0);
            for (int i = 0; i < tasks.size(); i++) {
                // A task whose base intent has no component is skipped.
                if (tasks.get(i).baseIntent.getComponent() == null) {
                    continue;
                }
                String packageName = tasks.get(i).baseIntent.getComponent().getPackageName();
                if (packageName.equals(context.getPackageName())) {
                    continue;
                }
                for (int j = 0; j < installedApps.size(); j++) {
                    AppInfo appitem = (AppInfo) installedApps.get(j);
                    if (packageName.equals(appitem.getPackageName())) {
                        mRecentApps.add(appitem);
                        break;
                    }
                }
            }
        }
        return mRecentApps;
    }

    /**
     * Reads the saved selection into selectedPackages, appending without clearing it, then
     * rebuilds the shared installedApps list from every activity that answers MAIN with the
     * LAUNCHER category.
     */
    public void loadAppList() {
        String savedPackages = PrefsHelper.getString2(AppConstants.appPackageList, "");
        // split drops trailing empty strings, so a.b;c.d; gives two names, while an empty
        // preference gives one empty string, which the check below skips.
        String[] packageNames = savedPackages.split(";");
        for (int i = 0; i < packageNames.length; i++) {
            if (!packageNames[i].equals("")) {
                if (AppUtils.isPackageInstalled(this, packageNames[i]))
                    selectedPackages.add(packageNames[i]);
            }
        }

        // The static list is reused when it already exists, so other holders of the same reference
        // see it emptied and refilled.
        if (AppConstants.installedApps == null)
            AppConstants.installedApps = new ArrayList<AppInfo>();

        else
            AppConstants.installedApps.clear();

        PackageManager manager = getPackageManager();

        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> apps = manager.queryIntentActivities(mainIntent, 0);

        if (AppConstants.installedApps != null) {
            for (ResolveInfo info : apps) {
                String packname = info.activityInfo.packageName;
                // loadLabel may return any CharSequence, including styled text, so it is converted
                // to a plain String.
                String name = info.loadLabel(manager).toString();
                if (!TextUtils.isEmpty(packname) && !TextUtils.isEmpty(name)) {
                    AppInfo bInfo = new AppInfo();
                    bInfo.setPackageName(packname);
                    bInfo.setAppName(name);
                    // Saved names match case-insensitively here, as in toggleSelect's removal.
                    for (int i = 0; i < selectedPackages.size(); i++) {
                        if (selectedPackages.get(i).equalsIgnoreCase(packname)) {
                            bInfo.setSelectState(true);
                            break;
                        }
                    }

                    // An app with several launcher activities yields several ResolveInfo entries;
                    // only the first one for each package is kept, with that activity's label.
                    boolean flag = false;
                    int size = AppConstants.installedApps.size();
                    for (int i = 0; i < size; i++) {
                        String packagename = AppConstants.installedApps.get(i).getPackageName();
                        if (packagename.equals(packname)) {
                            flag = true;
                            break;
                        }
                    }
                    if (!flag)
                        AppConstants.installedApps.add(bInfo);
                }
            }
        }

    }

    private void initCancelButton() {
        cancelButton = (ImageView) findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Finishes directly, so the back key and the cancel button both just close the screen.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    private void initSetButton() {
        settingButton = (ImageView) findViewById(R.id.btn_set);
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NotificationUtils.openNotificationAccessSettings(SelectAppActivity.this);
            }
        });
    }


    /**
     * Backs the panel grid with a snapshot of the entries whose selectState is true; the list is
     * not live, so refresh must be called after toggles.
     */
    class SelectedAppAdapter extends BaseAdapter {
        Context context;
        List<AppInfo> selectedApps = new ArrayList<AppInfo>();

        public SelectedAppAdapter(Context context, ArrayList<AppInfo> appinfos) {
            selectedApps.clear();
            for (int i = 0; i < appinfos.size(); i++) {
                if (appinfos.get(i).isSelectState())
                    selectedApps.add(appinfos.get(i));
            }
            this.context = context;

        }

        public void refresh(List<AppInfo> appinfos) {
            if (null != appinfos) {
                selectedApps.clear();
                for (int i = 0; i < appinfos.size(); i++) {
                    if (appinfos.get(i).isSelectState())
                        selectedApps.add(appinfos.get(i));
                }
            }
            // Notifies even for a null argument, leaving the previous snapshot in place.
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return selectedApps.size();
        }

        @Override
        public Object getItem(int position) {
            return selectedApps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            // A fresh row is inflated on every call instead of reusing convertView, so each
            // bubble's listener matches its own position.
            View view = View.inflate(context, R.layout.foto_apps_customize_application, null);

            BubbleView bubb = (BubbleView) view.findViewById(R.id.bubb);
            bubb.setClickViewLisener(new BubbleView.OnAppSelectedListener() {
                @Override
                public void onAppSelected(AppInfo info) {

                    // Entries here are selected, so a tap deselects the app and the refresh drops
                    // it from the grid at once.
                    toggleSelect(info);
                    gridAdapter.refresh(AppConstants.installedApps);

                }
            });
            bubb.setModel(selectedApps.get(position));
            return view;
        }
    }

}
