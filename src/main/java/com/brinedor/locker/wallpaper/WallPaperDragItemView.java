/*
 * Shows a wallpaper image above a native ad panel and loads the ad on a background thread.
 * requestAd creates the ad, quits any earlier loader thread's Looper, and starts a thread that
 * prepares a Looper, attaches a listener, starts the load and then loops until quitAdLooper ends
 * it. Each listener callback posts its view work to the main thread. On a successful load, bindAd
 * sizes the cover image to the screen, fills in the panel, and registers it for clicks if
 * registerAdView asked before the ad was ready. The object's monitor guards nativeAd, adLooper and
 * adLooperQuit, and onDetachedFromWindow quits the loader and destroys the ad.
 */
package com.brinedor.locker.wallpaper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.flurry.android.FlurryAgent;
import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.lockeryqnn.R;

import java.util.HashMap;

public class WallPaperDragItemView extends FrameLayout {
	private Context context;

	private ImageView imageView;

	private NativeAd nativeAd;
	private LinearLayout bottomAdContent;

	private ImageView adIcon;
	private TextView adTitle;
	private Button callToActionButton;
	private TextView adBody;
	private ImageView adCoverImage;
	/**
	 * Set by registerAdView while the ad is still loading; bindAd clears it after doing the
	 * postponed registration.
	 */
	private boolean adRegisterPending = false;
	private OnAdClickListener listener;
	/**
	 * The running loader thread's Looper, stored under the monitor; null when no loader has stored
	 * one or after it has been quit.
	 */
	private Looper adLooper;
	/**
	 * Lets a loader thread that has not yet stored its Looper see that it was cancelled.
	 */
	private boolean adLooperQuit = false;

	private synchronized void quitAdLooper() {
		// The flag is set before the Looper check, so a loader still starting up returns at its
		// own check instead of looping forever.
		adLooperQuit = true;
		if (adLooper != null) {
			adLooper.quit();
			adLooper = null;
		}
	}

	public interface OnAdClickListener {
		public void onAdClicked();
	}

	public void setListener(OnAdClickListener listener) {
		this.listener = listener;
	}

	public WallPaperDragItemView(Context context) {
		super(context);
		initViews(context);
	}

