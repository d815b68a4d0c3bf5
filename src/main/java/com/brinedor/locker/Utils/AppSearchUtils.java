/*
 * Searches installed packages for a case-insensitive substring of the package name and exposes the
 * matches through the static searchResults list, each entry a map holding the app's label and
 * package name.
 */
package com.brinedor.locker.Utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**根据用户输入条件，搜索应用
 * 
 *
 */
public class AppSearchUtils {

	public static ArrayList<HashMap<String,Object>> searchResults;
	/**
	 * search installed apps
	 */
	public static void searchInstalledApps( Context context ,String searchTemp ){
		searchResults = new ArrayList<HashMap<String,Object>>();
		
		PackageManager mPM = context.getPackageManager();
		List<PackageInfo> packs = mPM.getInstalledPackages(0);

		for( PackageInfo packinfos : packs )
		{	
			// Matches on the package name, not the label; an empty search string matches every
			// package.
			if( packinfos.packageName.toString().toLowerCase().contains(searchTemp.toLowerCase()))
			{
			   HashMap<String,Object> item = new HashMap<String, Object>();
			   item.put("appName", packinfos.applicationInfo.loadLabel(mPM));
			   item.put("packageName", packinfos.packageName);

			   searchResults.add(item);
			}
			
		}
		
	}
}
