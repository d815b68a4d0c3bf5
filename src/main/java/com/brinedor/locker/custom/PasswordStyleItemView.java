/*
 * Compound item view that inflates its layout into itself, shows a PasswordStyleModel's icon, and
 * shows the marker view when the model's styleId equals the stored currentPasswordMode preference
 * (0 when unset). A tap on the thumbnail passes the bound model to the ItemListener.
 */
package com.brinedor.locker.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brinedor.locker.Utils.ImageOptions;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.lockeryqnn.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PasswordStyleItemView extends RelativeLayout {
	private ImageView thumbView;
	private ImageView useView;
	private ItemListener itemListener;
	private PasswordStyleModel model;
	
	public void setItemLisener(ItemListener itemLisener) {
		this.itemListener = itemLisener;
	}

	public PasswordStyleItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public PasswordStyleItemView(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching to this view makes the inflated children its own, so the findViewById calls
		// below find them.
		inflater.inflate(R.layout.view_cus_password_style_item, this, true);
		
		thumbView = (ImageView) findViewById(R.id.img_thumb);
		useView = (ImageView) findViewById(R.id.img_use);
		
		thumbView.setOnClickListener(new ThumbClickListener());
	}
	
	public void setModel(PasswordStyleModel group) {
		this.model = group;
		
		if (model != null) {
			loadIcon(thumbView, model);
			
			// The preference is read on each bind, so the marker reflects the stored mode at the
			// moment of binding.
			int selectedMode = PrefsHelper.getInt2(AppConstants.currentPasswordMode, 0);
			if (selectedMode == model.styleId) {
				useView.setVisibility(View.VISIBLE);
			}else {
				useView.setVisibility(View.GONE);
			}
		}
	}
	
	private static void loadIcon(ImageView thumbView, PasswordStyleModel group) {
		if (thumbView != null && group != null) {
			
			// The tag keeps the last requested icon URI; binding the same model again, as happens
			// when a list row is reused, skips restarting the load.
			Object curtag = thumbView.getTag(R.id.image_loader_url);
			if (curtag == null
					|| (curtag != null && !curtag.equals(group.icon))) {
				
				thumbView.setTag(R.id.image_loader_url, group.icon);
				
				ImageLoader.getInstance().displayImage(group.icon, thumbView, ImageOptions.getDefaultOptions(), null, null);	
			}
		}else {
			thumbView.setImageBitmap(null);
		}
	}
	
	public PasswordStyleModel getModel() {
		return model;
	}
	
	
	private class ThumbClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (itemListener != null) {
				// Passes whatever model is bound, which is null if setModel was never called or
				// was given null.
				PasswordStyleModel model  = getModel();
				itemListener.onItemSelected(model);
			}
		}
	}
	
	public interface ItemListener {
		void onItemSelected(PasswordStyleModel model);
	}
}