	public WallPaperDragItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context context) {
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_wallpaper_drag_item, this, true);

		imageView = (ImageView) findViewById(R.id.imageView1);

		bottomAdContent = (LinearLayout) findViewById(R.id.lin_bottom_ad_content);

		adIcon = (ImageView) findViewById(R.id.native_bottom_ad_icon);
		adTitle = (TextView) findViewById(R.id.native_bottom_ad_title);
		adBody = (TextView) findViewById(R.id.native_bottom_ad_body);
		adCoverImage = (ImageView) findViewById(R.id.native_bottom_ad_img);
		callToActionButton = ((Button) findViewById(R.id.native_bottom_ad_call_to_action));

	}

	public ImageView getImgBg() {
		return imageView;
	}

	/**
	 * The request is started before the analytics call, and any failure in that call is swallowed
	 * so it cannot affect loading.
	 */
	public void loadAd() {

		requestAd();

		try {

			FlurryAgent.logEvent("AD_Bottom_equest_请求广告");

		} catch (Exception e) {
		}
	}

	private void requestAd() {

		final NativeAd nativeAd = new NativeAd(getContext(), "YOUR_FACEBOOK_PLACEMENT_ID");
		final Context ctx = getContext();
		// Under the lock, stop the previous loader, then reset the flag and record this ad as
		// current. An older thread still starting sees a different nativeAd and returns, while the
		// new thread proceeds.
		synchronized (this) {
			quitAdLooper();
			adLooperQuit = false;
			this.nativeAd = nativeAd;
		}
		new Thread() {
			public void run() {
				try {

					Looper.prepare(); // 1、初始化Looper
					// This check and the store of the Looper share a lock with quitAdLooper.
					// Either this thread returns here, or its Looper is stored where a later quit
					// will find it.
					synchronized (WallPaperDragItemView.this) {
						if (adLooperQuit || WallPaperDragItemView.this.nativeAd != nativeAd) {
							return;
						}
						adLooper = Looper.myLooper();
					}
					nativeAd.setAdListener(new AdListener() {
						@Override
						public void onAdClicked(Ad ad) {
							// Click handling runs on the main thread, so the listener can update
							// views.
							new Handler(ctx.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									try {

										if (listener != null) {
											listener.onAdClicked();
										}

										HashMap<String, String> mParams = new HashMap<>();
										// The click event carries the stored count under
										// "OpenTLockView", defaulting to 0, as a string parameter.
										mParams.put("lockNumber", String.valueOf(PrefsHelper.getInt2("OpenTLockView", 0)));
										FlurryAgent.logEvent("AD_Bottom_onAdClicked_点击广告", mParams);

									} catch (Exception e) {
									}
								}
							});
						}

						@Override
						public void onAdLoaded(Ad ad) {
							// Ignores callbacks for any ad other than the one this thread loads.
							if (ad != nativeAd) {
								return;
							}
							new Handler(ctx.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									try {
										bindAd(nativeAd);
										bottomAdContent.setVisibility(View.VISIBLE);
										FlurryAgent.logEvent("AD_Bottom_onAdLoadedSuccess_广告加载成功");

									} catch (Exception e) {

									}
								}
							});

						}

						@Override
						public void onError(Ad ad, AdError error) {
							// On failure the panel is hidden.
							new Handler(ctx.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									try {
										bottomAdContent.setVisibility(View.GONE);
										FlurryAgent.logEvent("AD_Bottom_AdLoadedError_广告加载失败");

									} catch (Exception e) {
									}
								}
							});


						}
					});

					// The load starts only after the listener is attached, so no callback can be
					// missed.
					nativeAd.loadAd();

					// loop() blocks this thread, which keeps the callbacks coming. The Looper is
					// quit when a new ad is requested or the view leaves the window.
					Looper.loop();
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();

	}

	/**
	 * Registers the panel at once if the ad has loaded; otherwise it records the request so bindAd
	 * registers the panel when the ad arrives. It does nothing before the first requestAd.
	 */
	public void registerAdView() {

		try {
			if (nativeAd != null && bottomAdContent != null) {

				if (nativeAd.isAdLoaded()) {
					nativeAd.registerViewForInteraction(bottomAdContent);
					FlurryAgent.logEvent("AD_Bottom_Register_注册广告点击事件");
				} else {
					adRegisterPending = true;
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Fills the panel from the loaded ad and sizes the cover at the screen width minus 20 dp,
	 * keeping a 300:157 ratio. Example at 3 px per dp on a 1080 px screen: useHeight = 471,
	 * coverWidth = 1020, coverHeight = 471*1020/900 = 533 with integer division, and the panel
	 * height is 533 + 360 = 893. Multiplying before dividing keeps the integer result precise.
	 */
	public void bindAd(NativeAd nativeAd) {

		try {
			// Clears the old images so the previous ad's pictures do not show while the new ones
			// download.
			adIcon.setImageBitmap(null);
			adCoverImage.setImageBitmap(null);

			int cover_width = 300;
			int cover_height = 157;
			// The casts require the cover to sit in a LinearLayout and the panel in a
			// RelativeLayout. With any other parent they throw, and the catch below ends the
			// binding.
			LinearLayout.LayoutParams pm = (LinearLayout.LayoutParams) adCoverImage.getLayoutParams();

			int useWidth = AppUtils.getScreenWidth(getContext());
			int useHeight = AppUtils.dpToPx(getContext(), cover_height);

			int coverWidth = useWidth - AppUtils.dpToPx(getContext(), 20f);

			int coverHeight = useHeight * coverWidth / AppUtils.dpToPx(getContext(), cover_width);

			pm.height = coverHeight;

			pm.gravity = Gravity.CENTER_HORIZONTAL;

			adCoverImage.setLayoutParams(pm);
			RelativeLayout.LayoutParams relativeLayoutParam = (RelativeLayout.LayoutParams) bottomAdContent.getLayoutParams();
			relativeLayoutParam.height = coverHeight + AppUtils.dpToPx(getContext(), 120f);
			bottomAdContent.setLayoutParams(relativeLayoutParam);
			callToActionButton.setText(nativeAd.getAdCallToAction());
			adTitle.setText(nativeAd.getAdTitle());
			adBody.setText(nativeAd.getAdBody());

			NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), adIcon);
			NativeAd.downloadAndDisplayImage(nativeAd.getAdCoverImage(), adCoverImage);

			// Completes a registration that registerAdView postponed because the ad had not loaded
			// yet.
			if (adRegisterPending) {
				nativeAd.registerViewForInteraction(bottomAdContent);
				adRegisterPending = false;
				FlurryAgent.logEvent("AD_Bottom_Register_注册广告点击事件");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The ad is destroyed when the view leaves the window, and the loader thread's Looper is
	 * quit.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Quitting first ends the loader thread's loop before the ad it serves is destroyed.
		quitAdLooper();
		try {
			if (this.nativeAd != null) {
				nativeAd.destroy();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
