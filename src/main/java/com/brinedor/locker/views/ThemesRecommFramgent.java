/*
 * Fragment that lists recommended apps, seeded from ThemeManager and extended with JSON from
 * DataCache or the network. onCreateView inflates the layout, adds the header and footer, binds
 * the adapter and calls loadRecommend. Cached JSON is used if it parses into new items. Otherwise
 * it fetches over HTTP when connected; when offline, it registers NetWorkReceiver and shows a
 * network banner by growing the list header. The receiver reloads once connectivity returns. A
 * successful fetch caches the response and unregisters the receiver, and onDestroy unregisters it
 * too.
 */
package com.brinedor.locker.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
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
import com.brinedor.locker.activity.TWebRedirectViewActivity;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.DataCache;
import com.brinedor.locker.theme.OtherAppsAdapter;
import com.brinedor.locker.theme.OtherAppsUtil;
import com.brinedor.locker.theme.OtherRecommendModel;
import com.brinedor.locker.theme.ThemeManager;
import com.brinedor.lockeryqnn.R;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONObject;

public class ThemesRecommFramgent extends Fragment {
	private final String logTag = "ThemesRecommFramgent";
	private ListView listView;
	private OtherAppsAdapter adapter;
	private LinearLayout headerView;
	private ArrayList<OtherRecommendModel> recommendModels = new ArrayList<OtherRecommendModel>();
	private ViewGroup rootView;
	private RelativeLayout networkLayout;
	private DataCache dataCache;
	private Context activity;
	private BroadcastReceiver networkReceiver;
	/**
	 * True means the next connected CONNECTIVITY_ACTION broadcast triggers loadRecommend; the
	 * receiver sets it false after the first connected broadcast.
	 */
	private boolean needsReload = true;

	public static ThemesRecommFramgent newInstance(Context parentActivity) {
		ThemesRecommFramgent fragment = new ThemesRecommFramgent();
		// onCreateView replaces this with getActivity(), so the passed context only matters before
		// the view is created.
		fragment.activity = parentActivity;
		return fragment;
	}

	public ThemesRecommFramgent() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = (ViewGroup) inflater.inflate(
				R.layout.fragment_theme_recomm_lock, container, false);
		listView = (ListView) rootView.findViewById(R.id.theme_simple_list_view);
		networkLayout = (RelativeLayout) rootView.findViewById(R.id.network_layout);
		activity = this.getActivity();
		dataCache = DataCache.getInstance(activity);
		// Created once per fragment instance and reused across view recreations, so register and
		// unregister always refer to the same receiver object.
		if (networkReceiver == null) {
			networkReceiver = new NetWorkReceiver();
		}

