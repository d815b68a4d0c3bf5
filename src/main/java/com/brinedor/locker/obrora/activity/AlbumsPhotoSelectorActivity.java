/*
 * Photo picker for an album composition that needs an exact number of images. onCreate reads that
 * count and a theme id from saved state or the launching intent, sets both the minimum and maximum
 * selection to the count, and restyles the inherited picker over a blurred wallpaper. The tip text
 * "N photos (k)" is rebuilt whenever an item is selected or removed. When selection finishes with
 * the right count, the URIs are sent as strings with the theme id to AlbumsComposeActivity under
 * request code 3000. The picker closes itself when that screen reports a saved photo. onStart and
 * onStop bracket a tracked session.
 */
package com.brinedor.locker.obrora.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.LockerApplication;
import com.brinedor.locker.obrora.SessionTracker;
import com.brinedor.locker.wallpaper.views.WallPaperBlurView;
import com.brinedor.lockeryqnn.R;
import com.brinedor.photoselector.activity.CommonActionBarView;
import com.brinedor.photoselector.activity.PhotoSelectorActivity;
import com.brinedor.photoselector.uicomp.PhotoSelectorItem;

import java.util.ArrayList;

public class AlbumsPhotoSelectorActivity extends PhotoSelectorActivity{

    /**
     * The initial 1 is overwritten: onCreate sets it to 0 and then reads saved state or intent.
     */
    private int selectedImageCount  = 1;
    /**
     * Passed through unchanged to the compose screen.
     */
    private int selectedThemeId = 1;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        final Button backBtn = (Button) findViewById(R.id.back_btn);
        CommonActionBarView actionBarView = (CommonActionBarView) findViewById(R.id.actionBarView);
        // INVISIBLE hides the inherited action bar while still reserving its layout space.
        actionBarView.setVisibility(View.INVISIBLE);

        RelativeLayout parentLayout = (RelativeLayout) findViewById(R.id.ly_bg);
        WallPaperBlurView wallPaperBgView = new WallPaperBlurView(this);
        parentLayout.addView(wallPaperBgView);
        wallPaperBgView.refreshBlur();
        // Alpha 120 of 255 black darkens the blurred wallpaper behind the picker.
        wallPaperBgView.setForeMaskColor(Color.argb(120,0,0,0));

        View naviBar = findViewById(R.id.navibar);
        // The blur view was added after the nav bar, so the bar must be brought to the front to
        // draw above it.
        naviBar.bringToFront();
        naviBar.setVisibility(View.VISIBLE);
        naviBar.setBackgroundColor(Color.TRANSPARENT);
        ViewGroup.LayoutParams lp = naviBar.getLayoutParams();
        if (lp!=null){
            lp.height = TCommUtil.dip2px(this, 50);
            naviBar.setLayoutParams(lp);
        }


        backBtn.setVisibility(View.VISIBLE);
        backBtn.setBackgroundResource(R.drawable.btn_back_w);

