/*
 * Hosts the number-password editor. It reads the chosen image URI strings and a style id from
 * saved state or from the launching intent, and places a fresh CustomPasswordFragement in the
 * materials container. It also fills a horizontal list with the styles from NumberStyleRepository.
 * Tapping a style passes that model to the fragment's applyNumberStyle and moves the red border.
 * Save calls the fragment's saveStyle, while Cancel and Back finish the screen. The activity owns
 * the processed bitmaps the fragment hands back, recycles them on destroy, and finishes when a
 * broadcast with the style-use action arrives.
 */
package com.brinedor.locker.custom;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;

import com.crashlytics.android.Crashlytics;
import com.brinedor.comlib.ui.HorizontalListView;
import com.brinedor.locker.activity.FullscreenActivity;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.wallpaper.views.WallPaperBlurView;
import com.brinedor.lockeryqnn.R;
import com.obrora.imaging.LibraryTemplate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CustomPasswordActivity extends FullscreenActivity {
	
	private String tag = "CustomPasswordActivity";
	/**
	 * Chooses the template in getComposition. The fallback is 1 when restoring from a bundle
	 * without the key, but 3 when the intent lacks the extra.
	 */
	private int styleId;
	private HorizontalListView numberStyleList;
	private NumberStyleAdapter numberStyleAdapter;
	
	/**
	 * Stays null when neither the bundle nor the intent carries the list; the fragment then starts
	 * no image processing and no tiles appear.
	 */
	private ArrayList<String> selectedImageUris = null;
	/**
	 * Null until the fragment's image task delivers results; the fragment treats null as the
	 * signal to run processing in onCreateView.
	 */
	private ArrayList<Bitmap> imageBitmaps = null;
	
	private FrameLayout cancelButton;
	private FrameLayout saveButton;
	
	private ProgressDialog progressDialog;
	
	private Receiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_password);
		
		WallPaperBlurView bgView = (WallPaperBlurView)findViewById(R.id.blur_bg);
		bgView.refreshBlur();
		
		numberStyleList = (HorizontalListView)findViewById(R.id.hor_number_style);
		loadNumberStyles();
		
		Log.v(tag, tag + "onCreate");
		
		// Saved state takes priority over the intent, so a recreated screen keeps the values it
		// had rather than the launch values.
		if (savedInstanceState != null) {
			selectedImageUris = savedInstanceState.getStringArrayList("SelectedImageUriStrings");
			styleId = savedInstanceState.getInt("SelectedStyleId", 1);
		} else {
			Intent intent = getIntent();
			if (intent != null) {
				selectedImageUris = intent.getStringArrayListExtra("SelectedImageUriStrings");
				styleId = intent.getIntExtra("SelectedStyleId", 3);
			}
		}
		
		
		CustomPasswordFragement passwordController = new CustomPasswordFragement();
		// The container is replaced on every onCreate, including recreation. A recreated activity
		// starts with imageBitmaps null, so the new fragment processes the restored URIs again.
		getSupportFragmentManager().beginTransaction().replace(R.id.materials_contrainer, passwordController).commitAllowingStateLoss();
		
		cancelButton = (FrameLayout)findViewById(R.id.btn_cancel);
		saveButton = (FrameLayout)findViewById(R.id.btn_save);
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onCancelClicked(v);
			}
		});
		
		
		saveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onSaveClicked(v);
			}
		});
		
		receiver = new Receiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(AppConstants.passwordStyleUseAction);
		// Matched by the unregister in onDestroy.
		registerReceiver(receiver, filter);
		
	}
	
	private void loadNumberStyles(){
		
		// The shared list is read directly; a null list leaves the horizontal list without an
		// adapter.
		List<NumberStyleModel> list = NumberStyleRepository.getInstance().styles;
		setupNumberStyleList(list);
	}
	
	private void setupNumberStyleList(List<NumberStyleModel> styles){
		
		try {
			
			// The adapter is built only once; later calls with an adapter already set change
			// nothing.
			if (styles != null && numberStyleAdapter == null) {
				numberStyleAdapter = new NumberStyleAdapter(this, styles);
				numberStyleList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

					@Override
					public void onItemClick(
							AdapterView<?> parent,
							View view, int position,
							long id) {
						
						// Order matters: the style goes to the fragment first, then every visible
						// border is cleared before the tapped row is marked and its position
						// stored in the adapter.
						selectNumberStyle(position);
						
						clearSelectedStyleHighlight();
						
						View bgSelectedBorderView = view.findViewById(R.id.bg_selected);
						
						if(bgSelectedBorderView!=null){
							bgSelectedBorderView.setBackgroundResource(R.drawable.bg_red_boder);
						}
						
						numberStyleAdapter.setSelectedPosition(position);
					}
					
				});
				numberStyleList.setAdapter(numberStyleAdapter);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * getChildCount counts only the attached rows, so only rows currently on screen lose their
	 * border here.
	 */
	private void clearSelectedStyleHighlight(){
		
		if(numberStyleList!=null){
			int childCount =numberStyleList.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View childView = numberStyleList.getChildAt(i);
				View bgSelectedBorderView = childView.findViewById(R.id.bg_selected);
				if(bgSelectedBorderView!=null){
					bgSelectedBorderView.setBackgroundResource(0);
				}
			}
		}
	}
	
	private void selectNumberStyle(int position){
		ArrayList<NumberStyleModel> styles = NumberStyleRepository.getInstance().styles;
		// Out-of-range taps are ignored; for example with 5 styles, position 5 fails the size
		// check.
		if(styles!=null&&styles.size()>position){
			NumberStyleModel model = styles.get(position);
			
			Fragment passwordController = getSupportFragmentManager().findFragmentById(R.id.materials_contrainer);
			if(passwordController instanceof CustomPasswordFragement){
				((CustomPasswordFragement)passwordController).applyNumberStyle(model);
			}
		}
	}
	
	
	
	@Override
	protected void onResume(){
		Log.v(tag, tag + " onResume");
		super.onResume();
		
		if (saveButton != null) {
			saveButton.setEnabled(true);
		}
	}
	
	@Override
	protected void onDestroy(){
		
		dismissProgress();
		
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		
		// The isRecycled check keeps a bitmap from being recycled twice, and remove empties the
		// list as it goes.
		if (imageBitmaps != null) {
			Iterator<Bitmap> iterator = imageBitmaps.iterator();
			while(iterator.hasNext()) {
				Bitmap bm = iterator.next();
				if (bm != null && !bm.isRecycled()) {
					Log.v(tag, tag + " onDestroy recycle bitmap");
					bm.recycle();
				}
				
				iterator.remove();

			}
		}
		
		
		super.onDestroy();
		Log.v(tag, tag + "onDestroy");
		
	}
	
	@Override
	public void onStart() {
		super.onStart();
		Log.v(tag, tag + " onStart");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		Log.v(tag, tag + " onStop");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	   
	    // A null URI list is stored as is and comes back as null in onCreate.
	    outState.putStringArrayList("SelectedImageUriStrings", selectedImageUris);
	    outState.putInt("SelectedStyleId", styleId);
	}
	
	protected void showProgress(String text) {
		// Calls made while a dialog is already showing, or while the activity is finishing, do
		// nothing.
		if ((progressDialog == null || !progressDialog.isShowing()) && !isFinishing()) {
			try {
				progressDialog = ProgressDialog.show(this, "", text);
				progressDialog.setCanceledOnTouchOutside(false);
		        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() { 

		            @Override
		            public void onCancel(DialogInterface arg0) {  

		            }
		        });  
		        // Back can cancel the dialog but an outside touch cannot; the empty cancel
		        // listener means cancelling only hides it.
		        progressDialog.setCancelable(true); 
				
			} catch (Exception e) {
				Crashlytics.logException(e);
			}
		}
	}
	
	/**
	 * Called from onDestroy and by the fragment when processing and saving finish.
	 */
	protected void dismissProgress() {
		// progressDialog is cleared only after a successful dismiss.
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
				progressDialog = null;
			} catch (Exception e) {
				Crashlytics.logException(e);
			}
		}
	}
	
	

	/**
	 * The template is looked up afresh on each call; the fragment calls this several times while
	 * sizing and building tiles.
	 */
	public LibraryTemplate getComposition() {
		
		
		LibraryTemplate  template =PasswordThemeManager.getInstance().getStyleTemplate(styleId);
		
		return template;
	}
	
	public int getStyleId() {
		return styleId;
	}
	
	public List<String> getSelectedImageUris() {
		return selectedImageUris;
	}
	
	public void setImageBitmaps(ArrayList<Bitmap> bitmaps) {
		// The old list is cleared but its bitmaps are not recycled here.
		if (imageBitmaps != null) {
			imageBitmaps.clear();
		}
		imageBitmaps = bitmaps;
	}
	
	public ArrayList<Bitmap> getImageBitmaps() {
		return imageBitmaps;
	}
	
	private void onCancelClicked(View view) {	
		closeActivity();
	}
	
	private void onSaveClicked(View v) {
		// The click view is a FrameLayout from onCreate; it stays disabled until onResume.
		v.setEnabled(false);
		// If the container holds some other fragment, Save only disables its button.
		Fragment passwordController = getSupportFragmentManager().findFragmentById(R.id.materials_contrainer);
		if (passwordController instanceof CustomPasswordFragement) {
			
			((CustomPasswordFragement)passwordController).saveStyle();
		}
	}
	
	public void closeActivity() {
		this.finish();
}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean ret;
		
        // Only the first Back event finishes the screen; held-key repeats go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK 
            && event.getRepeatCount() == 0) {
        	closeActivity();
        	ret = true;
        } else {
        	ret = super.onKeyDown(keyCode, event);
        }

        return ret;
}
	
	public class Receiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(AppConstants.passwordStyleUseAction)) {
				CustomPasswordActivity.this.finish();
			}
		}
	}
}
