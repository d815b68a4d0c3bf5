/*
 * Shows the blurred wallpaper from WallpaperManager as a centre-cropped image under a translucent
 * black mask filling the same frame. While attached to a window it listens for the blur-success
 * broadcast and swaps in the new blurred bitmap; refreshBlur does the same on demand, and both
 * layers can be faded or recoloured from outside.
 */
package com.brinedor.locker.wallpaper.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.wallpaper.WallpaperManager;

public class WallPaperBlurView extends FrameLayout {

	
	private ImageView backgroundImage;
	private View foreMask;
	
	private BroadcastReceiver wallpaperChangeReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			

			// Only the blur-success action is acted on, the single action in the registered
			// filter.
			if (intent.getAction().equals(AppConstants.wallpaperBlurSuccessAction)) {
				
				Bitmap bitmap = WallpaperManager.getBlurBitmap();
				backgroundImage.setImageBitmap(bitmap);
			}
			
		}
		
	};
	private Context context;

	public WallPaperBlurView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	public WallPaperBlurView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public WallPaperBlurView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	private void initViews(){
		backgroundImage = new ImageView(getContext());
		backgroundImage.setBackgroundColor(Color.TRANSPARENT);
		backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		LayoutParams lp0 = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		backgroundImage.setLayoutParams(lp0);
		// lp0 is the object already set on the image, so setting gravity afterwards still applies
		// when the view is added.
		lp0.gravity = Gravity.CENTER;
		addView(backgroundImage,0);
		
		
		// Black at alpha 60 of 255, about 24% opacity, darkening the image beneath.
		int bgColor = Color.argb(60,0,0,0);
		foreMask = new View(getContext());
		foreMask.setBackgroundColor(bgColor);
		LayoutParams lp1 = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		foreMask.setLayoutParams(lp1);
		lp1.gravity = Gravity.CENTER;
		// Index 1 keeps the mask above the image at index 0.
		addView(foreMask,1);
		
		// Registered on every attach to a window; onDetachedFromWindow unregisters, and the catch
		// absorbs a receiver that is not registered.
	}
	
    public void registerWallpaperReceiver() {  
        IntentFilter localIntentFilter = new IntentFilter();  
        localIntentFilter.addAction(AppConstants.wallpaperBlurSuccessAction);  
        getContext().registerReceiver(wallpaperChangeReceiver , localIntentFilter);
    }  
	
	public void refreshBlur(){
		Bitmap bitmap = WallpaperManager.getBlurBitmap();
		backgroundImage.setImageBitmap(bitmap);
	}
	
	public void setForeMaskColor(int color){
		foreMask.setBackgroundColor(color);
	}
	
	/**
	 * The same alpha on both layers makes the blur and its darkening fade together.
	 */
	public void setBlurAlpha(float alpha){
		backgroundImage.setAlpha(alpha);
		foreMask.setAlpha(alpha);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Each attach registers the same receiver instance with the view's context.
		registerWallpaperReceiver();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		try{
			if(wallpaperChangeReceiver != null){
				getContext().unregisterReceiver(wallpaperChangeReceiver);
			}
		}catch(Exception e){
			
		}
	}
}
