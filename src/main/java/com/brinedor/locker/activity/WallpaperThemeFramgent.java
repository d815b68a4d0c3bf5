/*
 * Shows the recommended themes from ThemeManager in a list and opens WallpaperThemeShowActivity
 * with the tapped ThemeInfo. onCreateView inflates the layout and takes the host activity as
 * context. It then builds the adapter and registers a receiver, once per fragment instance, which
 * onDestroy unregisters with the same context. Of the four actions the receiver listens for, only
 * themeUseAction has an effect: it refreshes the list rows. onDetach clears the support Fragment's
 * child fragment manager field by reflection.
 */
package com.brinedor.locker.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.theme.ThemeListAdapter;
import com.brinedor.locker.theme.ThemeManager;
import com.brinedor.locker.theme.views.model.ThemeInfo;
import com.brinedor.locker.wallpaper.WallpaperThemeShowActivity;
import com.brinedor.lockeryqnn.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class WallpaperThemeFramgent extends Fragment
{

    private final String tag = "WallpaperThemeFramgent";
    private ViewGroup rootView;
    private ListView listView;
    private BroadcastReceiver receiver;
    /**
     * Set by newInstance and replaced by getActivity() in onCreateView; used to register and
     * unregister the receiver, build the footer and adapter, and create the click intent.
     */
    private Context context;
    /**
     * Owned by this fragment and handed to ThemeListAdapter; it is filled only once, when the
     * adapter is first created.
     */
    private ArrayList<ThemeInfo> themeList = new ArrayList<>();
    private ThemeListAdapter.OnThemeClickListener clickListener;
    private ThemeListAdapter themeAdapter;


    /**
     * Stores the given context before the fragment is attached; onCreateView overwrites it with
     * the host activity.
     */
    public static WallpaperThemeFramgent newInstance(Context context)
    {
        WallpaperThemeFramgent fragment = new WallpaperThemeFramgent();
        fragment.context = context;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Log.v(tag, "WallpaperThemeFramgentonCreate");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        Log.v(tag, "WallpaperThemeFramgentonCreateView");

        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_simple_theme, container, false/* attachToRoot */);


        listView = (ListView) rootView.findViewById(R.id.theme_simple_list_view);

        // Must come before setupAdapter and setupReceiver, which both use context.
        context = getActivity();

        setupAdapter();


        setupReceiver();

        return rootView;
    }

    private void setupReceiver()
    {
        // Prevents a second registration when onCreateView runs again for the same fragment
        // instance, for example when the pager rebuilds this page's view.
        if (receiver != null)
        {
            return;
        }
        receiver = new Receiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AppConstants.themeUseAction);
        intentFilter.addAction(AppConstants.themeDeleteAction);
        intentFilter.addAction(AppConstants.themeDownloadSuccessAction);
        intentFilter.addAction(AppConstants.lockerOpenKey);
        // Registered once per fragment and unregistered in onDestroy. The same context is
        // used for both calls.
        context.registerReceiver(receiver, intentFilter);
    }

    /**
     * Created once, together with the adapter; a null ThemeInfo only logs and opens nothing.
     */
    private void createClickListener()
    {
        clickListener = new ThemeListAdapter.OnThemeClickListener()
        {
            @Override
            public void onThemeClick(ThemeInfo info)
            {
                if (info != null)
                {
                    Intent intent = new Intent(context, WallpaperThemeShowActivity.class);
                    Bundle bundle = new Bundle();
                    // The ThemeInfo travels as a Serializable extra under the key themeinfo, which
                    // the opened activity must read with the same key.
                    bundle.putSerializable("themeinfo", info);
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.hold);
                }
                else
                {
                    Log.v(tag, "WallpaperThemeFramgent   onclick:info:" + info);
                }
            }
        };
    }

    /**
     * Runs for each new list view; the adapter is created once per fragment and kept. If the
     * recommended list is null or empty, no adapter is created and the list stays empty. The
     * receiver's themeUseAction branch then has no adapter to refresh.
     */
    private void setupAdapter()
    {
        if (context == null)
        {
            context = getActivity();
        }

        // A 10 dp empty footer is added to every new list view; isSelectable is false, so the
        // footer does not react to taps.
        LinearLayout footerLayout = new LinearLayout(context);
        int footerHeight = TCommUtil.dip2px(context, 10.0f);
        footerLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, footerHeight));
        footerLayout.setEnabled(false);

        listView.addFooterView(footerLayout, null, false);

        if (themeAdapter == null)
        {
            ArrayList<ThemeInfo> recommendList = ThemeManager.getInstance().getRecommendedThemes();
            if (recommendList != null && recommendList.size() > 0)
            {
                themeList.addAll(recommendList);

                themeAdapter = new ThemeListAdapter(context, themeList);

                createClickListener();
                themeAdapter.setListener(clickListener);
            }
        }

        if (themeAdapter != null)
        {
            listView.setAdapter(themeAdapter);
        }
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();

        try
        {
            context.unregisterReceiver(receiver);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach()
    {
        Log.v(tag, "WallpaperThemeFramgentonDetach");

        super.onDetach();

        try
        {
            // Clears the private mChildFragmentManager field of the support Fragment after
            // detaching. If the field is missing or not accessible, the exceptions are ignored and
            // detach still completes.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        }
        catch (NoSuchFieldException e)
        {
        }
        catch (IllegalAccessException e)
        {
        }
        catch (Exception e)
        {
        }
    }


    public class Receiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Only themeUseAction is acted on: it redraws the rows from the same themeList without
            // reloading data. The other three actions are received but change nothing.
            if (intent.getAction().equals(AppConstants.themeUseAction))
            {
                if (themeAdapter != null)
                {
                    themeAdapter.notifyDataSetChanged();
                }

            }
            else if (intent.getAction().equals(AppConstants.themeDownloadSuccessAction))
            {

            }
            else if (intent.getAction().equals(AppConstants.themeDeleteAction))
            {

            }
            else if (intent.getAction().equals(AppConstants.lockerOpenKey))
            {


            }
        }
    }
}
