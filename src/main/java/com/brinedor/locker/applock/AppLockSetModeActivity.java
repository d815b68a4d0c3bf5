/*
 * Settings screen for choosing when app locking applies. The choice is stored as an int preference
 * with three values, 0, 1 and 2, and a delay preference in milliseconds is used only by mode 2.
 * The click handlers on the three mode rows write the preference and then call refreshModeViews,
 * which rebuilds every check icon from the stored values. The preference is therefore the only
 * source of truth, and the icons are never toggled on their own. The delay rows are visible only
 * in mode 2, and they write the delay and switch their own icons directly.
 */
package com.brinedor.locker.applock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brinedor.locker.activity.FullscreenActivity;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.lockeryqnn.R;

public class AppLockSetModeActivity extends FullscreenActivity implements OnClickListener {
	private RelativeLayout lockEveryRL;
	private RelativeLayout lockScreenOffRL;
	private RelativeLayout lockDelayRL;
	private LinearLayout lockItemsLL;
	private ImageView btn_cancel;
	private ImageView img_lock_every;
	private ImageView img_lock_screen_off;
	private ImageView img_lock_delay;
	private ImageView img_lock_30s;
	private ImageView img_lock_1m;
	private ImageView img_lock_3m;
	private ImageView img_lock_5m;
	private ImageView img_lock_10m;
	private RelativeLayout rel_lock_30s;
	private RelativeLayout rel_lock_1m;
	private RelativeLayout rel_lock_3m;
	private RelativeLayout rel_lock_5m;
	private RelativeLayout rel_lock_10m;
	/**
	 * The views must be bound before the click handlers are set and before the first refresh,
	 * because each of those steps dereferences the fields.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lockapp_set_mode);
		bindViews();
		bindCancelClick();
		bindEveryClick();
		bindScreenOffClick();
		bindDelayClicks();
		refreshModeViews();
	}

	private void bindViews() {
		lockEveryRL = (RelativeLayout) findViewById(R.id.rel_lock_every);
		lockScreenOffRL = (RelativeLayout) findViewById(R.id.rel_lock_screen_off);
		lockDelayRL = (RelativeLayout) findViewById(R.id.rel_lock_delay);
		lockItemsLL = (LinearLayout) findViewById(R.id.ll_lock_items);
		img_lock_every = (ImageView) findViewById(R.id.img_lock_every);
		img_lock_screen_off = (ImageView) findViewById(R.id.img_lock_screen_off);
		img_lock_delay = (ImageView) findViewById(R.id.img_lock_delay);
		img_lock_30s = (ImageView) findViewById(R.id.img_lock_30s);
		img_lock_1m = (ImageView) findViewById(R.id.img_lock_1m);
		img_lock_3m = (ImageView) findViewById(R.id.img_lock_3m);
		img_lock_5m = (ImageView) findViewById(R.id.img_lock_5m);
		img_lock_10m = (ImageView) findViewById(R.id.img_lock_10m);
		rel_lock_30s = (RelativeLayout) findViewById(R.id.rel_lock_30s);
		rel_lock_1m = (RelativeLayout) findViewById(R.id.rel_lock_1m);
		rel_lock_3m = (RelativeLayout) findViewById(R.id.rel_lock_3m);
		rel_lock_5m = (RelativeLayout) findViewById(R.id.rel_lock_5m);
		rel_lock_10m = (RelativeLayout) findViewById(R.id.rel_lock_10m);
	}

	/**
	 * The delay-mode row is handled by an anonymous listener, while the five duration rows are
	 * routed through this activity's onClick switch.
	 */
	private void bindDelayClicks() {
		lockDelayRL.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PrefsHelper.putInt(AppConstants.appLockMode, 2);
				refreshModeViews();
			}
		});
		// The duration rows share one listener, and onClick tells them apart by view id.
		rel_lock_30s.setOnClickListener(this);
		rel_lock_1m.setOnClickListener(this);
		rel_lock_3m.setOnClickListener(this);
		rel_lock_5m.setOnClickListener(this);
		rel_lock_10m.setOnClickListener(this);
	}

	private void bindScreenOffClick() {
		lockScreenOffRL.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PrefsHelper.putInt(AppConstants.appLockMode, 1);
				refreshModeViews();
			}
		});
	}

	private void bindEveryClick() {
		lockEveryRL.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PrefsHelper.putInt(AppConstants.appLockMode, 0);
				refreshModeViews();
			}
		});
	}

	private void bindCancelClick() {
		btn_cancel = (ImageView) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaving this screen opens the settings activity again and finishes this one,
				// with a left-to-right slide.
				Intent intent = new Intent(AppLockSetModeActivity.this, AppLockSettingActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
			}
		});
	}
	/**
	 * Exactly one of the three mode icons is turned on. The duration list is shown only in mode 2.
	 * A stored mode outside 0 to 2 changes nothing.
	 */
	private void refreshModeViews() {
		// An unset preference is read as mode 0.
		int mode = PrefsHelper.getInt2(AppConstants.appLockMode, 0);
		if (mode == 0){
			img_lock_every.setImageDrawable(getResources().getDrawable(R.drawable.l_setting_password_on));
			img_lock_screen_off.setImageDrawable(getResources().getDrawable(R.drawable.l_setting_password_off));
			img_lock_delay.setImageDrawable(getResources().getDrawable(R.drawable.l_setting_password_off));
			lockItemsLL.setVisibility(View.GONE);
		} else if(mode == 1) {
			img_lock_screen_off.setImageDrawable(getResources().getDrawable(R.drawable.l_setting_password_on));
			img_lock_every.setImageDrawable(getResources().getDrawable(R.drawable.l_setting_password_off));
			img_lock_delay.setImageDrawable(getResources().getDrawable(R.drawable.l_setting_password_off));
			lockItemsLL.setVisibility(View.GONE);
		} else if(mode == 2) {
			img_lock_screen_off.setImageDrawable(getResources().getDrawable(R.drawable.l_setting_password_off));
			img_lock_every.setImageDrawable(getResources().getDrawable(R.drawable.l_setting_password_off));
			img_lock_delay.setImageDrawable(getResources().getDrawable(R.drawable.l_setting_password_on));
			lockItemsLL.setVisibility(View.VISIBLE);
			// An unset delay is read as 30000 ms, so the 30-second row shows as checked by
			// default. For example, a stored 180000 shows only the 3-minute icon.
			long delayTime = PrefsHelper.getLong2(AppConstants.appLockDelay, 30000L);
			// A stored delay that matches none of the five values skips hideDelayIcons, so the
			// icons keep whatever visibility the layout gave them.
			if (delayTime == 30000L){
				hideDelayIcons();
				img_lock_30s.setVisibility(View.VISIBLE);
			} else if (delayTime == 60000L){
				hideDelayIcons();
				img_lock_1m.setVisibility(View.VISIBLE);
			} else if (delayTime == 180000L){
				hideDelayIcons();
				img_lock_3m.setVisibility(View.VISIBLE);
			} else if (delayTime == 300000L){
				hideDelayIcons();
				img_lock_5m.setVisibility(View.VISIBLE);
			} else if (delayTime == 600000L){
				hideDelayIcons();
				img_lock_10m.setVisibility(View.VISIBLE);
			} 
		}
	}

	/**
	 * Each case hides all five check icons, shows the one that was tapped, and stores its duration
	 * in milliseconds. It does not call refreshModeViews, because these rows can only be reached
	 * while mode 2 is already shown.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rel_lock_30s:
			hideDelayIcons();
			img_lock_30s.setVisibility(View.VISIBLE);
			// 30000 ms is 30 s. The other cases store 60000 (1 min), 180000 (3 min), 300000 (5
			// min) and 600000 (10 min), the same values refreshModeViews matches.
			PrefsHelper.putLong(AppConstants.appLockDelay,30000L);
			break;
		case R.id.rel_lock_1m:
			hideDelayIcons();
			img_lock_1m.setVisibility(View.VISIBLE);
			PrefsHelper.putLong(AppConstants.appLockDelay,60000L);
			break;
		case R.id.rel_lock_3m:
			hideDelayIcons();
			img_lock_3m.setVisibility(View.VISIBLE);
			PrefsHelper.putLong(AppConstants.appLockDelay,180000L);
			break;
		case R.id.rel_lock_5m:
			hideDelayIcons();
			img_lock_5m.setVisibility(View.VISIBLE);
			PrefsHelper.putLong(AppConstants.appLockDelay,300000L);
			break;
		case R.id.rel_lock_10m:
			hideDelayIcons();
			img_lock_10m.setVisibility(View.VISIBLE);
			PrefsHelper.putLong(AppConstants.appLockDelay,600000L);
			break;
		}
	}
	/**
	 * Clears every check icon so that the caller can then show exactly one of them.
	 */
	private void hideDelayIcons(){
		img_lock_30s.setVisibility(View.GONE);
		img_lock_1m.setVisibility(View.GONE);
		img_lock_3m.setVisibility(View.GONE);
		img_lock_5m.setVisibility(View.GONE);
		img_lock_10m.setVisibility(View.GONE);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The activity finishes whenever it stops, so going to the background closes this screen
		// instead of keeping it on the back stack.
		finish();
	}
}
