/*
 * Extends the shared photo picker so the user must pick exactly imageCount photos over a blurred,
 * darkened wallpaper background, then passes the picked image URIs and styleId to
 * CustomPasswordActivity. Both values come from saved state when it exists, otherwise from the
 * launching intent, and onSaveInstanceState writes them back under the same keys. The tip text is
 * rebuilt in onCreate, onItemSelected and onItemRemoved with the same steps: replace "N" with
 * imageCount, singularise for one photo, and append the current selection count. onStart and
 * onStop open and close a SessionTracker session.
 */
package com.brinedor.locker.custom;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.obrora.SessionTracker;
import com.brinedor.locker.wallpaper.views.WallPaperBlurView;
import com.brinedor.lockeryqnn.R;
import com.brinedor.photoselector.activity.CommonActionBarView;
import com.brinedor.photoselector.activity.PhotoSelectorActivity;
import com.brinedor.photoselector.uicomp.PhotoSelectorItem;

import java.util.ArrayList;

public class PasswordPhotoSelectorActivity extends PhotoSelectorActivity {
	/**
	 * Overwritten in onCreate before use; the intent default there is 1, not this value.
	 */
	private int imageCount=10; 
	/**
	 * Kept only when there is neither saved state nor an intent; the intent default is 10.
	 */
	private int styleId=3;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
		final Button backbtn = ((Button) this.findViewById(R.id.back_btn));
		CommonActionBarView actionbar = (CommonActionBarView)findViewById(R.id.actionBarView);
		// INVISIBLE hides the inherited action bar but keeps its space in the layout.
		actionbar.setVisibility(View.INVISIBLE);
		
		RelativeLayout lyBg = (RelativeLayout) this.findViewById(R.id.ly_bg);
		WallPaperBlurView view = new WallPaperBlurView(this);
		lyBg.addView(view);
		view.refreshBlur();
		// Alpha 120 of 255 lays a translucent black mask over the blurred wallpaper.
		view.setForeMaskColor(Color.argb(120, 0, 0, 0));
		
		
		View nv = (View) this.findViewById(R.id.navibar);
		// Raised above its siblings so the blur view added earlier does not cover the navigation
		// bar.
		nv.bringToFront();
		nv.setVisibility(View.VISIBLE);
		nv.setBackgroundColor(Color.TRANSPARENT);

		ViewGroup.LayoutParams lp = nv.getLayoutParams();
		Context context = PasswordPhotoSelectorActivity.this;

		if (lp != null) {
			lp.height = TCommUtil.dip2px(context, 50);

			nv.setLayoutParams(lp);
		}
		
		backbtn.setVisibility(View.VISIBLE);
		backbtn.setBackgroundResource(R.drawable.btn_back_w);
		// Resizes the back button after its first layout; the listener removes itself first so
		// later layout passes, including the one its own setLayoutParams causes, do not run it
		// again.
		backbtn
				.getViewTreeObserver()
				.addOnGlobalLayoutListener(
						new OnGlobalLayoutListener() {

							@SuppressWarnings("deprecation")
							@Override
							public void onGlobalLayout() {
								backbtn.getViewTreeObserver()
										.removeGlobalOnLayoutListener(this);
								if (backbtn != null) {
									LayoutParams param = backbtn
											.getLayoutParams();
									if (param != null) {
										param.height = TCommUtil
												.dip2px(context, 36);
										param.width = TCommUtil
												.dip2px(context, 36);
										backbtn.setLayoutParams(param);
									}
								}
							}
						});
		
		View fragmentview = (View) this.findViewById(R.id.photo_fragment);

		fragmentview.findViewById(R.id.ly_fg_root);

		final Button donebtn = ((Button) fragmentview.findViewById(R.id.next_btn));
		donebtn.setBackgroundResource(R.drawable.btn_select_next);
		donebtn.setAllCaps(false);
		donebtn.setTextSize(15);
		
