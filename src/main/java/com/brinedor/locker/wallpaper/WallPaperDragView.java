/*
 * A FrameLayout that fetches a wallpaper list and shows up to five randomly picked wallpapers in a
 * pager. Tapping an item scales the pager up into a full-size preview, with the current lock theme
 * laid over it. The apply button toggles `applied`. On apply, the full image comes from the image
 * loader's disk cache, or is downloaded with progress first. It is then copied to the theme cache
 * folder and handed to WallpaperManager for blurring. On cancel, a back-key broadcast or a preview
 * tap, the preview is hidden with the reverse scale animation. The host hears about closing,
 * applying and the pager's end through WallpaperListener.
 */
package com.brinedor.locker.wallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.Utils.AnimUtils;
import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.locker.Utils.FileUtils;
import com.brinedor.locker.Utils.ImageOptions;
import com.brinedor.locker.theme.ThemeFileUtil;
import com.brinedor.locker.theme.ThemeManager;
import com.brinedor.locker.theme.views.ThemeBaseView;
import com.brinedor.locker.theme.views.ThemeViewFactory;
import com.brinedor.locker.theme.views.model.ThemeInfo;
import com.brinedor.locker.views.NumberProgressBar;
import com.brinedor.locker.views.TBottomActionView;
import com.brinedor.locker.views.TSlideTextView;
import com.brinedor.locker.wallpaper.model.WallpaperModel;
import com.brinedor.locker.wallpaper.views.JellyViewPager;
import com.brinedor.lockeryqnn.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class WallPaperDragView extends FrameLayout {

	private Context context;
	/**
	 * Duration in milliseconds for both the show and the hide scale animations.
	 */
	private long animationDuration = 600;
	/**
	 * When true, the apply button reads as cancel and the next click takes the cancel branch. The
	 * back-key and preview-tap resets set it to false.
	 */
	private boolean applied = false;

	/**
	 * Stamped on cancel and on a failed download. Back-key and preview-tap resets within 2000 ms
	 * after this time are ignored.
	 */
	private long lastClickTime;
	/**
	 * Extra scale that stretches the 270x480 dp pager to the screen size. It is added to the 1.25
	 * and 1.2 base factors in both animations.
	 */
	private float scaleXFactor;
	private float scaleYFactor;

	// ui
	private JellyViewPager viewPager;
	private ImageView closeButton;
	private Button applyButton;
	private ImageView backgroundView;
	private TextView tipText;
	private TextView networkErrorText;
	private TextView pageNumberText;
    //preview
	private ImageView previewView;
	private WallPaperDragView.WallpaperListener wallpaperListener;

    //gusture
	private ImageView gestureIcon;

    //rotate
	private FrameLayout rotateLayout;
	private ImageView rotateIcon;
	/**
	 * Set at the end of each item selection and read for its pic_url by the apply path and by
	 * loadPreview's completion. It is null until an item has been selected.
	 */
	private WallpaperModel currentModel;

	//theme
	private ThemeBaseView themeView;
	private FrameLayout currentThemeLayout;

	//drawable
	private Bitmap backgroundBitmap;

	private NumberProgressBar progressBar;

	// data model
	private ArrayList<WallpaperModel> wallpapers;
	private WallpaperPagerAdapter pagerAdapter;


	public WallPaperDragView(Context context) {
		super(context);
		initView(context);
	}

	public WallPaperDragView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	public void setWallpaperListener(WallpaperListener wallpaperListener) {
		this.wallpaperListener = wallpaperListener;
	}


	/**
	 * Views must be looked up before initScale and the setup calls that use them. setupPager
	 * returns early here because wallpapers is still null, so the pager is built later, from
	 * addWallpapers.
	 */
	private void initView(Context cxt) {
		this.context = cxt;

		// inflate view
		LayoutInflater layoutInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.view_wallpaper_drag,
				this, true);

		viewPager = (JellyViewPager) findViewById(R.id.myViewPager1);
		closeButton = (ImageView) findViewById(R.id.img_close);
		backgroundView = (ImageView) findViewById(R.id.img_bg);
		previewView = (ImageView) findViewById(R.id.img_preview);
		rotateIcon = (ImageView) findViewById(R.id.img_rotate);
		gestureIcon = (ImageView) findViewById(R.id.img_gusture);
		rotateLayout = (FrameLayout) findViewById(R.id.fra_rotate);

		currentThemeLayout = (FrameLayout) findViewById(R.id.fra_current_theme);
		applyButton = (Button) findViewById(R.id.but_use);
		progressBar = (NumberProgressBar) findViewById(R.id.wallpaper_progress);
		tipText = (TextView) findViewById(R.id.txt_tip);
		networkErrorText = (TextView) findViewById(R.id.txt_network_error);
		pageNumberText = (TextView) findViewById(R.id.txt_page_number);

		initScale();

		// initial view
		setupPager();
		setupCloseButton();
		setupPreviewClick();
		setupApplyButton();
		loadWallpapers();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("PressBackKey");
		// Registered on getContext(); onDetachedFromWindow unregisters the same receiver.
		getContext().registerReceiver(pressBackReceiver, intentFilter);
	}

	/**
	 * Example: on a 1080x1920 px screen with 3 px per dp, the background is 810x1440 px. That
	 * gives scaleX = (1080-810)/810 ≈ 0.333 and scaleY = (1920-1440)/1440 ≈ 0.333, so the show
	 * animation grows the pager to about 1.583 by 1.533.
	 */
	private void initScale() {
		int screenWidth = AppUtils.getScreenWidth(context);
		int screenHeight = AppUtils.getScreenHeight(context);

		int bgWidth = AppUtils.dpToPx(context, 270.0f);
		int bgHeight = AppUtils.dpToPx(context, 480.0f);

		scaleXFactor = (float) (screenWidth - bgWidth) / (float) bgWidth;
		scaleYFactor = (float) (screenHeight - bgHeight) / (float) bgHeight;
	}

    /**
     * new animation
     */
	private void startGestureAnimation() {
		// Swipe hint started 500 ms after wallpapers arrive. It is removed by the first
		// scroll-state change or item selection.
		TranslateAnimation animation = AnimUtils.makeTranslateAnimation(0, -60.0f, 0, 300, 2000, true);
		gestureIcon.startAnimation(animation);
		gestureIcon.setVisibility(View.VISIBLE);
	}

	private void stopGestureAnimation() {
		gestureIcon.clearAnimation();
		gestureIcon.setVisibility(View.GONE);
	}

	/**
	 * The spinning layout stands for the wallpaper request in flight; loadWallpapers' callback
	 * stops it.
	 */
	private void startRotateAnimation() {
		Animation animation = AnimUtils.makeRotateAnimation(700, true);
		rotateIcon.startAnimation(animation);
		rotateLayout.setVisibility(View.VISIBLE);
	}

	private void stopRotateAnimation() {
		rotateIcon.clearAnimation();
		rotateLayout.setVisibility(View.GONE);
	}

	/**
	 * With the preview showing, a "PressBackKey" broadcast runs the same reset as a preview tap.
	 * Otherwise it stops the image loader and asks the host to close, but only when a listener is
	 * set.
	 */
	private BroadcastReceiver pressBackReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent arg1) {

			if (arg1.getAction().equals("PressBackKey")) {
				if (previewView.getVisibility() == View.VISIBLE) {
					try {
						// While the download progress bar is visible the back key does nothing, so
						// a running download can only be stopped through the apply button.
						boolean isLoading = progressBar.getVisibility() == View.VISIBLE;
                        if (isLoading) {
							return;
						}
						int clickGap = 2000; // 防止快速点击，2s
						if ((System.currentTimeMillis() - lastClickTime) < clickGap) {
							return;
						}
						applied = false;
						applyButton.setText(getResources().getString(R.string.apply));
						currentThemeLayout.removeView(themeView);
						currentThemeLayout.setVisibility(View.GONE);
						previewView.setVisibility(View.GONE);

						Animation anim = createHideAnimation(animationDuration);
						viewPager.startAnimation(anim);

					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					if (wallpaperListener != null) {
						try {
							ImageLoader.getInstance().stop();
						} catch (Exception e) {
							e.printStackTrace();
						}
						wallpaperListener.onClose();
					}
				}
			}
		}
	};

	/**
	 * Without a network connection only the error text is shown and no request is made. Otherwise
	 * the spinner runs until the callback, which either adds the manager's wallpaper list or shows
	 * the error text.
	 */
	private void loadWallpapers() {
		if (!TCommUtil.checkNetWorkConnection(context)) {
			networkErrorText.setVisibility(View.VISIBLE);
		} else {
			startRotateAnimation();

			WallpaperManager.getInstance().requestWallpapers(new WallpaperManager.OnWallpapersLoadedListener() {
				@Override
				public void onWallpapersLoaded(boolean isLoaded) {
					stopRotateAnimation();
					if (isLoaded) {

						addWallpapers(WallpaperManager.getInstance().wallpapers);

						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								startGestureAnimation();
							}
						}, 500);

					} else {
						networkErrorText.setVisibility(View.VISIBLE);
					}

				}
			});

		}
	}

	/**
	 * Picks min(size, 5) distinct indices. For example, 12 models give 5 random ones, while 3
	 * models give all 3 in random order. An empty list makes end -1 less than start 0, so
	 * pickRandomIndices returns null and nothing is added. Without an adapter, setupPager builds
	 * one from `wallpapers`; once an adapter exists, it is handed the full incoming list.
	 */
	private void addWallpapers(ArrayList<WallpaperModel> wallpaperModels) {
		if (wallpaperModels != null) {
			int max = 5;
			if (wallpapers == null) {
				wallpapers = new ArrayList<WallpaperModel>();
			}
			int[] randomIndexs = pickRandomIndices(0, wallpaperModels.size() - 1,
                    wallpaperModels.size() <= 5 ? wallpaperModels.size() : max);

			if (randomIndexs != null) {
				for (int i = 0; i < randomIndexs.length; i++) {
					wallpapers.add(wallpaperModels.get(randomIndexs[i]));
				}
			}

			if (pagerAdapter == null) {
				setupPager();
			} else {
				pagerAdapter.setWallpapers(wallpaperModels);
			}
		}

	}
    
    private void setupApplyButton() {
		applyButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggled before both branches, even when loadPreview only shows a no-network
				// toast.
				applied = !applied;
				applyButton.setText(!applied ? getResources().getString(R.string.apply)
						: getResources().getString(R.string.cance));
				// applied false here means the previous click started an apply, so this click
				// cancels: it stops the preview load and hides the preview.
				if (!applied) {
					progressBar.setVisibility(View.GONE);

					// Starts the 2 s window in which back-key and preview-tap resets are ignored.
					lastClickTime = System.currentTimeMillis();

					// Cancels the loader task bound to previewView, which is the task loadPreview
					// starts.
					ImageLoader.getInstance().cancelDisplayTask(previewView);
					try {
						currentThemeLayout.removeView(themeView);
						currentThemeLayout.setVisibility(View.GONE);
						previewView.setVisibility(View.GONE);

						Animation anim = createHideAnimation(animationDuration);
						viewPager.startAnimation(anim);

					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {


					// An image already in the disk cache is applied at once. Otherwise loadPreview
					// downloads it, and applying happens in its completion callback.
					File fileFromCache = null;
					try {
						fileFromCache = ImageLoader.getInstance().getDiskCache().get(currentModel.pic_url);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (fileFromCache != null && fileFromCache.exists()) {
						applyLocalWallpaper(fileFromCache);
					} else {
						loadPreview(currentModel.pic_url);
					}
				}

				Log.v("WallPaperDragView", "WallPaperDragView::butUse OnClick");
			}
		});
	}

	/**
	 * Without a network connection it only shows a toast; `applied` stays true and the button
	 * keeps the cancel label. The progress bar is visible from the start of loading until failure
	 * or cancel. On completion the wallpaper is applied only if the disk cache now holds a file
	 * for currentModel's pic_url; otherwise nothing further happens.
	 */
	public void loadPreview(String url) {
		if (!TCommUtil.checkNetWorkConnection(context)) {
			Toast.makeText(context, context.getResources().getString(R.string.network_connect_error), Toast.LENGTH_SHORT).show();
		} else {

			ImageLoader.getInstance().displayImage(url, previewView, ImageOptions.getNoCacheOptions(),
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							progressBar.setProgress(0);
							progressBar.setVisibility(View.VISIBLE);

						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							progressBar.setVisibility(View.GONE);

							// Shows the failure text briefly, then restores the cancel label after
							// 200 ms. `applied` is still true, so the next click cancels.
							applyButton.setText(getResources().getString(R.string.fail_use_theme));

							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									applyButton.setText(getResources().getString(R.string.cance));
								}
							}, 200);

							// do record fail log
							lastClickTime = System.currentTimeMillis();
						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							File fileFromCache = null;
							try {
								fileFromCache = ImageLoader.getInstance().getDiskCache().get(currentModel.pic_url);
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (fileFromCache != null && fileFromCache.exists()) {
								applyLocalWallpaper(fileFromCache);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {

						}
					}, new ImageLoadingProgressListener() {
						@Override
						public void onProgressUpdate(String imageUri, View view, int current,
								int total) {
							progressBar.setMax(100);
							// Scales bytes to percent, for example 350 of 1400 gives 25. If total
							// is 0, the float division yields NaN or Infinity, which the int cast
							// turns into 0 or Integer.MAX_VALUE.
							progressBar.setProgress((int) ((float) current / (float) total * 100));

						}
					});
		}

	}


	/**
	 * Setup preview view on click, set view gone and hide theme view
	 */
	private void setupPreviewClick() {
		// Same reset as the back-key branch: it is ignored while downloading or within 2 s of
		// lastClickTime, and otherwise clears `applied`, drops the theme overlay and plays the
		// hide animation.
		previewView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					boolean isLoading = progressBar.getVisibility() == View.VISIBLE;
                    if (isLoading) {
						return;
					}
					int clickGap = 2000; // 防止快速点击，2s
					if ((System.currentTimeMillis() - lastClickTime) < clickGap) {
						return;
					}
					applied = false;
					applyButton.setText(getResources().getString(R.string.apply));
					currentThemeLayout.removeView(themeView);
					currentThemeLayout.setVisibility(View.GONE);
					previewView.setVisibility(View.GONE);

					Animation anim = createHideAnimation(animationDuration);
					viewPager.startAnimation(anim);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void setupCloseButton() {
		// Stops all image loader work before asking the host to close; without a listener the
		// click does nothing.
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (wallpaperListener != null) {
					try {
						ImageLoader.getInstance().stop();
					} catch (Exception e) {
						e.printStackTrace();
					}
					wallpaperListener.onClose();
				}
			}
		});
	}

	/**
	 * 创建布局文件“ViewPager”中控件图片的处理动画
	 */
	private Animation createShowAnimation(long duration) {
		// Scales around the centre, and fillAfter holds the enlarged size until the end. At the
		// end it reveals the preview and theme layer, then clears the pager's animation, which
		// drops the held scale.
		ScaleAnimation scaleAnimation = new ScaleAnimation(1f,
                1.25f + scaleXFactor, 1f, 1.2f + scaleYFactor,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
		scaleAnimation.setFillAfter(true);
		scaleAnimation.setDuration(duration);
		scaleAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				previewView.setVisibility(View.VISIBLE);
				currentThemeLayout.setVisibility(View.VISIBLE);
				viewPager.clearAnimation();
			}
		});
		return scaleAnimation;
	}

	/**
	 * Scales the pager back down from the preview size.
	 */
	private Animation createHideAnimation(long duration) {
		// The exact inverse of the show scale. It has no fillAfter, so the pager ends at its
		// normal size.
		ScaleAnimation animation = new ScaleAnimation(1.25f + scaleXFactor, 1f, 1.2f + scaleYFactor,
				1f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(duration);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				viewPager.clearAnimation();
			}
		});
		return animation;

	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		try {
			// Caught so that a receiver which is not registered (IllegalArgumentException) does
			// not break detaching.
			getContext().unregisterReceiver(pressBackReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing while wallpapers is null or empty; otherwise the counter starts at "1/n" for n
	 * wallpapers.
	 */
	private void setupPager() {
		if (wallpapers == null || wallpapers.size() == 0) {
			return;
		}
		pageNumberText.setText("1/" + wallpapers.size());
		pagerAdapter = new WallpaperPagerAdapter(context, wallpapers);
		pagerAdapter.setListener(new WallpaperPagerAdapter.ItemListener() {
			@Override
			public void onItemSelected(WallpaperModel model) {

				// The order is: hide the hint, grow the pager, load the preview, add the theme
				// overlay, then remember the model. The preview shows the full image when it is in
				// the disk cache and the thumbnail otherwise.
				stopGestureAnimation();

				Animation animation = createShowAnimation(
						animationDuration);
				viewPager.startAnimation(animation);

				File fileFromCache = ImageLoader.getInstance().getDiskCache().get(model.pic_url);

				if (fileFromCache != null && fileFromCache.exists()) {

					loadImageInto(model.pic_url, previewView,
							ImageOptions.getCachedOptions());

				} else {
                    ImageLoader.getInstance().displayImage(model.thumb_url, previewView, ImageOptions.getCachedOptions(), new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                                }
                            }, null);
				}

				// Adds a fresh theme view on every selection; the reset paths remove the one
				// stored in themeView.
				loadThemeView();

				currentModel = model;

			}

			@Override
			public void onDragItemAction() {

				if (wallpaperListener != null) {
					wallpaperListener.onPageEnd();
				}

			}
		});
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int paramInt) {
				// Any scroll-state change hides the swipe hint; the switch itself takes no action
				// for any state.
				stopGestureAnimation();
				switch (paramInt) {
					case 0:
						break;
					case 1:

						break;
					case 2:

						break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
                try {
					pageNumberText.setText((position + 1) + "/"
                            + wallpapers.size());
					// Only at position 1 is the page tagged with that position looked up. If it is
					// a WallPaperDragItemView and the adapter's dragItemShown flag is set,
					// registerAdView runs and the flag is cleared, so this happens once per flag
					// set. Exceptions here are swallowed.
					if (position == 1) {
						View childView = viewPager.findViewWithTag(position);
						if (childView != null
								&& childView instanceof WallPaperDragItemView) {
							WallPaperDragItemView view = (WallPaperDragItemView) childView;
							if (view != null && pagerAdapter != null
									&& pagerAdapter.dragItemShown) {
								view.registerAdView();
								pagerAdapter.dragItemShown = false;
							}

						}
					}

				} catch (Exception e) {

				}

			}

		});
	}

	/**
	 * CENTER_CROP is applied only after a successful load; the scale type stays as it was on
	 * failure.
	 */
	private void loadImageInto(String url, final ImageView image,
			DisplayImageOptions option) {
		ImageLoader.getInstance().displayImage(url, image, option,
                new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
								  FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
								  Bitmap loadedImage) {
						image.setScaleType(ImageView.ScaleType.CENTER_CROP);
					}
				}, null);
	}

	/**
	 * onClose comes from the close button, the back key outside the preview, and 1 s after
	 * applying. onApplied comes after the blur request, and onPageEnd comes from the adapter's
	 * drag item action.
	 */
	public interface WallpaperListener {
		void onClose();
		void onApplied();
		void onPageEnd();
	}

	/**
	 * Adds the current theme's view over the preview and hides its slide text and action views.
	 */
	private void loadThemeView() {
		// Does nothing without a current theme. The view is sized to the display width in pixels.
		// Only its slide-text and bottom-action children are hidden.
		ThemeInfo themeInfo = ThemeManager.getInstance().getCurrentTheme();
		if (themeInfo != null) {
			int screenWidth = getResources().getDisplayMetrics().widthPixels;
			themeView = ThemeViewFactory.createThemeView(context,
					themeInfo, screenWidth);
			if (themeView != null) {
				currentThemeLayout.addView(themeView);
			}
			setThemeViewVisibility(View.GONE);
		}
	}

	/**
	 * 设置主题中的图片是否可见
	 */
	private void setThemeViewVisibility(int visibled) {
		// Only direct children of themeView are checked; nested views keep their visibility.
		if (themeView == null) {
			return;
		}
		int childCount = themeView.getChildCount();
		for (int i = 0; i < childCount; ++i) {
			View childView = themeView.getChildAt(i);
			if (childView instanceof TSlideTextView
                    || childView instanceof TBottomActionView) {
				childView.setVisibility(visibled);
			}
		}
	}

	public void setBackgroundImage(Bitmap bitmap) {
		// A null bitmap is ignored and keeps the current background.
		if (bitmap != null && backgroundView != null) {
			backgroundView.setImageBitmap(bitmap);
			backgroundBitmap = bitmap;
		}
	}


	//	use BlurredWallpaper for lock screen
	private void applyLocalWallpaper(File wallpaperFile) {
		// Returns silently when no theme is current, leaving the button on the cancel label.
		// Otherwise it creates the folder (mkdir makes one level only) and replaces any earlier
		// wallpaper.jpg with a copy of the cached file. It then clears the background and requests
		// a blur with radius 28. After notifying the host it logs an event, shows the success
		// text, and after 1 s resets the label and closes.
		if (ThemeManager.getInstance().getCurrentTheme() == null) {
			return;
		}
		String wallpaperPath = ThemeFileUtil.getCacheDir()
				.getPath();
		String wallpaperName = wallpaperPath + "/" + "wallpaper.jpg";
		File folder = new File(wallpaperPath);
		if (!folder.exists()) {
			folder.mkdir();
		}
		File file = new File(wallpaperName);
		if (file.exists()) {
			file.delete();
		}

		FileUtils.copyFile(wallpaperFile, wallpaperName);

		backgroundView.setImageBitmap(null);

		int blurRadius = 28;
		WallpaperManager.applyBlurredWallpaper(wallpaperName, blurRadius);

		if (wallpaperListener != null) {
			wallpaperListener.onApplied();
		}

		FlurryAgent.logEvent("usewallpaperByLockScreen_\u9501\u5c4f\u754c\u9762\u4f7f\u7528\u58c1\u7eb8");

		applyButton.setText(getResources().getString(R.string.successful_use_theme));
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				applyButton.setText(getResources().getString(R.string.cancel));

				if (wallpaperListener != null) {
					wallpaperListener.onClose();
				}
			}
		}, 1000);
	}

	/**
	 * Select n unique random index in [start,end] interval
	 *
	 * @param start [start,end]
	 * @param end   [start,end]
	 * @param n     : unique random index
	 * @return unique random index in [start,end] interval;if illegal
	 * input,return null;
	 */
	private int[] pickRandomIndices(int start, int end, int n) {
		// A partial Fisher-Yates shuffle. Each draw picks one of the first `range` slots, moves
		// the last live slot into it and shrinks range, so no index repeats. Math.abs of the
		// remainder stays in 0..range-1. Example with start 0, end 4, n 2: draw slot 1 gives 1 and
		// [0,4,2,3,4]; with range 4, draw slot 1 again gives 4. n of 0 gives an empty array, and
		// end < start or n > range gives null.
		int range = end - start + 1;
		int[] result = null;
		if (end >= start && n <= range) {
			int[] allIndex = new int[range];
			for (int i = start; i < start + range; i++) {
				allIndex[i - start] = i;
			}

			result = new int[n];
			Random rand = new Random();
			for (int i = 0; i < result.length; i++, --range) {
				int nextInt = rand.nextInt();
				int endIndex = range - 1;
				int absIndex = Math.abs(nextInt % range);
				result[i] = allIndex[absIndex];
				allIndex[absIndex] = allIndex[endIndex];
			}
		}
		return result;
	}
}
