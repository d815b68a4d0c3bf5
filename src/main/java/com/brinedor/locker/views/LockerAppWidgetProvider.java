/*
 * A home-screen widget provider that logs each lifecycle callback after passing it to the
 * superclass. On every update it pushes a new RemoteViews built from the app_widget layout to each
 * widget id.
 */
package com.brinedor.locker.views;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import com.brinedor.lockeryqnn.R;

public class LockerAppWidgetProvider extends AppWidgetProvider {
	private static RemoteViews remoteViews;

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		Log.i("LockerAppWidgetProvider", "onDeleted");
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		Log.i("LockerAppWidgetProvider", "onDisabled");
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		Log.i("LockerAppWidgetProvider", "onEnabled");
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// AppWidgetProvider's onReceive sends widget broadcasts on to onUpdate, onDeleted,
		// onEnabled and onDisabled, so the super call must stay for them to run.
		super.onReceive(context, intent);
		Log.i("LockerAppWidgetProvider", "onReceive : action = "+intent.getAction());
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		Log.i("LockerAppWidgetProvider", "onUpdate");
		final int counter = appWidgetIds.length;
		Log.i("LockerAppWidgetProvider", "counter = " + counter);
		// Each id is updated on its own; an empty array updates nothing.
		for(int i=0;i<counter;i++){
			int appWidgetId = appWidgetIds[i];
			updateWidget(context,appWidgetManager,appWidgetId);
		}
	}
	
	private void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {

		try {
			Log.i("LockerAppWidgetProvider", "appWidgetId = " + appWidgetId);

			// Each call replaces the static field with a fresh layout, so it holds the last one
			// built; no view data or click intents are set on it here.
			remoteViews = new RemoteViews(context.getPackageName(),R.layout.app_widget);
			appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
		} catch (Exception e) {
			// A failure is printed and skips only this id; onUpdate goes on with the next one.
			e.printStackTrace();
		}
	}
}
