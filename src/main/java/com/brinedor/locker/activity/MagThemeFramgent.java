/*
 * Shows the list of lock-screen themes: the user's own themes at first, then, once a remote theme
 * list is parsed, the remote themes in front of them, with an optional ad placeholder at the top.
 * onCreateView builds the list with setupListView and then calls loadThemes. loadThemes tries the
 * cached JSON first and then the network. With no connection it registers NetWorkReceiver and
 * shows a bar that links to settings, and the receiver calls loadThemes again once connectivity
 * returns. applyThemeData turns a JSON reply into themeList for the shared adapter, and Receiver
 * updates entries when a theme is used or downloaded.
 */
package com.brinedor.locker.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;
import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.locker.ads.EventLogger;
import com.brinedor.locker.ads.ThemeListAdManager;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.DataCache;
import com.brinedor.locker.theme.LockConfigManager;
import com.brinedor.locker.theme.ThemeDetailsActivity;
import com.brinedor.locker.theme.ThemeInfoParser;
import com.brinedor.locker.theme.ThemeListAdapter;
import com.brinedor.locker.theme.ThemeManager;
import com.brinedor.locker.theme.views.model.LockConfigInfo;
import com.brinedor.locker.theme.views.model.ThemeInfo;
import com.brinedor.lockeryqnn.R;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONObject;

public class MagThemeFramgent extends Fragment {
    private ThemeListAdapter adapter;
    private ListView listView;
    private DataCache cache;
    /**
     * Set by newInstance, then replaced with the host activity in onCreateView. All receiver
     * registration and broadcasts go through it.
     */
    private Context context;
    private RelativeLayout networkLayout;
    private LinearLayout headerView;
    /**
     * Backs the adapter. It is changed in place and passed to adapter.setThemes again after each
     * change.
     */
    private ArrayList<ThemeInfo> themeList;
    /**
     * Starts true and is set to false by NetWorkReceiver on the first connected broadcast, which
     * stops later reconnects from reloading.
     */
    private boolean needsDataLoad;
    private BroadcastReceiver netWorkReceiver;
    private BroadcastReceiver themeReceiver;
    private final String logTag = "MagThemeFramgent";
    private ViewGroup rootView;

    public MagThemeFramgent() {
        themeList = new ArrayList<>();
        needsDataLoad = true;
    }

    public static MagThemeFramgent newInstance(Context context) {
        MagThemeFramgent fragment = new MagThemeFramgent();
        // Set on the instance, not through arguments, so a fragment that the system recreates gets
        // its context only from onCreateView.
        fragment.context = context;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v(logTag, logTag + "onCreate");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.v(logTag, logTag + "onCreateView");
        rootView = (ViewGroup)inflater.inflate(R.layout.fragment_obrora_theme, container, false);
        listView = (ListView) rootView.findViewById(R.id.theme_obrora_list_view);
        networkLayout = (RelativeLayout) rootView.findViewById(R.id.network_layout);
        context = getActivity();
        cache = DataCache.getInstance(context);
        // Receivers belong to the fragment instance and survive view recreation, so the theme
        // receiver is registered only for the first view. netWorkReceiver is only created here;
        // loadThemes registers it when there is no network.
        if (netWorkReceiver == null) {
            netWorkReceiver = new NetWorkReceiver();
        }
        if (themeReceiver == null) {
            registerThemeReceiver();
        }

        // Must run before loadThemes, because applyThemeData writes to adapter and
        // setNetworkLayoutVisible resizes headerView.
        setupListView();

        loadThemes();
        return rootView;
    }

    private void registerThemeReceiver() {
        themeReceiver = new Receiver();
        IntentFilter filter = new IntentFilter();
        // Of these actions, Receiver acts on theme use and on download success.
        filter.addAction(AppConstants.themeUseAction);
        filter.addAction(AppConstants.themeDeleteAction);
        filter.addAction(AppConstants.themeDownloadSuccessAction);
        filter.addAction(AppConstants.lockerOpenKey);
        if (context != null) {
            context.registerReceiver(themeReceiver, filter);
        }
    }

