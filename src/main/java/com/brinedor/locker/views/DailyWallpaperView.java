/*
 * Shows a lock-screen panel with two daily wallpaper tiles. The user can enlarge a tile over a
 * preview of the current theme and apply it, which copies the full image into the theme cache as a
 * blurred wallpaper. init inflates the layout, sizes the tiles and requests a bottom native ad. It
 * then fills the tiles from two URL pairs saved in preferences, or, once 24 hours have passed,
 * from a random pick of the list WallpaperManager returns. The apply button applies at once when
 * the full image is already in ImageLoader's disk cache, or else downloads it first. A
 * "PressBackKey" broadcast, registered in init and unregistered on detach, either shrinks the
 * preview or closes the panel through the listener.
 */
package com.brinedor.locker.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.NativeAd;
import com.flurry.android.FlurryAgent;
import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.locker.Utils.FileUtils;
import com.brinedor.locker.Utils.ImageOptions;
import com.brinedor.locker.ads.AdViewManager;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.locker.service.LockerService;
import com.brinedor.locker.theme.ThemeFileUtil;
import com.brinedor.locker.theme.ThemeManager;
import com.brinedor.locker.theme.views.ThemeBaseView;
import com.brinedor.locker.theme.views.ThemeViewFactory;
import com.brinedor.locker.theme.views.model.ThemeInfo;
import com.brinedor.locker.wallpaper.WallpaperManager;
import com.brinedor.locker.wallpaper.model.WallpaperModel;
import com.brinedor.locker.wallpaper.views.WallpaperItemView;
import com.brinedor.lockeryqnn.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

/**
 * 处理每日5张壁纸的view
 */
public class DailyWallpaperView extends FrameLayout {

	/**
	 * Apply-button state: true once an apply or download has started, so the next press acts as
	 * cancel. showWallpaper resets it to false for each newly chosen wallpaper.
	 */
	private boolean applied = false;
	/**
	 * May be null; every call through it is null-checked.
	 */
	private WallpaperListener listener;
	/**
	 * The constructor's context, used for network checks, toasts and building the theme view.
	 */
	private Context context;
	
	
	private ImageView backgroundImage;
	private ImageView closeButton;
	private FrameLayout currentThemeContainer;
	private ImageView previewImage;
	private Button applyButton;
	/**
	 * Visible only while loadPreview downloads. The preview-tap and back-broadcast paths refuse to
	 * minimize while it is shown.
	 */
	private NumberProgressBar progressBar;
	private ProgressBar loadingBar;
	
	/**
	 * Shown instead of the content when there is no connection or the wallpaper request fails.
	 */
	private TextView networkErrorText;
	
	/**
	 * Bound to wallpapers index 0; rightItem below is bound to index 1.
	 */
	private WallpaperItemView leftItem;
	private WallpaperItemView rightItem;
	private FrameLayout contentContainer;
	
	/** 主题布局文件View */
	private ThemeBaseView themeView;
	/**
	 * Holds the last non-null bitmap passed to setBackgroundImage.
	 */
	private Bitmap backgroundBitmap;
	/** 当前选择的壁纸信息 */
	private WallpaperModel currentWallpaper;
	/** 记录最近一次取消或加载失败的时间，防止短时间内多次点击最小化removeview*/
	private long lastClickTime;
	
	/** 5张壁纸图片信息 */
	private ArrayList<WallpaperModel> wallpapers;
	
	/** 广告 */
	private LinearLayout adContainer;
	private TextView adTitle;
	private TextView adBody;
	private ImageView adImage;
	private TextView adCallToAction;
	
	/**
	 * onClose comes from the close button, the back broadcast, and one second after a successful
	 * apply. onWallpaperApplied comes right after the copy and blur. onAdFailed is invoked from
	 * the ad's click callback.
	 */
	public interface WallpaperListener{
		void onClose();
		void onWallpaperApplied();
		void onAdFailed();
	}