		// Same one-shot pattern as the back button, giving the done button a fixed 59 by 33 dip
		// size.
		donebtn.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {

					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						donebtn.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						if(donebtn != null){
							LayoutParams param = donebtn.getLayoutParams();
							if (param != null) {
								param.height = TCommUtil.dip2px(context, 33);
								param.width = TCommUtil.dip2px(context, 59);
								donebtn.setLayoutParams(param);
							}
						}
					}
				});

		// With no saved state and no intent, imageCount stays 0, so the minimum and maximum
		// selection become 0.
		imageCount=0;
		if(savedInstanceState!=null)
		{
			// Bundle.getInt returns 0 for a missing key.
			imageCount=savedInstanceState.getInt("SelectedComposeInfoImageCount");
			styleId=savedInstanceState.getInt("SelectedStyleId");
			
		}else {
			 // 窗口初始化
			Intent intent = getIntent();
			if (intent != null) {
				imageCount = intent.getIntExtra(
						"SelectedComposeInfoImageCount", 1);
				styleId=intent.getIntExtra("SelectedStyleId", 10);
			}
		}
			
		
		String helpString = this.getResources()
				.getString(R.string.photo_selected_Tip);
		// Example: with imageCount 4 and two photos already selected, the tip is the resource text
		// with "4" in place of "N", followed by "(2)"; with imageCount 1, "photos" also becomes
		// "photo".
		String distantString = helpString.replace("N",
				String.valueOf(imageCount));
		if (imageCount == 1) {
			distantString = distantString.replace("photos", "photo");
		}
		
		distantString += "(" + Integer.toString(getSelectedUris().size()) + ")";

		this.setTipText(distantString);
		// Equal minimum and maximum mean exactly imageCount photos must be selected before the
		// selection can proceed.
		this.setMinSelectCount(imageCount);
		this.setMaxSelectCount(imageCount);

		
		
		helpString = this.getResources().getString(R.string.photo_selected_Max);

		distantString = helpString.replace("N", String.valueOf(imageCount));
		if (imageCount == 1) {
			distantString = distantString.replace("photos", "photo");
		}

		this.setMaxTipText(distantString);

	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		SessionTracker.startSession();
	}
	
	@Override
	public void onStop(){
		super.onStop();
		SessionTracker.endSession();
	}
	
	@Override
	public void onSelectionFinished() {
		super.onSelectionFinished();
		// selectedItems is the inherited selection list, also changed by onItemRemoved.
		int count = selectedItems.size();
		
       if (count < this.getMinSelectCount()) {
            // These toasts use the resource text with only "N" replaced, without the singular
            // change or the count suffix.
            Toast.makeText(this, this.getResources().getString(R.string.photo_selected_Tip).replace("N", String.valueOf(imageCount)), Toast.LENGTH_SHORT).show();
        }else if (count > this.getMaxSelectCount()) {
            Toast.makeText(this, this.getResources().getString(R.string.photo_selected_Max).replace("N", String.valueOf(imageCount)), Toast.LENGTH_SHORT).show();
        }else {
		
		ArrayList<Uri> uriArray = getSelectedUris();
		
		
		Intent composeinfo = new Intent(this, CustomPasswordActivity.class);

		// imageCount only sets the starting capacity; every selected URI is added, as a string, so
		// it fits in an intent extra.
		ArrayList<String> stringarraylist = new ArrayList<String>(imageCount);
		for (int p = 0; p < uriArray.size(); ++p) {
			stringarraylist.add(uriArray.get(p).toString());
		}

		composeinfo.putStringArrayListExtra(
				"SelectedImageUriStrings", stringarraylist);
		composeinfo.putExtra("SelectedStyleId",styleId);
		
		// Request code 3000 is the one onActivityResult checks.
		startActivityForResult(composeinfo, 3000);
		PasswordPhotoSelectorActivity.this.finish();
        }
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply to request 3000 whose SavePhoto extra is true makes this activity
		// report RESULT_OK and finish; any other reply leaves it as it is.
		if(resultCode == RESULT_OK){
			if(requestCode == 3000){
				Boolean savePhotoBool = data.getBooleanExtra("SavePhoto", false);
				if(savePhotoBool){
					setResult(RESULT_OK);
					finish();
				}
			}
		}
	}
	
	@Override
	public void onItemSelected(String path, PhotoSelectorItem item) {
		super.onItemSelected(path, item);
		
		String helpString = this.getResources().getString(R.string.photo_selected_Tip);
		String distantString = helpString.replace("N", String.valueOf(imageCount));
		if (imageCount == 1) {
			distantString = distantString.replace("photos", "photo");
		}
		distantString += "(" + Integer.toString(getSelectedUris().size()) + ")";
		
		this.setTipText(distantString);
		
	}
	
	@Override
	public void onItemRemoved(Object id) {
		// id must be an Integer holding an index into selectedItems.
		Integer intId = (Integer)id;
		if(intId.intValue() < selectedItems.size()) {
			// Passing the primitive int picks List.remove(int index), removing by position, not by
			// matching object.
			selectedItems.remove(intId.intValue());
			
			String helpString = this.getResources().getString(R.string.photo_selected_Tip);
			String distantString = helpString.replace("N", String.valueOf(imageCount));
			if (imageCount == 1) {
				distantString = distantString.replace("photos", "photo");
			}
			distantString += "(" + Integer.toString(getSelectedUris().size()) + ")";
			
			this.setTipText(distantString);
		}
		else {
			// An index at or past the end is only logged and leaves the selection unchanged.
			Log.v("photo selected ","delete failed");
		}
	}
	
	
	
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same keys as the intent extras, so onCreate reads either source with the same
        // names.
        outState.putInt("SelectedComposeInfoImageCount", imageCount);
        outState.putInt("SelectedStyleId", styleId);
    }


	@Override
	public void nextBtnClicked(View paramView) {
		super.nextBtnClicked(paramView);
		
		
		
	}
	

	



}
