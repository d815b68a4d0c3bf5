/*
 * Shows a battery gauge made of two fill bars, two percentage labels, a row of charging-stage
 * icons and lines, and an ad area that can replace the plain layout. initViews inflates the
 * layout, registers with the default EventBus and calls updateBattery with the charging flag,
 * level and animate flag stored in PrefsHelper. updateBattery handles each new reading: it records
 * the charging state, notifies the listener, then sizes and colours the bars and sets the icons.
 * onMessageEvent turns charging-ad events into the ad layout and sizes it. The attach and detach
 * callbacks keep the EventBus registration paired.
 */
package com.brinedor.locker.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.locker.applock.model.LockEvent;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.locker.theme.LockConfigManager;
import com.brinedor.locker.theme.views.model.LockConfigInfo;
import com.brinedor.lockeryqnn.R;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BatteryView01 extends FrameLayout {

	/**
	 * This class calls onChargingStarted and onChargingStopped from updateBattery, and calls
	 * onAdShown, always with true, from onMessageEvent.
	 */
	public interface BatteryListener {
		void onChargingStarted();
		void onAdShown(boolean showForCharing);
		void onChargingStopped();
	}

	public BatteryView01(Context context) {
		super(context);
		initViews();
	}

	public BatteryView01(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	/**
	 * Field initializers run before the constructor body, so this is still null during the
	 * updateBattery call in initViews. No callback fires for the stored starting state.
	 */
	private BatteryListener batteryListener = null;

	public void setBatteryListener(BatteryListener listener) {
		batteryListener = listener;
	}

	private RelativeLayout noAdLayout;
	private RelativeLayout adLayout;
	private TextView currentPowerText;
	private TextView currentPowerText01;
	private FrameLayout batteryProcessView;
	private FrameLayout batteryProcessView01;
	private LayoutInflater inflater;
	/**
	 * updateBattery sets this before drawing the bars, because getProcessColor reads it.
	 */
	private boolean charging;
	private LinearLayout adContainer;
	private TextView fullText;
	private ScrollView adScrollView;
	private ImageView statusIcon03;
	private ImageView statusIcon02;
	private ImageView statusIcon01;
	private View statusLine01;
	private View statusLine02;

	private Ad2VPChargingAdView chargingAdView;

	private void initViews() {
		inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_batteryview01, this, true);

		// Registering here lets events reach the view before it is attached. onAttachedToWindow
		// checks isRegistered, so it does not register a second time.
		try {
			EventBus.getDefault().register(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		noAdLayout = (RelativeLayout) findViewById(R.id.rl_noad_batteryview);
		adLayout = (RelativeLayout) findViewById(R.id.rl_ad_batteryview);
		currentPowerText = (TextView) findViewById(R.id.lblCurrentPower);
		currentPowerText01 = (TextView) findViewById(R.id.lblCurrentPower_01);
		batteryProcessView = (FrameLayout) findViewById(R.id.batteryProcessView);
		batteryProcessView01 = (FrameLayout) findViewById(R.id.batteryProcessView_01);
		adContainer = (LinearLayout) findViewById(R.id.lin_battery_ad_content);
		fullText = (TextView) findViewById(R.id.tv_battery_full);
		adScrollView = (ScrollView) findViewById(R.id.sv_batteryAd);

		statusIcon03 = (ImageView) findViewById(R.id.iv_battery_stutas_03);
		statusIcon02 = (ImageView) findViewById(R.id.iv_battery_stutas_02);
		statusIcon01 = (ImageView) findViewById(R.id.iv_battery_stutas_01);
		statusLine01 = findViewById(R.id.v_battery_status_line_01);
		statusLine02 = findViewById(R.id.v_battery_status_line_02);

		chargingAdView = (Ad2VPChargingAdView) findViewById(R.id.charing_ad);

		// Missing keys start the view as not charging, at 0 percent, with no animation.
		boolean chargingFlag = PrefsHelper.getBoolean2(AppConstants.batteryInCharge, false);
		int capacity = PrefsHelper.getInt2(AppConstants.batteryLevel,0);
		boolean animate = PrefsHelper.getBoolean2(AppConstants.batteryAnimate,false);
        updateBattery(chargingFlag,capacity,animate);
	}

	private boolean chargingAdShown = false;
	/**
	 * Sets the flag at request time, before any event arrives, so later charging updates no longer
	 * call onChargingStarted.
	 */
	public void showChargingAd() {
		chargingAdView.requestAds();
		chargingAdShown = true;
	}

	public void showAdLayout() {
		try {
			if(noAdLayout == null || adLayout == null || adContainer == null) {
				return;
			}
			// The plain layout becomes INVISIBLE and keeps its space, while showNoAdLayout sets
			// the ad container GONE so it takes none. If any of the three views is missing, both
			// methods return without changing anything.
			noAdLayout.setVisibility(INVISIBLE);
			adLayout.setVisibility(VISIBLE);
			adContainer.setVisibility(VISIBLE);
		} catch (Exception e) {

		}
	}

	public void showNoAdLayout() {
		try {
			if(noAdLayout == null || adLayout == null || adContainer == null) {
				return;
			}
			noAdLayout.setVisibility(VISIBLE);
			adLayout.setVisibility(INVISIBLE);
			adContainer.setVisibility(GONE);
		} catch (Exception e) {

		}

	}

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LockEvent event) {
        if (TextUtils.isEmpty(event.tag)) return;
        if (event.tag.equalsIgnoreCase("Ad2VPChargingAdView")) {
            // only event type 0 from the charging ad view is handled
            if (event.type == 0) {
                    try {
                        LockConfigInfo configInfo = LockConfigManager.getInstance().getConfigInfo();
                        // Interval in minutes used when no config is loaded.
                        int intervalTime = 10;
                        if (configInfo != null) {
                            intervalTime = configInfo.getaChargeShowTime();
                        }
                        // When AppUtils.isWithinMinutes returns false for the stored last-show
                        // time, the ad layout is shown, sized and stamped with the current time. A
                        // later event within the interval takes the else branch and only resizes
                        // an ad layout that is already visible.
                        if (!AppUtils.isWithinMinutes(AppConstants.chargeLastShowAdTime, intervalTime, null)) {
                            if (batteryListener != null) {
                                batteryListener.onAdShown(true);
                            }
                            showAdLayout();
                            adjustAdHeight();
                            PrefsHelper.putLong(AppConstants.chargeLastShowAdTime, Calendar.getInstance().getTimeInMillis());
                        }else {
                            if (adLayout.getVisibility() == VISIBLE) {
                                adjustAdHeight();
                            }
                        }
                        // Set on both branches and in the catch, so any type-0 event stops
                        // updateBattery from calling onChargingStarted again.
                        chargingAdShown = true;
                    }catch (Throwable e){
                        e.printStackTrace();
                        showNoAdLayout();
                        chargingAdShown = true;
                    }
            }
        }


    }

	private boolean chargingAdHeightSet = false;
	private boolean fbAdHeightSet = false;
	private boolean adLayoutHeightSet = false;
	/**
	 * Each of the three blocks runs at most once per view, because its flag is set before the
	 * work. Example, if dpToPx gives 3 px per dp on a 1080 px screen: (1080 - 255) * 471 / 900 =
	 * 431 after integer division, plus 80 dp (240 px), gives 671 px.
	 */
	private void adjustAdHeight()
	{
		try {
			if (chargingAdView.fbAdView != null && !chargingAdHeightSet) {
				chargingAdHeightSet = true;
				int screenWidth = AppUtils.getScreenWidth(getContext());
				int adWidth = AppUtils.dpToPx(getContext(), 157);
				int adHeight = (screenWidth - AppUtils.dpToPx(getContext(), 85)) * adWidth / AppUtils.dpToPx(getContext(), 300);
				// The unqualified LayoutParams is FrameLayout.LayoutParams, inherited from the
				// superclass. If the container's parent uses another type, the cast throws and the
				// catch below skips the remaining blocks, although this flag is already set.
				LayoutParams layoutParams = (LayoutParams) adContainer.getLayoutParams();
				layoutParams.height = adHeight + AppUtils.dpToPx(getContext(), 80);
				adContainer.setLayoutParams(layoutParams);
			}
			// Sets the same container height when the other ad view field is non-null, guarded by
			// its own flag.
			if (chargingAdView.baiduAdView != null && !fbAdHeightSet) {
				fbAdHeightSet = true;
				int screenWidth = AppUtils.getScreenWidth(getContext());
				int adWidth = AppUtils.dpToPx(getContext(), 157);
				int adHeight = (screenWidth - AppUtils.dpToPx(getContext(), 85)) * adWidth / AppUtils.dpToPx(getContext(), 300);
				LayoutParams layoutParams = (LayoutParams) adContainer.getLayoutParams();
				layoutParams.height = adHeight + AppUtils.dpToPx(getContext(), 80);
				adContainer.setLayoutParams(layoutParams);
			}

			if(!adLayoutHeightSet) {
				adLayoutHeightSet = true;
				int screenWidth = AppUtils.getScreenWidth(getContext());
				int adWidth = AppUtils.dpToPx(getContext(), 157);
				int adHeight = (screenWidth - AppUtils.dpToPx(getContext(), 85)) * adWidth / AppUtils.dpToPx(getContext(), 300);
				// Resizes chargingAdView itself on the first call, whichever ad fields are set.
				// Its parent must use LinearLayout params for the cast to succeed.
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) chargingAdView.getLayoutParams();
				layoutParams.height = adHeight + AppUtils.dpToPx(getContext(), 80);
				chargingAdView.setLayoutParams(layoutParams);
			}

		}catch (Throwable t)
		{

		}
	}

	public void updateBattery(boolean inCharging, int percentage, boolean animate) {
		charging = inCharging;

      resetScroll();
		if (null != batteryListener) {
			if (charging) {
				// onChargingStarted fires on each charging update until a charging ad has been
				// requested or handled. onChargingStopped fires on every update that is not
				// charging, whatever the previous state was.
				if(!chargingAdShown) {
					batteryListener.onChargingStarted();
				}
			}
		}

		if (null != batteryListener) {
			if (!charging) {
				batteryListener.onChargingStopped();
			}
		}

		// Pixel sizes are recomputed from the dp fields on every update, so a change to those
		// fields shows on the next call.
		processHeight = AppUtils.dpToPx(getContext(), processMaxHeightDp);
        processWidth = AppUtils.dpToPx(getContext(), processMaxWidthDp);
		updateProcessViews(inCharging, percentage,animate);
		updateStatusIcons(inCharging,percentage);
	}

    public void resetScroll () {
        if (null != adScrollView) {
            adScrollView.scrollTo(0,0);
        }
    }

    /**
     * Update the status icons and lines for the current charge level
     *
     * @param percentCharge percentage charged
     */
    private void updateStatusIcons(boolean inCharge,int percentCharge) {

        // battery status icon image ids
        int[] statusImageIds = {
                // speed charging [0], speed full charge[1],continuous uncharge[2], continuous charging[3], continuous full charge [4]
                // trickle uncharge[5], trickle charging [6], trickle full charge [7]
                R.drawable.speed_charging, R.drawable.speed_full_charge,R.drawable.continuous_uncharge, R.drawable.continuous_charging,
                R.drawable.continuous_full_charge,R.drawable.trickle_uncharge,R.drawable.trickle_charging, R.drawable.trickle_full_charge
        };

        // Icons change only while charging; a non-charging update keeps the icons and lines last
        // set. Example: 45 percent falls in the second band, giving an opaque first line, a
        // translucent second line (alpha 90 of 255) and images 1, 3 and 5. Values of 100 or more
        // take the last band.
        if (inCharge) {
            if(percentCharge < 30) {

                statusLine01.setBackgroundColor(Color.argb(90,255,255,255));
                statusLine02.setBackgroundColor(Color.argb(90,255,255,255));
                statusIcon01.setImageResource(statusImageIds[0]);
                statusIcon02.setImageResource(statusImageIds[2]);
                statusIcon03.setImageResource(statusImageIds[5]);

            }else if((percentCharge >= 30)&&(percentCharge < 70)) {

                statusLine01.setBackgroundColor(Color.argb(255,255,255,255));
                statusLine02.setBackgroundColor(Color.argb(90,255,255,255));
                statusIcon01.setImageResource(statusImageIds[1]);
                statusIcon02.setImageResource(statusImageIds[3]);
                statusIcon03.setImageResource(statusImageIds[5]);

            } else if((percentCharge >= 70)&&(percentCharge < 100)) {

                statusLine01.setBackgroundColor(Color.argb(255,255,255,255));
                statusLine02.setBackgroundColor(Color.argb(255,255,255,255));
                statusIcon01.setImageResource(statusImageIds[1]);
                statusIcon02.setImageResource(statusImageIds[4]);
                statusIcon03.setImageResource(statusImageIds[6]);

            } else {
                statusLine01.setBackgroundColor(Color.argb(255,255,255,255));
                statusLine02.setBackgroundColor(Color.argb(255,255,255,255));
                statusIcon01.setImageResource(statusImageIds[1]);
                statusIcon02.setImageResource(statusImageIds[4]);
                statusIcon03.setImageResource(statusImageIds[7]);
            }
        }
    }

    /**
     * Not charging gives blue. Charging gives green, or red below 20: 15 percent returns red and
     * 20 returns green.
     */
    private int getProcessColor(int percentCharge) {
        int argb = Color.argb(255, 83, 194, 229);
        if (charging) {
            argb = Color.argb(255, 117, 233, 94);
            if (percentCharge < 20) {
                argb = Color.argb(255, 255, 33, 33);
            }
        }
        return argb;
    }

    int processMaxHeightDp = 96;
    int processMaxWidthDp = 17;
    private float processHeight = 0;
    private float processWidth = 0;

	private void updateProcessViews(boolean isAC, int percentCharge,boolean animate) {

		// Fill scales linearly with percentage. With 3 px per dp, the first bar's full height is
		// 288 px, so 45 percent gives 129.6, cast to 129 px.
		float processValueHeight = processHeight * percentCharge / 100.0f;
        float processValueWidth = processWidth * percentCharge / 100.0f;

        // With animate, both bars grow from 0 over 500 ms and the stored flag becomes false, so a
        // view built later from stored values draws without animation. Without it, the heights are
        // set directly.
        if(animate) {

            batteryProcessView.setVisibility(View.VISIBLE);

            ProcessViewAnimation01 animation = new ProcessViewAnimation01(0, (int) processValueHeight);
            animation.setDuration(500);
            batteryProcessView.startAnimation(animation);

            ProcessViewAnimation animation01 = new ProcessViewAnimation(0, (int) processValueWidth);
            animation01.setDuration(500);
            batteryProcessView01.startAnimation(animation01);

            PrefsHelper.putBoolean(AppConstants.batteryAnimate,false);

        } else {

            ViewGroup.LayoutParams layoutParams = batteryProcessView.getLayoutParams();
            layoutParams.height = (int)processValueHeight;
            batteryProcessView.setLayoutParams(layoutParams);

            ViewGroup.LayoutParams layoutParams01 = batteryProcessView01.getLayoutParams();
            layoutParams01.height = (int)processValueWidth;
            batteryProcessView01.setLayoutParams(layoutParams01);
        }

        batteryProcessView.setBackgroundColor(getProcessColor(percentCharge));
        batteryProcessView01.setBackgroundColor(getProcessColor(percentCharge));
		currentPowerText.setText(String.format("%d", percentCharge) + "%");
		currentPowerText01.setText(String.format("%d", percentCharge) + "%");

		// The full label appears only at exactly 100.
		if(percentCharge == 100) {
			fullText.setVisibility(VISIBLE);
		} else {
			fullText.setVisibility(GONE);
		}
	}

    /**
     * Writes batteryProcessView01's height on every frame, whatever view the animation is started
     * on. Example: from 0 to 86, interpolated time 0.5 sets 43. willChangeBounds returns true
     * because the view's bounds change.
     */
    private class ProcessViewAnimation extends Animation {
        private final int startHeight;
        private final int heightDelta;

        public ProcessViewAnimation(int startHeight, int finalHeight) {
            this.startHeight = startHeight;
            this.heightDelta = finalHeight - startHeight;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transform) {
            ViewGroup.LayoutParams layoutParams = batteryProcessView01.getLayoutParams();
            layoutParams.height = (int) (startHeight + heightDelta * interpolatedTime);
            batteryProcessView01.setLayoutParams(layoutParams);
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }

		/**
		 * Same interpolation as ProcessViewAnimation, but it writes batteryProcessView's height.
		 */
		private class ProcessViewAnimation01 extends Animation {
				private final int startHeight;
				private final int heightDelta;

				public ProcessViewAnimation01(int startHeight, int finalHeight) {
						this.startHeight = startHeight;
						this.heightDelta = finalHeight - startHeight;
				}

				@Override
				protected void applyTransformation(float interpolatedTime, Transformation transform) {
						ViewGroup.LayoutParams layoutParams = batteryProcessView.getLayoutParams();
						layoutParams.height = (int) (startHeight + heightDelta * interpolatedTime);
						batteryProcessView.setLayoutParams(layoutParams);
				}

				@Override
				public boolean willChangeBounds() {
						return true;
				}
		}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		try {
			// EventBus throws when a registered subscriber registers again, so this check matters
			// only after a detach has unregistered the view.
			if (!EventBus.getDefault().isRegistered(this)) {
				EventBus.getDefault().register(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		try {
            // Clears the animate flag so the next attach does not replay the grow animation. The
            // unregister call pairs with the register in initViews and onAttachedToWindow.
            PrefsHelper.removePref(getContext(),"sysconfig",AppConstants.batteryAnimate);
			EventBus.getDefault().unregister(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
