/*
 * Builds the lock screen as stacked layers: the wallpaper view at the bottom, a DragLayout holding
 * the theme content and the bottom toolbox, and, added on top only while open, a password pad, the
 * weather detail panel or the daily wallpaper panel. A rightward drag moves the content layout,
 * and a release past a third of the width calls onSlideDone, which either reports the unlock to
 * the UnlockListener or shows the pad. The panel fields are non-null while their panel is open;
 * they block sliding and decide what Back closes. The toolbox, message-area, ad and weather-setup
 * callbacks also go through onSlideDone. destroy is meant to run once, after the window is gone.
 */
package com.brinedor.locker.theme.views;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.LockerAnalytics;
import com.brinedor.locker.activity.CameraActivity;
import com.brinedor.locker.ads.AdViewManager;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.locker.custom.PasswordThemeManager;
import com.brinedor.locker.theme.ThemeManager;
import com.brinedor.locker.theme.views.model.ThemeInfo;
import com.brinedor.locker.views.AdView;
import com.brinedor.locker.views.BatteryView;
import com.brinedor.locker.views.DailyWallpaperView;
import com.brinedor.locker.views.DragLayout;
import com.brinedor.locker.views.LockerMessageView;
import com.brinedor.locker.views.TBottomActionView;
import com.brinedor.locker.views.TBottomToolView;
import com.brinedor.locker.views.TSlideTextView;
import com.brinedor.locker.views.ThemeAdView;
import com.brinedor.locker.views.ThemeRelativeLayout;
import com.brinedor.locker.views.WeatherDetailView;
import com.brinedor.locker.views.WeatherView;
import com.brinedor.locker.views.lockpatterns.LockNumberView;
import com.brinedor.locker.views.lockpatterns.LockPatternTotalView;
import com.brinedor.lockeryqnn.R;
import com.facebook.ads.NativeAd;

/**
 * 锁屏根view：壁纸层、主题层（消息区、广告、底部栏）、工具箱，以及滑动/密码解锁。
 * <p>
 * Sliding the theme to the right unlocks when no password is set (CurrentPasswordMode 0);
 * otherwise the slide brings up the pad that the mode names (1 PIN, 2 pattern, above 2 the custom
 * number styles) and only its right entry unlocks.
 */
public class TLockerView extends FrameLayout {

	/**
	 * In this class onUnlockResult is only ever called with true, from unlock; a wrong entry never
	 * reaches the listener.
	 */
	public interface UnlockListener {
		void onUnlockResult(boolean unlocked);
	}

	private UnlockListener listener;
	private ThemeInfo themeInfo;
	/**
	 * Read once, in initViews, so a password change takes effect only for a new TLockerView; 0
	 * unlocks straight away, 2 shows the pattern pad, and any other value shows the number pad.
	 */
	private int passwordMode;

	private ThemeWallPaperView wallpaperView;
	private DragLayout dragLayout;
	private ThemeRelativeLayout contentLayout;
	private ThemeBaseView themeView;
	private LockerMessageView messageView;
	private AdView adView;
	private TBottomToolView toolView;

	private LockNumberView numberView;
	private LockPatternTotalView patternView;
	private WeatherDetailView weatherDetailView;
	private DailyWallpaperView dailyWallpaperView;

	/**
	 * The density-scaled distance in pixels a finger may move before the motion counts as a drag.
	 */
	private final int touchSlop;
	/**
	 * downX and downY are recorded on ACTION_DOWN by whichever of onInterceptTouchEvent or
	 * onTouchEvent sees it; sliding turns true once a drag passes touchSlop.
	 */
	private float downX;
	private float downY;
	private boolean sliding;

	public TLockerView(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		initViews(context);
	}

	public void setLisener(UnlockListener l) {
		listener = l;
	}