	public void setWallpaperListener(WallpaperListener listener ){
		this.listener = listener;
	}
	/**
	 * All setup, including registering the back-key receiver, happens in init. Each instance
	 * should therefore be attached and later detached so that onDetachedFromWindow can unregister
	 * it.
	 */
	public DailyWallpaperView(Context context) {
		super(context);
		init(context);
	}
	public DailyWallpaperView(Context context,AttributeSet attrs,int defStyleAttr) {
		super(context,attrs,defStyleAttr);
		init(context);
	}
	/**
	 * Views are looked up before loadAd, layoutItems and loadWallpapers, because those methods
	 * write to the view fields straight away.
	 */
	private void init(Context context){
		
		this.context = context;
		
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_daily_wallpaper,
                         this,
                         true);
        
        closeButton = (ImageView)findViewById(R.id.img_close);
        backgroundImage = (ImageView)findViewById(R.id.img_bg);
        previewImage = (ImageView)findViewById(R.id.img_preview);
        currentThemeContainer = (FrameLayout)findViewById(R.id.fra_current_theme);
        applyButton = (Button)findViewById(R.id.but_use);
        progressBar = (NumberProgressBar)findViewById(R.id.wallpaper_progress);
        
        networkErrorText = (TextView)findViewById(R.id.txt_network_error);
        
        leftItem = (WallpaperItemView)findViewById(R.id.wallpaper_left);
        rightItem = (WallpaperItemView)findViewById(R.id.wallpaper_right);
        contentContainer = (FrameLayout)findViewById(R.id.fra_content);
        loadingBar = (ProgressBar)findViewById(R.id.progressbar);
        
        adContainer = (LinearLayout) findViewById(R.id.lin_bottom_ad_content);
		adTitle = (TextView)findViewById(R.id.native_bottom_ad_title);
		adBody = (TextView)findViewById(R.id.native_bottom_ad_body);
		adImage = (ImageView)findViewById(R.id.native_bottom_ad_img);
		adCallToAction = (TextView)findViewById(R.id.native_bottom_ad_call_to_action);
		// Registers a listener on the shared AdViewManager; its callbacks touch adContainer, which
		// is already found above.
		loadAd();
        
        // Tiles are sized before any model is bound, so thumbnails load into their final
        // dimensions.
        layoutItems();
        loadWallpapers();
        
