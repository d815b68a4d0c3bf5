/*
 * Concrete icon view whose constructors both install a NativeAdBridge backed by a private
 * NativeAd. Each bridge call reads that ad only when it exists and reports itself loaded;
 * otherwise it returns null or does nothing.
 */
package com.brinedor.adbuttonlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.ads.NativeAd;

public class FotoNativeIconImpl extends FotoNativeIcon {

    private NativeAd nativeAd;

    public FotoNativeIconImpl(Context context) {
        super(context);
        setupBridge();
    }

    public FotoNativeIconImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupBridge();
    }
    
    
    
    
    /**
     * Called from each constructor after super, so adBridge is set before any caller can reach the
     * view.
     */
    public void setupBridge()
    {
    	adBridge = new NativeAdBridge() {
			
			@Override
			public void setBackgroundView(View bgView) {
				
				
			}
			
			@Override
			public void registerAdView(View containerView) {
				// Without a loaded ad or a container, registration is skipped silently, so calling
				// this early has no effect and must be repeated later.
				if(nativeAd!=null &&nativeAd.isAdLoaded() && containerView!=null)
				{
					nativeAd.registerViewForInteraction(containerView);
				}
				
			}
			
			@Override
			public String getAdTitle() {
				if(nativeAd!=null &&nativeAd.isAdLoaded())
				{
					return nativeAd.getAdTitle();
					
				}
				
				return null;
			}
			
			@Override
			public String getAdIconUrl() {

                if(nativeAd!=null &&nativeAd.isAdLoaded())
                {
                    return nativeAd.getAdIcon().getUrl();

                }
				return null;
			}
		};
    	
    	
    	
    }
    
    

}