        // Sizing is done after the first layout pass; the listener removes itself first so the
        // 36x36 dp size is applied once.
        backBtn.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver mViewTreeObserver  = backBtn.getViewTreeObserver();
                mViewTreeObserver.removeGlobalOnLayoutListener(this);
                if (backBtn != null) {
                    ViewGroup.LayoutParams lp = backBtn.getLayoutParams();
                    if (lp!=null){
                        lp.height = TCommUtil.dip2px(AlbumsPhotoSelectorActivity.this, 36);
                        lp.width = TCommUtil.dip2px(AlbumsPhotoSelectorActivity.this, 36);
                        backBtn.setLayoutParams(lp);
                    }
                }
            }
        });


        final View fragmentRoot = findViewById(R.id.photo_fragment);
        fragmentRoot.findViewById(R.id.ly_fg_root);
        final Button nextBtn = (Button) fragmentRoot.findViewById(R.id.next_btn);
        nextBtn.setBackgroundResource(R.drawable.btn_select_next);
        nextBtn.setAllCaps(false);
        nextBtn.setTextSize(15);

        // Same one-shot pattern, sizing the next button to 59x33 dp.
        nextBtn.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver mViewTreeObserver  = nextBtn.getViewTreeObserver();
                mViewTreeObserver.removeGlobalOnLayoutListener(this);
                if (nextBtn != null) {
                    ViewGroup.LayoutParams lp = nextBtn.getLayoutParams();
                    if (lp!=null){
                        lp.height = TCommUtil.dip2px(AlbumsPhotoSelectorActivity.this, 33);
                        lp.width = TCommUtil.dip2px(AlbumsPhotoSelectorActivity.this, 59);
                        nextBtn.setLayoutParams(lp);
                    }
                }
            }
        });

        // With no saved state and a null intent, the count stays 0 while the theme id keeps its
        // default of 1.
        selectedImageCount = 0;
        // Saved state wins over the intent, so a recreated activity keeps the values it had rather
        // than rereading the extras.
        if (savedInstanceState != null){
            selectedImageCount = savedInstanceState.getInt("SelectedComposeInfoImageCount");
            selectedThemeId = savedInstanceState.getInt("SelectedThemeInfoId");
        }
        else
        {
            // get extra data
            Intent intent = getIntent();
            if (intent != null) {
                selectedImageCount = intent.getIntExtra("SelectedComposeInfoImageCount", 1);
                selectedThemeId = intent.getIntExtra("SelectedThemeInfoId", 1);
            }
        }


        // set img tip
        String tipString = getResources().getString(R.string.photo_selected_Tip);
        // String.replace swaps every literal N for the count, and a count of 1 also turns "photos"
        // into "photo".
        tipString = tipString.replace("N", String.valueOf(selectedImageCount));
        if (selectedImageCount == 1)
        {
            tipString = tipString.replace("photos", "photo");
        }

        // Appends the current selection size, e.g. needing 3 with 2 chosen gives the tip followed
        // by "(2)".
        tipString = tipString + "(" + Integer.toString(getSelectedUris().size()) + ")";
        setTipText(tipString);

        // Equal minimum and maximum mean exactly selectedImageCount images must be chosen.
        setMinSelectCount(selectedImageCount);
        setMaxSelectCount(selectedImageCount);


        String maxTipString = getResources().getString(R.string.photo_selected_Max);
        maxTipString = maxTipString.replace("N", String.valueOf(selectedImageCount));
        if (selectedImageCount == 1)
        {
            maxTipString = maxTipString.replace("photos", "photo");
        }
        setMaxTipText(maxTipString);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with endSession in onStop so each visible period is one session.
        SessionTracker.startSession();
    }

    @Override
    public void onStop() {
        super.onStop();
        SessionTracker.endSession();
    }
	
	
    @Override
    public void onSelectionFinished()
    {
    	super.onSelectionFinished();
    	
    	
        //  if select img is < selectedImageCount，show tips
        int selectedImageCount1 = selectedItems.size();
        // E.g. needing 3 with 2 selected shows the tip toast and returns without launching the
        // compose screen.
        if (selectedImageCount1 < getMinSelectCount()){
            String tipString = getResources().getString(R.string.photo_selected_Tip);
            tipString = tipString.replace("N", String.valueOf(selectedImageCount));
            Toast.makeText(this, tipString, Toast.LENGTH_SHORT).show();
            return;
        }
        // if select img count > selectedImageCount，show tips
        else if (selectedImageCount1 > getMaxSelectCount()){
            String tipString = getResources().getString(R.string.photo_selected_Max);
            tipString = tipString.replace("N", String.valueOf(selectedImageCount));
            Toast.makeText(this, tipString, Toast.LENGTH_SHORT).show();
            return;
        }


        ArrayList<Uri> arr = getSelectedUris();

        Intent intent = new Intent(this, AlbumsComposeActivity.class);

        // convert URI to String Array
        ArrayList<String> imageUriStringArr = new ArrayList<String>(selectedImageCount);
        for (int i=0;i<arr.size();i++){
            String uriTString = arr.get(i).toString();
            imageUriStringArr.add(uriTString);
        }

        intent.putStringArrayListExtra("SelectedImageUriStrings", imageUriStringArr);
        intent.putExtra("SelectedThemeInfoId", selectedThemeId);

        // Request code 3000 is what onActivityResult matches to decide whether to close.
        this.startActivityForResult(intent, 3000);
        // Under low memory the picker finishes right after launching, so it is not around to
        // receive the 3000 result.
        if (LockerApplication.lowMemory) {
            this.finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A missing SavePhoto extra reads as false, which keeps the picker open for another
        // selection.
        if(resultCode == RESULT_OK && requestCode == 3000) {
            boolean isSave = data.getBooleanExtra("SavePhoto", false);
            if(isSave)
                this.finish();
        }
    }

    @Override
    public void onItemSelected(String name,  PhotoSelectorItem item)
    {
    	// The tip is rebuilt after super has handled the selection, so the count in parentheses
    	// includes the new item.
    	super.onItemSelected(name ,item);
    	 
    	// set img tip
    	  String tipString = getResources().getString(R.string.photo_selected_Tip);
    	  tipString = tipString.replace("N", String.valueOf(selectedImageCount));
    	  if (selectedImageCount == 1)
    	  {
    	      tipString = tipString.replace("photos", "photo");
    	  }

    	  tipString = tipString + "(" + Integer.toString(getSelectedUris().size()) + ")";
    	  setTipText(tipString);
    }
    
    
    @Override
    public void onItemRemoved(Object position)
    {
    	// The position must be an Integer, since the cast throws for any other type.
    	Integer index = (Integer) position;
    	
    	int selectedCount = selectedItems.size();
        if (index < selectedCount){
        	// intValue makes this remove by position; passing the Integer itself would call
        	// remove(Object) and remove by equality instead.
        	selectedItems.remove(index.intValue());

            String tipString = getResources().getString(R.string.photo_selected_Tip);
            tipString = tipString.replace("N", String.valueOf(selectedImageCount));
            if (selectedImageCount == 1)
            {
                tipString = tipString.replace("photos", "photo");
            }

            tipString = tipString + "(" + Integer.toString(getSelectedUris().size()) + ")";
            setTipText(tipString);
            
            
        }
        else
        {
        	// Positions at or beyond the current list size only log and leave the selection and
        	// tip unchanged.
        	Log.v("photo selected ", "delete failed");
        }
    }
    
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same keys onCreate reads back, so a recreated activity restores the
        // required count and theme.
        outState.putInt("SelectedComposeInfoImageCount", selectedImageCount);
        outState.putInt("SelectedThemeInfoId", selectedThemeId);
    }
    
    
    @Override
    public void nextBtnClicked(View v)
    {
    	super.nextBtnClicked(v);
    }



}