        bindClickListeners();
        //接收PressBackKey广播
    	IntentFilter filter = new IntentFilter();
    	filter.addAction("PressBackKey");
    	// Registered on the view's context. onDetachedFromWindow undoes this.
    	getContext().registerReceiver(pressBackReceiver, filter);
	}
	
	private void bindClickListeners(){
		leftItem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tiles do nothing until at least two wallpapers exist. Index 0 and 1 match the
				// models set on the left and right tiles.
				if(wallpapers!=null&&wallpapers.size()>=2){
					showWallpaper(wallpapers.get(0));
				}
			}
		});
		
		rightItem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(wallpapers!=null&&wallpapers.size()>=2){
					showWallpaper(wallpapers.get(1));
				}
			}
		});
		
		previewImage.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				try {
				// Blocked while a download shows progress, and for 2000 ms after lastClickTime,
				// which cancel and failed loads set. For example, a cancel at time t ignores taps
				// until t+2000.
				if(progressBar.getVisibility()!=View.VISIBLE&&System.currentTimeMillis()-lastClickTime>=2000){
					// Detaching themeView drops the theme overlay; showWallpaper adds a fresh one
					// each time.
					currentThemeContainer.removeView(themeView); //去掉主题
					currentThemeContainer.setVisibility(View.GONE);
					previewImage.setVisibility(View.GONE);
				}
			} catch (Exception e){
			    e.printStackTrace();
              }
			}
			
		});
		
		closeButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(listener!=null){
        			try {
						// Stops pending ImageLoader work before handing control to the listener; a
						// failure here is logged and ignored.
						ImageLoader.getInstance().stop();
					} catch (Exception e) {
						e.printStackTrace();
					}
					listener.onClose();

        		}
			}
		});
		
		applyButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// The button currently reads cancel. This branch hides the progress, stamps
				// lastClickTime for the 2 s guard, cancels the preview load and collapses the
				// preview.
				if(applied){
					progressBar.setVisibility(View.GONE);
					lastClickTime = System.currentTimeMillis();
					ImageLoader.getInstance().cancelDisplayTask(previewImage);
					try {
						currentThemeContainer.removeView(themeView); //去掉主题
						currentThemeContainer.setVisibility(View.GONE);
						previewImage.setVisibility(View.GONE);
					} catch (Exception e){
					    e.printStackTrace();
		              }
					
				}else{
					File f = null;
					try {
						// Looks up the full-size image in ImageLoader's disk cache; any exception
						// leaves f null.
						f = ImageLoader.getInstance().getDiskCache().get(currentWallpaper.pic_url);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					// Cached image: the wallpaper is applied at once, and the return skips the
					// toggle at the end.
					if(f!=null&&f.exists()){
						applied = true;
						applyButton.setText(getResources().getString(R.string.cance));
						applyWallpaper(f);
						return;
					}else{
						// Not cached: starts the download, and applying happens in loadPreview's
						// completion callback.
						loadPreview(currentWallpaper.pic_url);
					}
				}
				// Trace: the download branch turns false into true with a cancel label, and the
				// cancel branch turns true into false with an apply label.
				applied = !applied;
				applyButton.setText(!applied?getResources().getString(R.string.apply):getResources().getString(R.string.cance));
                Log.v("WallPaperDragView", "WallPaperDragView::butUse OnClick");
			}
		});
	}
	
	/**
	 * Expands the preview for a tile. It shows the cached full image if present, otherwise the
	 * thumbnail, records the choice, resets the apply state and overlays the current theme.
	 */
	private void showWallpaper(WallpaperModel wi){
		if(wi!=null){
			previewImage.setVisibility(View.VISIBLE);
			currentThemeContainer.setVisibility(View.VISIBLE);
			File f = ImageLoader.getInstance().getDiskCache().get(wi.pic_url);
			if(f!=null&&f.exists()){
				// displayImage switches the preview to CENTER_CROP once the image has loaded.
				displayImage(wi.pic_url, previewImage, ImageOptions.getCachedOptions());
			}else{
				ImageLoader.getInstance().displayImage(wi.thumb_url, previewImage,ImageOptions.getCachedOptions(),new SimpleImageLoadingListener(){

					@Override
					public void onLoadingStarted(String arg0, View arg1) {
					}
					@Override
					public void onLoadingFailed(String arg0, View arg1,
							FailReason arg2) {	
					}
					@Override
					public void onLoadingComplete(String arg0, View arg1,
							Bitmap b) {
					}
				}, null);
			}
			
			// Set only when wi is non-null, so the apply button always works on the last wallpaper
			// actually shown.
			currentWallpaper = wi;
			applied = false;
			applyButton.setText(getResources().getString(R.string.apply));
			// Adds a new overlay on every call; the minimize paths are what remove it.
			addThemeView();
		}
	}
	
	/**
	 * 预加载广告
	 */
	 public void loadAd(){
			try {
				AdViewManager.getInstance().setBottomListener(new AdViewManager.BottomAdListener() {
					@Override
					public void onAdLoaded(NativeAd ad) {
						// The ad is bound before the container becomes visible, so sizing and text
						// are in place when it first shows.
						bindNativeAd(ad);
						adContainer.setVisibility(View.VISIBLE);	
					}
					
					@Override
					public void onAdFailed() {
						adContainer.setVisibility(View.GONE);
					}
					@Override
					public void onAdClicked() {
						if(listener!=null){
							// Forwards an ad click to the listener's onAdFailed.
							listener.onAdFailed();
						}
					}
				});
				AdViewManager.getInstance().loadBottomAd(LockerService.current);
			} catch (Exception e) {
			}
	}
	 
	/** 
	 * 绑定广告到UI
	 * @param nativeAd
	 */
	public void bindNativeAd(NativeAd nativeAd) {
		// Sizes the cover image to a 300:157 dp shape across the screen width minus 20 dp. Example
		// at density 3 on a 1080 px screen: (1080-60)*471/900 gives 533 px by integer division.
		// Multiplying before dividing keeps precision.
		try {
			adImage.setImageBitmap(null);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adImage.getLayoutParams();
			int width = AppUtils.getScreenWidth(getContext());
			int originHeight = AppUtils.dpToPx(getContext(), 157.0F);
			int h = (width - (AppUtils.dpToPx(getContext(), 20.0F))) * originHeight / (AppUtils.dpToPx(getContext(), 300.0F));
			params.height = h;
			// An anchor of NO_ID clears any RIGHT_OF rule from the layout.
			params.addRule(RelativeLayout.RIGHT_OF,RelativeLayout.NO_ID);
			adImage.setLayoutParams(params);
			
			LinearLayout.LayoutParams adContaienrParams = (LinearLayout.LayoutParams) adContainer.getLayoutParams();
			// The container reserves 80 dp beyond the image for the text rows.
			adContaienrParams.height = h + AppUtils.dpToPx(getContext(), 80.0F);
			adContainer.setLayoutParams(adContaienrParams);
			
			// Setting the Text
			adCallToAction.setText(nativeAd.getAdCallToAction());
			adTitle.setText(nativeAd.getAdTitle());
			adBody.setText(nativeAd.getAdBody());
		
			// Downloading and setting the cover image.
			NativeAd.downloadAndDisplayImage(nativeAd.getAdCoverImage(),
					adImage);
		
			// Wire up the View with the native ad, the whole nativeAdContainer will be clickable
			nativeAd.registerViewForInteraction(adContainer);
			FlurryAgent.logEvent("AD_Bottom_Register_注册广告点击事件");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Places two tiles side by side with a 10 dp margin on the left, between and on the right.
	 * Width is (screen minus three margins)/2 and height is 16/9 of that. On a 1080 px, density 3
	 * screen: width 495, height 880, left offsets 30 and 555.
	 */
	private void layoutItems(){
		float mPadingLeft = TCommUtil.dip2px(this.getContext(), 0);
		float mPadingTop = TCommUtil.dip2px(this.getContext(), 0);
		float mPadingRight = TCommUtil.dip2px(this.getContext(), 0);
		float mItemsMargin = TCommUtil.dip2px(this.getContext(), 10);
		DisplayMetrics dm = this.getContext().getResources().getDisplayMetrics();
		float mWindowWidth = dm.widthPixels;
		float mItemWidth = (mWindowWidth - mPadingLeft - mPadingRight - mItemsMargin * 3) / 2.f;
		float mItemHeight = 16 / 9.0f * mItemWidth;

		FrameLayout.LayoutParams lParams = (android.widget.FrameLayout.LayoutParams) leftItem.getLayoutParams();
		lParams.width = (int) mItemWidth;
		lParams.setMargins((int) (mPadingLeft + mItemsMargin + 0 * (mItemWidth + mItemsMargin)), (int) (mPadingTop + mItemsMargin), 0, 0);
		leftItem.setLayoutParams(lParams);
		
		ImageView item = (ImageView)leftItem.findViewById(R.id.img_thumb);
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) item.getLayoutParams();
		p.width = (int) mItemWidth;
		p.height = (int) mItemHeight;
		item.setLayoutParams(p);
		
		lParams = (android.widget.FrameLayout.LayoutParams) rightItem.getLayoutParams();
		lParams.width = (int) mItemWidth;
		lParams.setMargins((int) (mPadingLeft + mItemsMargin + 1 * (mItemWidth + mItemsMargin)), (int) (mPadingTop + mItemsMargin), 0, 0);
		rightItem.setLayoutParams(lParams);
		
		item = (ImageView)rightItem.findViewById(R.id.img_thumb);
		p = (RelativeLayout.LayoutParams) item.getLayoutParams();
		p.width = (int) mItemWidth;
		p.height = (int) mItemHeight;
		item.setLayoutParams(p);
	}
	
	/**
	 * Chooses between cached URLs and a network request; neither runs without a connection.
	 */
	private void loadWallpapers(){
		/*****如果网络异常，提示出来******/
		if(!TCommUtil.checkNetWorkConnection(context)){
			networkErrorText.setVisibility(View.VISIBLE);
			contentContainer.setVisibility(View.GONE);
			return;
		}
		
		boolean needNetwork = false;
		//判断是否是第一次进入或者当前时间距离上次请求时间是否已经超过24小时，需要联网请求图片信息
		boolean isExpired = AppUtils.isExpiredHours(AppConstants.saveDailyWallpaperLastTime, 24,this.getContext());
		if(isExpired){
			needNetwork = true;
		}else{
			//直接读取上次保存的图片URL
			try {
				// Expects "thumb0;pic0;thumb1;pic1" as written by pickWallpapers, with exactly
				// four non-empty parts. Otherwise the tiles stay unbound, and because needNetwork
				// is forced false no request is made either.
				String picUrls = PrefsHelper.getString2(AppConstants.saveDailyWallpaperPicUrls,"");
				String urls[] = picUrls.split(";");
				if(urls!=null&&urls.length==4&&!TextUtils.isEmpty(urls[0])&&!TextUtils.isEmpty(urls[1])&&!TextUtils.isEmpty(urls[2])&&!TextUtils.isEmpty(urls[3])){
					WallpaperModel w1 = new WallpaperModel();
					w1.pic_url = urls[1];
					w1.thumb_url = urls[0];
					
					WallpaperModel w2 = new WallpaperModel();
					w2.pic_url = urls[3];
					w2.thumb_url = urls[2];
					if(wallpapers == null){
						wallpapers = new ArrayList<WallpaperModel>();
					}else{
						wallpapers.clear();
					}
					
					leftItem.setModel(w1);
					rightItem.setModel(w2);
					wallpapers.add(w1);
					wallpapers.add(w2);
				}
				needNetwork = false;
			} catch (Exception e) {
			}

		}
				
		if(needNetwork){
			// A spinner replaces the content until the callback reports success or failure.
			loadingBar.setVisibility(View.VISIBLE);
			contentContainer.setVisibility(View.GONE);
			WallpaperManager.getInstance().requestWallpapers(new WallpaperManager.OnWallpapersLoadedListener() {
				@Override
				public void onWallpapersLoaded(boolean success) {
					loadingBar.setVisibility(View.GONE);
					if(success){
						// Picks from the manager's shared list rather than a copy passed in the
						// callback.
						pickWallpapers(WallpaperManager.getInstance().wallpapers);
						contentContainer.setVisibility(View.VISIBLE);
					}else{
						networkErrorText.setVisibility(View.VISIBLE);
						contentContainer.setVisibility(View.GONE);
					}
				}
			});
		}
	}
	
	/**
	 * Draws up to five distinct random indices, but only the first two are shown and saved. With 8
	 * items it picks 5 of 0..7; with 3 it takes all three in random order. An empty list makes
	 * randomIndices return null, the loop throws, and the catch leaves wallpapers empty.
	 */
	private void pickWallpapers(ArrayList<WallpaperModel> list){
		if(list!=null){
			if(wallpapers == null){
				wallpapers = new ArrayList<WallpaperModel>();
			}else{
				wallpapers.clear();
			}
			try {
				int [] items = randomIndices(0, list.size()-1, list.size()<=5?list.size():5);
				for(int i=0;i<items.length;i++){
					wallpapers.add(list.get(items[i]));
				}
		               
				// With only one pick, neither the timestamp nor the URLs are saved, so the next
				// open requests again.
				if (wallpapers!=null && wallpapers.size()>1) {
					//保存成功抽取动作的最后执行时间
					PrefsHelper.putLong(AppConstants.saveDailyWallpaperLastTime, Calendar.getInstance().getTimeInMillis());
					leftItem.setModel(wallpapers.get(0));
					rightItem.setModel(wallpapers.get(1));
					String urls = null;
					urls = wallpapers.get(0).thumb_url + ";" + wallpapers.get(0).pic_url +";" + wallpapers.get(1).thumb_url +";" +wallpapers.get(1).pic_url;
					//保存当前2张图片的Thumb/full_url
					PrefsHelper.putString(AppConstants.saveDailyWallpaperPicUrls,urls);
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Downloads url into previewImage with ImageOptions.getNoCacheOptions(), showing progress
	 * while it runs.
	 */
	public void loadPreview(String url){
		if(!TCommUtil.checkNetWorkConnection(context)){
			Toast.makeText(context, context.getResources().getString(R.string.network_connect_error), Toast.LENGTH_SHORT).show();
		}else{
			 ImageLoader.getInstance().displayImage(url, previewImage, ImageOptions.getNoCacheOptions(), new com.nostra13.universalimageloader.core.listener.ImageLoadingListener(){
					
					@Override
					public void onLoadingStarted(String arg0, View arg1) {
						progressBar.setProgress(0);
						progressBar.setVisibility(View.VISIBLE);
					}
					
					@Override
					public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
						// Shows the failure label, then after 200 ms the cancel label. applied
						// stays true, so the next press takes the cancel branch. lastClickTime
						// starts the 2 s minimize guard.
						progressBar.setVisibility(View.GONE);
		                applyButton.setText(getResources().getString(R.string.fail_use_theme));
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								applyButton.setText(getResources().getString(R.string.cance));
							}
						}, 200);
						lastClickTime = System.currentTimeMillis();
					}
					
					@Override
					public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
	                     File f = null;
	                     try {
							// Looks up currentWallpaper rather than the loaded URL. If the full
							// image is not found in the disk cache, nothing is applied.
							f = ImageLoader.getInstance().getDiskCache().get(currentWallpaper.pic_url);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if(f!=null&&f.exists()){
							applyWallpaper(f);
						}
					}
					
					@Override
					public void onLoadingCancelled(String arg0, View arg1) {
					}
					 
				 }, new com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener(){
					 @Override
					 public void onProgressUpdate(String arg0, View arg1, int arg2,
					 int arg3) {
						 progressBar.setMax(100);
						 // Float division avoids truncating to zero; for example, 512 of 2048
						 // bytes gives 25.
						 progressBar.setProgress((int) ((float) arg2/arg3 * 100));
					 }
				 });
		}
	}
	
	/**
	 * Loads url with the given options and switches imageView to CENTER_CROP once it has loaded;
	 * failures are ignored.
	 */
	private void displayImage(String url ,final ImageView imageView,DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage(url, imageView, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }, null);
	}
	
	/** 将缩略图加载到皮肤上 */
	private void addThemeView() {
		ThemeInfo themeInfo = ThemeManager.getInstance().getCurrentTheme();
		if (themeInfo != null) {// 有主题
			DisplayMetrics metric = getResources().getDisplayMetrics();
			int width = metric.widthPixels; // 屏幕宽度（像素）
			themeView = ThemeViewFactory.createThemeView(context,
					themeInfo, width);
			if (themeView != null) { // 正常取到主题
				currentThemeContainer.addView(themeView);
			}
			// Hides the slide text and bottom actions, leaving only the theme's look over the
			// preview.
			setThemeViewVisibility(View.GONE);
		}
	}
	
	/**
	 * Only direct children of those two types are changed; nested ones are left as they are.
	 */
	private void setThemeViewVisibility(int visibility) {
		if (themeView != null) {
			int childCount = themeView.getChildCount();
			View childAt = null;
			for (int i = 0; i < childCount; i++) {
				childAt = themeView.getChildAt(i);
				if (childAt instanceof TSlideTextView
						|| childAt instanceof TBottomActionView) {
					childAt.setVisibility(visibility);
				}
			}
		}
	}
	/**
	 * Null bitmaps are ignored, keeping the previous background.
	 */
	public void setBackgroundImage(Bitmap bitmap) {
		if (bitmap != null && backgroundImage != null){
			backgroundImage.setImageBitmap(bitmap);
			backgroundBitmap = bitmap;
		}
	}
	/**
	 * 挑选好壁纸后copy到指定路径
	 */
	private void applyWallpaper(File wallpaper) {
		ThemeInfo themeInfo = ThemeManager.getInstance().getCurrentTheme();
		if (themeInfo != null) {
			String cacheDir = ThemeFileUtil.getCacheDir().getPath();
			String wallpaperPath = cacheDir + "/wallpaper.jpg";
			File dir = new File(cacheDir);
			if (!dir.exists()){
				// mkdir creates only the last directory level.
				dir.mkdir();
			}
			File wall = new File(wallpaperPath);
			if (wall.exists()){
				// Any earlier wallpaper.jpg is deleted first, so the copy replaces it.
				wall.delete();
			}
			FileUtils.copyFile(wallpaper,wallpaperPath);
			backgroundImage.setImageBitmap(null);
			WallpaperManager.applyBlurredWallpaper(wallpaperPath,28);
			if(listener!=null){
				listener.onWallpaperApplied();
			}
			FlurryAgent.logEvent("usewallpaperByLockScreen_锁屏界面使用壁纸");
            applyButton.setText(getResources().getString(R.string.successful_use_theme));
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					applyButton.setText(getResources().getString(R.string.cancel));
                    if(listener!=null){
                        listener.onClose();
                    }
				}
			},1000);
		}
	}

	/**
	 * 从[min, max]中随机抽取n个不重复的整数
	 * @param min 最小值
	 * @param max 最大值
	 * @param n   抽取个数
	 * @return 抽取结果，参数不合法时返回null
	 */
	private int[] randomIndices(int min, int max, int n) {
		if (max < min || n > max - min + 1){
			return null;
		}
		
		int[] result = new int[n];
		Random rd = new Random();
		int length = max - min + 1;
		int[] source = new int[length];
		for (int i = min; i < min + length; i++)
			source[i - min] = i;
		for (int i = 0; i < result.length; i++) {
			// The remainder lies in (-length, length), so its absolute value is a valid index.
			int index = Math.abs(rd.nextInt() % length);
			result[i] = source[index];
			source[index] = source[--length];
		}
		return result;
	}
	
	/**
	 * Handles the back key: it minimizes an open preview under the same guard as a preview tap,
	 * otherwise it closes the panel.
	 */
	private BroadcastReceiver pressBackReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {			   
	           if(intent.getAction().equals("PressBackKey")){
	        	   
	        	   // A visible preview means a wallpaper is expanded.
	        	   if(previewImage.getVisibility()==View.VISIBLE){// 如果页面处于放大模式，最小化
	           			try {
	           				if(progressBar.getVisibility()!=View.VISIBLE&&System.currentTimeMillis()-lastClickTime>=2000){
	           					currentThemeContainer.removeView(themeView); //去掉主题
	           					currentThemeContainer.setVisibility(View.GONE);
	           					previewImage.setVisibility(View.GONE);
	           				}
	           			} catch (Exception e){
	           			    e.printStackTrace();
	                     }
	        	   }
	        	   else{  // 关闭壁纸页面
	        		   if(listener!=null){
	        			   try {
		           				ImageLoader.getInstance().stop();
		           			} catch (Exception e) {
		           				e.printStackTrace();
		           			}
	        			   listener.onClose();
	        		   }
	        	   }
	        	   
	           }
		}
		
	};

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		try {
			// Pairs with the registration in init; an exception, such as when it was never
			// registered, is logged and ignored.
			getContext().unregisterReceiver(pressBackReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	 
	}
}
