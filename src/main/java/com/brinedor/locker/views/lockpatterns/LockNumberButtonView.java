/*
 * Builds a lock-screen number keypad: an inner FrameLayout container holds one LockNumberButton
 * per theme record, placed by scaling each record's frame to the container width. setNumberInfos
 * stores the records and optional colors, then lays out the buttons. Each click animates the key,
 * may vibrate, reports the key's value and color to the ItemClickListener, and may pass the key to
 * the explosion field. release recycles the button bitmaps and removes the container.
 */
package com.brinedor.locker.views.lockpatterns;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.FrameLayout;

import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.Utils.ColorPalettes;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.locker.theme.views.model.ThemeNumberInfo;
import com.brinedor.locker.theme.views.model.ThemeNumberViewInfo;

import java.util.List;

import tyrantgit.explosionfield.ExplosionField;

public class LockNumberButtonView extends FrameLayout {
	
	public static interface ItemClickListener {
		public void onItemClick(String value, int color);
	}

	private List<ThemeNumberInfo> numberInfos;
	
	/**
	 * Built over the container in init; explodeButton passes the matched key to its a method.
	 */
	ExplosionField explosionField ;
	private ItemClickListener itemClickListener;
	
	/**
	 * Key colors by position; replaced only by an array of nine or more entries, so indices 0 to 8
	 * are always valid.
	 */
	private int[] colors = ColorPalettes.getPalette1();
	
	private boolean tactileFeedbackEnabled = true;
	
	FrameLayout container;
	private boolean explosionOnClick = false;
	
	public LockNumberButtonView(Context context) {
		super(context);
		init();
	}

