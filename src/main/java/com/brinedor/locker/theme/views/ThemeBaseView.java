/*
 * Base layout for lock screen themes. It shows and hides children by changing their alpha, never
 * by removing them, except in clearAllViews. The message view and the ad view are found by the
 * tags "lockerMessageView" and "AdView", and each is added at most once. clearAllViews recycles
 * the bitmaps of bottom action views before removing every child.
 */
package com.brinedor.locker.theme.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.views.AdView;
import com.brinedor.locker.views.LockerMessageView;
import com.brinedor.locker.views.TBottomActionView;
import com.brinedor.locker.views.TSlideTextView;

/**
 * 锁屏view的基类
 */
public class ThemeBaseView extends RelativeLayout {

	public interface ChildClickListener {
		void onChildClick(View child);
	}

	public ThemeBaseView(Context context) {
		super(context);
		init();
	}

	public ThemeBaseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
	}

	/**
	 * Listeners go only to children present at call time; later children get none, and a null
	 * listener leaves existing ones unchanged.
	 */
	public void setChildViewClickLisener(final ChildClickListener l) {
		if (l != null) {
			int childCount = this.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View view = this.getChildAt(i);
				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						l.onChildClick(v);
					}
				});
			}
		}
	}

	/**
	 * Sets the alpha of the whole layout, so every child fades with it.
	 */
	public void setBlurAlpha(float alpha) {
		this.setAlpha(alpha);
	}

	/**
	 * Acts only on children whose bottom lies below screenHeight minus dip2px(375); for example,
	 * if these return 1920 and 1125, the threshold is 795 and a child with bottom 900 is affected.
	 */
	public void setBottomViewsAlpha(Boolean visible, Boolean flag) {
		int i = 0;
		int cou = this.getChildCount();
		int mm = TCommUtil.screenHeight(getContext());
		for (i = 0; i < cou; i++) {
			View view = this.getChildAt(i);
			if (view.getBottom() > (mm - TCommUtil.dip2px(getContext(), 375f))) {
				// The message view is not faded as a whole; each of its music, notification and
				// battery sections fades only if its bottom plus dip2px(60) plus the time section
				// height crosses the threshold, and continue skips the generic alpha below.
				if (view.getTag() != null && view.getTag().equals("lockerMessageView")) {
					if (view instanceof LockerMessageView) {
						try {
							LockerMessageView clView = (LockerMessageView) view;
							int timeHeight = 0;
							RelativeLayout relTime = clView.getRelTime();
							if (relTime != null) {
								timeHeight = relTime.getHeight();
							}

							RelativeLayout relMusic = clView.getRelMusic();
							if (relMusic != null) {
								int bottom = relMusic.getBottom();
								if ((bottom + TCommUtil.dip2px(getContext(), 60f) + timeHeight) > (mm - TCommUtil
										.dip2px(getContext(), 375f))) {
									if (visible) {
										relMusic.setAlpha(1.0f);
									} else {
										relMusic.setAlpha(0.0f);
									}
								}
							}
							RelativeLayout relNotifi = clView.getRelNotification();
							if (relNotifi != null) {
								int bottom = relNotifi.getBottom();
								if ((bottom + TCommUtil.dip2px(getContext(), 60f) + timeHeight) > (mm - TCommUtil
										.dip2px(getContext(), 375f))) {
									if (visible) {
										relNotifi.setAlpha(1.0f);
									} else {
										relNotifi.setAlpha(0.0f);
									}
								}
							}

							RelativeLayout relBattery = clView.getRelBattery();
							if (relBattery != null) {
								int bottom = relBattery.getBottom();
								if ((bottom + TCommUtil.dip2px(getContext(), 60f) + timeHeight) > (mm - TCommUtil
										.dip2px(getContext(), 375f))) {
									if (visible) {
										relBattery.setAlpha(1.0f);
									} else {
										relBattery.setAlpha(0.0f);
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					continue;
				}

				// If visible and flag are both true, only bottom action, slide text and ad views
				// become opaque while other children keep their alpha. If visible is true and flag
				// is false, every child becomes opaque. If visible is false, every child is
				// hidden.
				if (visible) {
					if (flag) {
						if (view instanceof TBottomActionView || view instanceof TSlideTextView
								|| view instanceof AdView) {
							view.setAlpha(1);
						}
					} else {
						view.setAlpha(1);
					}
				} else {
					view.setAlpha(0);
				}
			}
		}
	}

	/**
	 * Bitmaps are recycled before removeAllViews, while the children can still be reached.
	 */
	public void clearAllViews() {
		int childCount = this.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View view = getChildAt(i);
			if (view instanceof TBottomActionView) {
				((TBottomActionView) view).recycleBitmaps();
			}
		}
		removeAllViews();
	}

	public void addLockerMessageView(View v) {
		// findViewWithTag also searches descendants, so a view only counts toward the single-copy
		// rule if it carries the tag.
		if (v != null && findViewWithTag("lockerMessageView") == null) {
			addView(v);
		}
	}

	/**
	 * Returns null when no view has the tag.
	 */
	public View getLockerMessageView() {
		try {
			View view = (View) findViewWithTag("lockerMessageView");
			return view;
		} catch (Exception e) {

		}
		return null;
	}

	public void addAdView(View v) {
		if (v != null && findViewWithTag("AdView") == null) {
			addView(v);
		}
	}

	public void setThemeViewVisible(boolean visible) {
		setThemeWidgetsVisible(visible);
	}

	/**
	 * Hiding skips the message, bottom action, slide text and ad views, so they stay on screen;
	 * showing makes every child opaque.
	 */
	private void setThemeWidgetsVisible(Boolean visible) {

		int childCount = this.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View view = getChildAt(i);
			if (visible) {
				view.setAlpha(1);
			} else {
				if (!(view instanceof LockerMessageView || view instanceof TBottomActionView
						|| view instanceof TSlideTextView || view instanceof AdView)) {
					view.setAlpha(0);
				}
			}
		}
	}

}
