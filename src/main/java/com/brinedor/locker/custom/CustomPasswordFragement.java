/*
 * Builds the editable grid of number tiles from the chosen images. onCreateView first sizes the
 * compose container for the screen and, when the activity holds no bitmaps, runs ImageProcessTask
 * on the selected URIs. When results arrive, they are stored on the activity and
 * generateComposeView adds one NumberView per template element at its scaled position. A long
 * press shows the moving overlay, drags move it, and lifting the finger swaps the centre bitmaps
 * of the two tiles. Saving draws each tile into a 160x160 PNG on a background thread and then
 * opens the detail screen.
 */
package com.brinedor.locker.custom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.activity.PasswordDetailActivity;
import com.brinedor.locker.obrora.ImageProcessTask;
import com.brinedor.locker.theme.ThemeFileUtil;
import com.brinedor.locker.theme.views.model.ThemeInfo;
import com.brinedor.lockeryqnn.R;
import com.obrora.imaging.ElementItem;
import com.obrora.imaging.LibraryTemplate;
import com.obrora.view.ImagesMovingView;
import com.obrora.view.MaskScrollImageViewTouch;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("DefaultLocale")
public class CustomPasswordFragement extends Fragment 
implements View.OnLongClickListener, NumberView.NumberViewDelegate, ImageProcessTask.ImageProcessListener, ImagesMovingView.MovingDelegate {
	
	private String tag = "CustomPasswordFragement";
	
	/**
	 * Set by a cast in onAttach, so attaching to any other activity type throws
	 * ClassCastException.
	 */
	protected CustomPasswordActivity activity;
	
	private ImagesMovingView movingView;//移动的目标view
	/**
	 * Drag distances in ACTION_MOVE are measured from this point, recorded on ACTION_DOWN.
	 */
	private float touchDownX;//用户手指按下x
	private float touchDownY;//用户手指按下y
	private float offsetX;//用于换算坐标的x方向的偏移值
	private float offsetY;//用于换算坐标的y方向的偏移值
	
	
	private ImageView backgroundView;
	private FrameLayout scrollContainer;  //ScrollView内部的容器
	private FrameLayout composeContainer;//外层容器
	
	private Bitmap backgroundBitmap;
	
	/**
	 * startImageProcessing overwrites this with 240 before handing it to the task.
	 */
	private int maxPixels = 612;
	
	/**
	 * Filled in template element order by generateComposeView; each tile's tag holds the bitmap
	 * index it currently shows.
	 */
	private List<NumberView> numberViews = new ArrayList<NumberView>();
	/**
	 * Guards repeat dialogs within this instance; the preference counter in showPositionHelpOnce
	 * limits them across launches.
	 */
	private boolean helpShown = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	
	@Override
	public void onAttach(Activity activity) {
		
		super.onAttach(activity);
		
		this.activity = (CustomPasswordActivity)activity;
		
		Log.d(tag, tag + ": onAttach");
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
	
	}
	@Override
	public void onPause() {
		super.onPause();
		
	}
	@Override
	public void onDestroy() {
		Log.v(tag, tag + " onDestroy");
		
		if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
			
			backgroundView.setImageBitmap(null);
			backgroundBitmap.recycle();
			backgroundBitmap = null;
		}
		
		
		super.onDestroy();
	}
	
	public void startImageProcessing() {
		
		ArrayList<Uri> uriItemsArray = new ArrayList<Uri>();
		
		if (activity != null) {
			List<String> imageUris = activity.getSelectedImageUris();
			// Without URIs nothing is processed. With no activity, the task still runs, but on an
			// empty list.
			if (imageUris == null) {
				return;
			}
			for (int i = 0; i < imageUris.size(); i++) {
				String uriStr = imageUris.get(i);
				uriItemsArray.add(Uri.parse(uriStr));
			}
		}
		
		Log.v(tag, tag + "crop item size:" + uriItemsArray.size());
		ImageProcessTask task = new ImageProcessTask();
		task.setImageUris(uriItemsArray);
		maxPixels = 240;
		Log.v(tag, tag + " KMaxPix :" + maxPixels);
		
		
		task.setMaxPixel(maxPixels);
		task.setListener(this);
		// 1000 marks the main image set; onImagesProcessed only stores bitmaps on the activity for this
		// index.
		task.setProcessTag(1000);
		task.execute();
	}
	
	/**
	 * Worked example: a 1080x1920 screen with a 960 px limit is not wider than twice the limit, so
	 * width stays 960. A 480x640 design then gives scale 2.0 and height 1280. If the height left
	 * after the 140 dp reserve is 1500, the height fits and the container is 960x1280. Otherwise
	 * the height is capped and the width is recomputed from the new scale.
	 */
	public void layoutComposeView(){
		
		DisplayMetrics dm = getResources().getDisplayMetrics();
		float screenWidth = dm.widthPixels, screenHeight = dm.heightPixels;
		
		float parentWidthLimit = TCommUtil.dip2px(activity, 300)  ;
				
		// Wide screens start from 320 dp instead of 300 dp, and very wide ones use three fifths of
		// the screen width.
		if (screenWidth > 720) {
			parentWidthLimit = TCommUtil.dip2px(activity, 320)  ;
		}
		
		if (screenWidth > parentWidthLimit*2) {
			parentWidthLimit = (int)(screenWidth*3/5);
		}
		
		float composeScale =  parentWidthLimit/activity.getComposition().designWidth;
		
		int composeHeight = (int)(composeScale*activity.getComposition().designHeight);
		
		// the space left
		int availableHeight = (int)screenHeight - TCommUtil.dip2px(activity, 140);
		
		if (availableHeight <= composeHeight) {
			composeScale = availableHeight/activity.getComposition().designHeight;
			composeHeight = availableHeight;
			parentWidthLimit = (int)(activity.getComposition().designWidth*composeScale);
		}
		
		// The static scale drives LibraryTemplate.scaleValue in generateComposeView, so this must
		// run before tiles are placed; onCreateView calls it before processing starts.
		LibraryTemplate.scaleFactor = composeScale;
		
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)composeContainer.getLayoutParams();
		lp.width = (int)parentWidthLimit;
		lp.height = (int)composeHeight;
		
		Log.v(tag, tag + " width:" + lp.width + " height:" + lp.height + " top:" + lp.topMargin + " left:" + lp.leftMargin);
		
		lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
		composeContainer.setLayoutParams(lp);
		
	}
	
	
	public void generateComposeView() {
		
		
		Log.v(tag, tag + " generateComposeView");
		
		// Returns with no tiles when there is no activity, no template or no bitmaps.
		if (activity == null) {
			return ;
		}
		
		if (activity.getComposition() == null) {
			return ;
		}
		
		LibraryTemplate compositionElements = activity.getComposition();
		
		
		ArrayList<Bitmap> imageBitmaps = activity.getImageBitmaps();
		
		
		if (imageBitmaps == null) {
			return;
		}
		
		Log.v(tag, tag + "imageBitmaps size :" + imageBitmaps.size());
		
		
		// The number of tiles is the smaller of the bitmap and element counts; for example 10
		// bitmaps with 9 elements give 9 tiles.
		for (int i = 0; i < imageBitmaps.size() ; i++) {
			
			Bitmap cropBitmap = imageBitmaps.get(i);
			
			if (compositionElements.elements == null || i >= compositionElements.elements.size()) {
				continue;
			}
			
			ElementItem ele = compositionElements.elements.get(i);
			
			int width = Math.round(LibraryTemplate.scaleValue(ele.rect.width()));
			int height = Math.round(LibraryTemplate.scaleValue(ele.rect.height()));
			
			FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(width, height);
			
			
			int leftMargin = Math.round(LibraryTemplate.scaleValue(ele.rect.left));
			int topMargin = Math.round(LibraryTemplate.scaleValue(ele.rect.top));
			
			p.setMargins(leftMargin, topMargin, 0, 0);
			p.gravity = Gravity.TOP | Gravity.LEFT;
			
			final NumberView number = new NumberView(activity, ele , cropBitmap); 
			
			scrollContainer.addView(number, p);
			numberViews.add(number);
			
			number.setLongClickDelegate(this);
			
			number.setImageMovingDelegate(this);
			
			number.setMaskDelegate(this);
			
			// The tag starts as the bitmap index; swapNumberViews exchanges tags together with
			// bitmaps.
			number.setTag(i);
		}
		
		
		// The help label goes into the outer container, 90 design units below the top after
		// scaling.
		TextView textView = new TextView(activity);
		
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(16f);
		textView.setGravity(Gravity.CENTER);
		textView.setText(activity.getResources().getString(R.string.change_position_help));
		
		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		p.setMargins(0, (int)LibraryTemplate.scaleValue(90), 0, 0);
		p.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		composeContainer.addView(textView, p);
		
		
	}
	
	
	/**
	 * The counter is written before the dialog is built, so across launches the dialog appears at
	 * most twice.
	 */
	private void showPositionHelpOnce() {
		
		if (getActivity() == null) return;
		if (helpShown) return;
		
		SharedPreferences preferences = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
		
		int showCount = preferences.getInt("custom_change_positonhelp_number", 0);
		
		if (showCount >= 2) return;
		
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("custom_change_positonhelp_number", showCount+1);
		editor.commit();
		
		AlertDialog.Builder builder =new AlertDialog.Builder(getActivity());    
		  	
		
		    builder.setTitle(getResources().getString(R.string.tip));    
		    builder.setMessage(getResources().getString(R.string.change_position_help)); 
		    
		    builder.setPositiveButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {  
            	  
                @Override    
                public void onClick(DialogInterface dialogInterface, int i) {    

                }    
            });    
		    
		    builder.show();
		    
		    helpShown = true;

	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View fontView = inflater.inflate(R.layout.fragment_custom_password, container, false);
		
		movingView = (ImagesMovingView)fontView.findViewById(R.id.movingView);
		
		backgroundView = (ImageView)fontView.findViewById(R.id.backgroundImageView);
		scrollContainer = (FrameLayout)fontView.findViewById(R.id.scrollViewlayout);
		composeContainer = (FrameLayout)fontView.findViewById(R.id.composeFrameLayout);
		
		
		
		
		// Sizing happens first so the scale factor is ready before processing results lead to
		// generateComposeView.
		layoutComposeView();
		
		
		if (activity.getImageBitmaps() == null) {
			
			
			startImageProcessing();
		}
		
		
		return fontView;
	}
	
	@Override
	public void showProcessingTip(int toProcessItemNumber) {
		if (activity != null) {
			activity.showProgress(getResources().getString(R.string.processing_tip));
		}
	}
	
	
	@SuppressLint("SimpleDateFormat")
	@Override
	public void onImagesProcessed(ArrayList<Bitmap> processedBitmaps, int index) {
		
		Log.v(tag, tag + " DidProcessed");
		
		// The progress is dismissed only while the fragment is still added.
		if (activity != null && isAdded()) {
			activity.dismissProgress();
		}
		
		// An empty result builds nothing and leaves both preferences untouched.
		if (processedBitmaps.size() > 0) {
			
			if (1000 == index) { // 1000是主图index 
				activity.setImageBitmaps(processedBitmaps);
			}
			
			generateComposeView();
			
			// The position help is shown only for more than one image, since a swap needs two
			// tiles, matching the check in onLongClick.
			if (processedBitmaps.size() > 1) {
				
				showPositionHelpOnce();
			}
			
			SharedPreferences preferences = activity.getSharedPreferences("config", Context.MODE_PRIVATE);

			// The flag is written true after the first non-empty result.
			boolean isShowStyleHelp = preferences.getBoolean("isShowStyleHelp", false);
			if (!isShowStyleHelp) {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("isShowStyleHelp", true);
				
				editor.commit();
			}
			
		}
	}
	
	
	/**
	 * Files go into a folder named by ThemeInfo.getFolderName(-1) under the theme cache directory,
	 * which is created if missing.
	 */
	public void saveStyleImages() {
		
		String filePath = ThemeFileUtil.getCacheDir().getPath();
		final String folderName = ThemeInfo.getFolderName(-1);
		
		final String dirPath = filePath +"/" + folderName;
		
		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		
		this.activity.showProgress(activity.getResources().getString(R.string.processing_tip));
		
		// Each tile is rendered off the main thread from numberViews in list order.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				for (int i = 0; i < numberViews.size(); i++) {
					
					NumberView  number = numberViews.get(i);
					
					// Each tile is scaled independently on each axis to fill 160x160; a 200x250
					// tile scales by 0.8 and 0.64.
					Bitmap bitmap = Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(bitmap);  
					canvas.scale((float)160/number.getWidth(), (float)160/number.getHeight());
					
					number.drawOnCanvas(canvas);
					String fileName = "";
					// Indices 0 to 8 become num_1 to num_9 and index 9 becomes num_0; later
					// indices get an empty name.
					if (i < 9) {
						fileName = "num_" + String.valueOf(i+1) + ".png";
					} else if (i == 9) {
						fileName = "num_" + String.valueOf(0) + ".png";
					}
					
					String path = dirPath + "/" + fileName;
					
					File tempFile = new File(path);
					
					FileOutputStream fileOutputStream;
					try {
						fileOutputStream = new FileOutputStream(tempFile);
						// PNG is lossless, so the 100 quality value does not change the output. A
						// failed write is printed and the loop moves on to the next tile.
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
						fileOutputStream.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch(Exception e){
						e.printStackTrace();
					}
					
					
					// Each pass allocates its own bitmap, so it is recycled once written.
					if (bitmap != null && !bitmap.isRecycled()) {
						bitmap.recycle();
					}
					
				}
				
				activity.dismissProgress();
				
				// The detail screen opens with request code 101 only when PasswordThemeManager
				// reports number images, and only then is the analytics event sent.
				if(PasswordThemeManager.getInstance().hasNumberImages()){
					PasswordDetailActivity.launch(activity, activity.getStyleId(), false, 101);
					
					Map<String, String> customThemeMap = new HashMap<String, String>();
					customThemeMap.put("customthemeid", String.valueOf(activity.getStyleId()));
					FlurryAgent.logEvent("makecustompassword_自定义密码", customThemeMap);
				}
			}
		}).start();
		
		
	}
	
	
	public void saveStyle() {
		
		saveStyleImages(); 
	}
	
	@Override
	public void onNumberViewSelected(NumberView numberView) {
		
	}
	
	/**
	 * 设置移动view的移动区域信息(对应每个图片的区域)
	 */
	public void setupMovingViewRects() {
		
		// Returns when there are no tiles.
		if (numberViews != null){
			if (numberViews.size() <= 0)
				return;
		}else{
			return ;
		}
		int s = numberViews.size();
		List<Rect> targetRects = new ArrayList<Rect>(s);
		// Each rect is built from margins and size in the same way as findNumberViewByRect, so a
		// rect reported back by the overlay matches exactly one tile.
		for (int i = 0; i < s; i ++) {
			Rect rect = new Rect(); 
			NumberView snapShotView = numberViews.get(i);
			int l = 0;
			int t = 0;
			int w = 0;
			int h = 0;
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) snapShotView.getLayoutParams();
			l = lp.leftMargin;
			t = lp.topMargin;
			w = lp.width;
			h = lp.height;
			rect.left = l;
			rect.right = l + w;
			rect.top = t;
			rect.bottom = t + h;
			
			targetRects.add(rect);
		}
		movingView.setTargetRects(targetRects);
		movingView.setDelegate(this);
	}
	
	/**
	 * 根据move情况交换布局
	 * target放到source，source放到target
	 */
	private void swapNumberViews() {
		
		// Runs only while the overlay is visible.
		if (movingView != null && movingView.getVisibility() == View.VISIBLE){
			Rect sourceRect = movingView.getStartRect();
			Rect targetRect = movingView.getTargetRect();
			if ( !isSameRect(sourceRect, targetRect)  ) {
				if (sourceRect != null && targetRect != null) {
					NumberView startView = findNumberViewByRect(sourceRect);
					NumberView targetView = findNumberViewByRect(targetRect);
					
					// Both rects must map to tiles. For example, dragging tag 2 onto tag 5 swaps
					// their bitmaps and leaves the tags as 5 and 2. Both tags must index the
					// activity's list, so here its size must exceed 5.
					if (startView != null && targetView != null) {
						int sourceTag = (Integer) startView.getTag();
						int targetTag = (Integer) targetView.getTag();
						
						if (activity != null) {
							
							ArrayList<Bitmap>  imageBitmaps = activity.getImageBitmaps();
							if(imageBitmaps.size() > Math.max(sourceTag, targetTag)){
								
								Bitmap tempBitmap = startView.getCenterBitmap();
								
								startView.setCenterBitmap(targetView.getCenterBitmap());
								targetView.setCenterBitmap(tempBitmap);							
								
								//数据交换完成后，也需要交换view的tag
								startView.setTag(targetTag);
								targetView.setTag(sourceTag);
							}
							
						}									
					}
				}
			}
			
			//数据交换完成后，隐藏moving view
			movingView.setVisibility(View.INVISIBLE);
			movingView.setMovingRects(null, null);
			setScrollEnabled(true);
		}
	}

	/**
	 * 处理用户touch事件，moving窗口进行同步移动
	 */
	@Override
	public void onMovingTouch(MotionEvent event) {
		
		// The mask removes the pointer-index bits, so secondary-pointer events match their base
		// actions.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			touchDownX = event.getX();
			touchDownY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			break;
		case MotionEvent.ACTION_POINTER_UP:
			break;
		case MotionEvent.ACTION_MOVE:
			// While the overlay is visible, the drag delta is relative to touch-down, and the
			// point is moved into container coordinates by the pressed tile's margins. A touch at
			// (30,40) in a tile at (100,200) becomes (130,240).
			if (movingView.getVisibility() != View.INVISIBLE){
				if (movingView != null) {
					float x = event.getX();
					float y = event.getY();
					
					//根据偏移值offset，换算窗口中的相对坐标
					int x0 = (int) (event.getX() + offsetX);
					int y0 = (int) (event.getY() + offsetY);
					
					movingView.updateMoving((int)(x-touchDownX), (int)(y-touchDownY), x0, y0);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// Lifting the finger ends the drag and attempts the swap.
			swapNumberViews();
			break;
			
		default:
			break;
		}
		
	}
	
	/**
	 * longclick时调用
	 *  提供对应的坐标范围，用于设置move view的数据
	 */
	@Override
	public boolean onLongClick(View v) {
		
		// With fewer than two tiles there is nothing to swap, so the long press is not consumed.
		if (numberViews.size() < 2) {
			return false;
		}
		
		if (movingView != null){
			setupMovingViewRects();
			setScrollEnabled(false);
			movingView.setVisibility(View.VISIBLE);
		}
		
		// The source rect and offsets are set only when the pressed view sits inside a NumberView.
		// For other views the overlay is shown without a source and the press is still consumed.
		if ( v instanceof MaskScrollImageViewTouch ) {
			
			int l = 0;
			int t = 0;
			int w = 0;
			int h = 0;
			NumberView  number = (NumberView) ((MaskScrollImageViewTouch) v).getParent();
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) number.getLayoutParams();
			
			l = lp.leftMargin;
			t = lp.topMargin;
			w = lp.width;
			h = lp.height;
			
			Rect sourceRect = new Rect();
			sourceRect.left = l;
			sourceRect.right = l + w;
			sourceRect.top = t;
			sourceRect.bottom = t + h;
			

			// These margins turn later touch coordinates, which are relative to the tile, into
			// container coordinates.
			offsetX = l;
			offsetY = t;
			
			if (movingView != null) {
				movingView.setMovingRects(sourceRect, null);
			}
			
			return true;
		}
		
		return true;
	}
	
	private boolean isSameRect(Rect r1, Rect r2) {
		// A null on either side counts as different.
		if ( r1!=null && r2!=null) {
			if (r1.left == r2.left && r1.top == r2.top && r1.bottom == r2.bottom && r1.right == r2.right){
				return true;
			}
		}
		return false;
	}
	
	private void setScrollEnabled(boolean enable) {
		
		for (int i=0; i<numberViews.size(); i++) {
			NumberView  number = numberViews.get(i);
			if ( number != null ) {
				number.setImageTouchViewScrollEnabled(enable);
			}
		}
		
	}
	
	/**
	 * This is a linear search for the first tile whose margins and size equal the rect; it returns
	 * null when none matches.
	 */
	private NumberView findNumberViewByRect(Rect rect) {
		
		for (int i=0; i<numberViews.size(); i++) {
			NumberView  number = numberViews.get(i);
			if (number != null) {
				int l = 0;
				int t = 0;
				int w = 0;
				int h = 0;
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) number.getLayoutParams();
				
				l = lp.leftMargin;
				t = lp.topMargin;
				w = lp.width;
				h = lp.height;
				
				if ( rect.left == l && rect.top == t && rect.width() == w && rect.height() == h ) {
					return number;
				}
			}
		}

		
		return null;
	}
	
	public void applyNumberStyle(NumberStyleModel style){
		
		// A null style is ignored. Otherwise every tile gets the same mask and foreground URLs.
		if (style != null) {
			
			for (int i = 0; i < numberViews.size(); i++) {
				
				
				NumberView number = numberViews.get(i);
				
				Log.v(tag, tag + " updateNewNumberStyle: " + i + " maskurl:" + style.foreUrl);
				number.setMaskUrl(style.maskUrl);
				number.setForeUrl(style.foreUrl);
			}
		}
	
	}
	
	
	
}