	public LockNumberButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LockNumberButtonView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
    @SuppressLint("NewApi")
	public void init(){
    	container = new FrameLayout(getContext());

    	// The explosion preference is read once here, so a change shows only in views created
    	// later.
    	explosionOnClick = PrefsHelper.getBoolean2("CLickPasswordExplosion", false);

        explosionField = ExplosionField.a(container, getContext());
        
    	
        addView(container);
	
	}
    
    
	private void layoutButtons(List<ThemeNumberInfo> themeNumberInfos){
		if (themeNumberInfos!=null) {

			// button frames are defined for a container 360 units wide
			int baseWidth = 360;
			
			ThemeNumberViewInfo.initNumberBtnsFrames(themeNumberInfos);
			

			// The container width starts at 300 dp, or 320 dp on screens wider than 720 px, and
			// becomes three fifths of the screen when the screen is more than twice that; a 2000
			// px screen against 960 px gives width 1200 and height 1200 / 3 * 4 = 1600.
			int maxWidth = TCommUtil.dip2px(getContext(), 300);
			
			int screenWidth = TCommUtil.screenWidth(getContext());
			
			if (screenWidth>720) {
				maxWidth = TCommUtil.dip2px(getContext(), 320);
			}

			if (screenWidth>maxWidth*2) {
				maxWidth = screenWidth*3/5;
			}
			
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(maxWidth,(int)((float)maxWidth/3.0f*4));
			
			params.gravity = Gravity.CENTER_HORIZONTAL;
			container.setLayoutParams(params);
			
			// One factor serves both axes so that keys keep their shape; at width 1080 the factor
			// is exactly 3, and a frame left of 120 lands at 360.
			float widthScale =(float)maxWidth/baseWidth;

			
			// Buttons from an earlier call are removed before the new ones are added, so calling
			// setNumberInfos again does not stack duplicate keys.
			for (int i = container.getChildCount() - 1; i >= 0; i--) {
				if (container.getChildAt(i) instanceof LockNumberButton) {
					container.removeViewAt(i);
				}
			}
			// A record without a frame gets no button but still uses up its index, so later keys
			// keep their digits and colors.
			for (int index = 0; index < themeNumberInfos.size(); index++) {
				final ThemeNumberInfo themeNumberInfo = themeNumberInfos.get(index);
				final LockNumberButton numberButton = new LockNumberButton(getContext());
				

				if (themeNumberInfo.frame != null) {
					
					int originX = (int) (themeNumberInfo.frame.left*widthScale);
					int originY = (int) (themeNumberInfo.frame.top*widthScale);
					int width = (int) (themeNumberInfo.frame.width()*widthScale);

					int height = (int) (themeNumberInfo.frame.height()*widthScale);
					FrameLayout.LayoutParams stNumParams = new FrameLayout.LayoutParams(width, height);
					
					stNumParams.leftMargin = originX;
					stNumParams.topMargin = originY;
					container.addView(numberButton, stNumParams);
					

					numberButton.setNumberInfo(themeNumberInfo);
					numberButton.setLayoutBounds(originX, originY, width, height);
					// Positions 0 to 8 become keys 1 to 9 and position 9 becomes 0; keys beyond
					// that keep an empty value and the default paint color.
					if (index >= 0 && index <= 8) {
						// With a 9-color array the "0" key keeps the default paint color.
						numberButton.getPaint().setColor(colors[index]);
						numberButton.setValue(String.valueOf(index + 1));
					} else if (index == 9) {
						if (colors.length > 9) {
							numberButton.getPaint().setColor(colors[9]);
						}
						numberButton.setValue("0");
					} 
					

					numberButton.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							numberButton.animatePress();
							
							if (isTactileFeedbackEnabled()) {
								// The flags make the key vibrate even when the system or view
								// setting turns haptic feedback off, so only
								// tactileFeedbackEnabled gates it.
								numberButton.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING | HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
							}
							
							if (itemClickListener!=null) {
								// The value and color are read at click time, so the listener gets
								// the same paint color the key uses for its pressed circle.
								String value = numberButton.getValue();
								int color = numberButton.getButtonColor();
								itemClickListener.onItemClick(value,color);
							}
							
							if (explosionOnClick) {
								explodeButton(numberButton.getValue());
							}

							
						}
					});
				}


			}


			
		}
	}
	
	/**
	 * Recycles each key's bitmaps before removing the container; explodeButton does nothing once
	 * container is null.
	 */
	public void release(){
		if (container!=null) {
			
			
			int count = container.getChildCount();
			for (int i = 0; i < count; i++) {
				View childView = container.getChildAt(i);
				if (childView instanceof LockNumberButton) {
					((LockNumberButton)childView).recycleBitmaps();
				}
			}


			
			removeView(container);
			container = null;
		}
	}
	
	private void explodeButton(String buttonValue ){
		if (container!=null && !TextUtils.isEmpty(buttonValue)) {
			int count = container.getChildCount();
			for (int i = 0; i < count; i++) {
				View childView = container.getChildAt(i);
				// Values 0 to 9 are unique in this layout and an empty value is rejected above, so
				// the first match is the clicked key.
				if (childView instanceof LockNumberButton && ((LockNumberButton)childView).getValue().equals(buttonValue) && explosionField!=null) {
					explosionField.a(childView);
					break;
				}
			}
		}

	}
	
	
	public boolean isTactileFeedbackEnabled() {
		return tactileFeedbackEnabled;
	}

	public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
		this.tactileFeedbackEnabled = tactileFeedbackEnabled;
	}

	/**
	 * A colors array shorter than nine entries is ignored and the current palette kept; a null
	 * list is stored but skips layout, so existing keys stay.
	 */
	public void setNumberInfos(List<ThemeNumberInfo> numberInfos, int[] colors){
		this.numberInfos = numberInfos;
		if (colors!=null && colors.length>=9) {
		    this.colors = colors;
		}
		if (this.numberInfos!=null) {
			this.layoutButtons(this.numberInfos);
		}

		
	}
	
	public void setItemClickListener(ItemClickListener listener){
		this.itemClickListener = listener;
	}


}