		setupClickListener();
		setupAdapter();
		loadRecommend();
		return rootView;
	}

	private void setupClickListener() {
		networkLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Opens system settings so the user can enable a network; the banner is hidden at
				// once, and the receiver shows it again if a later broadcast finds no connection.
				Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
				ThemesRecommFramgent.this.startActivity(intent);
				updateNetworkLayout(networkLayout,false);
			}
		});

	}

	private void updateNetworkLayout(RelativeLayout networkViewLayout,boolean show) {
		if(show){
			networkViewLayout.setVisibility(View.VISIBLE);
			// The header is the banner's spacer: it grows to 56 dp so the list starts below the
			// banner. The cast holds because setupAdapter gave the header
			// AbsListView.LayoutParams, which is why setupAdapter must run before this.
			AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) headerView.getLayoutParams();
			layoutParams.height = AppUtils.dpToPx(activity,56.0F);
			headerView.setLayoutParams(layoutParams);
		} else {
			networkViewLayout.setVisibility(View.GONE);
			// Every caller passes networkLayout itself, so after hiding, this check passes and the
			// header collapses back to height 0.
			if (networkLayout.getVisibility() == View.GONE) {
				AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) headerView.getLayoutParams();
				layoutParams.height = 0;
				headerView.setLayoutParams(layoutParams);
			}
		}
	}

	private void loadRecommend() {

		// The network is skipped only when cached JSON exists and adds at least one item; a
		// missing or unproductive cache falls through to the fetch.
		boolean shouldLoadJson = true;
		JSONObject object = dataCache.getJson(AppConstants.otherAppsJsonTag);
		if (object != null) {
			if (!mergeRecommendations(object)) {
				shouldLoadJson = true;
			} else {
				shouldLoadJson = false;
			}
		}
		if (shouldLoadJson) {
			if (TCommUtil.checkNetWorkConnection(activity)) {
				String url = OtherAppsUtil.getRecommendUrl();
				com.loopj.android.http.AsyncHttpClient asyncHttpClient = new com.loopj.android.http.AsyncHttpClient();
				// 20000 ms request timeout.
				asyncHttpClient.setTimeout(20000);
				asyncHttpClient.get(url, null,
						new JsonHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode, Header[] headers,
									JSONObject response) {
								super.onSuccess(statusCode, headers, response);
								// Only a 200 with a non-null body that adds at least one item
								// changes anything; a failure or empty result leaves the list and
								// banner as they were.
								if (statusCode == 200) {
									if (response != null) {
										if (mergeRecommendations(response)) {
											// 下载网络数据更新成功后取消网络变化监听
											try {
												// Throws, and is ignored, when the receiver was
												// never registered, as on a first load that was
												// already online.
												activity.unregisterReceiver(networkReceiver);
											} catch (Exception e) {
											}
											dataCache.remove(AppConstants.otherAppsJsonTag);
											// The old entry is removed first, then the fresh
											// response is stored with a lifetime of 10 * 60 in
											// DataCache's units.
											dataCache.putJson(AppConstants.otherAppsJsonTag,response,10 * 60);
										}

									}
								}

							}

							@Override
							public void onFailure(int statusCode, Header[] headers, java.lang.Throwable throwable,
									JSONObject errorResponse) {
								super.onFailure(statusCode, headers, throwable,
										errorResponse);
							}
						});
			} else {
				// Three actions are registered, but onReceive acts only on CONNECTIVITY_ACTION;
				// the two Wi-Fi actions pass its first check and then do nothing.
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction(android.net.wifi.WifiManager.WIFI_STATE_CHANGED_ACTION);
				intentFilter.addAction(android.net.wifi.WifiManager.NETWORK_STATE_CHANGED_ACTION);
				intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
				activity.registerReceiver(networkReceiver, intentFilter);
				updateNetworkLayout(networkLayout,true);
				needsReload = true;
			}
		}
	}

	private void setupAdapter() {

		// Each new list view gets its own header and footer; the recommendations are loaded and
		// the adapter built only once per fragment instance.
		headerView = new LinearLayout(activity);
		// The header starts at height 0, so it is invisible until updateNetworkLayout shows the
		// banner.
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0);
		headerView.setLayoutParams(layoutParams);
		headerView.setEnabled(false);
		listView.addHeaderView(headerView);

		LinearLayout footerView = new LinearLayout(activity);
		int h = TCommUtil.dip2px(activity, 10.0f);
		footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, h));
		footerView.setEnabled(false);
		// A 10 dp spacer at the end of the list, added as not selectable.
		listView.addFooterView(footerView, null, false);

		if (adapter == null) {
			// The adapter wraps recommendModels itself, so later additions in mergeRecommendations
			// reach it through the same list; it is seeded only when ThemeManager has items.
			ArrayList<OtherRecommendModel> otherRecommendlist = ThemeManager
					.getInstance().getOtherRecommends();
			if (otherRecommendlist != null && otherRecommendlist.size() > 0) {
				recommendModels.addAll(otherRecommendlist);
			}
			adapter = new OtherAppsAdapter(activity, recommendModels);
		}
		// Set on every view creation, because setupAdapter runs again for each new ListView.
		adapter.setOnItemClickListener(createItemListener());
		listView.setAdapter(adapter);

	}

	/**
	 * Returns true only when parseRecommendList, given the current list and the JSON, returns at
	 * least one item. Those items are appended and pushed to the adapter. A null or empty result
	 * leaves the list unchanged and returns false.
	 */
	private boolean mergeRecommendations(JSONObject jsonObject) {
		boolean result = false;
		ArrayList<OtherRecommendModel> otherRecommendlist = OtherAppsUtil
				.parseRecommendList(recommendModels, jsonObject);
		if (otherRecommendlist != null && otherRecommendlist.size() > 0) {
			recommendModels.addAll(otherRecommendlist);
			if (adapter == null) {
				adapter = new OtherAppsAdapter(activity, recommendModels);
			}

			adapter.setData(recommendModels);
			result = true;

		}

		return result;
	}

	public class NetWorkReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					android.net.wifi.WifiManager.WIFI_STATE_CHANGED_ACTION)
					|| intent.getAction().equals(
					android.net.wifi.WifiManager.NETWORK_STATE_CHANGED_ACTION)
					|| intent.getAction().equals(
					ConnectivityManager.CONNECTIVITY_ACTION)) {
				if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent
						.getAction())) {
					// When connected, only the first broadcast after registration reloads and
					// hides the banner, because needsReload is then false; a disconnected
					// broadcast shows the banner again.
					if (TCommUtil.checkNetWorkConnection(context)) {
						if (needsReload) {
							 loadRecommend();
							 updateNetworkLayout(networkLayout,false);
						}
						needsReload = false;
					} else {
						updateNetworkLayout(networkLayout,true);
					}

				}
			}
		}
	}

	/**
	 * A null or empty URL does nothing. Otherwise it logs a Flurry event and opens
	 * TWebRedirectViewActivity with the URL in the "webUriString" extra, printing any exception
	 * from starting it.
	 */
	private void openUrl(final String urlString) {
		if (!TextUtils.isEmpty(urlString)) {
			Intent intent = new Intent(activity, TWebRedirectViewActivity.class);
			intent.putExtra("webUriString", urlString);
			try {
				FlurryAgent
						.logEvent("recomendOtherAppInThemeList_素材主题推荐点击");
				getActivity().startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private OtherAppsAdapter.OnItemClickListener createItemListener() {

		return new OtherAppsAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(OtherRecommendModel recommendModel) {
				openUrl(recommendModel.recommendUrl);
			}
		};
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Uses reflection to set the support Fragment's private mChildFragmentManager field to
			// null after detach; every reflection failure is ignored.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
		} catch (IllegalAccessException e) {
		} catch (Exception e) {
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering a receiver that is not registered throws; that is swallowed here.
		try {
			if (networkReceiver != null) {
				activity.unregisterReceiver(networkReceiver);
			}
		} catch (Exception e) {
		}
	}
}
