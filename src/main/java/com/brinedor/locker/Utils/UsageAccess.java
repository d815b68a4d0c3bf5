/*
 * On Lollipop and later, checks whether the usage-access settings screen exists and whether this
 * app can read usage stats. Before Lollipop, isUsageAccessAvailable reports false and
 * hasUsageStats reports true.
 */
package com.brinedor.locker.Utils;

import android.annotation.SuppressLint;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import java.util.List;

public class UsageAccess {

    @SuppressLint("NewApi")
    public static boolean isUsageAccessAvailable(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {

                Intent theIntent = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
                List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(theIntent, PackageManager.MATCH_DEFAULT_ONLY);
                // True when at least one activity handles the usage-access settings action.
                return (list.size() > 0);

            } catch(Exception e) {

            }
        }
        return false;
    }




    @SuppressLint("NewApi")
    public static boolean hasUsageStats(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                long end = System.currentTimeMillis();
                UsageStatsManager mUsageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
                // Queries the whole range from time 0 to now. The list is empty when the app has
                // not been granted usage access, so a null or empty result counts as no access.
                List<UsageStats> stats = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, 0, end);
                return (null != stats && !stats.isEmpty());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            // usage stats do not exist before Lollipop, so there is nothing to grant
            return true;
        }

        // Reached only when the query threw.
        return false;

    }

}
