package com.brinedor.locker.Utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Opens the vendor (MIUI security centre) permission screens the locks need: this app's
 * floating-window permission and its auto-start. Where the screen does not exist, startActivity
 * throws and the callers catch it.
 */
public class AccessUtils {

	public static void openFloatWindowSettings(View view) {
		Context context = view.getContext();
		Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
		intent.setClassName("com.miui.securitycenter",
				"com.miui.permcenter.permissions.AppPermissionsEditorActivity");
		intent.putExtra("extra_pkgname", context.getPackageName());
		context.startActivity(intent);
	}

	public static void openAutoStartSettings(Context context) {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName("com.miui.securitycenter",
				"com.miui.permcenter.autostart.AutoStartManagementActivity"));
		context.startActivity(intent);
	}
}
