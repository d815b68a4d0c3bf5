/*
 * Inflates a bar of three image buttons and turns each tap into an integer action code for a
 * single registered ActionListener. Host code supplies the button bitmaps through the setters and
 * later frees them with recycleBitmaps. A red dot starts visible; it is hidden at startup by the
 * 24-hour check, or later when the setting button is tapped.
 */
package com.brinedor.locker.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.lockeryqnn.R;

/**
 * Bottom action bar with tools, camera and setting buttons.
 */
public class TBottomActionView extends RelativeLayout {

	private ActionListener listener;
	private ImageView cameraButton;
	private ImageView toolsButton;
	private ImageView settingButton;
	private Bitmap settingBitmap;
	private Bitmap toolsBitmap;
	private Bitmap cameraBitmap;
	private View redCircle;

	public TBottomActionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public TBottomActionView(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		LayoutInflater layoutInflater =
				(LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing true attaches the inflated children directly to this view, which the
		// findViewById calls below rely on.
		layoutInflater.inflate(R.layout.bottom_action_view, this, true);
		toolsButton = (ImageView) findViewById(R.id.img_tools);
		cameraButton = (ImageView) findViewById(R.id.img_camera);
		settingButton = (ImageView) findViewById(R.id.img_ad);
		redCircle = findViewById(R.id.red_circle);

		toolsButton.setOnClickListener(new ClickListener());
		cameraButton.setOnClickListener(new ClickListener());
		settingButton.setOnClickListener(new ClickListener());

		PrefsHelper.getBoolean2(AppConstants.currentScreenLockWallpaperShortcut, false);
		// the red dot stays only once 24 hours have passed
		if (!AppUtils.isExpiredHours(AppConstants.saveDailyWallpaperLastTime, 24, getContext())) {
			redCircle.setVisibility(View.GONE);
		}
	}

	public interface ActionListener {
		public void onActionSelected(int action);
	}

	/**
	 * Only one listener is kept, and a later call replaces it; with none set, taps do nothing.
	 */
	public void setLisener(ActionListener actionListener) {
		this.listener = actionListener;
	}

	/**
	 * Keeps a reference so recycleBitmaps can free it later; the camera and setting setters follow
	 * the same pattern.
	 */
	public void setToolsImage(Bitmap resId) {
		toolsBitmap = resId;
		toolsButton.setImageBitmap(toolsBitmap);
	}

	public void setCameraImage(Bitmap resId) {
		cameraBitmap = resId;
		cameraButton.setImageBitmap(cameraBitmap);

	}

	public void setSettingImage(Bitmap resId) {
		settingBitmap = resId;
		settingButton.setImageBitmap(settingBitmap);
	}

	/**
	 * Each image is detached from its ImageView before recycle so the view never draws a recycled
	 * bitmap, and the field is nulled so a second call skips it.
	 */
	public void recycleBitmaps() {
		if (settingBitmap != null && !settingBitmap.isRecycled()) {
			settingButton.setImageBitmap(null);
			settingBitmap.recycle();
			settingBitmap = null;
		}

		if (toolsBitmap != null && !toolsBitmap.isRecycled()) {
			toolsButton.setImageBitmap(null);
			toolsBitmap.recycle();
			toolsBitmap = null;
		}

		if (cameraBitmap != null && !cameraBitmap.isRecycled()) {
			cameraButton.setImageBitmap(null);
			cameraBitmap.recycle();
			cameraBitmap = null;
		}
	}

	protected class ClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (listener != null) {
				// 0: setting (or none), 1: tools, 2: camera
				int action = 0;
				if (v == toolsButton) {
					action = 1;
				} else if (v == cameraButton) {
					action = 2;
				} else if (v == settingButton) {
					// Tapping setting hides the red dot; action stays 0, the same code sent for
					// any view that matches none of the three buttons.
					redCircle.setVisibility(View.GONE);
				}
				listener.onActionSelected(action);
			}
		}

	}
}
