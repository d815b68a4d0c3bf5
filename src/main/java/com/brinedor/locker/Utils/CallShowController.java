package com.brinedor.locker.Utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;

/**
 * Shows the call-show screen over an incoming call and takes it away when the call ends. The view
 * comes from the call-show plugin (com.brinedor.callshow.theme.CallShowView, built with a Context);
 * when the plugin is not present nothing is shown.
 */
public class CallShowController {

	private static final String CALL_SHOW_VIEW_CLASS = "com.brinedor.callshow.theme.CallShowView";

	private static View callShowView;

	public static void startCallShow(Context context) {
		if (callShowView != null) {
			return;
		}
		try {
			Class<?> viewClass = Class.forName(CALL_SHOW_VIEW_CLASS);
			View view = (View) viewClass.getConstructor(Context.class).newInstance(context);
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
			params.format = PixelFormat.TRANSLUCENT;
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			params.height = WindowManager.LayoutParams.MATCH_PARENT;
			params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
					| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			wm.addView(view, params);
			callShowView = view;
		} catch (Exception e) {
			callShowView = null;
		}
	}

	public static void stopCallShow(Context context) {
		if (callShowView != null) {
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			View view = callShowView;
			callShowView = null;
			wm.removeView(view);
		}
	}
}
