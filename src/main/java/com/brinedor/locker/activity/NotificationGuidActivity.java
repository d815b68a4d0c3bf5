/*
 * Guides the user to grant notification access: one link opens the system settings and, 500 ms
 * later, launches AccessTipActivity with the key "notificationAccess", while another goes straight
 * to ThemesActivity. onResume checks access every time the screen returns, and once access is
 * enabled it opens ThemesActivity and finishes. As a result, coming back from settings with access
 * granted continues on its own.
 */
package com.brinedor.locker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.brinedor.locker.Utils.NotificationUtils;
import com.brinedor.lockeryqnn.R;

public class NotificationGuidActivity extends FullscreenActivity {

	private TextView goSettingsText;
	private TextView goHomeText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView, or the framework rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_notification_guid);

		setupGoSettingsLink();
		setupGoHomeLink();
	}

	private void setupGoHomeLink() {
		goHomeText = (TextView) findViewById(R.id.txt_go_covermain);
		goHomeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), ThemesActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	private void setupGoSettingsLink() {
		goSettingsText = (TextView) findViewById(R.id.txt_go_set);
		goSettingsText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NotificationUtils.openNotificationAccessSettings(NotificationGuidActivity.this);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						AccessTipActivity.launch(NotificationGuidActivity.this, "notificationAccess");
					}
				},500);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Also runs on first display, so if access is already enabled this screen is skipped right
		// away.
		if (NotificationUtils.isNotificationAccessEnabled(this)){
			Intent intent = new Intent(getApplicationContext(), ThemesActivity.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
}