	private void initViews(Context context) {
		// Each showing is counted; the message area's tips and the charging panel read this count.
		int openTimes = PrefsHelper.getInt2("OpenTLockView", 0) + 1;
		PrefsHelper.putInt("OpenTLockView", openTimes);
		// The incremented count is logged each time a lock view is built.
		LockerAnalytics.logLockViewDetails(openTimes);

		// With no current theme, no theme view, message area or ad is built, and canSlide stays
		// false, so the screen cannot be slid.
		themeInfo = ThemeManager.getInstance().getCurrentTheme();
		passwordMode = PrefsHelper.getInt2(AppConstants.currentPasswordMode, 0);

		// Add order sets drawing order: wallpaper first, the drag layout over it, and any pad or
		// panel added later lies over both.
		wallpaperView = new ThemeWallPaperView(context);
		addView(wallpaperView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		dragLayout = new DragLayout(context);
		addView(dragLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		contentLayout = new ThemeRelativeLayout(context);
		contentLayout.setDragLayout(dragLayout);
		dragLayout.addView(contentLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		toolView = new TBottomToolView(context);
		LayoutParams toolParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		toolParams.gravity = Gravity.BOTTOM;
		// Added after the content layout, so the toolbox bar draws above the theme at the bottom
		// edge.
		dragLayout.addView(toolView, toolParams);
		toolView.setButtomToolClickListener(toolClickListener);
		dragLayout.setDragListener(dragListener);

		if (themeInfo != null) {
			wallpaperView.setForeMaskColor(themeInfo.foreMaskColor);
			wallpaperView.loadWallpaper(ThemeManager.getInstance().getWallpaperPath(), themeInfo.blur);
			// The theme is laid out for the screen width in pixels.
			themeView = ThemeViewFactory.createThemeView(context, themeInfo, TCommUtil.screenWidth(context));
		}
		if (themeView != null) {
			contentLayout.addView(themeView, new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// only the theme's own widgets take clicks; the message area and the ad are added after
			themeView.setChildViewClickLisener(childClickListener);
			setupThemeChildren();

			messageView = new LockerMessageView(context);
			messageView.setTag("lockerMessageView");
			RelativeLayout.LayoutParams messageParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			messageParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			// Both blocks align to the bottom; the message area at 130dp sits above the ad at
			// 70dp, e.g. 260px and 140px at density 2.
			messageParams.bottomMargin = TCommUtil.dip2px(context, 130);
			messageView.setLayoutParams(messageParams);
			themeView.addLockerMessageView(messageView);
			messageView.setLockerMeesgaeLisener(messageListener);

			adView = new AdView(context);
			RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			adParams.bottomMargin = TCommUtil.dip2px(context, 70);
			adView.setLayoutParams(adParams);
			themeView.addAdView(adView);
			// AdViewManager holds this listener until destroy clears it; the refreshed ad arrives
			// through adListener.
			AdViewManager.getInstance().setViewListener(adListener);
			AdViewManager.getInstance().refreshAdView(context);
		}
	}

	/**
	 * The factory tags the bottom bar "toolview"; the slide text shimmers.
	 */
	private void setupThemeChildren() {
		// Only direct children of the theme view are visited.
		for (int i = 0; i < themeView.getChildCount(); i++) {
			View child = themeView.getChildAt(i);
			if (child instanceof TSlideTextView) {
				((TSlideTextView) child).startShimmer(true);
			} else if (child instanceof TBottomActionView) {
				((TBottomActionView) child).setLisener(actionListener);
			}
		}
	}

	/**
	 * Only reports; dismissing the screen is left to the listener.
	 */
	private void unlock() {
		if (listener != null) {
			listener.onUnlockResult(true);
		}
	}

	// ---------------------------------------------------------------- slide

	private boolean canSlide() {
		// Sliding needs a theme view, no pad or panel open and the toolbox closed.
		return themeView != null && numberView == null && patternView == null && weatherDetailView == null
				&& dailyWallpaperView == null && dragLayout.getStatus() == DragLayout.Status.Close;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When sliding is not allowed, nothing is intercepted and the children get every touch.
		if (!canSlide()) {
			return false;
		}
		switch (ev.getAction()) {
		// The down is only recorded; returning false lets the children still receive it.
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			sliding = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			// a rightward move wider than it is high takes the gesture from the widgets
			if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
				// After returning true, the rest of the gesture reaches onTouchEvent, which
				// measures from the downX recorded here.
				sliding = true;
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!canSlide()) {
			return super.onTouchEvent(event);
		}
		// Clamped so a leftward move leaves the content in place; computed before the switch and
		// not used for ACTION_DOWN.
		float dx = Math.max(0, event.getX() - downX);
		switch (event.getAction()) {
		// A down arrives here when no child took it; returning true keeps the following events
		// coming to this view.
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			sliding = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (dx > touchSlop) {
				sliding = true;
			}
			if (sliding) {
				contentLayout.setTranslationX(dx);
				if (getWidth() > 0) {
					// The blur grows with the slide: on a 1080px-wide view, dx 540 gives alpha
					// 0.5, and it stops at 1.
					wallpaperView.setBlurAlpha(Math.min(1f, dx / getWidth()));
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// ACTION_CANCEL never completes the slide; at a width of 1080 the release must be past
			// 360px, so dx 400 unlocks or shows the pad, while dx 300 animates the content back
			// over 200ms and clears the blur.
			boolean done = sliding && event.getAction() == MotionEvent.ACTION_UP && dx > getWidth() / 3f;
			sliding = false;
			if (done) {
				onSlideDone();
			} else {
				contentLayout.animate().translationX(0).setDuration(200).start();
				wallpaperView.setBlurAlpha(0f);
			}
			return true;
		}
		return true;
	}

	private void onSlideDone() {
		// The content is snapped back first, so it is in place if the pad is later cancelled.
		contentLayout.setTranslationX(0);
		if (passwordMode == 0) {
			unlock();
		} else {
			showPasswordPad();
		}
	}

	// ---------------------------------------------------------------- password pads

	private void showPasswordPad() {
		// Defaults to an empty string when no password is stored.
		String password = PrefsHelper.getString2(AppConstants.currentPassword, "");
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		if (passwordMode == 2) {
			patternView = new LockPatternTotalView(getContext());
			// A clickable view consumes the touches it receives, so they do not fall through to
			// the theme beneath the pad.
			patternView.setClickable(true);
			patternView.setValidatePassWord(password);
			patternView.setListener(patternListener);
			addView(patternView, params);
		} else {
			numberView = new LockNumberView(getContext());
			numberView.setClickable(true);
			// The number pad takes the current theme's number style from PasswordThemeManager.
			numberView.setThemeNumberInfo(PasswordThemeManager.getInstance().getNumberViewInfo(themeInfo));
			numberView.setValidatePassWord(password);
			numberView.getTitleView().setText(R.string.enter_password);
			numberView.setListener(numberListener);
			addView(numberView, params);
		}
		// INVISIBLE hides the theme while it keeps its layout; the blur is set full behind the
		// pad.
		themeView.setVisibility(View.INVISIBLE);
		wallpaperView.setBlurAlpha(1f);
	}

	/**
	 * Handles either pad; clearing the fields lets canSlide allow sliding again.
	 */
	private void hidePasswordPad() {
		if (numberView != null) {
			removeView(numberView);
			numberView.recycle();
			numberView = null;
		}
		if (patternView != null) {
			removeView(patternView);
			patternView = null;
		}
		themeView.setVisibility(View.VISIBLE);
		wallpaperView.setBlurAlpha(0f);
	}

	private LockNumberView.NumberViewListener numberListener = new LockNumberView.NumberViewListener() {

		@Override
		public void onPasswordChecked(boolean validPassword) {
			// A wrong PIN keeps the pad open and only changes its title text.
			if (validPassword) {
				unlock();
			} else if (numberView != null) {
				numberView.getTitleView().setText(R.string.enter_password_unsuccess);
			}
		}

		@Override
		public void onPasswordSet(String password) {
			// the lock screen only checks a password
		}

		@Override
		public void onCancel() {
			hidePasswordPad();
		}
	};

	private LockPatternTotalView.PatternTotalListener patternListener = new LockPatternTotalView.PatternTotalListener() {

		@Override
		public void onBack() {
			hidePasswordPad();
		}

		@Override
		public void onPasswordChecked(boolean validPassword) {
			// a wrong pattern keeps the pad, which shows its own wrong-entry text
			if (validPassword) {
				unlock();
			}
		}

		@Override
		public void onPasswordSet(String password) {
			// the lock screen only checks a password
		}
	};

	// ---------------------------------------------------------------- theme, bottom bar, toolbox

	private ThemeBaseView.ChildClickListener childClickListener = new ThemeBaseView.ChildClickListener() {
		@Override
		public void onChildClick(View child) {
			if (child instanceof WeatherView) {
				showWeatherDetail();
			}
		}
	};

	/**
	 * 0: the daily wallpapers (the button with the red dot), 1: the toolbox, 2: the camera.
	 */
	private TBottomActionView.ActionListener actionListener = new TBottomActionView.ActionListener() {
		@Override
		public void onActionSelected(int action) {
			// Action 1 opens the toolbox drawer, 2 starts the camera, and any other value opens
			// the daily wallpapers.
			if (action == 1) {
				dragLayout.open();
			} else if (action == 2) {
				CameraActivity.launch(getContext(), CameraActivity.cameraType);
			} else {
				showDailyWallpaper();
			}
		}
	};

	private TBottomToolView.ToolClickListener toolClickListener = new TBottomToolView.ToolClickListener() {
		@Override
		public void onToolboxClicked() {
			// The toolbox button inside the open drawer closes it again.
			dragLayout.close();
		}

		@Override
		public void onMemoryCleared(long beforeClear, long afterClear) {
			// the widget itself shows the result
		}

		@Override
		public void onAppLaunched() {
			// the screen the toolbox opened has to be seen
			onSlideDone();
		}
	};

	private DragLayout.DragListener dragListener = new DragLayout.DragListener() {
		@Override
		public void onOpen() {
			if (themeView != null) {
				// Calls setBottomViewsAlpha with false while the drawer is open and with true once
				// it closes.
				themeView.setBottomViewsAlpha(false, false);
			}
		}

		@Override
		public void onClose() {
			if (themeView != null) {
				themeView.setBottomViewsAlpha(true, false);
			}
			wallpaperView.setBlurAlpha(0f);
		}

		@Override
		public void onDrag(float percent) {
			// The blur follows the drag amount that DragLayout reports.
			wallpaperView.setBlurAlpha(percent);
		}
	};

	private LockerMessageView.LockerMessageListener messageListener = new LockerMessageView.LockerMessageListener() {
		@Override
		public void onShowBatteryView() {
			// INVISIBLE hides the theme's battery views while they keep their place in the layout.
			setThemeBatteryVisible(true);
		}

		@Override
		public void onHideBatteryView() {
			setThemeBatteryVisible(false);
		}

		@Override
		public void onBatteryVisibilityChanged(boolean visible) {
			// the charging panel with its ad takes the place of the theme's widgets
			themeView.setThemeViewVisible(!visible);
		}

		@Override
		public void onTipDismissed() {
			// a tip or a notification opened its screen
			onSlideDone();
		}
	};

	private void setThemeBatteryVisible(boolean visible) {
		for (int i = 0; i < themeView.getChildCount(); i++) {
			View child = themeView.getChildAt(i);
			if (child instanceof BatteryView) {
				child.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
			}
		}
	}

	private AdViewManager.AdViewListener adListener = new AdViewManager.AdViewListener() {
		@Override
		public void onAdFailed() {
			// A failed load leaves the ad slot empty.
			adView.removeAllViews();
		}

		@Override
		public void onAdLoaded(NativeAd adViewNativeAd) {
			// Each loaded ad replaces the previous one with a new ThemeAdView.
			ThemeAdView themeAdView = new ThemeAdView(getContext());
			adView.removeAllViews();
			adView.addView(themeAdView);
			themeAdView.bindAd(adViewNativeAd);
		}

		@Override
		public void onAdClicked() {
			// With a password set, an ad click brings up the pad before anything else.
			onSlideDone();
		}
	};

	// ---------------------------------------------------------------- panels over the theme

	private void showWeatherDetail() {
		// Already open: returning here keeps a second panel from being stacked.
		if (weatherDetailView != null) {
			return;
		}
		weatherDetailView = new WeatherDetailView(getContext());
		weatherDetailView.setCliclkCancelBtn(new WeatherDetailView.OnWeatherActionListener() {
			@Override
			public void onSetupClicked() {
				// The panel is closed before onSlideDone, so a password pad would not open beneath
				// it.
				hideWeatherDetail();
				onSlideDone();
			}

			@Override
			public void onCancelClicked() {
				hideWeatherDetail();
			}
		});
		addView(weatherDetailView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		weatherDetailView.requestWeatherIfStale();
		weatherDetailView.refreshAd();
		// The wallpaper's weather layer is at full strength while the panel is open and reset when
		// it closes.
		wallpaperView.setWeatherAlpha(1f);
	}

	private void hideWeatherDetail() {
		if (weatherDetailView != null) {
			removeView(weatherDetailView);
			weatherDetailView = null;
		}
		wallpaperView.setWeatherAlpha(0f);
	}

	private void showDailyWallpaper() {
		if (dailyWallpaperView != null) {
			return;
		}
		dailyWallpaperView = new DailyWallpaperView(getContext());
		// The panel's backdrop is the wallpaper view's blurred bitmap.
		dailyWallpaperView.setBackgroundImage(wallpaperView.getBlurBitmap());
		dailyWallpaperView.setWallpaperListener(new DailyWallpaperView.WallpaperListener() {
			@Override
			public void onClose() {
				hideDailyWallpaper();
			}

			@Override
			public void onWallpaperApplied() {
				// Reloads from the current wallpaper path with the theme's blur, or 0 when there
				// is no theme.
				wallpaperView.loadWallpaper(ThemeManager.getInstance().getWallpaperPath(),
						themeInfo != null ? themeInfo.blur : 0);
			}

			@Override
			public void onAdFailed() {
			}
		});
		addView(dailyWallpaperView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	private void hideDailyWallpaper() {
		if (dailyWallpaperView != null) {
			removeView(dailyWallpaperView);
			dailyWallpaperView = null;
		}
	}

	// ---------------------------------------------------------------- keys, release

	/**
	 * Back closes what lies over the theme, one layer at a time; the wallpaper panels hear it as
	 * the "PressBackKey" broadcast.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is consumed on both down and up but acts only on ACTION_UP, so one press closes one
		// layer: daily wallpapers first, then weather, then the pad, then the drawer; with nothing
		// open it does nothing.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				// This panel is not removed here; it is only sent the broadcast.
				if (dailyWallpaperView != null) {
					getContext().sendBroadcast(new Intent("PressBackKey"));
				} else if (weatherDetailView != null) {
					hideWeatherDetail();
				} else if (numberView != null || patternView != null) {
					hidePasswordPad();
				} else if (dragLayout.getStatus() != DragLayout.Status.Close) {
					dragLayout.close();
				}
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Called once the window is gone: frees the bitmaps and lets go of the ad listener.
	 */
	public void destroy() {
		// Cleared first so AdViewManager stops calling into this view.
		AdViewManager.getInstance().setViewListener(null);
		if (numberView != null) {
			numberView.recycle();
			numberView = null;
		}
		// These panels are only dropped from their fields; removeAllViews below detaches them.
		patternView = null;
		weatherDetailView = null;
		dailyWallpaperView = null;
		if (themeView != null) {
			for (int i = 0; i < themeView.getChildCount(); i++) {
				View child = themeView.getChildAt(i);
				if (child instanceof TSlideTextView) {
					((TSlideTextView) child).stopShimmer();
				}
			}
			// The theme view's clearAllViews runs after the shimmer has been stopped on each slide
			// text.
			themeView.clearAllViews();
		}
		wallpaperView.release();
		removeAllViews();
		// Cleared last so no unlock can be reported after destroy.
		listener = null;
	}
}
