package com.brinedor.adbuttonlib;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.locker.activity.TWebRedirectViewActivity;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.lockeryqnn.R;

import java.util.ArrayList;

public class HomeWallAdView extends FrameLayout {

	public HomeWallAdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}
	
	
	public HomeWallAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	
	public HomeWallAdView(Context context) {
		super(context);
		initViews();
	}
	
	ImageView adImage;
	public void initViews()
	{
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_main_wall_ad, this, true);
		adImage  = (ImageView)findViewById(R.id.img_local_ad);
		loadAds();
		
	}
	
	
	
	
	ArrayList<Integer> drawableIds;
	ArrayList<String> targetUrls;
	
	/**
	 * Rebuilds both lists in parallel, so drawableIds and targetUrls stay index-aligned; entry i
	 * of one always pairs with entry i of the other.
	 */
	public void loadAds()
	{
		if (drawableIds ==null) {
			drawableIds = new ArrayList<Integer>();
			
		}else{
			drawableIds.clear();
		}
		
		if (targetUrls==null) {
			targetUrls= new ArrayList<String>();
		}else
		{
			targetUrls.clear();
		}
		
		// An ad is offered only when its target package is not already installed.
		if (!AppUtils.isPackageInstalled(getContext(), "cm.antivirus.security.clean.master")) {
			drawableIds.add(R.drawable.ad_pip_cleaner);
			targetUrls.add(cleanerAdUrl);
		}
		
		
		
		if (!AppUtils.isPackageInstalled(getContext(), "cm.du.go.battery.saver")) {
			drawableIds.add(R.drawable.ad_battery_saver);
			targetUrls.add(batteryAdUrl);
		}
		
		if (!AppUtils.isPackageInstalled(getContext(), "cm.security.booster.applock")) {
			drawableIds.add(R.drawable.ad_security);
			targetUrls.add(securityAdUrl);
		}
		
		if (!AppUtils.isPackageInstalled(getContext(), "cm.theme.wallpaper.hola.launcher")) {
			drawableIds.add(R.drawable.ad_pip_launch);
			targetUrls.add(launcherAdUrl);
		}
		
		// Rotates through the available ads across loads: the stored index is shown and then
		// advanced. With three ads, stored values 0, 1, 2 show ads 0, 1, 2, and a stored 3 wraps
		// to ad 0 and resets to 0.
		int localAdIndex = PrefsHelper.getInt2(AppConstants.mainLocalAdRandom,0);
		// If every package is installed, both lists are empty and there is no ad to show.
		if (drawableIds.isEmpty()) {
			return;
		}
		if (localAdIndex>=drawableIds.size()) {
			// On wrap the stored value becomes 0, not 1, so ad 0 is shown on two consecutive
			// loads.
			PrefsHelper.putInt(AppConstants.mainLocalAdRandom, 0);
			adImage.setBackgroundResource(drawableIds.get(0));
			adImage.setTag(0);
		}else{
			adImage.setBackgroundResource(drawableIds.get(localAdIndex));
			// The tag carries the shown index so the click handler can find the matching URL after
			// the lists change.
			adImage.setTag(localAdIndex);
			PrefsHelper.putInt(AppConstants.mainLocalAdRandom, localAdIndex+1);
		}
		
		adImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any failure, such as a missing tag or an out-of-range index, is swallowed and
				// the click does nothing.
				try {
					Integer adIndex = (Integer) adImage.getTag();
					String adUrl = targetUrls.get(adIndex);
					openUrl(adUrl);
				} catch (Throwable ex) {
				}
				
			}
		});
	}
	
	
	final String cleanerAdUrl = "https://ad.apps.fm/btYpzITwRk5nvjN2GAtp9Lo7QfypaP0Jq7Agnq0HDYnD8QvtBCzBKTDQLwzxrtdxb2tP1Zmfn6DaRMnZRbm36uI9WwONR-oY-hpnjiRrbB_e-CU29FbqoBo9B3COaOjuCu0y8306kZtgY8lU-JHOEA";
	final String batteryAdUrl = "https://ad.apps.fm/03vLaoouc-yfXWaJg0feRqxsiyXYDKqCWbGo6dDpMMmi2YeLOaRg3pGQAih3Bj_I037yUgAmT4TobVLQ8DxChoyDq631yKuoHPzZtm9SqSp5fUe0EbDB36efThyn9a4B";
	final String securityAdUrl = "https://ad.apps.fm/fhOg726LUSZX0jbmfGKPumCayLcG5WuVSIJTXmcu-4dpGHCyBdUw-gSGSxszKaIP1mOsRtVVMml_NH5iYTmE-0jmIhkr3B5IA5__V8M_FODj0EwQpwwzYBWLxGO0cJtc";
    final String launcherAdUrl = "https://ad.apps.fm/y2CyNnKcTmqFSI6KpcuaVtcjdJqfMHDd86lvpKmReX-PjoyolkKlTAlxEDmTzOEnD5d-w8h74su0xlOtWdC1PoRDXDuLO6gt88G_2CyBBP3-vu-QklJDvQ-wQld2XmQq0EBbbxphpu_GHoB5DVgsXw";

	private void openUrl(String adUrl)
	{

		if (TextUtils.isEmpty(adUrl)) {
			return;
		}

		Intent openUrlIntent = new Intent(getContext(), TWebRedirectViewActivity.class);
		openUrlIntent.putExtra("webUriString", adUrl);
		// Needed because the context may not be an Activity.
		openUrlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			getContext().startActivity(openUrlIntent);

		} catch (Throwable ex) {
		}
	}

	
	
	
	
	

}
