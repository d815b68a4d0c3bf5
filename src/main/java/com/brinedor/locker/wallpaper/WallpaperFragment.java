/*
 * Shows one wallpaper category as a list and opens a full-screen preview when an item is tapped.
 * onCreate reads the category from the fragment arguments. onCreateView asks the WallpaperManager
 * singleton for a page of that category. Its callback stores the returned paging position, then
 * rebuilds the list from the manager's cached wallpapers for the category. For category id 0, an
 * ad placeholder may be pushed to the top of the list when a native ad is ready within a
 * configured time window.
 */
package com.brinedor.locker.wallpaper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.flurry.android.FlurryAgent;
import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.locker.ads.EventLogger;
import com.brinedor.locker.ads.WallpaperListAdManager;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.theme.LockConfigManager;
import com.brinedor.locker.theme.views.model.LockConfigInfo;
import com.brinedor.locker.views.FooterView;
import com.brinedor.locker.wallpaper.model.CateModel;
import com.brinedor.locker.wallpaper.model.WallpaperModel;
import com.brinedor.lockeryqnn.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class WallpaperFragment extends Fragment {
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private CateModel cateModel;
    private ArrayList<WallpaperModel> wallpapers = new ArrayList<>();
    private WallpaperListAdapter wallpaperAdapter;
    private Context context;
    private FooterView footerView;
    private ListView listView;
    private ViewGroup rootView;
    private ProgressBar progressBar;

    /**
     * pageIndex and pageCursor start at 0 and are replaced only by values the manager returns on a
     * successful load, so a failed request keeps the previous paging position.
     */
    private int       pageIndex;
    private long      pageCursor;

    public static WallpaperFragment newInstance(Context context, CateModel model) {
        WallpaperFragment fragment = new WallpaperFragment();
        Bundle args = new Bundle();
        args.putSerializable("BUNDLE_CATEMODEL", model);
        fragment.setArguments(args);
        // The context is stored on the instance rather than in the arguments; onCreateView
        // overwrites it with the hosting activity.
        fragment.context = context;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.v("WallpaperFragment", "WallpaperFragmentonCreate");
        Bundle args = getArguments();
        // If the arguments or the key are missing, cateModel stays null and loadWallpapers then
        // does nothing.
        if (args != null) {
            if (args.containsKey("BUNDLE_CATEMODEL")) {
                cateModel = (CateModel) args.getSerializable("BUNDLE_CATEMODEL");
            }
        }

        // The load callback later sets the footer to status 1 and hides it.
        footerView = new FooterView(getActivity());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clear the support library's child fragment manager through reflection
        try {
            // Sets the Fragment's private mChildFragmentManager field to null by reflection after
            // detach. Any failure, such as the field not existing in this support library, is
            // swallowed so detach still completes.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }catch(Exception e){
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private WallpaperManager getDataManager() {
        return WallpaperManager.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.v("WallpaperFragment", "WallpaperFragmentonCreateView");
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_wallpaper, container, false);

        // Reassigned here so the adapter and the click intent use the activity the fragment is
        // attached to.
        context = getActivity();
        listView = (ListView) rootView.findViewById(R.id.listview);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar);
        // Each view creation starts a load from the stored pageIndex and pageCursor, so a
        // recreated view requests from the last successful position.
        loadWallpapers();

        return rootView;
    }

    private void loadWallpapers() {
        if (cateModel != null) {
            progressBar.setVisibility(View.VISIBLE);
            WallpaperManager manager = getDataManager();
            // Requests a page size of 30 for the category's id.
            manager.requestCateWallpapers(cateModel.cateID, pageIndex, 30, pageCursor, new WallpaperManager.OnCateWallpapersLoadedListener() {
                @Override
                public void onCateWallpapersLoaded(boolean success, int cateId, int pageIndex_, long pageCursor_) {
                    Log.v("WallpaperFragment","WallpaperFragment requestCateItemsCompleted: "+success);
                    if (success) {
                        // Only success advances the paging state, but refreshList runs either way,
                        // so whatever the manager already has cached is still shown.
                        pageIndex = pageIndex_;
                        pageCursor = pageCursor_;
                    }
                    refreshList();
                    footerView.setStatus(1);
                    footerView.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    private ArrayList<WallpaperModel> getCachedWallpapers() {
        WallpaperManager manager = getDataManager();
        ArrayList<WallpaperModel> wallpaperItems = manager.getCateWallpapers(cateModel.cateID);
        if(wallpaperItems == null) {
            // A missing cache entry becomes an empty list, so callers never receive null.
            wallpaperItems = new ArrayList<>();
        }
        return wallpaperItems;
    }

    private void refreshList() {
        wallpapers = getCachedWallpapers();
        if (wallpapers != null) {
            // The adapter and its click listener are built once, on the first refresh; later
            // refreshes only hand the new list over through setData.
            if (this.wallpaperAdapter == null) {
                this.wallpaperAdapter = new WallpaperListAdapter(this.context, wallpapers);
                this.wallpaperAdapter.setListener(new com.brinedor.locker.wallpaper.WallpaperListAdapter.OnWallpaperClickListener() {
                    @Override
                    public void onWallpaperClick(WallpaperModel item) {

                        if (item != null ) {
                            Intent intent = new Intent(WallpaperFragment.this.context, WallpaperImageShowActivity.class);
                            Bundle bundle = new Bundle();
                            // Passes the fragment's whole current list along with the tapped item,
                            // including the ad placeholder when one was inserted.
                            bundle.putSerializable("wallpaperItems", WallpaperFragment.this.wallpapers);
                            bundle.putSerializable("wallpaper", item);
                            intent.putExtras(bundle);
                            // NEW_TASK is set on the launch flags.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            // The fade_in/hold pair matches the hold/fade_out pair the preview
                            // activity uses when it closes.
                            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.hold);
                        }
                    }
                });
                this.listView.setAdapter(this.wallpaperAdapter);
            } else{
                this.wallpaperAdapter.setData(wallpapers);
            }

            // Only category id 0 is considered for an ad.
            if (cateModel.cateID == 0){
                insertAdIfNeeded();
            }
        }
    }

    private void insertAdIfNeeded(){
        LockConfigInfo info = LockConfigManager.getInstance().getConfigInfo();
        // The ad time window defaults to 30 minutes when no config info is available.
        int minutes = info == null ? 30 : info.getaThemeCacheTime();
        if(AppUtils.isWithinMinutes(AppConstants.getThemeAdLastTime, minutes,getContext())) {
            // The native ad must exist, report itself loaded, and the manager must not report a
            // failure.
            if (WallpaperListAdManager.getInstance().getNativeAd() != null && WallpaperListAdManager.getInstance().getNativeAd().isAdLoaded() && !WallpaperListAdManager.getInstance().isAdFailed()){
                // Insert an ad placeholder item at the top of the list
                WallpaperModel wallpaperModel = new WallpaperModel();
                wallpaperModel.thumb_url = "!!wallpaper_ad_url";
                // The placeholder carries only a fixed marker in thumb_url. It is inserted at
                // index 0 so it shows first.
                wallpapers.add(0, wallpaperModel);

                // Analytics errors, including any Throwable, are swallowed so the list update
                // below still runs.
                try {
                    FlurryAgent.logEvent("WallPaperListAdShow_展示壁纸列表广告");
                    EventLogger.logEvent2("WallPaperListAdShow_展示壁纸列表广告");
                } catch (Throwable t) {
                }

                wallpaperAdapter.setData(wallpapers);
            }
        }
    }
}