    private void setupNetworkClick() {
        networkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system settings screen so the user can turn on a connection, and hides
                // the bar right away.
                Intent searchIntent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(searchIntent);
                setNetworkLayoutVisible(networkLayout, false);
            }
        });
    }

    /**
     * headerView is the list's first row and is 0 px tall by default. Showing the bar sets it to
     * 56 dp, which moves the list content down by that much, and hiding sets it back to 0.
     */
    private void setNetworkLayoutVisible(RelativeLayout networkLayout, boolean visible) {
        if (visible) {
            networkLayout.setVisibility(View.VISIBLE);
            AbsListView.LayoutParams layoutParam = (AbsListView.LayoutParams) headerView.getLayoutParams();
            layoutParam.height = AppUtils.dpToPx(context, 56.0F);
            headerView.setLayoutParams(layoutParam);
        } else {
            networkLayout.setVisibility(View.GONE);
            if (this.networkLayout.getVisibility() == View.GONE) {
                AbsListView.LayoutParams layoutParam = (AbsListView.LayoutParams) headerView.getLayoutParams();
                layoutParam.height = 0;
                headerView.setLayoutParams(layoutParam);
            }
        }
    }

    private void loadThemes() {
        // A cached list that parses to at least one theme skips the network. A missing entry, or
        // one that parses to nothing, falls through to fetching.
        JSONObject jsonObject = cache.getJson(AppConstants.themeOnlineLibJsonTag);
        boolean retrieveFromNet = true;
        if (jsonObject != null) {
            Log.v(logTag, logTag + "get data from Cache");
            retrieveFromNet = !applyThemeData(jsonObject);
        }
        if (retrieveFromNet) {
            boolean hasNet = TCommUtil.checkNetWorkConnection(context);
            // When offline, it listens for Wi-Fi and connectivity changes, shows the network bar
            // and keeps needsDataLoad true so NetWorkReceiver reloads on reconnect.
            if (!hasNet) {

                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(android.net.wifi.WifiManager.WIFI_STATE_CHANGED_ACTION);
                intentFilter.addAction(android.net.wifi.WifiManager.NETWORK_STATE_CHANGED_ACTION);
                intentFilter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);


                context.registerReceiver(netWorkReceiver, intentFilter);
                setNetworkLayoutVisible(networkLayout, true);
                needsDataLoad = true;
            } else {
                // Tells other components a list download has started. The callbacks below send the
                // matching success or fail broadcast.
                Intent themeListDownloadIntent = new Intent(AppConstants.themeListStartDownloadAction);
                context.sendBroadcast(themeListDownloadIntent);
                Log.v(logTag, logTag + "get data from server");
                String url = ThemeInfoParser.getThemeListUrl();
                com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
                // The library takes the timeout in milliseconds, so this is 20 seconds.
                client.setTimeout(20000);
                client.get(url, null, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        // Only a 200 reply that parses to at least one theme counts as success. A
                        // reply that parses to nothing sends neither the success nor the fail
                        // broadcast.
                        if (statusCode == 200 && response != null) {
                            if (applyThemeData(response)) {

                                Intent themeListDownloadSuccessIntent = new Intent(AppConstants.themeListDownloadSuccessAction);
                                context.sendBroadcast(themeListDownloadSuccessIntent);
                                setNetworkLayoutVisible(networkLayout, false);
                                try {
                                    // If the network was up from the start, the receiver was never
                                    // registered and unregistering it throws. That error is
                                    // ignored.
                                    context.unregisterReceiver(netWorkReceiver);
                                } catch (Exception ignored) {

                                }
                                // Replaces the cached copy, with a lifetime of 10 * 60, so a later
                                // loadThemes while the entry is still held uses it without
                                // fetching.
                                cache.remove(AppConstants.themeOnlineLibJsonTag);
                                cache.putJson(AppConstants.themeOnlineLibJsonTag, response, 10 * 60);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        if (errorResponse != null) {
                            Log.v(logTag, logTag + "onFailure errorResponse:" + errorResponse.toString());
                        }
                        // Only broadcasts the failure. The list keeps what it already showed.
                        Intent themeListDownloadFailIntent = new Intent(AppConstants.themeListDownloadFailAction);
                        context.sendBroadcast(themeListDownloadFailIntent);
                    }

                    // A reply that is not JSON, such as an HTML error page, arrives here.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        // Passes a null JSON body, so both kinds of failure share one path and
                        // send one broadcast.
                        onFailure(statusCode, headers, throwable, (JSONObject) null);
                    }
                });
            }
        }
    }

    private void setupListView() {
        // Each new view gets its own header and footer; the list contents and adapter are built
        // once.
        headerView = new LinearLayout(context);
        // Starts 0 px tall, so nothing shows until setNetworkLayoutVisible grows it.
        AbsListView.LayoutParams layoutParam = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, 0);
        headerView.setLayoutParams(layoutParam);
        headerView.setEnabled(false);
        listView.addHeaderView(headerView);

        LinearLayout footView = new LinearLayout(context);
        int height = TCommUtil.dip2px(context, 10.0f);
        footView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, height));
        footView.setEnabled(false);
        // Passing false makes the 10 dp footer non-selectable, while the header, added without
        // that flag, is only disabled.
        listView.addFooterView(footView, null, false);

        setupNetworkClick();

        // Until remote data is parsed, the list holds only the user's own themes.
        if (adapter == null) {
            ArrayList<ThemeInfo> myThemeList = ThemeManager.getInstance().getMyThemes();
            if (myThemeList != null && myThemeList.size() > 0) {
                themeList.addAll(myThemeList);
            }
            adapter = new ThemeListAdapter(context, themeList);
            adapter.setListener(createItemClickListener());
        }
        listView.setAdapter(adapter);
    }

    /**
     * Returns true only when parsing yields at least one theme; otherwise themeList and the
     * adapter stay as they were. For example, 3 parsed remote themes and 2 remaining local ones
     * give 5 rows, or 6 when the ad placeholder is added.
     */
    private boolean applyThemeData(JSONObject jsonObject) {
        boolean isSuccess;
        // Each load starts from the user's own themes, as the first one does; the parser removes
        // from them the themes that the remote list also has.
        ArrayList<ThemeInfo> localThemes = new ArrayList<ThemeInfo>();
        ArrayList<ThemeInfo> myThemeList = ThemeManager.getInstance().getMyThemes();
        if (myThemeList != null) {
            localThemes.addAll(myThemeList);
        }
        ArrayList<ThemeInfo> parsedThemeList = ThemeInfoParser.parseThemeList(localThemes, jsonObject);
        if (parsedThemeList != null && parsedThemeList.size() > 0) {
            // Parsed themes go in front of the local ones, replacing the list of an earlier load.
            themeList.clear();
            themeList.addAll(parsedThemeList);
            themeList.addAll(localThemes);
            // The ad window is 30 minutes by default, replaced by the config value whenever a
            // config is loaded.
            int maxMinuteCanReloadAD = 30;
            LockConfigInfo configInfo = LockConfigManager.getInstance().getConfigInfo();
            if (configInfo != null) {
                maxMinuteCanReloadAD = configInfo.getaThemeCacheTime();
            }
            // The ad placeholder is added only when the last ad fetch is within that window and
            // the native ad is loaded and not marked failed. It goes at index 0, ahead of the
            // remote themes.
            boolean hasCacheInTime = AppUtils.isWithinMinutes(AppConstants.getThemeAdLastTime, maxMinuteCanReloadAD, getContext());
            if (hasCacheInTime) {
                if (ThemeListAdManager.getInstance().getNativeAd() != null && ThemeListAdManager.getInstance().getNativeAd().isAdLoaded() && !ThemeListAdManager.getInstance().isAdFailed()) {
                    // Placeholder entry that the adapter shows as the list ad
                    ThemeInfo adInfo = new ThemeInfo();
                    adInfo.themeId = -1000000;
                    themeList.add(0, adInfo);
                    try {
                        // Errors from event logging are swallowed so they cannot stop the list
                        // update.
                        FlurryAgent.logEvent("ThemeListAdShow_展示主题列表广告");
                        EventLogger.logEvent2("ThemeListAdShow_展示主题列表广告");
                    } catch (Throwable throwable) {

                    }

                }
            }

            adapter.setThemes(themeList);
            isSuccess = true;
        } else {
            isSuccess = false;
        }
        return isSuccess;
    }


    /**
     * A null theme only logs. Otherwise the theme goes to ThemeDetailsActivity as a Serializable
     * extra under "ThemeInfo", and the details screen fades in.
     */
    private ThemeListAdapter.OnThemeClickListener createItemClickListener() {
        return new ThemeListAdapter.OnThemeClickListener() {
            @Override
            public void onThemeClick(ThemeInfo info) {
                if (info != null) {
                    Intent details = new Intent(context, ThemeDetailsActivity.class);
                    Bundle extras = new Bundle();
                    extras.putSerializable("ThemeInfo",info);
                    details.putExtras(extras);
                    getActivity().startActivity(details);
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.hold);
                } else {
                    Log.v(logTag, logTag + "   onclick:info:" + info);
                }
            }
        };
    }

    @Override
    public void onDetach() {
        Log.v(logTag, logTag + "onDetach");
        super.onDetach();
        // Reset the support library's private child fragment manager through reflection
        try {
            // After detaching, the private field is set to null. A missing field or any other
            // reflection error is ignored.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException | IllegalAccessException e) {
        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException, and
            // the catch ignores any such error.
            context.unregisterReceiver(themeReceiver);
            context.unregisterReceiver(netWorkReceiver);
        } catch (Exception ignored) {
        }

    }

    public class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Using a theme only redraws the rows. A download success replaces the list entry with
            // the same themeId by the theme manager's copy.
            if (intent.getAction().equals(AppConstants.themeUseAction)) {
                adapter.notifyDataSetChanged();
            } else if (intent.getAction().equals(AppConstants.themeDownloadSuccessAction)) {
                if (intent.hasExtra(AppConstants.themeIdExtra)) {
                    int themeId = intent.getIntExtra(AppConstants.themeIdExtra, -1);
                    // Ids of 0 or below are ignored, including the default of -1.
                    if (themeId > 0) {
                        ThemeInfo theme = ThemeManager.getInstance().getMyTheme(themeId);
                        if (theme != null) {
                            for (int i = 0; i < themeList.size(); i++) {
                                // Only the first matching entry is replaced, and the adapter is
                                // given the list again right after.
                                if (themeList.get(i).themeId == theme.themeId) {
                                    themeList.set(i, theme);
                                    adapter.setThemes(themeList);
                                    break;
                                }
                            }
                        }
                    }
                }
            } else if (intent.getAction().equals(AppConstants.themeDeleteAction)) {
            }
        }
    }

    public class NetWorkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Both Wi-Fi actions pass this check, but only CONNECTIVITY_ACTION can lead to a
            // reload.
            if (action.equals(android.net.wifi.WifiManager.WIFI_STATE_CHANGED_ACTION) || action.equals(android.net.wifi.WifiManager.NETWORK_STATE_CHANGED_ACTION) || action.equals(android.net.ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (android.net.ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                    if (TCommUtil.checkNetWorkConnection(context)) {
                        Log.v(logTag, logTag + "  有网络连接");
                        // needsDataLoad is cleared after the first connected broadcast, whether
                        // the reload used the cache or the network, so later reconnects don't
                        // reload.
                        if (needsDataLoad) {
                            loadThemes();
                        }
                        needsDataLoad = false;
                    } else {
                        Log.e(logTag, logTag + "  无网络连接");
                    }
                }
            }
        }
    }
}
